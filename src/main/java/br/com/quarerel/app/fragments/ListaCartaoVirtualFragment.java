/*
 * Lists the virtual card product IDs held in the mobile token vault and turns a chosen card plus
 * its password into a payment QR code. onCreate takes the vault and presenter, and onViewCreated
 * starts Task. If the vault has no product IDs, Task adds the user's cards as a bundle through
 * TspClient. The result comes back as a local broadcast to stdReceiver, which rebuilds the list;
 * otherwise the list is built when Task ends. Tapping a card opens a password dialog, and
 * confirming it asks the vault for a QR code. That result is also a broadcast, which hands the
 * product ID and code to ProductQrCodePaymentFragment. stdReceiver is registered only between
 * onStart and onStop, so a broadcast arriving outside that window is not handled.
 */
package br.com.quarerel.app.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.adapter.CartaoVirtualSpinnerAdapter;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.restclient.TspClient;
import br.com.lorvelio.mtv.IssuerTSPMessage;
import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.lorvelio.mtv.OtpTokenRequest;
import br.com.lorvelio.mtv.OtpTokenResponse;
import br.com.lorvelio.mtv.ProductRequest;
import br.com.lorvelio.mtv.ProductResponse;
import br.com.lorvelio.mtv.ProvisionRequest;
import br.com.lorvelio.mtv.ProvisionResponse;
import br.com.lorvelio.mtv.QrCodeRequest;
import br.com.lorvelio.mtv.QrCodeResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListaCartaoVirtualFragment extends Fragment {

    private UsuarioPresenter usuarioPresenter;

    List<String> dataset;
    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;

    @OnClick(R.id.imageViewHome)
    public void goHomeFragment(){
        usuarioPresenter.getActivity().onBackPressed();
    }

    /**
     * The most recent password dialog; the QR code broadcast dismisses it.
     */
    Dialog dialogPassword;

    @BindView(R.id.list_products)
    ListView listView;

    /**
     * Rebuilt on each updateProductsList; the item click handler reads product IDs from it by list
     * position.
     */
    CartaoVirtualSpinnerAdapter adapter;

    MobileTokenVault mtv;

    /**
     * Product ID of the card whose password was last confirmed; it is set before the QR request so
     * the receiver can pass it on with the code.
     */
    String selectedItem;

    /**
     * One instance created in onCreate and reused; each QR code replaces its arguments before it
     * is shown.
     */
    ProductQrCodePaymentFragment productQrCodePaymentFragment;

    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        // Request code 200 identifies this request in the fragment's permission result callback.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }




    public void exibirMensagemExplicativa() {

        // No title and a transparent window background, so only the layout's own content is
        // visible.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.layout_explicacao_qrcode);

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    public void limparListaProdutos(){

        // Removes every product ID currently in the vault. Only removeProduct does work here: it
        // forwards the request's product IDs, message and vault ID to TspClient and wraps the
        // reply in a ProductResponse.
        mtv.removeProductBundle(mtv.getProductIDList(), new IssuerTSPMessage() {
            @Override
            public ProductResponse addProduct(ProductRequest request) {
                return null;
            }

            @Override
            public ProductResponse removeProduct(ProductRequest request) throws IOException {
                String response = new TspClient(App.getAppContext()).removeProductBundleHttps(request.getProductIDList(), request.getProductRequestMessage(), request.getTokenVaultID());
                return new ProductResponse(response);
            }

            @Override
            public ProvisionResponse provision(ProvisionRequest request) {
                return null;
            }

            @Override
            public OtpTokenResponse generateOtpToken(OtpTokenRequest request) {
                return null;
            }

            @Override
            public QrCodeResponse generateQrCodeToken(QrCodeRequest request) {
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same vault object App hands to HomeFragment's open check.
        mtv = App.getPureMtv();

        usuarioPresenter = UsuarioPresenter.getInstance();

        // Created once here so each QR result reuses it.
        productQrCodePaymentFragment = new ProductQrCodePaymentFragment();

    }

    BroadcastReceiver stdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Every broadcast carries a result code and message from the vault; the action tells
            // which operation it answers.
            int resultCode = extras.getInt(MobileTokenVault.PARAM_RESULT_CODE);
            String message = extras.getString(MobileTokenVault.PARAM_MESSAGE);

            // On failure, only a failed bundle add reacts, with a connection toast and a step
            // back. A failed QR request returns silently and leaves the password dialog open.
            if (resultCode != MobileTokenVault.RESULT_SUCCESS) {
                if (intent.getAction().equals(MobileTokenVault.ACTION_ADD_PRODUCT_BUNDLE)) {
                    System.out.println("Add product bundle NOT OK " + extras.getString(MobileTokenVault.PARAM_PRODUCT_ID_LIST) + " " + extras.getString(MobileTokenVault.PARAM_EXTRA_DATA));

                    Toast.makeText(getActivity(), getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
                    usuarioPresenter.getActivity().onBackPressed();
                }

                return;
            }

            if (intent.getAction().equals(MobileTokenVault.ACTION_ADD_PRODUCT_BUNDLE)) {
                System.out.println("Add product Bundle OK " + extras.getString(MobileTokenVault.PARAM_PRODUCT_ID_LIST) + " " + extras.getString(MobileTokenVault.PARAM_EXTRA_DATA));
                // A successful add means the vault now holds the IDs, so the list is rebuilt from
                // it, which also dismisses the progress dialog.
                updateProductsList();
            }

            if (MobileTokenVault.ACTION_GENERATE_QR_CODE_TOKEN.equals(intent.getAction())) {
                Bundle bundle = new Bundle();
                bundle.putString("productID", selectedItem);
                String qrCode = extras.getString(MobileTokenVault.PARAM_QR_CODE);
                System.out.println("QR CODE: " + extras.getString(MobileTokenVault.PARAM_QR_CODE) + " ID: " + extras.getString(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID));
                bundle.putString("qrCode", qrCode);

                // Null when no card has been tapped yet in this fragment instance.
                if (dialogPassword != null){
                    dialogPassword.dismiss();
                }

                // Replaces the reused fragment's arguments with this product ID and QR code.
                productQrCodePaymentFragment.setArguments(bundle);

                // The explanation dialog is shown, then the move to the QR screen is requested,
                // with "listaCartaoVirtualFragment" passed as the second argument.
                exibirMensagemExplicativa();

                ((MainActivity) getActivity()).goToFragment(productQrCodePaymentFragment, "listaCartaoVirtualFragment");

            }
        }
    };

    protected boolean shouldAskPermissions() {
        // Runtime permissions start at API 23 (M), hence the check for later than LOLLIPOP_MR1.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lista_cartao_virtual, container, false);
        ButterKnife.bind(this, view);

        // Asked again each time the view is created on API 23 or later; no result is awaited
        // before the list loads.
        if (shouldAskPermissions()){
            askPermissions();
        }

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Both actions go to the same receiver, so one unregister call in onStop removes both
        // registrations.
        IntentFilter filterAddProductBundle = new IntentFilter(MobileTokenVault.ACTION_ADD_PRODUCT_BUNDLE);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(stdReceiver, filterAddProductBundle);

        IntentFilter filterGerarCodQRCode = new IntentFilter(MobileTokenVault.ACTION_GENERATE_QR_CODE_TOKEN);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(stdReceiver, filterGerarCodQRCode);
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, vault broadcasts for add or QR results are no longer handled by this
        // fragment.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(stdReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dataset = new ArrayList<String>();
        // Timestamped log marking when list loading starts.
        System.out.println(System.currentTimeMillis() + " lproducts begins");

        // Task either seeds the vault, with the list arriving later via broadcast, or loads the
        // list when it ends.
        new Task().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // A new dialog per tap, replacing the field, so only the latest one is dismissed
                // by the receiver.
                dialogPassword = new Dialog(getActivity());
                dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogPassword.setContentView(R.layout.layout_senha_pagamento);

                final EditText txtSenha = dialogPassword.findViewById(R.id.txtSenha);

                Button btnOkSenha = dialogPassword.findViewById(R.id.btnOk);

                btnOkSenha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an empty field is refused; a password of one space passes and is
                        // sent as is.
                        if (txtSenha.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Por favor, digite a senha do cartão e tente novamente!", Toast.LENGTH_SHORT).show();

                        } else {

                            // The tapped position is read from the adapter only when OK is
                            // pressed, so it refers to the adapter current at that moment.
                            selectedItem = adapter.customItems.get(position);

                            // The result arrives through stdReceiver
                            mtv.generateQrCodeToken(selectedItem, new IssuerTSPMessage() {
                                @Override
                                public ProductResponse addProduct(ProductRequest request) {
                                    return null;
                                }

                                @Override
                                public ProductResponse removeProduct(ProductRequest request) {
                                    return null;
                                }

                                @Override
                                public ProvisionResponse provision(ProvisionRequest request) {
                                    return null;
                                }

                                @Override
                                public OtpTokenResponse generateOtpToken(OtpTokenRequest request) {
                                    return null;
                                }

                                @Override
                                public QrCodeResponse generateQrCodeToken(QrCodeRequest request) throws IOException {
                                    return new QrCodeResponse(new TspClient(App.getAppContext()).generateQrCodeTokenHttps(request.getProductID(), request.getQrCodeRequestMessage(), request.getTokenVaultID()));
                                }
                            }, txtSenha.getText().toString());
                        }

                    }
                });

                dialogPassword.show();
            }
        });

    }

    void updateProductsList() {

        try {
            // The list always comes from the vault's current product IDs, not from the presenter's
            // cards.
            List<String> products = mtv.getProductIDList();
            adapter = new CartaoVirtualSpinnerAdapter(getActivity(), android.R.layout.simple_list_item_1, products);
            // The empty view is set only when the vault has zero IDs; it is looked up in the
            // activity's layout, not in this fragment's view.
            if (adapter.getCount() == 0) {
                listView.setEmptyView(getActivity().findViewById(R.id.cartoesVirtuaisEmpty));
            }
            ((MainActivity) getActivity()).dismissProgressDialog();
            // Setting the adapter after the dismiss means the list appears as the progress dialog
            // closes.
            listView.setAdapter(adapter);

        } catch (Exception e) {
            // Any failure while building the list, such as a detached activity, sends the user
            // back instead.
            usuarioPresenter.getActivity().onBackPressed();
        }

    }

    /**
     * Loads the list: it shows the activity's progress dialog, seeds the vault in the background
     * when it is empty, and builds the list on the main thread only if IDs were already there.
     */
    public class Task extends AsyncTask<Void, Void, Void> {

        // Set when the vault already holds product IDs, so that onPostExecute shows them.
        private boolean listaNoCofre;

        @Override
        protected Void doInBackground(Void... params) {

            try{
                // The user's cards are sent as a bundle only when the vault holds no product IDs.
                // Otherwise the existing list is shown once the task ends, on the main thread.
                if (mtv.getProductIDList().isEmpty()) {
                    // The user's cards come from the presenter, with the literal "extraDataBundle"
                    // as extra data. Only the addProduct callback is implemented, posting the
                    // bundle through TspClient and wrapping the reply.
                    mtv.addProductBundle(usuarioPresenter.getCartoes(), new IssuerTSPMessage() {
                        @Override
                        public ProductResponse addProduct(ProductRequest request) throws IOException {
                            String response = new TspClient(App.getAppContext()).addProductBundleHttps(request.getProductIDList(), request.getProductRequestMessage(), request.getTokenVaultID());
                            return new ProductResponse(response);
                        }

                        @Override
                        public ProductResponse removeProduct(ProductRequest request) {
                            return null;
                        }

                        @Override
                        public ProvisionResponse provision(ProvisionRequest request) {
                            return null;
                        }

                        @Override
                        public OtpTokenResponse generateOtpToken(OtpTokenRequest request) {
                            return null;
                        }

                        @Override
                        public QrCodeResponse generateQrCodeToken(QrCodeRequest request) {
                            return null;
                        }
                    }, "extraDataBundle");
                } else {
                    listaNoCofre = true;
                }
            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background step, so the dialog is up while the
            // vault is queried.
            super.onPreExecute();
            ((MainActivity)getActivity()).showProgressDialog();
        }

        /**
         * When a bundle is being added, the list arrives later through stdReceiver.
         * updateProductsList dismisses the progress dialog again at that point. Nothing is done
         * once the fragment has left its activity.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (getActivity() == null) {
                return;
            }

            // False both when a bundle add was started and when the background step failed.
            if (listaNoCofre) {
                updateProductsList();
            }
            ((MainActivity)getActivity()).dismissProgressDialog();
        }
    }
}
