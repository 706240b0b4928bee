/*
 * Shows strings as product rows. Each item is split on an underscore into a name and a type code,
 * and the type code picks the row's icon. The row then shows the name and a bold label followed by
 * the type. getCount and getItem read customItems, the same list that was handed to the
 * ArrayAdapter superclass.
 */
package br.com.quarerel.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class CartaoVirtualSpinnerAdapter extends ArrayAdapter<String> {
    public final List<String> customItems;

    public CartaoVirtualSpinnerAdapter(Context context,
                                       int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        // The superclass gets the same list reference, so a change made through either one is seen
        // by the other.
        customItems = objects;
    }

    @Override
    public int getCount() {
        return customItems.size();
    }

    @Override
    public String getItem(int position) {
        return customItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String item = getItem(position);
        ViewHolder holder;

        if (view == null) {
            // The layout is inflated with no parent, so the layout parameters on its root element
            // are not applied.
            view = LayoutInflater.from(getContext()).inflate(R.layout.cartao_virtual_item, null);
            holder = new ViewHolder(view);
            // These lookups assign the same views that ButterKnife.bind has already set in the
            // holder's constructor.
            holder.figure = view.findViewById(R.id.product_icon);
            holder.name = view.findViewById(R.id.product_name);
            holder.ptype = view.findViewById(R.id.product_type);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String productName = item;
        // Items without an underscore keep the whole string as the name and default to the REF
        // type, and so get the meal icon.
        String productType = "REF";

        // Only the first two parts are used: "Cartao_COMBUSTIVEL" gives the name "Cartao" and the
        // type "COMBUSTIVEL", and for "A_B_C" the "C" part is dropped.
        String[] text = item.split("_");
        if (text.length > 1) {
            productName = text[0];
            productType = text[1];
        }

        // The type is matched by substring and the checks run in order, so the first code found
        // wins. A type that contains none of the codes gets the default brand icon.
        int productIcon = productType.contains("ALI") ? R.drawable.cartao_alimentacao :
                productType.contains("COM") ? R.drawable.cartao_combustivel :
                        productType.contains("PRE") ? R.drawable.cartao_presente :
                                productType.contains("REF") ? R.drawable.cartao_refeicao :
                                        R.drawable.cartao_quarerel;
        holder.figure.setImageDrawable(getContext().getResources().getDrawable(productIcon));
        holder.name.setText(productName);
        // The label comes from a string resource and is made bold through Html.fromHtml. The type
        // text is put into the HTML as it is.
        holder.ptype.setText(Html.fromHtml("<b>" + getContext().getString(R.string.lbl_product_type) + "</b>: " + productType));

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.product_icon)
        ImageView figure;
        @BindView(R.id.product_name)
        TextView name;
        @BindView(R.id.product_type)
        TextView ptype;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
