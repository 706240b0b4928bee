package br.com.quarerel.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The loan screens as the app reaches them: login, Home's loan tile, CreditoActivity with the
 * standard simulation of the advance card.
 */
public abstract class ComCredito extends ComBackend {

    protected MainActivity main;
    protected CreditoActivity credito;
    /** Drives credito's lifecycle (leaving and coming back). */
    protected ActivityController<CreditoActivity> tela;

    /** Logs in, taps the loan tile and opens the CreditoActivity it starts. */
    protected CreditoActivity abrirCredito(String cpf, String senha) {
        main = entrar(cpf, senha);
        return abrirCreditoDe(main);
    }

    protected CreditoActivity abrirCreditoDe(MainActivity main) {
        clicar(main, R.id.imageViewEmprestimoConsignado);
        tela = Robolectric.buildActivity(CreditoActivity.class, proxima(main));
        credito = tela.setup().get();
        return credito;
    }

    /** Opens the loan screens and waits for the standard simulation's rows (or its empty text). */
    protected RecyclerView simulacao(String cpf, String senha) {
        abrirCredito(cpf, senha);
        return simulacao();
    }

    protected RecyclerView simulacao() {
        // the list is on a page of the loan screen's ViewPager, made when the pager is laid out
        esperar(() -> {
            RecyclerView taxas = credito.findViewById(R.id.rvTaxas);
            View nenhum = credito.findViewById(R.id.txtNenhumRegistro);
            return taxas != null && taxas.getAdapter() != null && taxas.getAdapter().getItemCount() == UsuarioPresenter.getInstance().getPropostas().size()
                    || nenhum != null && nenhum.getVisibility() == View.VISIBLE;
        });
        return credito.findViewById(R.id.rvTaxas);
    }

    /** The text of the loan screen's view with that id. */
    protected String texto(int id) {
        return texto(credito.findViewById(id));
    }

    /** Taps the row at that position and lets the main looper run. */
    protected static void tocar(RecyclerView lista, int posicao) {
        linha(lista, posicao).performClick();
        idle();
    }
}
