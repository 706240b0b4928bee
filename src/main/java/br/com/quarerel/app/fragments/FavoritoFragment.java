/*
 * Shows the favourite establishments held by the EstabelecimentosPresenter singleton in a vertical
 * RecyclerView. The favourites list is read from the presenter each time the view is created.
 */
package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.quarerel.app.R;
import br.com.quarerel.app.adapter.EstabelecimentoAdapter;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FavoritoFragment extends Fragment {
    private EstabelecimentosPresenter estabelecimentosPresenter;
    EstabelecimentoAdapter adapterEstabelecimentos;
    @BindView(R.id.listViewEstabelecimento) RecyclerView recyclerViewEstabelecimentos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        ButterKnife.bind(this, view);
        estabelecimentosPresenter = EstabelecimentosPresenter.getInstance();
        // A new adapter is built on each view creation from the presenter's favourites and the
        // host activity.
        adapterEstabelecimentos = new EstabelecimentoAdapter(estabelecimentosPresenter.getEstabelecimentosFavoritos(), getActivity(), false);
        // Vertical and not reversed, so the first favourite is at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewEstabelecimentos.setLayoutManager(linearLayoutManager);
        recyclerViewEstabelecimentos.setAdapter(adapterEstabelecimentos);
        return view;
    }
}
