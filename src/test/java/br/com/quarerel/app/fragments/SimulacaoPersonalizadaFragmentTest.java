/*
 * Tests the custom-simulation screen opened with ibEditar from MARIA's simulation. It checks that
 * a value above the limit is refused, both by instalment and by credit, and that an accepted value
 * reaches ConfirmacaoEmprestimoFragment with the chosen term. It also checks that going Back keeps
 * the standard options' limits and that an empty field and the both-boxes-unchecked case are
 * handled. The helpers continuarCom and prazo stand in for typing and sliding, and each test reads
 * the proposals and limit from the UsuarioPresenter singleton.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import br.com.quarerel.app.ComCredito;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;

public class SimulacaoPersonalizadaFragmentTest extends ComCredito {

    /** Types the digits into the value field (its mask reads them as cents) and taps Continuar. */
    private void continuarCom(String digitos) {
        ((EditText) credito.findViewById(R.id.edtValor)).setText(digitos);
        // The text is set before the tap so the mask has already turned the digits into a value:
        // "1000000" becomes 10.000,00.
        clicar(credito, R.id.btnContinuar);
    }

    @Test
    public void prazoNoSliderValorAcimaDoLimiteRecusadoDepoisConfirmacao() {
        simulacao(MARIA, "123456");
        clicar(credito, R.id.ibEditar);
        assertTrue(fragmento(credito, R.id.flContent) instanceof SimulacaoPersonalizadaFragment);

        // by instalment (the screen's default): one cent over the card's limit is refused
        long limiteParcela = Math.round(UsuarioPresenter.getInstance().getLimiteParcelaDisponivel() * 100);
        // The limit is turned into whole cents and one is added. For example, a limit of 1271.89
        // becomes 127189, so "127190" is typed, which is 1.271,90, one cent over.
        continuarCom(String.valueOf(limiteParcela + 1));
        esperarToast("Erro: Valor de parcelas acima do valor limite disponível!");

        // 36 instalments on the slider; by credit value, limited by the 36-instalment option
        prazo(1);
        // Progress 1 gives 24 + 12 × 1 = 36 instalments.
        assertEquals("36", texto(R.id.edtQuantidadeParcela));
        clicar(credito, R.id.cbValorParcela);
        // The proposals run 60, 48, 36, 24, so index 2 is the 36-instalment option whose credit
        // caps the custom credit value.
        Proposta de36 = UsuarioPresenter.getInstance().getPropostas().get(2);
        continuarCom(String.valueOf(Math.round(de36.getValorSolicitado() * 100) + 1));
        esperarToast("Erro: Valor de crédito acima do valor limite disponível!");

        // 10.000,00 is under the 36 option's credit, so the screen moves on to the confirmation.
        continuarCom("1000000");
        esperar(() -> fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        assertEquals("36", texto(R.id.tvQuantidadeParcelaValor));
        assertEquals(10000.0, UsuarioPresenter.getInstance().getProposta().getValorSolicitado(), 0.001);
        // The same term with a smaller credit gives an instalment below the standard 36 option's.
        assertTrue(UsuarioPresenter.getInstance().getProposta().getValorParcela() < de36.getValorParcela());
    }

    /** Moves the term slider to that progress (term 24 + 12 × progress) and lets go of it. */
    private void prazo(int progresso) {
        SeekBar prazo = credito.findViewById(R.id.sbQuantidadeParcela);
        prazo.setProgress(progresso);
        // setProgress alone does not count as letting go, so the listener's onStopTrackingTouch is
        // called by hand to imitate the release.
        shadowOf(prazo).getOnSeekBarChangeListener().onStopTrackingTouch(prazo);
    }

    private static String reais(double valor) {
        // Gives the same pt-BR currency text the value field shows, so the two can be compared as
        // strings.
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }

    @Test
    public void voltarDaConfirmacaoPersonalizadaMantemOLimiteDaOpcaoPadrao() {
        simulacao(MARIA, "123456");
        Proposta de24 = UsuarioPresenter.getInstance().getPropostas().get(3);
        assertEquals(24, (int) de24.getNumeroParcelas());
        double creditoDe24 = de24.getValorSolicitado();
        clicar(credito, R.id.ibEditar);
        prazo(0);
        // "45050" is 450,50 at 24 instalments (progress 0), a credit under the 24 option's.
        continuarCom("45050");
        esperar(() -> fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        double creditoPersonalizado = UsuarioPresenter.getInstance().getProposta().getValorSolicitado();
        assertTrue(creditoPersonalizado < creditoDe24);

        // Back from the custom confirmation returns to the custom screen, where the slider is set
        // back to 24.
        credito.onBackPressed();
        idle();
        prazo(0);
        assertEquals("24", texto(R.id.edtQuantidadeParcela));
        clicar(credito, R.id.cbValorParcela);
        // Once switched to credit, the field shows the 24 option's own credit and not the 450,50
        // custom one, so the custom simulation did not lower the standard limit.
        assertEquals(reais(creditoDe24), texto(R.id.edtValor));

        // a credit above the earlier custom one but under the 24-instalment option is accepted
        long centavos = Math.round(creditoPersonalizado * 100) + 100;
        // One real (100 cents) above the custom credit is still under the 24 option's credit, so
        // it must be accepted.
        continuarCom(String.valueOf(centavos));
        esperar(() -> fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        assertEquals("24", texto(R.id.tvQuantidadeParcelaValor));
        assertEquals(centavos / 100.0, UsuarioPresenter.getInstance().getProposta().getValorSolicitado(), 0.001);
        // The standard option in the list still holds its first credit after the custom one was
        // confirmed.
        assertEquals(creditoDe24, de24.getValorSolicitado(), 0.001);
    }

    @Test
    public void campoValorApagadoPedeOValor() {
        simulacao(MARIA, "123456");
        clicar(credito, R.id.ibEditar);
        // An empty field is reset by the mask to the zero amount, and Continuar then asks for a
        // value.
        continuarCom("");
        assertEquals(reais(0), texto(R.id.edtValor));
        esperarToast("Preencha o campo valor e tente novamente!");
    }

    @Test
    public void depoisDeUmaSimulacaoPersonalizadaVoltarDaConfirmacaoPadraoFicaNoEmprestimo() {
        simulacao(MARIA, "123456");
        clicar(credito, R.id.ibEditar);
        // Continuar with the screen's default value goes straight to confirmation.
        clicar(credito, R.id.btnContinuar);
        esperar(() -> fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        credito.onBackPressed();
        idle();
        // The first Back returns to the custom screen and the second leaves it.
        assertTrue(fragmento(credito, R.id.flContent) instanceof SimulacaoPersonalizadaFragment);
        credito.onBackPressed();
        idle();

        // a standard option now: Back from its confirmation returns to the loan screens
        tocar(simulacao(), 1);
        assertTrue(fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        credito.onBackPressed();
        idle();
        // Back from a standard option's confirmation must not close the activity; it must land on
        // EmprestimoFragment.
        assertFalse(credito.isFinishing());
        assertTrue(fragmento(credito, R.id.flContent) instanceof EmprestimoFragment);
    }

    @Test
    public void comAsDuasCaixasDesmarcadasOValorEUmaParcelaDentroDoLimite() {
        simulacao(MARIA, "123456");
        clicar(credito, R.id.ibEditar);
        // tapping the checked box leaves both unchecked; the value goes as the instalment
        clicar(credito, R.id.cbValorCredito);
        assertFalse(((CheckBox) credito.findViewById(R.id.cbValorParcela)).isChecked());
        assertFalse(((CheckBox) credito.findViewById(R.id.cbValorCredito)).isChecked());
        long limiteParcela = Math.round(UsuarioPresenter.getInstance().getLimiteParcelaDisponivel() * 100);
        // With both unchecked, the value is checked against the instalment limit, so one cent over
        // is refused and the screen stays.
        continuarCom(String.valueOf(limiteParcela + 1));
        esperarToast("Erro: Valor de parcelas acima do valor limite disponível!");
        assertTrue(fragmento(credito, R.id.flContent) instanceof SimulacaoPersonalizadaFragment);
    }
}
