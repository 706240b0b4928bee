/*
 * Shows a transaction receipt built from a JSON string passed in the fragment arguments under
 * "transactionData", and lets the user save a picture of it. onCreateView keeps the arguments.
 * onViewCreated then pulls each field out with Util.getJsonValue along a "transaction_data" path,
 * formats the amount and time, and writes them into text views found through the host activity.
 * The OK button captures the screen, writes it as a PNG named after the formatted time, and then
 * asks MainActivity to switch to a HomeFragment. onStart and onStop keep a flag saying whether the
 * fragment is started.
 */
package br.com.quarerel.app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ProductReceiptFragment extends Fragment {

    public static String currentPaymentId;
    private boolean stopped;
    private Bundle externalArguments;

    /**
     * Captures the root view of the whole window, not just this fragment's layout, through the
     * view drawing cache. The bitmap is built while caching is on, and caching is turned off again
     * before returning.
     */
    private Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes a PNG into a "Comprovantes" folder at the external storage root, creating the folder
     * if needed. A file with the same name is replaced. Any failure logs, shows an error toast and
     * returns false.
     */
    private boolean saveScreenShot(Bitmap bitmap, String imgName) {
        // The folder sits at the top of the shared external storage, so the process needs write
        // access there for the stream to open.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Comprovantes";
        File folder = new File(folderPath);

        if (!folder.exists()) {
            // If the folder cannot be made, opening the stream below fails and the catch reports
            // it.
            folder.mkdirs();
        }

        File imageFile = new File(folderPath, imgName);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are kept here because onViewCreated, which runs right after onCreateView
        // returns, reads them.
        externalArguments = getArguments();
        return inflater.inflate(R.layout.receipt, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // stopped is false between onStart and onStop and true after onStop.
        this.stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopped = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        System.out.println("START OVC OF ACTIVITY B: " + System.currentTimeMillis());
        String transactionData = null;

        // Without a "transactionData" string the views keep their layout text and the OK button
        // gets no listener.
        if (externalArguments != null && externalArguments.getString("transactionData") != null) {
            transactionData = externalArguments.getString("transactionData");
            System.out.println("TD: " + transactionData);
        }

        if (transactionData != null) {
            // Views are looked up in the activity's hierarchy, not in the view passed in, so these
            // ids must be reachable from the activity once this fragment's view is attached.
            final TextView pan = getActivity().findViewById(R.id.pan);
            final TextView amount = getActivity().findViewById(R.id.tx_amount);
            final TextView nsu = getActivity().findViewById(R.id.nsu);
            final TextView time = getActivity().findViewById(R.id.time);
            final TextView issuer = getActivity().findViewById(R.id.issuer);
            final TextView product = getActivity().findViewById(R.id.product);
            final TextView status = getActivity().findViewById(R.id.status);
            final TextView id = getActivity().findViewById(R.id.id);
            final TextView establishment = getActivity().findViewById(R.id.establishment);

            String amountText = "R$ ";
            String amountStr = Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "amount"));
            // The amount is an integer number of cents, e.g. "12345" gives 123.45, shown as "R$
            // 123,45". An empty amount (an expired token's push carries none) is shown as 0,00.
            long amountValue = amountStr.isEmpty() ? 0 : Long.parseLong(amountStr);
            double cents = amountValue;
            // String.format follows the default locale, and the dot is then swapped for a comma,
            // so 123.45 becomes "123,45". Under a locale that already uses a comma, the swap finds
            // nothing to change.
            String value = String.format("%.2f", (cents / 100)).replaceAll("\\.", ",");
            amountText += value;
            // Unlike the amount, the timestamp has no empty-string fallback, so it must be a
            // numeric string. It is read as epoch milliseconds, so 0 is the start of 1970 UTC, and
            // it is shown in the device time zone.
            String timestamp = Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "timestamp"));
            final Date date = new Date(Long.parseLong(timestamp));
            // This string is shown on screen and also names the saved file: day-month-year, then
            // hours:minutes:seconds in 24-hour form.
            final String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(date);

            time.setText(formattedDate);
            pan.setText("PAN: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "masked_pan")));
            establishment.setText("Estabelecimento: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "company_trading_name")));
            id.setText("ID: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "lorvelio_tx_id")));
            amount.setText("Valor: ".concat(amountText));
            nsu.setText("NSU: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "processor_tx_id")));
            product.setText("Produto: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "tx_product_type")));
            issuer.setText("Emissor: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "tx_issuer_name")));
            status.setText("Status: " + Util.getJsonValue(transactionData, Arrays.asList("transaction_data", "ps_response_message")));

            Button btnOk = getActivity().findViewById(R.id.btn_call_dialog);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked button is passed in, and getScreenShot climbs to its root view,
                    // so the whole screen, button included, ends up in the image.
                    Bitmap bitmap = ProductReceiptFragment.this.getScreenShot(view);
                    // The file name is the formatted time plus ".png", so two receipts in the same
                    // second write the same file.
                    // This toast is shown only when saveScreenShot wrote the file.
                    if (ProductReceiptFragment.this.saveScreenShot(bitmap, formattedDate + ".png")) {
                        Toast.makeText(getActivity(), "Uma imagem do comprovante foi salva em sua galeria", Toast.LENGTH_LONG).show();
                    }

                    ((MainActivity) getActivity()).goToFragment(new HomeFragment(), null);
                }
            });
        }
    }
}
