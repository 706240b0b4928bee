/*
 * Builds JSON request bodies by hand, posts them over HTTPS and turns the replies into checked
 * results for product bundles, OTP tokens, QR codes, provisioning, virtual cards and OTP
 * validation. Each request method stamps a transaction id from the millisecond clock, escapes
 * caller strings with escapeJson, and sends the text through getTspResponse to the base URI
 * resource plus an endpoint path resource. Replies are parsed with Gson into the matching response
 * model. Most methods accept a reply only when its result code is 0 and the echoed ids equal what
 * was sent; transport failures and rejected replies are thrown as IOException.
 */
package br.com.quarerel.app.restclient;

import android.content.Context;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.util.ConnectionProxy;
import br.com.quarerel.app.util.Util;
import br.com.quarerel.app.util.UtilApp;
import br.com.quarerel.app.util.VirtualCard;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

public class TspClient {

    private DefaultHttpClient httpClient;

    /**
     * Static, so the context given to the most recent context-taking constructor is shared by
     * every instance, including ones made with the no-argument constructor; here it is only passed
     * on to getTspResponse.
     */
    private static Context mContext;

    /**
     * Log tag for the response code line written by getTspResponse.
     */
    private static final String TAG = "MTV";
    /**
     * Sent as issuer_name inside the real_product block by addProductBundleHttps.
     */
    public static final String REAL_PRODUCT_ISSUER_NAME = "quarerel";
    private static final int PORT_QUAREREL = 45000;

    /**
     * Leaves mContext as set by any earlier context-taking constructor, or null if none has run.
     */
    public TspClient() {

        httpClient = new DefaultHttpClient();
    }

    /**
     * Replaces the shared static context for all existing instances as well.
     */
    public TspClient(Context context) {

        httpClient = new DefaultHttpClient();

        mContext = context;
    }

    /**
     * Drains the stream to its end in 1024-byte chunks held in memory. The bytes are decoded as
     * UTF-8 only once, at the end, so a multi-byte character split across two reads still decodes
     * correctly.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int tamBuffer = 1024;

        byte[] buffer = new byte[tamBuffer];
        int len;

        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        return bos.toString(StandardCharsets.UTF_8.name());
    }

    private static String escapeJson(String value) {

        String quoted = new Gson().toJson(String.valueOf(value));

        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Looks up a string resource through App.getAppContext(), independent of mContext; the request
     * methods use it for their endpoint paths.
     */
    public static String getString(int id) {

        Context context = App.getAppContext();

        return context.getString(id);
    }

    /**
     * Posts jsonToSend to the base URI plus urlAdd and returns the body as text. Any failure is
     * thrown as an IOException with its cause.
     */
    public static String getTspResponse(Context ctx, String jsonToSend, String urlAdd) throws IOException {

        String response = null;

        try {

            // Joined by plain concatenation with no separator, so any slash between the base and
            // the path must come from one of the two resources.
            String url = UtilApp.getString(R.string.uri_lorvelio) + urlAdd;

            HttpsURLConnection httpConn = ConnectionProxy.connection(url, "application/json");

            // The body is written, with a trailing line separator from println, before the
            // response code is read. Reading the code is what completes the request and waits for
            // the reply.
            PrintStream printStreamOut = new PrintStream(httpConn.getOutputStream());
            printStreamOut.println(jsonToSend);

            // Writing the body has already opened the connection, so this call does not start a
            // second one.
            httpConn.connect();

            int responseCode = httpConn.getResponseCode();

            Log.i(TAG, "Response Code = \n" + responseCode);

            InputStream stream;

            // Only 2xx codes read the normal stream. Any other status reads the error stream, and
            // its body is returned as text rather than thrown, so callers parse the server's error
            // JSON and judge it by response.code. If there is no error stream, the read below
            // fails and the catch wraps that failure as IOException.
            if (responseCode >= 200 && responseCode < 300) {
                stream = httpConn.getInputStream();
            } else {
                stream = httpConn.getErrorStream();
            }

            response = convertInputStreamToString(stream);

        } catch (Exception e) {
            // Wraps every exception from building the URL, connecting, writing and reading,
            // runtime ones included, so callers handle only IOException.
            throw new IOException(e);
        }

        return response;
    }

    /**
     * Sends the product ids to the add-product-bundle endpoint and returns the reply's
     * product_response. Each id must have at least three parts separated by underscores: the
     * second part goes into product_type_list and the third into product_value_list, so both lists
     * stay index-aligned with productIds. For example, the id x_credit_50 adds credit as a type
     * and 50 as a value. An id with fewer than two underscores throws
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    public String addProductBundleHttps(List<String> productIds,
                                        String deviceData,
                                        String deviceID) throws IOException {

        List<String> productValueList = new ArrayList<>();

        List<String> productTypeList = new ArrayList<>();

        for (String productId : productIds) {

            String[] elements = productId.split("_");

            productTypeList.add(elements[1]);

            productValueList.add(elements[2]);
        }

        //--------------------------------------------------------------------------------------
        //
        // JSON irá retornar a mesma transação enviada) para validar.
        //
        //--------------------------------------------------------------------------------------
        String transactionId = String.valueOf(System.currentTimeMillis());

        // Only the plain strings go through escapeJson. The list fields rely on Util.toJsonString
        // to emit JSON arrays, and transactionId is made only of digits.
        String json = "{\r\n" +
                "	\"real_product\": {" +
                    "\"product_value_list\": " + Util.toJsonString(productValueList) + ", " +
                    "\"product_type_list\": " + Util.toJsonString(productTypeList) + ", " +
                    "\"issuer_name\": \"" + REAL_PRODUCT_ISSUER_NAME + "\"" +
                "},\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"product_data\": \"" + escapeJson(deviceData) + "\",\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceID) + "\",\r\n" +
                "		\"product_id_list\": " + Util.toJsonString(productIds) + "\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"issuer_custom_data\": \"Processo de carregamento de cartões virtais\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId + "\"\r\n" +
                "	}\r\n" +
                "}";

        // Any transport failure inside getTspResponse arrives here as IOException and propagates
        // unchanged.
        String responseMTV = getTspResponse(
                mContext,
                json,
                getString(R.string.uri_add_product_bundle));

        // A failed request has already thrown, so the reply is checked.
        if (responseMTV != null) {

            // The reply checks run in order: result code, then echoed device id, then echoed
            // transaction id, and the first mismatch throws. The reply must carry response, mtv
            // and transaction objects, because each is dereferenced directly; the other
            // device-based calls below follow the same order.
            ProductResponseJson productResponse = ProductResponseJson.fromJson(responseMTV);

            if (productResponse.response.code != 0) {

                throw new IOException("Product error! Code = " + productResponse.response.code +
                        " Message = " + productResponse.response.message);
            } else if (!productResponse.mtv.issuer_device_id.equals(deviceID)) {

                throw new IOException("Product error! Device ID does not match!");
            } else if (!productResponse.transaction.issuer_tx_id.equals(transactionId)) {

                throw new IOException("Product error! issuer_tx_id does not match!");
            } else if (productResponse.mtv.product_response != null) {

                responseMTV = productResponse.mtv.product_response;
            }
        }

        // Falls back to the raw server response when no product_response is present
        return responseMTV;
    }

    /**
     * Requests a virtual card tied to the real card id and builds the result from the reply's
     * virtual object. The constraints block always sends currency_code and issuer_validation_data
     * as "*", plus an expiry timestamp derived from the current time. No device id is sent, so the
     * reply is checked only for its result code and transaction id.
     */
    public VirtualCard createVirtualCard(String id,
                                         final String tokenVaultId,
                                         final String virtualCardBin,
                                         final String brand,
                                         final String product,
                                         final String amount,
                                         final String maxAmount,
                                         final String usageLimit) throws IOException {

        VirtualCard virtualCard = null;

        // The pattern quotes T and Z as literals, so the trailing Z is correct only because the
        // formatter is set to UTC below.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        dateFormat.setTimeZone(timeZone);

        // 3 hours
        long virtualCardExpire = 10800000L;

        // usageLimit must be non-null. Only the exact value "*" selects the long expiry; any other
        // value, such as "1", keeps three hours. With "*", the timestamp is now plus
        // 31,536,000,000 ms, which is 365 × 86,400,000.
        if(usageLimit.equals("*")) {
            // 365 days
            virtualCardExpire = 31536000000L;
        }

        // The reply must echo this millisecond timestamp in transaction.issuer_tx_id, which ties
        // the reply to this request.
        String transactionId = String.valueOf(System.currentTimeMillis());

        String json = "{\r\n" +
                "	\"real\": {\r\n" +
                "		\"card_id\": \"" + escapeJson(id) + "\"\r\n" +
                "	}, \r\n" +
                "	\"virtual\": {\r\n" +
                "		\"token_vault_id\": \"" + escapeJson(tokenVaultId) + "\",\r\n" +
                "		\"virtual_card_bin\": \"" + escapeJson(virtualCardBin) + "\",\r\n" +
                "		\"brand\": \"" + escapeJson(brand) + "\", " +
                "\"product\": \"" + escapeJson(product) + "\"" +
                "}, " +
                "\"constraints\": { " +
                "\"currency_code\": \"*\", \n" +
                "	\"amount\": \"" + escapeJson(amount) + "\", " +
                "\"max_amount\": \"" + escapeJson(maxAmount) + "\", " +
                "\"usage_limit\": \"" + escapeJson(usageLimit) + "\", " +
                "\"expiration_timestamp\": \"" + dateFormat.format(new Date(new Date().getTime() + virtualCardExpire)) + "\", " +
                "\"issuer_validation_data\": \"*\"" +
                "}, " +
                "\"transaction\": { " +
                "\"issuer_custom_data\": \"carregandoCartoesVirtuais-carregandoCartoesVirtuais-carregandoCartoesVirtuais-carregandoCartoesVirtuais\"," +
                "\"issuer_tx_id\": \"" + transactionId + "\"" +
                "\r\n" +
                "	}\r\n" +
                "}";

        String response = getTspResponse(mContext, json, getString(R.string.uri_virtualcard));

        VirtualCardResponseJson quarerelResponse = VirtualCardResponseJson.fromJson(response);

        // Gson returns null for an empty reply body, which is why this case is checked before
        // response is read.
        if (quarerelResponse == null) {

            throw new IOException("Error creating virtual card! Response = null");
        } else if (quarerelResponse.response.code != 0) {

            throw new IOException("Error creating virtual card! Code = " +
                    quarerelResponse.response.code + " Message = " +
                    quarerelResponse.response.message);
        } else if (!quarerelResponse.transaction.issuer_tx_id.equals(transactionId)) {

            throw new IOException("Error creating virtual card! issuer_tx_id does not match!");
        } else {

            // The reply's virtual object must be present; its id, PAN, CVV and expiry strings are
            // passed to VirtualCard in that order.
            virtualCard = new VirtualCard(quarerelResponse.virtual.v_card_id,
                    quarerelResponse.virtual.v_PAN,
                    quarerelResponse.virtual.v_CVV,
                    quarerelResponse.virtual.v_exp_date);
        }

        return virtualCard;
    }

    /**
     * Sends device data and a product id to the OTP token endpoint. Once the code is 0 and both
     * echoed ids match, it returns mtv.otp_token_response, which is null if the reply omits it.
     */
    public String generateOtpToken(String productId,
                                   Integer transactionType,
                                   String deviceData,
                                   String deviceID) throws IOException {


        String transactionId = String.valueOf(System.currentTimeMillis());

        String json = "{\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"otp_token_data\": \"" + escapeJson(deviceData) + "\",\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceID) + "\",\r\n" +
                "		\"product_id\": \"" + escapeJson(productId) + "\"\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"issuer_custom_data\": \"Processo de geração de OTP Token\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId + "\"\r\n" +
                "	}\r\n" +
                "}";

        String responseMTV = getTspResponse(
                mContext,
                json,
                getString(R.string.uri_generate_otp_token));

        OtpTokenResponseJson otpTokenResponse = OtpTokenResponseJson.fromJson(responseMTV);

        if (otpTokenResponse.response.code != 0) {

            throw new IOException("Product error! Code = " + otpTokenResponse.response.code +
                    " Message = " + otpTokenResponse.response.message);
        } else if (!otpTokenResponse.mtv.issuer_device_id.equals(deviceID)) {

            throw new IOException("Product error! Device ID does not match!");
        } else if (!otpTokenResponse.transaction.issuer_tx_id.equals(transactionId)) {

            throw new IOException("Product error! issuer_tx_id does not match!");
        } else {

            return otpTokenResponse.mtv.otp_token_response;
        }
    }

    /**
     * Sends value as qr_code_data, together with the device and product ids, and returns
     * mtv.qr_code_response after the code, device id and transaction id checks.
     */
    public String generateQrCodeTokenHttps(String productId,
                                           String value,
                                           String deviceID) throws IOException {


        String transactionId = String.valueOf(System.currentTimeMillis());

        String json = "{\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"qr_code_data\": \"" + escapeJson(value) + "\",\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceID) + "\",\r\n" +
                "		\"product_id\": \"" + escapeJson(productId) + "\"\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"issuer_custom_data\": \"Processo de geração de qr code\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId + "\"\r\n" +
                "	}\r\n" +
                "}";

        String responseMTV = getTspResponse(
                mContext,
                json,
                getString(R.string.uri_generate_qr_code_token));

        QrCodeResponseJson qrCodeResponse = QrCodeResponseJson.fromJson(responseMTV);

        if (qrCodeResponse.response.code != 0) {

            throw new IOException("QrCode error! Code = " + qrCodeResponse.response.code +
                    " Message = " + qrCodeResponse.response.message);
        } else if (!qrCodeResponse.mtv.issuer_device_id.equals(deviceID)) {

            throw new IOException("QrCode error! Device ID does not match!");
        } else if (!qrCodeResponse.transaction.issuer_tx_id.equals(transactionId)) {

            throw new IOException("QrCode error! issuer_tx_id does not match!");
        } else {

            return qrCodeResponse.mtv.qr_code_response;
        }
    }

    /**
     * Sends provisioning data for a device with fixed constraints, max_otp_count 10000 and
     * otp_try_limit 10, written as JSON numbers. It returns mtv.prov_response once the reply
     * passes the code and id checks.
     */
    public String provisionHttps(String provData, String deviceID) throws IOException {


        String transactionId = String.valueOf(System.currentTimeMillis());

        String json = "{\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"prov_data\": \"" + escapeJson(provData) + "\",\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceID) + "\"\r\n" +
                "	},\r\n" +
                "	\"constraints\": {\r\n" +
                "		\"max_otp_count\": 10000,\r\n" +
                "		\"otp_try_limit\": 10\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"issuer_custom_data\": \"Processo de provisionamento de usuário\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId  + "\"\r\n" +
                "	}\r\n" +
                "}";

        String responseMTV = getTspResponse(mContext, json, getString(R.string.uri_provision));

        ProvisionResponseJson provisionResponse = ProvisionResponseJson.fromJson(responseMTV);

        if (provisionResponse.response.code != 0) {

            throw new IOException("Provision error! Code = " + provisionResponse.response.code +
                    " Message = " + provisionResponse.response.message);
        } else if (!provisionResponse.mtv.issuer_device_id.equals(deviceID)) {

            throw new IOException("Provision error! Device ID does not match!");
        } else if (!provisionResponse.transaction.issuer_tx_id.equals(transactionId)) {

            throw new IOException("Provision error! issuer_tx_id does not match!");
        } else {

            return provisionResponse.mtv.prov_response;
        }
    }

    /**
     * Works like addProductBundleHttps but sends only the mtv and transaction blocks, passing
     * productIds unchanged with no splitting. It returns product_response directly, which is null
     * when the reply omits it, with no fallback to the raw text.
     */
    public String removeProductBundleHttps(List<String> productIds,
                                           String deviceData,
                                           String deviceID) throws IOException {


        String transactionId = String.valueOf(System.currentTimeMillis());

        String json = "{\r\n" +
                "	\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"product_data\": \"" + escapeJson(deviceData) + "\",\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceID) + "\",\r\n" +
                "		\"product_id_list\": " + Util.toJsonString(productIds)  + "\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"issuer_custom_data\": \"Processo de remoção de cartões virtuais\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId  + "\"\r\n" +
                "	}\r\n" +
                "}";

        String responseMTV = getTspResponse(
                mContext,
                json,
                getString(R.string.uri_remove_product_bundle));

        ProductResponseJson productResponse = ProductResponseJson.fromJson(responseMTV);

        if (productResponse.response.code != 0) {

            throw new IOException("Product error! Code = " + productResponse.response.code +
                    " Message = " + productResponse.response.message);
        } else if (!productResponse.mtv.issuer_device_id.equals(deviceID)) {

            throw new IOException("Product error! Device ID does not match!");
        } else if (!productResponse.transaction.issuer_tx_id.equals(transactionId)) {

            throw new IOException("Product error! issuer_tx_id does not match!");
        } else {

            return productResponse.mtv.product_response;
        }
    }

    /**
     * Returns the raw reply text without parsing or checks; a failed request throws IOException.
     */
    public String validateOtp(String deviceId,
                              String otp,
                              String issuerValidationData) throws IOException {

        String transactionId = String.valueOf(System.currentTimeMillis());

        // The otp and the validation data go inside the transaction block next to issuer_tx_id,
        // while mtv carries only the device id.
        String json = "{\r\n" +
                "	\"mtv\": {\r\n" +
                "		\"issuer_device_id\": \"" + escapeJson(deviceId) + "\"\r\n" +
                "	},\r\n" +
                "	\"transaction\": {\r\n" +
                "		\"otp\": \"" + escapeJson(otp) + "\",\r\n" +
                "		\"issuer_validation_data\": \"" + escapeJson(issuerValidationData) + "\",\r\n" +
                "		\"issuer_tx_id\": \"" + transactionId + "\"\r\n" +
                "	}\r\n" +
                "}";

        // A non-2xx status still returns its body here, so the caller must read the result code
        // from the text to tell success from rejection.
        return getTspResponse(mContext, json, getString(R.string.uri_validate));
    }
}
