package br.com.quarerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import org.robolectric.Robolectric;

/**
 * The loan screens as the app reaches them: login, Home's loan tile, CreditoActivity with the
 * standard simulation of the advance card.
 */
public abstract class ComCredito extends ComBackend {

    protected MainActivity main;
    protected CreditoActivity credito;

    /** Logs in, taps the loan tile and opens the CreditoActivity it starts. */
    protected CreditoActivity abrirCredito(String cpf, String senha) {
        main = entrar(cpf, senha);
        return abrirCreditoDe(main);
    }

    protected CreditoActivity abrirCreditoDe(MainActivity main) {
        clicar(main, R.id.imageViewEmprestimoConsignado);
        credito = Robolectric.buildActivity(CreditoActivity.class, proxima(main)).setup().get();
        return credito;
    }

    /** Opens the loan screens and waits for the standard simulation's rows (or its empty text). */
    protected RecyclerView simulacao(String cpf, String senha) {
        abrirCredito(cpf, senha);
        return simulacao();
    }

    protected RecyclerView simulacao() {
        RecyclerView taxas = credito.findViewById(R.id.rvTaxas);
        esperar(() -> taxas.getAdapter() != null && taxas.getAdapter().getItemCount() == UsuarioPresenter.getInstance().getPropostas().size()
                || credito.findViewById(R.id.txtNenhumRegistro).getVisibility() == View.VISIBLE);
        return taxas;
    }

    /** The row of a list at that position, laid out as on screen. */
    protected static View linha(RecyclerView lista, int posicao) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** Taps the row at that position and lets the main looper run. */
    protected static void tocar(RecyclerView lista, int posicao) {
        linha(lista, posicao).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
