/*
 * Builds the pages of a ViewPager that shows balance-style label/value pairs. Each page inflates
 * viewpage_limites, puts the label and the value into two text views, and shows left or right
 * arrows according to the page's place in the sequence. Pages are added to the container when
 * created and removed when destroyed, and each page's view is its own key object.
 */
package br.com.quarerel.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.quarerel.app.R;

import java.util.HashMap;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Keys must be the page positions 0 to size-1, and each array holds the label at index 0 and
     * the value at index 1.
     */
    private HashMap<Integer, String[]> mResources;


    public ViewPagerAdapter(Context context, HashMap<Integer, String[]> resources) {
        this.mContext = context;
        this.mResources = resources;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the root of viewpage_limites is a ConstraintLayout, because the object passed
        // here is the view returned by instantiateItem.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.viewpage_limites, container, false);

        AppCompatTextView label = itemView.findViewById(R.id.txtSaldo);
        AppCompatTextView valor = itemView.findViewById(R.id.vlrSaldo);

        String[] vlrarray = mResources.get(position);

        label.setText(vlrarray[0]);

        // The literal text "null" shows 00,00. A Java null in this slot throws instead, because
        // equals is called on it.
        valor.setText(vlrarray[1].equals("null") ? "00,00" : vlrarray[1]);

        ImageView imageViewEsquerda = itemView.findViewById(R.id.ivSetaEsquerda);

        // With three pages, page 0 hides the left arrow, page 2 hides the right arrow, and page 1
        // shows both. A single page hides both arrows.
        if (position == 0) {
            imageViewEsquerda.setVisibility(View.INVISIBLE);
        } else {
            imageViewEsquerda.setVisibility(View.VISIBLE);
        }

        ImageView imageViewDireita = itemView.findViewById(R.id.ivSetaDireita);

        if (position == getCount() - 1) {
            imageViewDireita.setVisibility(View.INVISIBLE);
        } else {
            imageViewDireita.setVisibility(View.VISIBLE);
        }

        // The pager needs the page added to the container here; destroyItem removes it again.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
