/*
 * Lets the user pick an advance-eligible card, simulates loan proposals for it, lists them, and
 * lets the user go on to a personalized simulation. onCreateView binds the views and empties the
 * proposal list held by the UsuarioPresenter singleton. onViewCreated fills the spinner from the
 * presenter's cards, or shows a message that closes the screen. Picking a card stores it and its
 * financing limit in the presenter and starts Task, which runs the presenter's network calls off
 * the UI thread and fills the shared list. onPostExecute then shows either rvTaxas or the
 * empty-state text, and the edit controls move on or rerun Task.
 */
package br.com.quarerel.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.adapter.CartaoAdiantamentoSpinnerAdapter;
import br.com.quarerel.app.adapter.PropostaSimulacaoAdapter;
import br.com.quarerel.app.model.CartaoPortador;
import br.com.quarerel.app.model.ConvenioEmprestimo;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import java.util.ArrayList;

public class SimulacaoEmprestimoFragment extends Fragment {

    /**
     * These fields are assigned by SimulacaoEmprestimoFragment_ViewBinding, so they must stay
     * non-private.
     */
    @BindView(R.id.spnCartaoAdiantamento)  AppCompatSpinner spnCartaoAdiantamento;
    @BindView(R.id.tvCartao)               TextView tvCartao;
    @BindView(R.id.ibEditar)               ImageButton ibEditar;
    @BindView(R.id.tvEditar)               TextView tvEditar;
    @BindView(R.id.rvTaxas)                RecyclerView rvTaxas;
    @BindView(R.id.txtNenhumRegistro)      TextView txtNenhumRegistro;
    @BindView(R.id.flTaxas)                FrameLayout flTaxas;

    private UsuarioPresenter usuarioPresenter;
    /**
     * Card last chosen in the spinner. Task reads it on the background thread, so
     * onItemSelectedCartao must set it before Task runs.
     */
    private CartaoPortador cartaoPortador;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_simulacao_emprestimo,container,false);
        ButterKnife.bind(this,rootView);
        // The presenter is a shared instance, so proposals left from an earlier visit are cleared
        // before anything is shown.
        usuarioPresenter = UsuarioPresenter.getInstance();

        if (usuarioPresenter.getPropostas().size() > 0){
            usuarioPresenter.setPropostas(new ArrayList<>());
        }

        return rootView;
    }

    @OnItemSelected(R.id.spnCartaoAdiantamento)
    public void onItemSelectedCartao(int position) {

        // position indexes the same list that onViewCreated hands to the spinner adapter, so the
        // two must stay in the same order.
        cartaoPortador = usuarioPresenter.getCartoesQuarerelAdiantamento().get(position);

        tvCartao.setText("Valor da parcela:");

        usuarioPresenter.setCartaoQuarerelAdiantamento(
                cartaoPortador
        );

        // The card's financing limit becomes the installment value that Task places on every
        // proposal it simulates.
        usuarioPresenter.setLimiteParcelaDisponivel(cartaoPortador.getLimiteFinanciamento());

        // A new Task starts on each selection, including the one a spinner reports when its
        // adapter first shows the first card.
        new SimulacaoEmprestimoFragment.Task().execute();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no cards the spinner gets no adapter, so no selection fires and no Task runs; the
        // dialog sends the user back instead.
        if (usuarioPresenter.getCartoesQuarerelAdiantamento().size() > 0) {
            spnCartaoAdiantamento.setAdapter(new CartaoAdiantamentoSpinnerAdapter
                    (usuarioPresenter.getCartoesQuarerelAdiantamento())
            );
        }else{
            exibirMensagem("Informação","Não foram identificados cartões com limite disponível para prosseguir com o processo de financiamento.");
        }
    }

    /**
     * The dialog's only button dismisses it and triggers the host's back navigation, so
     * acknowledging the message leaves this screen; the host must be a CreditoActivity for the
     * cast.
     */
    private void exibirMensagem(String titulo, String mensagem){
        AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensagem);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((CreditoActivity)getActivity()).onBackPressed();
            }
        });

        alertDialog.show();
    }

    @OnClick({R.id.ibEditar, R.id.tvEditar})
    public void submit(){

        // Moves to the personalized simulation only when all four proposals came back, each with
        // a nonzero requested value. Otherwise it clears the list and simulates again.
        if (usuarioPresenter.getPropostas().size() > 0 ){
            // Four matches the number of installment counts Task simulates (60, 48, 36 and 24), so
            // a full list means no simulation was dropped for carrying an observation.
            if (
                    usuarioPresenter.getPropostas().size() == 4 && usuarioPresenter.getPropostas().get(0).getValorSolicitado() != 0.00 &&
                            usuarioPresenter.getPropostas().get(1).getValorSolicitado() != 0.00 &&
                            usuarioPresenter.getPropostas().get(2).getValorSolicitado() != 0.00 &&
                            usuarioPresenter.getPropostas().get(3).getValorSolicitado() != 0.00){

                ((CreditoActivity) getActivity()).goToFragment(new SimulacaoPersonalizadaFragment(),null);

            }else {
                ((CreditoActivity) getActivity()).showProgressDialog();
                // Task clears the list itself only when a due date comes back, so clearing here
                // keeps an empty due date from leaving the old proposals in place.
                usuarioPresenter.setPropostas(new ArrayList<>());
                new Task().execute();
            }
        }

    }

    /**
     * The network calls run in doInBackground. The progress dialog is shown before the run and
     * hidden after it, on the UI thread, unless the screen has gone meanwhile.
     */
    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CreditoActivity)getActivity()).showProgressDialog();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Without a connection the list is emptied, and onPostExecute shows the empty-state
            // text.
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))){

                try {
                    // The card's CNPJ and the literal "APP" identify the agreement, whose id then
                    // drives the due-date lookup and each simulation.
                    final ConvenioEmprestimo convenioEmprestimo = usuarioPresenter
                            .identificarConvenio(
                                    cartaoPortador.getCnpjConvenio(),
                                    "APP"
                            );

                    String dataVencimento = usuarioPresenter.getDataVencimento(convenioEmprestimo.getIdConvenio());

                    // An empty due date skips every simulation and leaves the list as it stood
                    // before the run.
                    if (!dataVencimento.isEmpty()) {

                        if (usuarioPresenter.getPropostas().size() > 0) {
                            usuarioPresenter.setPropostas(new ArrayList<>());
                        }

                        // Simula propostas de 60 a 24 parcelas, de 12 em 12
                        for (int i = 60; i >= 24 ; i = i - 12) {
                            // i takes 60, 48, 36 and 24, and 12 fails i >= 24, so each run builds
                            // four requests that differ only in installment count.
                            final Proposta proposta = new Proposta();
                            proposta.setValorParcela(
                                    usuarioPresenter.getLimiteParcelaDisponivel()
                            );

                            proposta.setNumeroParcelas(i);
                            // The request starts at 0.00, and submit later treats 0.00 on a
                            // simulated proposal as a failed simulation.
                            proposta.setValorSolicitado(0.00);
                            proposta.setCodigoCliente(
                                    usuarioPresenter.getCodigoCliente()
                            );
                            proposta.setCpfCliente(
                                    usuarioPresenter.getUsuario().getPortador().getCpf()
                            );
                            proposta.setNomeCliente(usuarioPresenter.getUsuario().getPortador().getNome()
                            );
                            proposta.setCodigoCartaoCliente(
                                    cartaoPortador.getCodigoCartao()
                            );
                            proposta.setMatriculaCliente(cartaoPortador.getMatricula());
                            // Each proposal gets a new ConvenioEmprestimo carrying only the id and
                            // CNPJ, not the looked-up object.
                            proposta.setConvenio(new ConvenioEmprestimo(
                                    convenioEmprestimo.getIdConvenio(),
                                    convenioEmprestimo.getCnpj()));
                            Proposta propostaSimulada = usuarioPresenter.simularProposta(proposta,convenioEmprestimo,dataVencimento);

                            // A result with a non-empty observacao is dropped, so the list can end
                            // up with fewer than four entries.
                            if (propostaSimulada.getObservacao().isEmpty()) {
                                usuarioPresenter.getPropostas().add(propostaSimulada);
                            }
                        }
                    }


                } catch (final Exception e) {
                    // Any failure in the lookups or simulations discards the proposals already
                    // gathered, so no partial list from a failed run is shown.
                    usuarioPresenter.setPropostas(new ArrayList<>());
                }

            }else {
                usuarioPresenter.setPropostas(new ArrayList<>());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have gone (its activity destroyed) while the simulation ran.
            if (!isAdded()) {
                return;
            }
            if (usuarioPresenter.getPropostas().size() > 0) {

                flTaxas.setVisibility(View.VISIBLE);
                txtNenhumRegistro.setVisibility(View.INVISIBLE);
                rvTaxas.setHasFixedSize(true);
                // The layout manager and adapter are replaced on every run, and the adapter
                // receives the presenter's list itself.
                rvTaxas.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                rvTaxas.setAdapter(new PropostaSimulacaoAdapter(usuarioPresenter.getPropostas(),getActivity()));

                // The edit controls become enabled here once proposals exist, and the empty branch
                // leaves them as they were.
                ibEditar.setEnabled(true);
                tvEditar.setEnabled(true);

            }else{

                flTaxas.setVisibility(View.INVISIBLE);
                txtNenhumRegistro.setVisibility(View.VISIBLE);

            }
            ((CreditoActivity)getActivity()).dismissProgressDialog();
        }
    }

}
