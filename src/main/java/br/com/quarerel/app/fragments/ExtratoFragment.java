/*
 * Shows a card statement screen where a month spinner and a card spinner fill a DadosExtrato
 * request. Each load runs as a background Task that asks UsuarioPresenter for the entries, then
 * fills a limits ViewPager and an entries list. onCreateView binds the views and takes the user
 * from the presenter singleton. onViewCreated builds the request with the user's token, fills both
 * spinners and picks the first card. A month selection always reloads; a card selection reloads
 * only after the first load has finished, and the presenter's Lancamentos object carries each
 * result between the task's steps.
 */
package br.com.quarerel.app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.adapter.CartaoSpinnerAdapter;
import br.com.quarerel.app.adapter.ExtratoAdapter;
import br.com.quarerel.app.adapter.MesSpinnerAdapter;
import br.com.quarerel.app.adapter.ViewPagerAdapter;
import br.com.quarerel.app.model.Cartao;
import br.com.quarerel.app.model.DadosExtrato;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.Usuario;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ExtratoFragment extends Fragment {
    @Nullable
    @BindView(R.id.txtNumeroCartaoMascarado)
    TextView txtNumeroCartaoMascarado;
    @Nullable @BindView(R.id.txtNomeNav)
    TextView txtNome;
    @Nullable @BindView(R.id.spnMes)
    Spinner spnMes;
    @Nullable
    @BindView(R.id.spnCartao)
    AppCompatSpinner spnCartao;
    /**
     * Request sent with each load: token, card code, and year and month, where year 0 with month
     * "0" stands for the "Mês corrente" entry.
     */
    private DadosExtrato dadosExtrato;
    @Nullable @BindView(R.id.viewpager_saldos)
    ViewPager viewPagerLimites;
    @Nullable @BindView(R.id.lvwLancamentos)
    ListView lvwLancamentos;
    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;
    private UsuarioPresenter usuarioPresenter;
    private Usuario usuario;
    /**
     * Set to TRUE when a Task finishes and never set back here; it gates card-triggered reloads.
     */
    private Boolean isRead=Boolean.FALSE;


    /**
     * Goes back through the activity the presenter holds rather than getActivity().
     */
    @OnClick
    public void goHomeFragment(){
        usuarioPresenter.getActivity().onBackPressed();
    }


    public ExtratoFragment() {
    }

    private void populateLimitesLancamentos() {
        new Task().execute();
    }


    /**
     * Builds seven labels: "Mês corrente" first, then the current month and the five before it as
     * zero-padded "MM/yyyy". Calendar.MONTH is zero-based, hence the +1, and add(MONTH, -1) rolls
     * into the prior year. In month 2 of year Y the dated labels are 02/Y, 01/Y, 12/Y-1, 11/Y-1,
     * 10/Y-1 and 09/Y-1.
     */
    public List<String> listMes(){
        List<String> list = new ArrayList<>();
        Calendar dataAtual = Calendar.getInstance();
        list.add("Mês corrente");
        int ano=dataAtual.get(Calendar.YEAR);
        String mes=String.format( "%02d", (dataAtual.get(Calendar.MONTH)+1));
        String anoMes=mes+"/"+ano;
        list.add(anoMes);
        for(int i=0;i<5;i++){
            dataAtual.add(Calendar.MONTH, -1);
            ano=dataAtual.get(Calendar.YEAR);
            mes=String.format( "%02d", (dataAtual.get(Calendar.MONTH)+1));
            anoMes=mes+"/"+ano;
            list.add(anoMes);
        }
        return  list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extrato, container, false);
        ButterKnife.bind(this, view);
        usuarioPresenter = UsuarioPresenter.getInstance();
        usuario = usuarioPresenter.getUsuario();
        return view;
    }

    @OnItemSelected
    public void onItemSelected(int position) {
        // Any label containing "corrente" sends year 0 and month "0". Otherwise the "MM/yyyy"
        // label is split, e.g. "09/Y" gives month "09" from substring(0,2) and year Y from
        // substring(3).
        if(!spnMes.getSelectedItem().toString().contains("corrente")) {
            dadosExtrato.setAno(Integer.parseInt(spnMes.getSelectedItem().toString().substring(3)));
            dadosExtrato.setMes(spnMes.getSelectedItem().toString().substring(0, 2));
        }else{
            dadosExtrato.setAno(0);
            dadosExtrato.setMes("0");
        }
        // Every month selection reloads, including the callback the spinner fires for its initial
        // selection; that callback starts the first load.
        populateLimitesLancamentos();
    }

    @Nullable @OnItemSelected
    public void onItemSelectedCartao(int position) {
        // position indexes usuario.getCartoes(), the same list populatePortador gave
        // CartaoSpinnerAdapter.
        dadosExtrato.setCdCartao( usuario.getCartoes().get(position).getCdCartao());
        txtNumeroCartaoMascarado.setText(usuario.getCartoes().get(position).getNumeroMascaradoPersonalizado());
        // Before the first load finishes, a card change only updates the request and the label.
        // The month-triggered load then uses the chosen card.
        if(isRead){
            populateLimitesLancamentos();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh request per view creation. Year 0 with month "0" matches the "Mês corrente"
        // entry selected at position 0.
        dadosExtrato = new DadosExtrato();
        dadosExtrato.setToken(usuario.getToken());
        // spnMes is optional in the binding and is null if the layout lacks it.
        if(spnMes !=null) {
            spnMes.setAdapter(new MesSpinnerAdapter(listMes()));
            spnMes.setSelection(0);
        }
        dadosExtrato.setAno(0);
        dadosExtrato.setMes("0");
        populatePortador();
    }

    public void populatePortador() {
        // The first card is the default. Any exception here sends the user back instead of showing
        // the statement, e.g. an empty card list making get(0) throw.
        try {
                spnCartao.setVisibility(View.VISIBLE);
                spnCartao.setAdapter(new CartaoSpinnerAdapter(usuario.getCartoes()));
                txtNumeroCartaoMascarado.setText(usuario.getCartoes().get(0).getNumeroMascaradoPersonalizado());
                dadosExtrato.setCdCartao(usuario.getCartoes().get(0).getCdCartao());
        } catch (Exception e) {
            usuarioPresenter.getActivity().onBackPressed();
        }
    }

    /**
     * One statement load. saldos belongs to each instance, so every run starts empty; it maps page
     * index 0 to 2 to a label/value pair for ViewPagerAdapter.
     */
    public class Task extends AsyncTask<Void, Void, Void> {
        HashMap<Integer,String[]> saldos=new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replacing Lancamentos first means a skipped or failed load is read from a new
            // object, not from the previous result.
            usuarioPresenter.setLancamentos(new Lancamentos());
            ((MainActivity)getActivity()).showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    usuarioPresenter.listarLancamentos(dadosExtrato);
                } else {
                    // Offline, no request is made; the failure message is stored on the fresh
                    // object so onPostExecute can show it.
                    usuarioPresenter.getLancamentos().setMsg(UtilApp.getString(R.string.falha_conexao));
                }

                // With a true status, page 0 always holds the available limit. Pages 1 and 2
                // (total and used limit) are added only when the parceled limit is non-null, so
                // saldos has one or three entries. Any other status is treated as an expired
                // session, which makes onPostExecute toast the message.
                if(usuarioPresenter.getLancamentos().getStatus()){
                    saldos.put(0,new String[]{"Limite Disponível",String.valueOf(usuarioPresenter.getLancamentos().getVlSaldo())});
                    if(usuarioPresenter.getLancamentos().getVlLimiteParcelado()!=null) {
                        saldos.put(1, new String[]{"Limite Total", String.valueOf(usuarioPresenter.getLancamentos().getVlLimite())});
                        saldos.put(2, new String[]{"Limite Utilizado", String.valueOf(usuarioPresenter.getLancamentos().getVlGastos())});
                    }
                }
                else {
                    usuarioPresenter.setSessaoUsuarioExpirada(Boolean.TRUE);
                }
            } catch (Exception e) {
                // Exceptions are only logged under the app name. onPostExecute still runs with
                // whatever Lancamentos holds.
                Log.e(App.getAppContext().getText(R.string.app_name).toString(), "ExtratoFragment: " + e.getLocalizedMessage());
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have been left (or the device turned) while the statement loaded.
            if (getActivity() == null) {
                return;
            }
            // The empty view comes from the activity's layout and shows whenever the list adapter
            // is empty.
            lvwLancamentos.setEmptyView(getActivity().findViewById(R.id.llEmpty));
            if (usuarioPresenter.getLancamentos().getStatus()) {
                viewPagerLimites.setAdapter(new ViewPagerAdapter(getContext(),saldos));
                viewPagerLimites.setPageMargin(20);
                lvwLancamentos.setAdapter(new ExtratoAdapter(getContext(), usuarioPresenter.getLancamentos().getUltimosLancamentos()));
            }
            else{
                // On failure both widgets get empty adapters, so data from an earlier selection is
                // not left on screen.
                viewPagerLimites.setAdapter(new ViewPagerAdapter(getContext(),new HashMap<Integer, String[]>()));
                lvwLancamentos.setAdapter(new ExtratoAdapter(getContext(),new ArrayList<>()));
            }

            if(usuarioPresenter.getSessaoUsuarioExpirada()) {
                // The flag is reset before the toast, so the next load starts clear.
                usuarioPresenter.setSessaoUsuarioExpirada(Boolean.FALSE);
                Toast.makeText(getContext(),usuarioPresenter.getLancamentos().getMsg(),Toast.LENGTH_SHORT).show();
            }
            // Marks the first load as done, enabling card-triggered reloads.
            isRead=Boolean.TRUE;
            ((MainActivity)getActivity()).dismissProgressDialog();
        }

    }

}
