/*
 * Lists establishments filtered by state, city, segment and an instalment-only checkbox, and every
 * list comes from EstabelecimentosPresenter. The spinners form a chain: a state fills the city
 * spinner, and a city fills the segment spinner. A segment choice, or toggling the checkbox,
 * reloads the list when both a city and a segment are selected. onCreateView binds the views,
 * takes both presenters and starts the chain through initEstado; the icons go back or open
 * favourites.
 */
package br.com.quarerel.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.quarerel.app.R;
import br.com.quarerel.app.adapter.CidadeSpinnerAdapter;
import br.com.quarerel.app.adapter.EstabelecimentoAdapter;
import br.com.quarerel.app.adapter.EstadoSpinnerAdapter;
import br.com.quarerel.app.adapter.SegmentoSpinnerAdapter;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import java.util.ArrayList;
import java.util.List;

public class EstabelecimentoFragment extends Fragment {

    @BindView(R.id.listViewEstabelecimento)
    RecyclerView recyclerViewEstabelecimentos;

    @BindView(R.id.spnEstado)
    Spinner spinnerEstado;

    @BindView(R.id.spnCidade)
    Spinner spinnerCidade;

    @BindView(R.id.spnrSegmento)
    Spinner spinnerSegmento;

    @BindView(R.id.cbFiltroParcelamento)
    CheckBox cbFiltroParcelamento;

    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;

    private UsuarioPresenter usuarioPresenter;
    private EstabelecimentosPresenter estabelecimentosPresenter;

    /**
     * Shows a one-button dialog whose OK first sends the host activity back and then closes the
     * dialog.
     */
    private void exibirMensagem(String titulo, String mensagem) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensagem);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        usuarioPresenter.getActivity().onBackPressed();
                        dialog.dismiss();

                    }
                });
        alertDialog.show();
    }

    /**
     * Fills the states, then the cities of the selected state, then the segments of the selected
     * city. A new adapter selects its first item, or nothing if it is empty.
     */
    private void initEstado() {
        spinnerEstado.setAdapter(new EstadoSpinnerAdapter(estabelecimentosPresenter.getEstados()));
        updateListCidade((Estado)spinnerEstado.getSelectedItem());
        updateListSegmento((Cidade)spinnerCidade.getSelectedItem());
    }

    /**
     * A new adapter resets the selection to the first city. For the state code "AM" with more than
     * one city, the first city whose name contains "manaus" in any letter case is selected
     * instead.
     */
    private void updateListCidade(Estado estado) {
        spinnerCidade.setAdapter(new CidadeSpinnerAdapter(estabelecimentosPresenter.getCidades(estado)));
        if(estado != null && estado.getUf().equalsIgnoreCase("AM") && spinnerCidade.getCount() > 1) {
            for(int i=0; i < spinnerCidade.getCount(); i++) {
                if(spinnerCidade.getItemAtPosition(i).toString().toLowerCase().contains("manaus")) {
                    spinnerCidade.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Replacing the adapter resets the segment selection, and onItemSelectedSegmento then reloads
     * the list.
     */
    private void updateListSegmento(Cidade cidade) {
        spinnerSegmento.setAdapter(new SegmentoSpinnerAdapter(estabelecimentosPresenter.getSegmentos(cidade)));
    }

    /**
     * Runs on both check and uncheck; updateListEstabelecimentos reads the box to choose which
     * presenter list to show.
     */
    @OnCheckedChanged(R.id.cbFiltroParcelamento)
    public void filtrarEstabelecimentosQueParcelam() {
        Cidade cidade = (Cidade)spinnerCidade.getSelectedItem();
        Segmento segmento = (Segmento)spinnerSegmento.getSelectedItem();
        if(cidade != null && segmento != null) {
            updateListEstabelecimentos(cidade, segmento);
        }
    }

    @OnClick(R.id.imageViewHome)
    public void goHomeFragment() {
        usuarioPresenter.getActivity().onBackPressed();
    }

    /**
     * Opens the favourites list over this screen.
     */
    @OnClick(R.id.imageViewFavoritos)
    public void goFavoritoFragment() {
        UtilApp.goToFragment(getActivity(), new FavoritoFragment(), "estabelecimentoFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estabelecimentos, container, false);

        ButterKnife.bind(this, view);

        usuarioPresenter = UsuarioPresenter.getInstance();
        estabelecimentosPresenter = EstabelecimentosPresenter.getInstance();

        // Lifts StrictMode checks on this thread before initEstado makes its presenter calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        initEstado();

        return view;
    }


    /**
     * The chain continues here: a city change rebuilds the segments, and a state change rebuilds
     * the cities.
     */
    @OnItemSelected(R.id.spnCidade)
    void onItemSelectedCidade() {
        updateListSegmento((Cidade)spinnerCidade.getSelectedItem());
    }

    @OnItemSelected(R.id.spnEstado)
    void onItemSelectedEstado() {
        updateListCidade((Estado)spinnerEstado.getSelectedItem());
    }

    @OnItemSelected(R.id.spnrSegmento)
    void onItemSelectedSegmento() {
        Cidade cidade = (Cidade)spinnerCidade.getSelectedItem();
        Segmento segmento = (Segmento)spinnerSegmento.getSelectedItem();
        if(cidade != null && segmento != null) {
            updateListEstabelecimentos(cidade, segmento);
        }
    }

    /**
     * Needs the fragment's view to exist, because it looks up the empty-state view through
     * getView.
     */
    public void updateListEstabelecimentos(Cidade cidade, Segmento segmento) {
        recyclerViewEstabelecimentos.clearOnChildAttachStateChangeListeners();
        // A new vertical layout manager is set on every reload.
        recyclerViewEstabelecimentos.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        List<Estabelecimento> estabelecimentos = new ArrayList<>();

        // A checked box selects the instalment list, and the adapter also receives the box state.
        if (cbFiltroParcelamento.isChecked()) {
            estabelecimentos = estabelecimentosPresenter.getEstabelecimentosQueParcelam(cidade, segmento);
        } else {
            estabelecimentos = estabelecimentosPresenter.getEstabelecimentos(cidade, segmento);
        }

        if(estabelecimentos.size() > 0) {
            // INVISIBLE hides the empty message but keeps its layout space.
            getView().findViewById(R.id.idEstabelecimentoEmpty).setVisibility(View.INVISIBLE);
            EstabelecimentoAdapter adapter = new EstabelecimentoAdapter(estabelecimentos, this.getActivity(), cbFiltroParcelamento.isChecked());
            recyclerViewEstabelecimentos.setAdapter(adapter);
        } else {
            getView().findViewById(R.id.idEstabelecimentoEmpty).setVisibility(View.VISIBLE);
            // A null adapter removes the rows left from the previous filter.
            recyclerViewEstabelecimentos.setAdapter(null);
        }
    }

}
