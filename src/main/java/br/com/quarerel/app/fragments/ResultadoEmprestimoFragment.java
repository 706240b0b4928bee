/*
 * Shows a summary of the presenter's current loan proposal: contract code, credited and total
 * amounts, installments, interest and CET rates, request date and IOF. onViewCreated binds the
 * views, takes the shared UsuarioPresenter and formats each value for Brazil. onResume then sets a
 * presenter flag. Both click methods go back through the presenter's activity.
 */
package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ResultadoEmprestimoFragment extends Fragment {

    @BindView(R.id.tvNumeroContratoValor)
    TextView tvNumeroContratoValor;
    @BindView(R.id.tvValorLiquidoCreditoValor)
    TextView tvValorLiquidoCreditoValor;
    @BindView(R.id.tvValorTotalOperacaoValor)
    TextView tvValorTotalOperacaoValor;
    @BindView(R.id.tvQuantidadeParcelaValor)
    TextView tvQuantidadeParcelaValor;
    @BindView(R.id.tvValorParcelaValor)
    TextView tvValorParcelaValor;
    @BindView(R.id.tvTaxaJurosValor)
    TextView tvTaxaJurosValor;
    @BindView(R.id.tvCETValor)
    TextView tvCETValor;
    @BindView(R.id.tvDataValor)
    TextView tvDataValor;
    @BindView(R.id.tvValorIOFValor)
    TextView tvValorIOFValor;
    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;
    @BindView(R.id.btnOK)
    Button btnOK;
    private UsuarioPresenter usuarioPresenter;
    /**
     * Set in onViewCreated and used there for the currency formats.
     */
    private Locale myLocale;


    /**
     * goConfirmarResultado and goHomeFragment do the same thing: a back press on the presenter's
     * activity.
     */
    @OnClick
    public void goConfirmarResultado() {
        usuarioPresenter.getActivity().onBackPressed();
    }

    @OnClick
    public void goHomeFragment() {
        usuarioPresenter.getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_resultado_emprestimo, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // usuarioPresenter is assigned in onViewCreated, which runs before onResume, so it is set
        // by the time this runs.
        usuarioPresenter.setCamadaCredito_1(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setText calls below, which use the bound fields.
        ButterKnife.bind(this, view);

        // The request date is shown as day/month/year and 24-hour time with seconds.
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // pt-BR symbols and a leading zero, e.g. 0.5 gives "0,50" and 1234.5 gives "1.234,50".
        final DecimalFormat dFormatter = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
        myLocale = new Locale("pt", "BR");
        usuarioPresenter = UsuarioPresenter.getInstance();

        tvNumeroContratoValor.setText(usuarioPresenter.getProposta().getCodigoBanco());
        // A pt-BR currency instance adds the R$ symbol with dot grouping and comma decimals, so
        // 1500 becomes R$ 1.500,00.
        tvValorLiquidoCreditoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorSolicitado()));
        tvValorTotalOperacaoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorBruto()));
        tvQuantidadeParcelaValor.setText(usuarioPresenter.getProposta().getNumeroParcelas().toString());
        tvValorParcelaValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorParcela()));
        // Rates are printed as stored, not multiplied by 100, so 1.5 and 19.56 give "1,50% a.m. -
        // 19,56% a.a.". The CET line below uses the same form.
        tvTaxaJurosValor.setText(dFormatter.format(usuarioPresenter.getProposta().getTaxaJurosMes()) + "% a.m. - " + dFormatter.format(usuarioPresenter.getProposta().getTaxaJurosAno()) + "% a.a.");
        tvCETValor.setText(dFormatter.format(usuarioPresenter.getProposta().getTaxaCetMes()) + "% a.m. - " + dFormatter.format(usuarioPresenter.getProposta().getTaxaCetAno()) + "% a.a.");
        // DateFormat.format accepts a Date or a Number of epoch milliseconds; any other type
        // throws IllegalArgumentException.
        tvDataValor.setText(format.format(usuarioPresenter.getProposta().getDataSolicitacao()));
        tvValorIOFValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorIof()));
    }
}
