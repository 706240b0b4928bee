package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.adapter.EmprestimoPagerAdapter;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Loan screen holding a ViewPager whose pages are linked to the tab layout.
 */
public class EmprestimoFragment extends Fragment {

    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;

    @BindView(R.id.vpFragments)
    ViewPager vpFragments;

    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    private UsuarioPresenter usuarioPresenter;
    private PagerAdapter pagerAdapter;

    @OnClick(R.id.imageViewHome)
    public void goHomeFragment() {
        // Home here goes back one step instead of replacing the fragment.
        usuarioPresenter.getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emprestimo, container, false);
        ButterKnife.bind(this, rootView);
        usuarioPresenter = UsuarioPresenter.getInstance();
        // The adapter survives view recreation on the same fragment instance, so returning from
        // the back stack reuses it. Its pages are this fragment's children, so they go with it.
        if (pagerAdapter == null) {
            pagerAdapter = new EmprestimoPagerAdapter(getChildFragmentManager());
        }
        vpFragments.setAdapter(pagerAdapter);
        // Must follow setAdapter, since the tabs are built from the adapter's pages.
        tab_layout.setupWithViewPager(vpFragments);
        return rootView;
    }

    /**
     * usuarioPresenter is assigned in onCreateView, which always runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        usuarioPresenter.setCamadaCredito_1(true);
        // Back on the standard screens, a later Confirmação is no longer the custom simulation's.
        usuarioPresenter.setIsSimulacaoPersonalizada(false);

    }

}
