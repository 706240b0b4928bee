/*
 * Home screen of the signed-in user. It greets the user by name and turns each button into a move
 * through MainActivity.goToFragment, always passing "homeFragment", except for the loan button,
 * which opens CreditoActivity. The loan and payment buttons first check connectivity. The payment
 * button runs Task, which shows the activity's progress dialog and opens the virtual card list
 * only if the token vault is open, now or after one wait. A flag on the shared UsuarioPresenter is
 * true only between onStart and onStop, and the presenter is fetched in onCreateView, so every
 * click handler depends on the view having been created.
 */
package br.com.quarerel.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class HomeFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; the binding object sets these back to null when
     * unbound.
     */
    @BindView(R.id.txtTitulo)
    TextView txtTitulo;
    @BindView(R.id.imageViewSair)
    ImageView imageViewSair;
    @BindView(R.id.imageViewExtrato)
    ImageButton imageViewExtrato;
    @BindView(R.id.imageViewSolicitarQuarerel)
    ImageButton imageViewSolicitarQuarerel;
    @BindView(R.id.imageViewRedeCredenciada)
    ImageButton imageViewRedeCredenciada;
    @BindView(R.id.imageViewEmprestimoConsignado)
    ImageButton imageViewEmprestimoConsignado;

    private ProgressDialog progressDialog;

    /**
     * Shared singleton fetched in onCreateView; click handlers, lifecycle callbacks and the
     * greeting all read the user from it.
     */
    private UsuarioPresenter usuarioPresenter;

    //SAIR
    @OnClick(R.id.imageViewSair)
    public void goLoginFragment(){
        // Leaving goes through the back handling of the activity held by the presenter, not
        // through a fragment transaction.
        usuarioPresenter.getActivity().onBackPressed();
    }

    // EXTRATO
    @OnClick(R.id.imageViewExtrato)
    public void goExtratoFragment(){
        // Logs under the app name as tag, with a fixed resource text naming the pressed button.
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_extrato_pressionado).toString());
        ((MainActivity)getActivity()).goToFragment(new ExtratoFragment(), "homeFragment");
    }

    // SOLICITAR QUAREREL
    @OnClick(R.id.imageViewSolicitarQuarerel)
    public void goSolicitarQuarerelFragment(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_solicitar_quarerel_pressionado).toString());
        ((MainActivity)getActivity()).goToFragment(new SolicitarCartaoFragment(), "homeFragment");
    }

    // REDE CREDENCIADA
    @OnClick(R.id.imageViewRedeCredenciada)
    public void goRedeCredenciadaFragment(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_rede_credenciada_pressionado).toString());
        ((MainActivity)getActivity()).goToFragment(new EstabelecimentoFragment(), "homeFragment");
    }

    // EMPRESTIMO CONSIGNADO
    @OnClick(R.id.imageViewEmprestimoConsignado)
    public void goEmprestimoConsignadoFragment(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_emprestimo_consignado_pressionado).toString());
        // Offline, no user check is made and only the connection failure toast appears.
        if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))){
            // A portador with a non-null complemento may open the loan screen; a null one gets the
            // refusal toast instead.
            if (usuarioPresenter.getUsuario().getPortador().getComplemento()!=null){
                Intent intent = new Intent(getContext(), CreditoActivity.class);
                startActivity(intent);
            }else{
                Toast.makeText(App.getAppContext(), "O seu usuário não está habilitado para acessar esse serviço!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(App.getAppContext(), "Erro: " + UtilApp.getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
        }
    }

    // LORVELIO
    @OnClick(R.id.imageViewPagamento)
    public void goPagamentoFragment(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_lorvelio).toString());
        // Same connectivity gate as the loan button; offline, Task never starts.
        if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))){
            new Task().execute();

        }else {
            Toast.makeText(getActivity(), getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before onViewCreated, which writes into txtTitulo.
        ButterKnife.bind(this, view);

        usuarioPresenter = UsuarioPresenter.getInstance();
        progressDialog = new ProgressDialog(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so the presenter sees true only while this screen is
        // started.
        usuarioPresenter.setUsuarioLogadoHomeFragment(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        usuarioPresenter.setUsuarioLogadoHomeFragment(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // Any exception while reading the user, its portador or the name, or while shortening
            // it, falls back to the plain greeting.
            txtTitulo.setText("Olá, " + UtilApp.getFirstLastName(usuarioPresenter.getUsuario().getPortador().getNome()));
        }catch (Exception e){
            txtTitulo.setText("Olá");
        }
    }

    /**
     * Payment flow: onPreExecute shows the activity's progress dialog, the background step opens
     * the card list if the vault allows it, and onPostExecute warns if the vault is still closed
     * and dismisses the dialog.
     */
    public class Task extends AsyncTask<Void, Void, Void> {

        /**
         * The vault is open and the screen is there without its state saved (a transaction then
         * would throw).
         */
        private boolean podeAbrirLista() {
            return App.getPureMtv().isOpened() && getFragmentManager() != null && !getFragmentManager().isStateSaved();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Waits once for the token vault to open before giving up
            if (podeAbrirLista()){
                ((MainActivity)getActivity()).goToFragment(new ListaCartaoVirtualFragment(), "homeFragment");
            }else{
                try {
                    // The single retry comes 4000 ms (4 s) later; if podeAbrirLista is still
                    // false, nothing opens. An interrupted sleep ends the task without a retry.
                    Thread.sleep(4000);
                    if (podeAbrirLista()){
                        ((MainActivity)getActivity()).goToFragment(new ListaCartaoVirtualFragment(), "homeFragment");
                    }
                } catch (InterruptedException e) {
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)getActivity()).showProgressDialog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have been left (or the device turned) during the wait.
            if (getActivity() == null) {
                return;
            }

            // Checked again on the main thread; the toast shows only for a vault still closed,
            // while the dialog below is dismissed in both cases.
            if (!App.getPureMtv().isOpened()) {
                Toast.makeText(getActivity(), getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
            }

            ((MainActivity)getActivity()).dismissProgressDialog();
        }
    }
}
