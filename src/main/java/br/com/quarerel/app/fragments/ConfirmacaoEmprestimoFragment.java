/*
 * Shows a summary of the loan proposal held by the UsuarioPresenter singleton, namely net amount,
 * total, installment value and count, monthly and yearly interest and CET, and IOF, and asks the
 * user to tick an agreement checkbox. Binding, validator setup and filling the text views happen
 * in onViewCreated, and the companion view binding routes the home image and contract button to
 * goHomeFragment and contratarProposta. Contracting runs Saripaar validation, and on success
 * compares the installment with the presenter's available limit before moving to
 * DadosBancariosEmprestimoFragment through CreditoActivity. onResume sets the presenter's two
 * credit layer flags according to whether the simulation is custom.
 */
package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ConfirmacaoEmprestimoFragment extends Fragment implements Validator.ValidationListener {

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
    @BindView(R.id.tvValorIOFValor)
    TextView tvValorIOFValor;
    @BindView(R.id.btnContratar)
    Button btnContratar;
    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;
    @Checked(messageResId = R.string.check_invalido_financiamento)
    @BindView(R.id.chk_concordo)
    CheckBox chk_concordo;

    @BindView(R.id.tvTermoAdesao)
    TextView tvTermoAdesao;
    @BindView(R.id.tvRegulamento)
    TextView tvRegulamento;

    /**
     * Created in onViewCreated with this fragment as both target and listener, so validate()
     * reports back to onValidationSucceeded or onValidationFailed.
     */
    private Validator validator;
    /**
     * Assigned in onViewCreated; onResume and both click handlers depend on that having run first.
     */
    private UsuarioPresenter usuarioPresenter;
    private Locale myLocale;

    public ConfirmacaoEmprestimoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_confirmacao_emprestimo, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A custom simulation clears both layer flags; any other simulation sets only layer 2.
        if (usuarioPresenter.getIsSimulacaoPersonalizada()) {
            usuarioPresenter.setCamadaCredito_1(false);
            usuarioPresenter.setCamadaCredito_2(false);
        } else {
            usuarioPresenter.setCamadaCredito_1(false);
            usuarioPresenter.setCamadaCredito_2(true);
        }
    }

    @OnClick
    public void goHomeFragment() {
        // Leaves through the activity's own back handling rather than replacing the fragment here.
        usuarioPresenter.getActivity().onBackPressed();
    }

    @OnClick
    public void contratarProposta() {
        // The outcome arrives through the listener callbacks below, not as a return value.
        validator.validate();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        validator = new Validator(this);
        validator.setValidationListener(this);

        // pt-BR symbols and a leading zero: 2.5 shows as "2,50", 1234.5 as "1.234,50" and 0.5 as
        // "0,50".
        DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
        // Currency amounts use the pt-BR currency format, so 1234.5 shows with the R$ symbol as
        // 1.234,50.
        myLocale = new Locale("pt", "BR");

        usuarioPresenter = UsuarioPresenter.getInstance();
        // Any exception while reading the proposal, such as a null proposal or a null installment
        // count, is swallowed; views set before it keep their new text and the rest keep their
        // layout text.
        try {
            tvValorLiquidoCreditoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorSolicitado()));
            tvValorTotalOperacaoValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorBruto()));
            tvQuantidadeParcelaValor.setText(usuarioPresenter.getProposta().getNumeroParcelas().toString());
            tvValorParcelaValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorParcela()));
            // Rates are shown as stored, with no scaling: a monthly rate of 2.5 reads "2,50%
            // a.m.".
            tvTaxaJurosValor.setText(df.format(usuarioPresenter.getProposta().getTaxaJurosMes()) + "% a.m. - " + df.format(usuarioPresenter.getProposta().getTaxaJurosAno()) + "% a.a.");
            tvCETValor.setText(df.format(usuarioPresenter.getProposta().getTaxaCetMes()) + "% a.m. - " + df.format(usuarioPresenter.getProposta().getTaxaCetAno()) + "% a.a.");
            tvValorIOFValor.setText(NumberFormat.getCurrencyInstance(myLocale).format(usuarioPresenter.getProposta().getValorIof()));
        } catch (Exception e) {
            e.getMessage();
        }

        // LinkMovementMethod makes link spans in these texts respond to taps; without it they
        // would render but do nothing.
        tvTermoAdesao.setMovementMethod(LinkMovementMethod.getInstance());

        tvRegulamento.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onValidationSucceeded() {
        // An installment of 500 against a limit of 450 shows the error toast and stays on this
        // screen; an equal value is allowed through.
        if (usuarioPresenter.getProposta().getValorParcela() > usuarioPresenter.getLimiteParcelaDisponivel()) {
            Toast.makeText(getActivity(),  "Erro: Valor de parcelas acima do valor limite disponível!", Toast.LENGTH_LONG).show();
        } else {

            ((CreditoActivity) getActivity()).goToFragment(new DadosBancariosEmprestimoFragment(), "ConfirmacaoEmprestimo");
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages ;)
            switch (view.getClass().getName()) {
                // Matching is on the exact runtime class name, so any widget whose class is not
                // one of these two names only gets the toast.
                case "android.support.v7.widget.AppCompatEditText":
                    ((AppCompatEditText) view).setError(message);
                    break;
                // With no break, a checkbox error is set on the box and then also shown as a toast
                // by the default branch.
                case "android.support.v7.widget.AppCompatCheckBox":
                    ((AppCompatCheckBox) view).setError(message);
                default:
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
