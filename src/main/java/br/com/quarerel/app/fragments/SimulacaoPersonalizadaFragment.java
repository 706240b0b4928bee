package br.com.quarerel.app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.model.ConvenioEmprestimo;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Custom simulation screen. The term comes from the seek bar (24 to 60 months). edtValor holds
 * either an installment value or a credit amount, depending on which checkbox is checked, and is
 * checked against the matching limit before the proposal is simulated.
 */
public class SimulacaoPersonalizadaFragment extends Fragment {

    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;
    @BindView(R.id.tvCartao)
    TextView tvCartao;
    @BindView(R.id.tvValorParcela)
    TextView tvValorParcela;
    @BindView(R.id.cbValorParcela)
    CheckBox cbValorParcela;
    @BindView(R.id.cbValorCredito)
    CheckBox cbValorCredito;
    @BindView(R.id.edtQuantidadeParcela)
    EditText edtQuantidadeParcela;
    @BindView(R.id.sbQuantidadeParcela)
    SeekBar sbQuantidadeParcela;
    @BindView(R.id.tvValor)
    TextView tvValor;
    @BindView(R.id.edtValor)
    EditText edtValor;

    @BindView(R.id.btnContinuar)
    Button btnContinuar;

    private UsuarioPresenter usuarioPresenter;

    private Locale myLocale;

    /**
     * Both limits are read in onViewCreated. limiteCreditoDisponivel is replaced whenever the seek
     * bar is released on a term that has a matching proposal.
     */
    Double limiteParcelaDisponivel, limiteCreditoDisponivel;

    /**
     * Formats in pt-BR currency, so myLocale must be set first; it is assigned in onViewCreated
     * before the first call.
     */
    private String getNumeroMonetario(Double numero) {
        NumberFormat formato = NumberFormat.getCurrencyInstance(myLocale);
        return formato.format(numero);
    }

    /**
     * Strips R, $, whitespace, '+', ',' and '.' and reads the last two digits as cents: "R$
     * 1.234,56" becomes 123456, then 1234.56.
     */
    private Double getNumeroNaoMonetario(String numero) {
        return Double.parseDouble(numero.replaceAll("[R$\\s+,.]", "")) / 100.0;
    }

    /**
     * Checking this box makes edtValor an installment value, which submit compares with
     * limiteParcelaDisponivel. Unchecking the other box fires its handler, which does nothing
     * because both handlers act only on the checked state. Tapping the already-checked box leaves
     * both unchecked, and edtValor then goes, and is checked, as an installment value.
     */
    @OnCheckedChanged(R.id.cbValorCredito)
    public void calcularCredito() {
        if (cbValorCredito.isChecked()) {
            //Alterando ui
            tvValor.setText("Valor de Parcelas:");
            edtValor.setText(getNumeroMonetario(limiteParcelaDisponivel));

            //Alterando checck
            cbValorParcela.setChecked(false);
        }
    }

    /**
     * Mirror of calcularCredito: edtValor becomes a credit amount, compared with
     * limiteCreditoDisponivel.
     */
    @OnCheckedChanged(R.id.cbValorParcela)
    public void calcularParcela() {
        if (cbValorParcela.isChecked()) {
            //Alterando ui
            tvValor.setText("Valor de Crédito:");
            edtValor.setText(getNumeroMonetario(limiteCreditoDisponivel));

            //Alterando check
            cbValorCredito.setChecked(false);
        }
    }

    @OnClick(R.id.imageViewHome)
    public void goHomeFragment() {
        usuarioPresenter.getActivity().onBackPressed();
    }

    /**
     * Every edit re-renders the digits as cents, so typing 1, 2, 3 shows "R$ 0,01", "R$ 0,12", "R$
     * 1,23".
     */
    public TextWatcher mascaraMonetaria(EditText editText, int digitos) {
        return new TextWatcher() {
            // The text the mask last wrote, first the one the field holds when it is attached.
            private String current = editText.getText().toString();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals(current)) {
                    // Detached so the setText below does not re-enter this callback; it is
                    // re-attached at the end.
                    editText.removeTextChangedListener(this);

                    Locale local = new Locale("pt", "BR");

                    String replaceable = "[R$\\s+,.]";

                    // Length cap: once the text reaches digitos characters, only the part before
                    // the edit point is kept, which drops the typed character. With a limit of "R$
                    // 5.000,00" (11 chars) digitos is 12, so the entry stops growing at 12
                    // characters.
                    CharSequence seq = s;

                    //Com base no número de dígitos extras no momento da digitação, define o método substring
                    //Caso o tamanho da string seja maior ou igual ao número de dígitos da máscara + 1, realiza o subString
                    if (s.length() >= digitos)
                        seq = s.subSequence(0, start);

                    String cleanString = seq.toString().replaceAll(replaceable, "");

                    Double parsed;
                    // Verifica se o campo está vazio, caso esteja, parsed recebe 0, caso contrário, recebe o valor digitado
                    if (!cleanString.isEmpty()) {
                        parsed = Double.parseDouble(cleanString);
                    } else {
                        // Deleting every digit renders as R$ 0,00 instead of an empty field.
                        parsed = 0.0D;
                    }
                    String formatted = NumberFormat.getCurrencyInstance(local).format(parsed / 100);
                    current = formatted;
                    editText.setText(formatted);
                    // Keeps the cursor at the end so each new digit shifts into the cents.
                    editText.setSelection(formatted.length());

                    editText.addTextChangedListener(this);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simulacao_personalizada, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, so these presenter flags are set again each time.
        usuarioPresenter.setIsSimulacaoPersonalizada(true);

        usuarioPresenter.setCamadaCredito_1(false);
        usuarioPresenter.setCamadaCredito_2(true);
    }

    /**
     * Seek bar progress p maps to a term of 24 + 12p; with max 3 the terms are 24, 36, 48 and 60.
     */
    int minimoPrazo = 24;
    int intervaloPrazo = 12;
    int maximoProgressoPrazo = 3;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initialize ButterKnife
        ButterKnife.bind(this, view);

        myLocale = new Locale("pt", "BR");

        //Inicializa o presenter
        usuarioPresenter = UsuarioPresenter.getInstance();

        limiteParcelaDisponivel = usuarioPresenter.getLimiteParcelaDisponivel();

        // A new proposal is edited, so the standard options stay as simulated; the first one gives
        // the starting limit, and an empty proposal list throws here.
        usuarioPresenter.setProposta(new Proposta());
        limiteCreditoDisponivel = usuarioPresenter.getPropostas().get(0).getValorSolicitado();

        // Fires calcularCredito, which formats limiteParcelaDisponivel, so that limit must be read
        // above. This runs before the mask watcher is attached.
        cbValorCredito.setChecked(true);
        tvCartao.setText("Limite disponível: (" + usuarioPresenter.getCartaoQuarerelAdiantamento().getPanMascaradoPersonalizado() + ")");

        tvValorParcela.setText(getNumeroMonetario(limiteParcelaDisponivel));

        // Atualiza dinamicamente o campo valor com máscara
        edtValor.addTextChangedListener(mascaraMonetaria(edtValor, getNumeroMonetario(limiteCreditoDisponivel).length() + 1));

        // Set by hand because setProgress below runs before the listener is attached and so does
        // not update this field. Keep it equal to 24 + 12 × 3.
        edtQuantidadeParcela.setText("60");

        //Define o progresso máximo da seekBar e a posiciona no prazo máximo
        sbQuantidadeParcela.setMax(maximoProgressoPrazo);
        sbQuantidadeParcela.setProgress(maximoProgressoPrazo);

        sbQuantidadeParcela.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    int progress;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresso, boolean fromUser) {
                        progress = progresso;
                        // Updates the shown term while dragging, e.g. progress 2 gives 48.
                        edtQuantidadeParcela.setText(String.valueOf(minimoPrazo + (progresso * intervaloPrazo)));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // The proposal for the chosen term is looked up only when the drag ends.
                        // If no proposal has that term, the previous limit stays.
                        for (Proposta proposta : usuarioPresenter.getPropostas()) {
                            if (proposta.getNumeroParcelas() == Integer.parseInt(edtQuantidadeParcela.getText().toString())) {
                                limiteCreditoDisponivel = proposta.getValorSolicitado();

                                // The field is rewritten only when it holds a credit amount; an
                                // installment value the user typed is left alone.
                                if (cbValorParcela.isChecked()) {
                                    edtValor.setText(getNumeroMonetario(limiteCreditoDisponivel));
                                }

                                break;
                            }
                        }

                    }
                }
        );
    }

    @OnClick(R.id.btnContinuar)
    public void submit() {

        // Only rejects zero here; the limit checks run inside the task.
        boolean quantidadeOuParcelaValida = getNumeroNaoMonetario(edtValor.getText().toString()) > 0;

        if (quantidadeOuParcelaValida) {

            new Task().execute();

        } else {
            Toast.makeText(getActivity(), "Preencha o campo valor e tente novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the progress dialog before the work and dismisses it afterwards whatever the outcome,
     * unless the screen has gone meanwhile. The result is an error message, or an empty string
     * when there is nothing to report.
     */
    public class Task extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CreditoActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "";
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {

                if (cbValorParcela.isChecked() && getNumeroNaoMonetario(edtValor.getText().toString()) > limiteCreditoDisponivel) {
                    msg = "Valor de crédito acima do valor limite disponível!";
                } else if (!cbValorParcela.isChecked() && getNumeroNaoMonetario(edtValor.getText().toString()) > limiteParcelaDisponivel) {
                    msg = "Valor de parcelas acima do valor limite disponível!";
                } else {
                    ConvenioEmprestimo convenioEmprestimo = usuarioPresenter.identificarConvenio(usuarioPresenter.getCartaoQuarerelAdiantamento().getCnpjConvenio(), "APP");
                    String dataSolicitacaoEmprestimo = usuarioPresenter.getDataVencimento(convenioEmprestimo.getIdConvenio());

                    // An empty due date ends the task with no message and no navigation.
                    if (!dataSolicitacaoEmprestimo.isEmpty()) {

                        // Exactly one amount carries the entered value; the other is sent as zero.
                        if (cbValorParcela.isChecked()) {
                            usuarioPresenter.getProposta().setValorParcela(0.0);
                            usuarioPresenter.getProposta().setValorSolicitado(getNumeroNaoMonetario(edtValor.getText().toString()));
                        } else {
                            usuarioPresenter.getProposta().setValorSolicitado(0.0);
                            usuarioPresenter.getProposta().setValorParcela(getNumeroNaoMonetario(edtValor.getText().toString()));
                        }

                        usuarioPresenter.getProposta().setNumeroParcelas(Integer.parseInt(edtQuantidadeParcela.getText().toString()));

                        usuarioPresenter.getProposta().setCodigoCliente(usuarioPresenter.getCodigoCliente());
                        usuarioPresenter.getProposta().setNomeCliente(usuarioPresenter.getUsuario().getPortador().getNome());
                        usuarioPresenter.getProposta().setCpfCliente(usuarioPresenter.getUsuario().getPortador().getCpf());
                        usuarioPresenter.getProposta().setMatriculaCliente(usuarioPresenter.getCartaoQuarerelAdiantamento().getMatricula());
                        usuarioPresenter.getProposta().setCodigoCartaoCliente(usuarioPresenter.getCartaoQuarerelAdiantamento().getCodigoCartao());
                        usuarioPresenter.getProposta().setConvenio(new ConvenioEmprestimo(convenioEmprestimo.getIdConvenio(), convenioEmprestimo.getCnpj()));

                        // The simulated proposal replaces the one being edited.
                        usuarioPresenter.setProposta(
                                usuarioPresenter.simularProposta(usuarioPresenter.getProposta(), convenioEmprestimo, dataSolicitacaoEmprestimo));

                        publishProgress();
                    }

                }

            } else {
                msg = UtilApp.getString(R.string.falha_conexao);
            }

            return msg;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // The proposal is simulated: Confirmação opens, on the main thread, if this screen is
            // still there.
            if (isAdded()) {
                ((CreditoActivity) getActivity()).goToFragment(new ConfirmacaoEmprestimoFragment(), "EmprestimoPersonalizado");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen may have gone (its activity destroyed) while the task ran.
            if (!isAdded()) {
                return;
            }
            // An empty result shows no toast.
            if (!result.isEmpty()) {
                Toast.makeText(getActivity(), "Erro: " + result, Toast.LENGTH_LONG).show();
            }
            ((CreditoActivity) getActivity()).dismissProgressDialog();
        }

    }

}
