/*
 * Supplies a two-tab pager, with loan simulation first and the user's contracts second, and the
 * title for each tab.
 */
package br.com.quarerel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.quarerel.app.fragments.PropostasFragment;
import br.com.quarerel.app.fragments.SimulacaoEmprestimoFragment;

public class EmprestimoPagerAdapter extends FragmentStatePagerAdapter {

    private static final int NUM_PAGES = 2;
    private static final String[] TITLE_PAGES = {"Simulação", "Meus Contratos"};

    /**
     * Both fragments are created once with the adapter, and getItem returns these same instances
     * every time.
     */
    private Fragment fragments[] = new Fragment[] {
      new SimulacaoEmprestimoFragment(),
      new PropostasFragment()
    };

    public EmprestimoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return fragments[0];

            case 1:
                return fragments[1];

            // getCount limits the pager to positions 0 and 1, so this null branch is outside the
            // pager's range.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the second title.
        return position == 0 ? TITLE_PAGES[0] : TITLE_PAGES[1];
    }
}
