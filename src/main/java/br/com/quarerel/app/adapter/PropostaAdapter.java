/*
 * Shows a list of Proposta objects in a RecyclerView, one proposta_item row per entry.
 * onCreateViewHolder inflates a row and binds its TextViews through PropostaViewHolder.
 * onBindViewHolder then fills those views from the proposta at that position. Tapping a row's
 * details text saves that proposta on the shared UsuarioPresenter instance and opens a
 * DetalhePropostaFragment in the presenter's activity.
 */
package br.com.quarerel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.fragments.DetalhePropostaFragment;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.List;

public class PropostaAdapter extends RecyclerView.Adapter {

    /**
     * Assigned only inside the click handler, where it takes UsuarioPresenter.getInstance().
     */
    private UsuarioPresenter usuarioPresenter;

    private List<Proposta> propostas;


    public PropostaAdapter(List<Proposta> listaPropostas) {
        this.propostas = listaPropostas;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return propostas != null ? propostas.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Returns the proposta's own id rather than its position.
        return propostas.get(i).getIdProposta();
    }

    public List<Proposta> getPropostas() {
        return propostas;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropostaViewHolder propostaViewHolder = (PropostaViewHolder) holder;
        final Proposta proposta = propostas.get(position);

        // Any exception while filling the row is only logged. Fields set before it keep their new
        // text, and the rest keep whatever the recycled view showed; a missing value shows empty.
        try {

            // Pattern gives day/month/four-digit year followed by 24-hour time with seconds, for
            // example 05/11/2019 14:03:09.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            propostaViewHolder.tvCodigoPropostaValor.setText(proposta.getCodigoBanco());
            // The installment value is shown through plain toString, with no currency symbol or
            // locale grouping, unlike the simulation adapter.
            propostaViewHolder.tvParcelaValor.setText(proposta.getValorParcela() != null ? proposta.getValorParcela().toString() : "");
            propostaViewHolder.tvQuantidadeValor.setText(proposta.getNumeroParcelas() != null ? proposta.getNumeroParcelas().toString() : "");
            propostaViewHolder.tvDataValor.setText(proposta.getDataSolicitacao() != null ? sdf.format(proposta.getDataSolicitacao()) : "");

            // The listener captures this bind's final proposta. A recycled row gets a new listener
            // on each bind, so a tap always refers to the proposta currently shown.
            propostaViewHolder.tvDetalhes.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            usuarioPresenter = UsuarioPresenter.getInstance();
                            usuarioPresenter.setProposta(proposta);
                            // The cast requires the presenter's stored activity to be a
                            // CreditoActivity; any other activity type throws here, outside the
                            // try block of the bind.
                            CreditoActivity activity = (CreditoActivity) usuarioPresenter.getActivity();
                            activity.goToFragment(new DetalhePropostaFragment(), null);

                        }
                    }
            );
            // This line runs last. If the proposta has no esteira, the exception is caught after
            // the other fields and the listener are already set, and only the situation text keeps
            // its old value.
            propostaViewHolder.tvSituacaoPropostaValor.setText(proposta.getEsteiraProposta().getNome());

        } catch (Exception ex) {
            Log.e("APP Exemplo", String.valueOf(ex));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.proposta_item, viewGroup, false);
        return new PropostaViewHolder(view);
    }

    public class PropostaViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCodigoPropostaValor)
        TextView tvCodigoPropostaValor;
        @BindView(R.id.tvSituacaoPropostaValor)
        TextView tvSituacaoPropostaValor;
        @BindView(R.id.tvParcelaValor)
        TextView tvParcelaValor;
        @BindView(R.id.tvQuantidadeValor)
        TextView tvQuantidadeValor;
        @BindView(R.id.tvDetalhes)
        TextView tvDetalhes;
        @BindView(R.id.tvDataValor)
        TextView tvDataValor;



        public PropostaViewHolder(View v) {
            super(v);
            // Fills the @BindView fields through the matching ViewBinding class before any bind
            // runs.
            ButterKnife.bind(this, v);
        }
    }
}
