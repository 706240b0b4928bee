/*
 * Lists simulated Proposta options, one taxa_item row each, showing installment count, installment
 * value and requested value. Both money values are formatted as Brazilian currency. Each row's
 * click listener is set once, when the holder is created. On a click it looks up the proposta at
 * the row's current position and stores it on the shared UsuarioPresenter. Then it either goes
 * back or opens the loan confirmation screen in the stored activity.
 */
package br.com.quarerel.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.fragments.ConfirmacaoEmprestimoFragment;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PropostaSimulacaoAdapter extends RecyclerView.Adapter {


    /**
     * Package-private and reassigned on every click. It only caches the presenter singleton.
     */
    UsuarioPresenter usuarioPresenter;

    private List<Proposta> parametros;
    /**
     * The activity used for navigation to the confirmation fragment. It is not the presenter's
     * activity.
     */
    private FragmentActivity fragmentActivity;


    public PropostaSimulacaoAdapter(List<Proposta> listaParametros, FragmentActivity fragmentActivity) {
        this.parametros = listaParametros;
        this.fragmentActivity = fragmentActivity;
    }

    public FragmentActivity getActivityCompat() {
        return fragmentActivity;
    }

    @Override
    public int getItemCount() {
        return parametros != null ? parametros.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return parametros.get(i).getIdProposta();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParametroViewHolder parametroViewHolder = (ParametroViewHolder) holder;
        Proposta parametro = parametros.get(position);

        // Any exception while filling the row is only logged. Fields not yet set keep the recycled
        // view's old text; a missing value shows empty.
        try {
            // With the pt-BR locale the currency format uses a comma for decimals and a dot for
            // thousands, so 1234.5 is shown as R$ 1.234,50.
            Locale localeBrasil = new Locale("pt", "BR");

            parametroViewHolder.tvQuantidadeParcela.setText(parametro.getNumeroParcelas() != null ? parametro.getNumeroParcelas().toString() : "");
            // tvTaxa shows the installment value (valorParcela) as currency, not a rate.
            parametroViewHolder.tvTaxa.setText(parametro.getValorParcela() != null ? NumberFormat.getCurrencyInstance(localeBrasil).format(parametro.getValorParcela()) : "");
            parametroViewHolder.tvValorSolicitado.setText(parametro.getValorSolicitado() != null ? NumberFormat.getCurrencyInstance(localeBrasil).format(parametro.getValorSolicitado()) : "");

        } catch (Exception ex) {
            Log.e("APP Exemplo", String.valueOf(ex));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taxa_item, viewGroup, false);
        return new ParametroViewHolder(view);
    }



    public class ParametroViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvQuantidadeParcela)
        TextView tvQuantidadeParcela;
        @BindView(R.id.tvTaxa)
        TextView tvTaxa;
        @BindView(R.id.tvValorSolicitado)
        TextView tvValorSolicitado;

        public ParametroViewHolder(final View v) {
            super(v);
            ButterKnife.bind(this, v);

            // Because the listener is attached only once per holder, it cannot capture a proposta.
            // It reads the current adapter position at click time, so a recycled holder still
            // selects the item it now displays.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    usuarioPresenter = UsuarioPresenter.getInstance();

                    Proposta p = parametros.get(getLayoutPosition());
                    usuarioPresenter.setProposta(p);
                    // A proposta whose requested value equals zero makes the presenter's activity
                    // go back instead of moving on to the confirmation screen.
                    if(usuarioPresenter.getProposta().getValorSolicitado() == 0.00){
                        usuarioPresenter.getActivity().onBackPressed();
                    }else{
                        // getActivityCompat returns the activity passed to the constructor, which
                        // must be a CreditoActivity for the cast to succeed.
                        CreditoActivity activity = (CreditoActivity) getActivityCompat();
                        activity.goToFragment(new ConfirmacaoEmprestimoFragment(), null);
                    }
                }
            });
        }

    }
}
