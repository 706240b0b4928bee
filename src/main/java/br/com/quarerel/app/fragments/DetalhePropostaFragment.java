/*
 * Shows a read-only summary of the current loan proposal held by the shared UsuarioPresenter:
 * contract code, amounts, instalments, interest and CET rates, and request time. onCreateView only
 * inflates the layout. onViewCreated binds the views with ButterKnife, takes the presenter and
 * fills every field. onResume later uses that same presenter to set its two layer flags. The home
 * icon makes the host activity show a new EmprestimoFragment.
 */
package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DetalhePropostaFragment extends Fragment {

    /**
     * Null until onViewCreated runs. onResume dereferences it, which works because the framework
     * calls onViewCreated before onResume.
     */
    private UsuarioPresenter usuarioPresenter;
    private Locale myLocale;

    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;

    @BindView(R.id.tvNumeroContratoValor)
    TextView tvNumeroContratoValor;

    @BindView(R.id.tvValorLiquidoCreditoValor)
    TextView tvValorLiquidoCreditoValor;

    @BindView(R.id.tvValorTotalOperacaoValor)
    TextView tvValorTotalOperacaoValor;

    @BindView(R.id.tvValorParcelaValor)
    TextView tvValorParcelaValor;

    @BindView(R.id.tvQuantidadeParcelaValor)
    TextView tvQuantidadeParcelaValor;

    @BindView(R.id.tvTaxaJurosValor)
    TextView tvTaxaJurosValor;

    @BindView(R.id.tvCETValor)
    TextView tvCETValor;

    @BindView(R.id.tvDataValor)
    TextView tvDataValor;

    @BindView(R.id.tvTermoAdesao)
    TextView tvTermoAdesao;

    @BindView(R.id.tvRegulamento)
    TextView tvRegulamento;

    /**
     * Requires the host activity to be a CreditoActivity, since the cast fails otherwise; the new
     * EmprestimoFragment is passed with a null second argument.
     */
    @OnClick(R.id.imageViewHome)
    public void goHomeFragment() {
        ((CreditoActivity)getActivity()).goToFragment(new EmprestimoFragment(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detalhe_proposta, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Turns the first flag off and the second on; EmprestimoFragment.onResume turns the first
        // back on when that screen returns.
        usuarioPresenter.setCamadaCredito_1(false);
        usuarioPresenter.setCamadaCredito_2(true);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the setText calls below, because they all read the bound
        // fields.
        ButterKnife.bind(this, view);

        // The pattern gives day/month/year, then 24-hour time with seconds, in the default locale
        // and time zone.
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // pt-BR symbols and a leading zero: 1234.5 gives "1.234,50" and 0.5 gives "0,50".
        DecimalFormat formatValor = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));

        myLocale = new Locale("pt", "BR");

        usuarioPresenter = UsuarioPresenter.getInstance();

        tvNumeroContratoValor.setText(usuarioPresenter.getProposta().getCodigoBanco());
        // Amounts use the pt-BR currency format, so 1500 becomes "R$ 1.500,00", with a space-like
        // separator after "R$".
        tvValorLiquidoCreditoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorSolicitado()));
        tvValorTotalOperacaoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorBruto()));
        // The instalment count is shown through plain toString, with no grouping or locale
        // formatting.
        tvQuantidadeParcelaValor.setText(usuarioPresenter.getProposta().getNumeroParcelas().toString());
        tvValorParcelaValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorParcela()));
        // A monthly 2.5 and yearly 34.49 give "2,50% a.m. - 34,49% a.a.".
        tvTaxaJurosValor.setText(formatValor.format(usuarioPresenter.getProposta().getTaxaJurosMes()) + "% a.m. - " + formatValor.format(usuarioPresenter.getProposta().getTaxaJurosAno()) + "% a.a.");
        // Same two-rate layout as the interest line, built from the monthly and yearly CET values.
        tvCETValor.setText(formatValor.format(usuarioPresenter.getProposta().getTaxaCetMes()) + "% a.m. - " + formatValor.format(usuarioPresenter.getProposta().getTaxaCetAno()) + "% a.a.");
        tvDataValor.setText(formatDate.format(usuarioPresenter.getProposta().getDataSolicitacao()));

        // Link movement lets the links inside these two texts be tapped and followed.
        tvTermoAdesao.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegulamento.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
