/*
 * Shows a payment QR code for one product and reacts to results from the MobileTokenVault library.
 * The caller's arguments give a product id, which sets the product name, type and card image, and
 * an optional QR payload, which is drawn right away. While the screen is started, a local
 * broadcast receiver waits for two events: a push notification replaces this screen with a
 * receipt, and a new QR token redraws the code. Any failed result returns to the previous screen
 * after five seconds.
 */
package br.com.quarerel.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.Util;
import br.com.lorvelio.mtv.MobileTokenVault;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

public class ProductQrCodePaymentFragment extends Fragment {

    @BindView(R.id.imageViewHome) ImageView imageViewHome;

    @BindView(R.id.customer_qrcode_payment) ImageView qrCodePayment;

    MobileTokenVault mtv;

    private Bundle externalArguments;

    private String productID;

    private UsuarioPresenter usuarioPresenter;

    /**
     * The host activity handles this as a back press.
     */
    @OnClick
    public void goHomeFragment(){
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getApplication();
        // The vault instance comes from the application class and is taken once per fragment
        // creation.
        mtv = App.getPureMtv();
        usuarioPresenter = UsuarioPresenter.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read here but parsed in onViewCreated, after the views are bound.
        externalArguments = getArguments();
        View view = inflater.inflate(R.layout.fragment_product_qr_code_payment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stdReceiver,
                new IntentFilter(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED));
        // One receiver serves both actions, and onReceive tells them apart by the intent action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stdReceiver,
                new IntentFilter(MobileTokenVault.ACTION_GENERATE_QR_CODE_TOKEN));
    }

    @Override
    public void onStop() {
        super.onStop();
        // A single unregister removes the receiver for both filters registered in onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stdReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String qrCode = null;
        System.out.println("START OVC OF ACTIVITY B: " + System.currentTimeMillis());
        // Without arguments there is neither a product nor a QR code, so only the static layout
        // remains.
        if(externalArguments != null) {
            productID = externalArguments.getString("productID");
            qrCode = externalArguments.getString("qrCode");
        } else {
            productID = null;
        }
        if(productID != null){
            // These views are looked up through the activity rather than the fragment's own view,
            // so they must be reachable in the activity's hierarchy.
            ImageView productIcon = getActivity().findViewById(R.id.product_icon);
            TextView   productName = getActivity().findViewById(R.id.product_name);
            TextView   productType = getActivity().findViewById(R.id.product_type);

            String companyName = productID;
            String cardType = "REF";

            // A product id such as ABC_ALI splits into company ABC and type ALI. An id without an
            // underscore is shown whole, with type REF.
            String[] parts = productID.split("_");
            if (parts.length > 1) {
                companyName = parts[0];
                cardType = parts[1];
            }

            productName.setText(companyName);
            productType.setText(Html.fromHtml("<b>" + getString(R.string.lbl_product_type) + "</b>: " + cardType));

            Drawable drawable;
            // Types are matched by substring in this order, so a type such as ALIREF picks the ALI
            // image. Unknown types get the generic card image.
            if (cardType.contains("ALI"))
            {
                drawable = getActivity().getResources().getDrawable(R.drawable.cartao_alimentacao);
            }
            else if (cardType.contains("COM"))
            {
                drawable = getActivity().getResources().getDrawable(R.drawable.cartao_combustivel);
            }
            else if (cardType.contains("PRE"))
            {
                drawable = getActivity().getResources().getDrawable(R.drawable.cartao_presente);
            }
            else if (cardType.contains("REF"))
            {
                drawable = getActivity().getResources().getDrawable(R.drawable.cartao_refeicao);
            }
            else
            {
                drawable = getActivity().getResources().getDrawable(R.drawable.cartao_quarerel);
            }
            productIcon.setImageDrawable(drawable);
        }

        if(qrCode != null){
            // A QR payload from the arguments is encoded synchronously on the UI thread.
            qrCodePayment.setImageBitmap(Util.generateQrCode(qrCode));
        }
    }

    /**
     * The receiver is registered only between onStart and onStop, so broadcasts that arrive while
     * the screen is stopped are missed.
     */
    BroadcastReceiver stdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            extras.getString(MobileTokenVault.PARAM_MESSAGE);

            String transactionData = extras.getString(MobileTokenVault.PARAM_TRANSACTION_DATA);
            String uniqueTokenId = extras.getString(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID);
            // The result code is checked before the action, so a failure of either kind takes the
            // delayed back path.
            final int resultCode = extras.getInt(MobileTokenVault.PARAM_RESULT_CODE);

            if(resultCode != MobileTokenVault.RESULT_SUCCESS)
            {
                // After 5000 ms the fragment backs out; if it has been detached by then,
                // getActivity is null and nothing happens.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                }, 5000);
                return;
            }

            // A payment notification passes its transaction data to a new ProductReceiptFragment
            // through the host MainActivity.
            if(intent.getAction() == MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED) {

                System.out.println(">>> " + transactionData + " " + uniqueTokenId);

                Bundle bundle = new Bundle();
                bundle.putString("transactionData", transactionData);

                ProductReceiptFragment receiptFragment = new ProductReceiptFragment();
                receiptFragment.setArguments(bundle);

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.goToFragment(receiptFragment, null);
            }
            // A newly generated token payload replaces the QR image that was drawn from the
            // arguments.
            if(intent.getAction() == MobileTokenVault.ACTION_GENERATE_QR_CODE_TOKEN) {
                System.out.println("GA: " + getActivity());
                qrCodePayment.setImageBitmap(Util.generateQrCode(extras.getString(MobileTokenVault.PARAM_QR_CODE)));
            }
        }
    };

    /**
     * Builds the QR bitmap off the UI thread, and weak references keep a pending task from holding
     * the activity or fragment alive.
     */
    static class SimpleFillQrCode extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<MainActivity> activityReference;
        private WeakReference<ProductQrCodePaymentFragment> fragmentReference;
        private String qrCode;

        SimpleFillQrCode(MainActivity activity, ProductQrCodePaymentFragment fragment, String qrCode) {
            activityReference = new WeakReference<>(activity);
            fragmentReference = new WeakReference<>(fragment);

            this.qrCode = qrCode;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                return Util.generateQrCode(this.qrCode);

            } catch (Exception e) {
                // On any encoding error a 1 by 1 bitmap is returned, so onPostExecute still
                // receives a non-null image.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bmpQrCode) {
            MainActivity activity = activityReference.get();
            ProductQrCodePaymentFragment fragment = fragmentReference.get();
            // If the activity or the fragment was collected in the meantime, the bitmap is
            // discarded.
            if (activity == null || fragment == null)
                return;

            ImageView imageQrCode = activity.findViewById(R.id.customer_qrcode_payment);
            imageQrCode.setImageBitmap(bmpQrCode);
        }
    }

    /**
     * Runs on the thread pool executor, so several tasks may encode in parallel rather than one
     * after another.
     */
    private void externalFillQrCode(String qrCode) {
        (new SimpleFillQrCode((MainActivity)getActivity(), this, qrCode)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
