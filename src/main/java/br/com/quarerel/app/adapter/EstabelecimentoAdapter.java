/*
 * Lists merchants in a RecyclerView. Each row shows the name, the first contact's phone and the
 * address, plus either the installment count or a favourite checkbox depending on a flag fixed at
 * construction. Rows alternate between two background stripes. Tapping a row stores that merchant
 * in the presenter singleton and then opens the detail fragment. Toggling the checkbox sends the
 * new favourite state to the presenter. The holder is an inner class, so it reads the adapter's
 * list and activity directly.
 */
package br.com.quarerel.app.adapter;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.fragments.EstabelecimentoDetalheFragment;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class EstabelecimentoAdapter extends RecyclerView.Adapter {

    private List<Estabelecimento> estabelecimentos;
    private boolean estabelecimentosParcelam;
    private FragmentActivity activityCompat;

    /**
     * This field is filled only when a favourite checkbox is clicked, and it is taken from the
     * presenter singleton.
     */
    EstabelecimentosPresenter estabelecimentosPresenter;

    public FragmentActivity getActivityCompat() {
        return activityCompat;
    }

    public List<Estabelecimento> getEstabelecimentos() {
        return estabelecimentos;
    }

    public EstabelecimentoAdapter(List<Estabelecimento> estabelecimentos, FragmentActivity activityCompat, boolean estabelecimentosParcelam) {
        this.estabelecimentos = estabelecimentos;
        this.estabelecimentosParcelam = estabelecimentosParcelam;
        this.activityCompat = activityCompat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.estabelecimento_item, parent, false);
        return new EstabelecimentoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, while getItemId and onBindViewHolder index into it
        // directly.
        return estabelecimentos != null ? estabelecimentos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the merchant id instead of the row position.
        return estabelecimentos.get(position).getIdEstabelecimento();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EstabelecimentoViewHolder estabelecimentoViewHolder = (EstabelecimentoViewHolder) holder;
        // Fonts are applied on every bind, which loads the typeface from assets each time.
        setFonts(estabelecimentoViewHolder);

        Estabelecimento estabelecimento = estabelecimentos.get(position);
        // A null inside a merchant is logged and leaves the row partly filled. The background
        // stripe below is still set because it comes after the catch.
        try {
            estabelecimentoViewHolder.txtEstabelecimento.setText(estabelecimento.getNomeFantasia());

            if (estabelecimento.getContatos() != null && !estabelecimento.getContatos().isEmpty()) {
                // Only the first contact's phone is shown, and an empty or null contact list
                // clears the text.
                estabelecimentoViewHolder.txtTelefone.setText(estabelecimento.getContatos().get(0).getTelefone());
            } else {
                estabelecimentoViewHolder.txtTelefone.setText("");
            }
            // The address line is written only when the merchant has a neighborhood, and cleared
            // otherwise.
            if (estabelecimento.getBairro() != null) {
                // For example: "Rua A, 10, Centro".
                estabelecimentoViewHolder.txtEndereco.setText(estabelecimento.getLogradouro() + ", " + estabelecimento.getNumero() + ", " + estabelecimento.getBairro().getNome());
            } else {
                estabelecimentoViewHolder.txtEndereco.setText("");
            }
            if (estabelecimentosParcelam) {
                // INVISIBLE keeps the hidden view's space in the layout, so the row keeps the same
                // width in both modes.
                estabelecimentoViewHolder.btnFavorito.setVisibility(View.INVISIBLE);
                estabelecimentoViewHolder.txtQuantidadeParcelamento.setVisibility(View.VISIBLE);
                // 12 installments gives "12X", which has 3 characters, so the text is set to 30
                // sp. 3 installments gives "2X"-style text of 2 characters, such as "3X", which
                // gets back the layout's own size in pixels.
                estabelecimentoViewHolder.txtQuantidadeParcelamento.setText(estabelecimento.getQuantidadeParcelamento() + "X");
                if (estabelecimentoViewHolder.txtQuantidadeParcelamento.getText().length() > 2) {
                    estabelecimentoViewHolder.txtQuantidadeParcelamento.setTextSize(30);
                } else {
                    // Holders are recycled, so a row shrunk by a longer count has to get back its
                    // original size here.
                    estabelecimentoViewHolder.txtQuantidadeParcelamento.setTextSize(TypedValue.COMPLEX_UNIT_PX, estabelecimentoViewHolder.tamanhoQuantidadeParcelamento);
                }
            } else {
                estabelecimentoViewHolder.txtQuantidadeParcelamento.setVisibility(View.INVISIBLE);
                estabelecimentoViewHolder.btnFavorito.setVisibility(View.VISIBLE);
            }
            // A null favourite flag counts as not favourite.
            estabelecimentoViewHolder.btnFavorito.setChecked(Boolean.TRUE.equals(estabelecimento.getFavorito()));
        } catch (NullPointerException npe) {
            Log.e("CardApp", npe.getLocalizedMessage());
        }

        // Even positions get the blue stripe and odd positions the green one.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.faixa_azul);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.faixa_verde);
        }
    }

    private void setFonts(EstabelecimentoViewHolder estabelecimentoViewHolder) {
        Typeface tf = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/futura_bk_bt.ttf");

        estabelecimentoViewHolder.txtEndereco.setTypeface(tf);
        estabelecimentoViewHolder.txtTelefone.setTypeface(tf);
    }

    class EstabelecimentoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtEstabelecimento)
        TextView txtEstabelecimento;

        @BindView(R.id.txtTelefone)
        TextView txtTelefone;

        @BindView(R.id.txtEndereco)
        TextView txtEndereco;

        @BindView(R.id.txtQuantidadeParcelamento)
        TextView txtQuantidadeParcelamento;

        @BindView(R.id.btnFavorito)
        AppCompatCheckBox btnFavorito;

        // the layout's text size, in pixels, given back to rows that setTextSize(30) made smaller
        final float tamanhoQuantidadeParcelamento;

        public EstabelecimentoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The size is read right after binding and before any setTextSize call, so it is the
            // size the layout defines.
            tamanhoQuantidadeParcelamento = txtQuantidadeParcelamento.getTextSize();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickEstabelecimento();
                }
            });
        }

        /**
         * A tap on the row selects its merchant and opens the merchant detail.
         */
        void onClickEstabelecimento() {
            // The current adapter position is used, so the row maps to its merchant even after the
            // list has shifted.
            EstabelecimentosPresenter.getInstance().setEstabelecimentoSelecionado(getEstabelecimentos().get(getAdapterPosition()));
            UtilApp.goToFragment(getActivityCompat(), new EstabelecimentoDetalheFragment(), "estabelecimentoFragment");
        }


        @OnClick(R.id.btnFavorito)
        void onClickFavorito() {
            // The singleton is fetched on each click and stored in the adapter field.
            estabelecimentosPresenter = EstabelecimentosPresenter.getInstance();
            Estabelecimento estabelecimento = getEstabelecimentos().get(getAdapterPosition());
            // By the time the click is delivered the checkbox has already toggled itself, so
            // isChecked passes the new state.
            estabelecimentosPresenter.marcarFavorito(estabelecimento, btnFavorito.isChecked());
        }
    }
}
