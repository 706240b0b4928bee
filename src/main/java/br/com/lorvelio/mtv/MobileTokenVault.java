package br.com.lorvelio.mtv;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import br.com.lorvelio.jiemvapplet.HceInterface;
import br.com.lorvelio.mtv.services.PushNotificationService;
import br.com.quarerel.app.R;

import com.google.gson.Gson;
import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;
import com.payneteasy.tlv.BerTlvs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;

/**
 * The class that represent the Mobile Token Vault. It provides all public methods to be used by an App to
 * interact with the Token Vault. Some methods also use {@link IssuerTSPMessage} interface to send messages
 * to the Issuer TSP. These methods are: {@link #addProduct(String, IssuerTSPMessage)},
 * {@link #addProductBundle(List, IssuerTSPMessage)}, {@link #removeProduct(String, IssuerTSPMessage)},
 * {@link #removeProductBundle(List, IssuerTSPMessage)}, {@link #generateQrCodeToken(String, IssuerTSPMessage,
 * int, String)},
 * {@link #generateOtpToken(String, Integer, IssuerTSPMessage, String)} and
 * {@link #provision(String, String, String, String, String, IssuerTSPMessage)}. The requests to the Issuer
 * TSP are asynchronous and in order to receive the responses the application must register a
 * {@link BroadcastReceiver}.
 */
public class MobileTokenVault {

    private static final String LOG_TAG_MTV = "br.com.lorvelio.mtv";

    /** Broadcast action that will be generated when calling the {@link #decommission} method. */
    public static final String ACTION_DECOMMISSION = "lorvelio.mtv.action.decomission";

    /** Broadcast action that will be generated when calling the {@link #close} method. */
    public static final String ACTION_CLOSE = "lorvelio.mtv.action.close";

    /** Broadcast action that will be generated when calling the {@link #changePassword} method. */
    public static final String ACTION_CHANGE_PASSWORD = "lorvelio.mtv.action.changepassword";

    /** Broadcast action that will be generated when calling the {@link #open} method. */
    public static final String ACTION_OPEN = "lorvelio.mtv.action.open";

    /** Broadcast action that will be generated when calling the {@link #generateOTP} method. */
    public static final String ACTION_OTP = "lorvelio.mtv.action.otp";

    /** Broadcast action that will be generated when calling the {@link #generateQrCodeToken} method. */
    public static final String ACTION_GENERATE_QR_CODE_TOKEN = "lorvelio.mtv.action.generateqrcodetoken";

    /** Broadcast action that will be generated when calling the {@link #generateOtpToken} method. */
    public static final String ACTION_GENERATE_OTP_TOKEN = "lorvelio.mtv.action.generateotptoken";

    /** Broadcast action that will be generated when calling the {@link #provision} method. */
    public static final String ACTION_PROVISION = "lorvelio.mtv.action.provision";

    /** Broadcast action that will be generated when calling the {@link #addProduct} method. */
    public static final String ACTION_ADD_PRODUCT = "lorvelio.mtv.action.addproduct";

    /** Broadcast action that will be generated when calling the {@link #addProductBundle} method. */
    public static final String ACTION_ADD_PRODUCT_BUNDLE = "lorvelio.mtv.action.addproductbundle";

    /** Broadcast action that will be generated when calling the {@link #removeProduct} method. */
    public static final String ACTION_REMOVE_PRODUCT = "lorvelio.mtv.action.removeproduct";

    /** Broadcast action that will be generated when calling the {@link #removeProductBundle} method. */
    public static final String ACTION_REMOVE_PRODUCT_BUNDLE = "lorvelio.mtv.action.removeproductbundle";

    /** Broadcast action that will be generated when calling the {@link #setDefaultNfcPaymentProduct} method. */
    public static final String ACTION_SET_DEFAULT_NFC_PRODUCT = "lorvelio.mtv.action.setdefaultnfcproduct";

    /** Broadcast action that will be generated when calling the {@link #payWithNfc} method. */
    public static final String ACTION_PAY_WITH_NFC = "lorvelio.mtv.action.paywithnfc";

    /** Broadcast action that will be generated when calling the {@link #leaveNfcPayment} method. */
    public static final String ACTION_LEAVE_NFC_PAYMENT = "lorvelio.mtv.action.leavenfcpayment";

    /** Broadcast action that will be generated when calling the {@link #offlineSetup} method. */
    public static final String ACTION_OFFLINE_SETUP = "lorvelio.mtv.action.offlinesetup";

    /** Broadcast action that will be generated when calling the {@link #createExportableLink} method. */
    public static final String ACTION_CREATE_EXPORTABLE_LINK = "lorvelio.mtv.action.actioncreateexportablelink";

    /** Broadcast action for a received push notification. */
    public static final String ACTION_PUSH_NOTIFICATION_RECEIVED =
            "lorvelio.mtv.action.actionpushnotificationreceived";

    /** Internal action. */
    public static final String INTERNAL_ACTION_NEW_MTV = "lorvelio.mtv.action.internalactionnewmtv";

    /** Broadcast action result code for an error message - MTV isn't provisioned. */
    public static final int RESULT_ERROR_NOT_PROVISIONED = 1;

    /** Broadcast action result code for an error message - MTV isn't properly authenticated. */
    public static final int RESULT_ERROR_NOT_AUTHENTICATED = 2;

    /** Broadcast action result code for an error message - MTV is blocked. */
    public static final int RESULT_ERROR_MTV_BLOCKED = 3;

    /** Broadcast action result code for an error message - MTV is already opened. */
    public static final int RESULT_ERROR_ALREADY_OPENED = 4;

    /** Broadcast action result code for an error message - MTV is already closed. */
    public static final int RESULT_ERROR_ALREADY_CLOSED = 5;

    /** Broadcast action result code for an error message - MTV is not opened. */
    public static final int RESULT_ERROR_NOT_OPENED = 6;

    /** Broadcast action result code for an error message - invalid OTP token size was supplied. */
    public static final int RESULT_ERROR_INVALID_OTP_SIZE = 7;

    /** Broadcast action result code for an error message - a mandatory parameter was not supplied. */
    public static final int RESULT_ERROR_MANDATORY_PARAM = 8;

    /** Broadcast action result code for an error message - maximum provisioning limit reached. */
    public static final int RESULT_ERROR_MAX_PROVISION_LIMIT = 9;

    /** Broadcast action result code for an error message - invalid TokenVaultID. */
    public static final int RESULT_ERROR_INVALID_TOKEN_VAULT_ID = 10;

    /** Broadcast action result code for an error message - device global clock out of synchronism. */
    public static final int RESULT_ERROR_CLOCK_OUT_OF_SYNCH = 11;

    /** Broadcast action result code for an error message - cannot manage NFC tag (HCE issue). */
    public static final int RESULT_ERROR_CANNOT_MANAGE_NFC_TAG = 12;

    /**
     * Broadcast action result code for an error message - another add product is already in execution with
     * the same productID.
     */
    public static final int RESULT_ERROR_ALREADY_ADDING_PRODUCT = 13;

    /** Broadcast action result code for an error message - invalid QRCode. */
    public static final int RESULT_ERROR_INVALID_QR_CODE = 14;

    /** Broadcast action result code for an error message - internal error. */
    public static final int RESULT_ERROR_INTERNAL_ERROR = 999;

    /** Broadcast action result code to report a successful operation. */
    public static final int RESULT_SUCCESS = 0;

    /** Broadcast action parameter for a message string. */
    public static final String PARAM_MESSAGE = "lorvelio.mtv.param.message";

    /** Broadcast action parameter for a result code. */
    public static final String PARAM_RESULT_CODE = "lorvelio.mtv.param.resultCode";

    /**
     * Broadcast action parameter for the remaining time (in milliseconds) for an expiring token (maybe an
     * OTP dynamic password, for instance).
     */
    public static final String PARAM_TIME_LEFT_MS = "lorvelio.mtv.param.timeLeftMs";

    /**
     * Broadcast action parameter for the remaining time (in percentage) for an expiring token (maybe an
     * OTP dynamic password, for instance).
     */
    public static final String PARAM_TIME_LEFT_PERCENT = "lorvelio.mtv.param.timeLeftPercent";

    /** Broadcast action parameter for the remaining number of allowed retries before blocking MTV. */
    public static final String PARAM_PASSWORD_TRIES_LEFT = "lorvelio.mtv.param.passwordTriesLeft";

    /** Broadcast action parameter for a generated dynamic password (OTP). */
    public static final String PARAM_OTP = "lorvelio.mtv.param.otp";

    /** Broadcast action parameter for the product identifier in productID list. */
    public static final String PARAM_PRODUCT_ID_LIST = "lorvelio.mtv.param.productIdList";

    /** Broadcast action parameter for any extra data. */
    public static final String PARAM_EXTRA_DATA = "lorvelio.mtv.param.paramExtraData";

    /** Broadcast action parameter for an exportable link. */
    public static final String PARAM_EXPORTABLE_LINK = "lorvelio.mtv.param.paramExportableLink";

    /** Broadcast action parameter for an exportable transaction info. */
    public static final String PARAM_TRANSACTION_DATA = "lorvelio.mtv.param.paramTransactionData";

    /** Broadcast action parameter for the product identifier. */
    public static final String PARAM_PRODUCT_ID = "lorvelio.mtv.param.productId";

    /** Broadcast action parameter for a generated OTP Token. */
    public static final String PARAM_OTP_TOKEN = "lorvelio.mtv.param.otpToken";

    /** Broadcast action parameter for a generated QRCode. */
    public static final String PARAM_QR_CODE = "lorvelio.mtv.param.qrCode";

    /** Broadcast action parameter for a Unique Token Identifier. */
    public static final String PARAM_UNIQUE_TOKEN_ID = "lorvelio.mtv.param.uniqueTokenId";

    /** Separator that will be used to generate the Unique Token Identifier. */
    public static final String TOKEN_ID_SEPARATOR = "@@@";

    /** Broadcast action parameter for a generated Online QRCode. */
    public static final String PARAM_ONLINE_QR_CODE = "lorvelio.mtv.param.onlineQrCode";

    /** Version of the protected payload sent to the Issuer TSP. */
    public static final String PROTECTED_DATA_VERSION = "3";

    // local broadcast manager
    private LocalBroadcastManager broadcastManager;

    /** MTV will check if the device is rooted everytime a new provision starts **/
    private boolean checkRoot;

    // Android context
    private Context context;

    // application context, for the helpers that read the app's settings (TimeInfo, GenericProtectData)
    static Context appContext;

    // persistence module
    private TokenVaultStore tokenVaultStore;

    // provisioned MTV info
    private TokenVault vaultRecord;

    // password holder
    private String passPhrase;

    // protected data
    private VaultContents productVault;

    // opened info
    private boolean opened;

    // tokenVaultId of open vault
    private String tokenVaultId;

    // instance
    private MobileTokenVault instance;

    // HCE interface
    private HceInterface hceInterface;

    // temp activity
    private Activity activity;

    // official clock to use for time based calculations
    private TimeInfo timeInfo;

    // push notifications service
    private final int pushWindow = 30;
    private final Object lock = new Object();
    private PushNotificationService pushService;
    boolean serviceBound = false;

    private List<String> addingProductIds;

    private static final Pattern emailPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,63}$",
        Pattern.CASE_INSENSITIVE);

    /**
     * Opens the Mobile Token Vault with a password. Some methods will only work after opening the Mobile
     * Token Vault. This method will send the broadcast action {@link #ACTION_OPEN}. Each failed open attempt
     * consumes one of the remaining tries. If the Mobile Token Vault has been blocked, it must be
     * decommissioned (that will erase all data) and the provisioning must be redone in order to reuse it
     * again. In that case a broadcast with resultCode={@link #RESULT_ERROR_MTV_BLOCKED} will be returned,
     * together with the remaining tries in the parameter {@link #PARAM_PASSWORD_TRIES_LEFT}.
     *
     * @param tokenVaultId The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param password The password used to produce the key that will encrypt and decrypt the TokenVault
     *        contents.
     */
    public void open(final String tokenVaultId, final String password) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    openInternal(tokenVaultId, password);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Open - internal error: ", t);
                    sendFailure(
                            ACTION_OPEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Open - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Changes the password of the opened Token Vault and closes it afterwards.
     *
     * @param newPassword New password.
     */
    public void changePassword(final String newPassword) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    changePasswordInternal(newPassword);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "ChangePassword - internal error: ", t);
                    sendFailure(
                            ACTION_CHANGE_PASSWORD,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "ChangePassword - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates an OTP (One Time Password) to be used in nearby transactions. The generated OTP is valid for
     * 30 seconds. The remaining time is reported in {@link #PARAM_TIME_LEFT_MS}.
     *
     * @param pin The selected PIN.
     * @param digits The OTP number of digits.
     */
    public void generateOTP(final String pin, final int digits) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    produceOtp(pin, digits);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "GenerateOTP - internal error: ", t);
                    sendFailure(
                            ACTION_OTP,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "[0] GenerateOTP - Internal error " + t.getMessage());
                }
            }
        };
        t.start();
    }

    /**
     * The TokenVaultID is an external unique id. In practice, it must have the property of identifying a
     * TokenVault in the App context. If the App is responsible for a single TokenVault instance, this value
     * can be fixed. Otherwise, if the App shall deal with many TokenVault instances, it is important to
     * ensure this value to be easily associated to each and every TokenVault.
     *
     * @return The TokenVaultID.
     */
    public String getMTokenVaultID() {
        return tokenVaultId;
    }

    /**
     * The TokenVaultUUID is an internal unique id generated when the TokenVault is provisioned.
     *
     * @return The TokenVaultUUID.
     */
    public String getMTokenVaultUUID() {
        return vaultRecord.getVaultKey();
    }

    /**
     * Returns the {@link android.content.Context} used to create the MobileTokenVault.
     *
     * @return The MobileTokenVault {@link android.content.Context}.
     */
    public Context getMContext() {
        return context;
    }

    /**
     * Removes pending pushes older than the given time window and saves the vault if any was removed.
     *
     * @param timeWindow The time to tolerate pending pushes.
     * @param tokenInstance QR Code token info handed to the vault; its generation timestamp is reset first.
     * @param otpTokenInstance OTP token info handed to the vault; its generation timestamp is reset first.
     */
    public synchronized void cleanExpiredPendingPushes(Long timeWindow, TokenInfo tokenInstance,
        TokenInfo otpTokenInstance) {
        tokenInstance.setGenerationTimestamp(-1L);
        otpTokenInstance.setGenerationTimestamp(-1L);
        if (productVault == null) {
            return;
        }
        if (productVault.expireTokens(timeWindow, tokenInstance, otpTokenInstance)) {
            saveVault();
        }
    }

    /**
     * Creates a shareable link for a QR Code. The token is encrypted together with the amount. This method
     * will send the broadcast action {@link #ACTION_CREATE_EXPORTABLE_LINK}.
     *
     * @param qrCodeData Issued QRCode information to be shared.
     * @param amount Transaction amount.
     * @param extra Data appended to the link.
     */
    public void createExportableLink(final String qrCodeData, final Integer amount, final String extra) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    createExportableLinkImpl(qrCodeData, amount, extra);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Create exportable link - internal error: ", t);
                    sendFailure(
                            ACTION_CREATE_EXPORTABLE_LINK,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Create exportable link - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Intended to be used to share payment QRCodes with someone else. No amount is included in the link.
     *
     * @param qrCodeData Issued QRCode information to be shared.
     */
    public void createUnsignedExportableLink(final String qrCodeData) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    createUnsignedExportableLinkImpl(qrCodeData);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Create exportable link - internal error: ", t);
                    sendFailure(
                            ACTION_CREATE_EXPORTABLE_LINK,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Create exportable link - Internal error");
                }
            }
        };
        t.start();
    }

    public synchronized void createUnsignedExportableLinkImpl(String qrCodeData) {
        if (!opened) {
            sendFailure(
                    ACTION_CREATE_EXPORTABLE_LINK,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't generate exportable link. Token Vault not opened!");
            return;
        }

        String version;
        String extractedTokenVaultId;
        String token;
        String idx;

        if (qrCodeData.startsWith("hQVDUFY")) { // load emv qr code
            byte data[] = Base64.decode(qrCodeData, Base64.NO_WRAP);

            //Remove embedded header
            if(data.length < 8) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode");
                return;
            }
            byte extractedData[] = Arrays.copyOfRange(data, 7, data.length);
            System.out.println("BYTE 0: "+extractedData[0]);

            BerTlvParser parser = new BerTlvParser();
            BerTlvs tlvs = parser.parse(extractedData,0, extractedData.length);
            if((tlvs == null) || (tlvs.find(new BerTag(0x61)) == null) ||
                    (tlvs.find(new BerTag(0x61)).find(new BerTag(0x57))==null)) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - invalid TLV");
                return;
            }
            if(tlvs.find(new BerTag(0x61)).find(new BerTag(0x63))!=null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Only online QRCodes can be shared");
                return;
            }
            String ber = tlvs.find(new BerTag(0x61)).find(new BerTag(0x57)).getHexValue();
            System.out.println("BER: "+ber);
            if(ber==null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - null value to tag 57");
                return;
            }
            ber = ber.toUpperCase();
            int dPos = ber.indexOf('D');
            if(dPos<0) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - cant find vPAN");
                return;
            }
            String panPart = ber.substring(0, dPos);

            String tokenPart = ber.substring(dPos);

            System.out.println("panPart: "+panPart+" tokenPart "+tokenPart);

            if(tokenPart.length()<=8) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - cant find numeric token");
                return;
            }
            //skip the D separator and the 7 fixed digits after it
            token = tokenPart.substring(8);
            // drop a trailing pad nibble
            if(!Character.isDigit(token.charAt(token.length()-1))) {
                token = token.substring(0, token.length()-1);
            }
            System.out.println("pan: "+panPart+" token "+token);

            Product product = productVault.findProductByPan(panPart);
            if(product==null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - vPAN not existent");
                return;
            }
            extractedTokenVaultId = tokenVaultId; // this MTV token vault id
            version = "3";
            idx = product.getIssuerName();
        } else {
            String parts[] = qrCodeData.split("\\|");
            if (parts.length < 5) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - only online QRCodes can be shared");
                return;
            }

            version = parts[1];
            extractedTokenVaultId = parts[2];
            token = parts[3];
            idx = parts[4];
        }

        try {
            String fullToken = "|" + version + "|" + extractedTokenVaultId + "|" + token + "|" +idx + "|";
            System.out.println("FT: " + fullToken);
            String url = "https://share.example/cr/?data="+Base64.encodeToString(fullToken.getBytes("UTF-8"), Base64.NO_WRAP);
            Intent intent = new Intent(ACTION_CREATE_EXPORTABLE_LINK)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_MESSAGE, "Exportable link generated!")
                    .putExtra(PARAM_EXPORTABLE_LINK, url);
            broadcastManager.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            sendFailure(
                    ACTION_CREATE_EXPORTABLE_LINK,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Couldn't generate exportable link. Crypto error.");
            return;
        }
    }



    public synchronized void createExportableLinkImpl(String qrCodeData, Integer amount, String extra) {
        if (!opened) {
            sendFailure(
                ACTION_CREATE_EXPORTABLE_LINK,
                RESULT_ERROR_NOT_OPENED,
                "Couldn't generate exportable link. Token Vault not opened!");
            return;
        }

        String version;
        String extractedTokenVaultId;
        String token;
        String idx;

        if (qrCodeData.startsWith("hQVDUFY")) { // load emv qr code
            byte data[] = Base64.decode(qrCodeData, Base64.NO_WRAP);

            //Remove embedded header
            if(data.length < 8) {
                sendFailure(
                    ACTION_CREATE_EXPORTABLE_LINK,
                    RESULT_ERROR_INVALID_QR_CODE,
                    "Couldn't generate exportable link. Can not parse input QRCode");
                return;
            }
            byte extractedData[] = Arrays.copyOfRange(data, 7, data.length);
            System.out.println("BYTE 0: "+extractedData[0]);

            BerTlvParser parser = new BerTlvParser();
            BerTlvs tlvs = parser.parse(extractedData,0, extractedData.length);
            if((tlvs == null) || (tlvs.find(new BerTag(0x61)) == null) ||
                    (tlvs.find(new BerTag(0x61)).find(new BerTag(0x57))==null)) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - invalid TLV");
                return;
            }
            if(tlvs.find(new BerTag(0x61)).find(new BerTag(0x63))!=null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Only online QRCodes can be shared");
                return;
            }
            String ber = tlvs.find(new BerTag(0x61)).find(new BerTag(0x57)).getHexValue();
            System.out.println("BER: "+ber);
            if(ber==null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - null value to tag 57");
                return;
            }
            ber = ber.toUpperCase();
            int dPos = ber.indexOf('D');
            if(dPos<0) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - cant find vPAN");
                return;
            }
            String panPart = ber.substring(0, dPos);

            String tokenPart = ber.substring(dPos);

            System.out.println("panPart: "+panPart+" tokenPart "+tokenPart);

            if(tokenPart.length()<=8) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - cant find numeric token");
                return;
            }
            //skip the D separator and the 7 fixed digits after it
            token = tokenPart.substring(8);
            // drop a trailing pad nibble
            if(!Character.isDigit(token.charAt(token.length()-1))) {
                token = token.substring(0, token.length()-1);
            }
            System.out.println("pan: "+panPart+" token "+token);

            Product product = productVault.findProductByPan(panPart);
            if(product==null) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - vPAN not existent");
                return;
            }
            extractedTokenVaultId = tokenVaultId; // this MTV token vault id
            version = "3";
            idx = product.getIssuerName();
        } else {
            String parts[] = qrCodeData.split("\\|");
            if (parts.length < 5) {
                sendFailure(
                        ACTION_CREATE_EXPORTABLE_LINK,
                        RESULT_ERROR_INVALID_QR_CODE,
                        "Couldn't generate exportable link. Can not parse input QRCode - only online QRCodes can be shared");
                return;
            }

            version = parts[1];
            extractedTokenVaultId = parts[2];
            token = parts[3];
            idx = parts[4];
        }
        try {
            SecretKey key = deriveKeyFromId(extractedTokenVaultId);

            String fullToken = "|" + version + "-shr|" + extractedTokenVaultId + "|" + encryptAndEncode((token + "|" + amount).getBytes("UTF-8"), key)+"|"+idx+"|"+extra + amount + "|";
            System.out.println("FT: " + fullToken);
            String url = "https://share.example/cr/?data="+Base64.encodeToString(fullToken.getBytes("UTF-8"), Base64.NO_WRAP);
            Intent intent = new Intent(ACTION_CREATE_EXPORTABLE_LINK)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "Exportable link generated!")
                .putExtra(PARAM_EXPORTABLE_LINK, url);
            broadcastManager.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            sendFailure(
                    ACTION_CREATE_EXPORTABLE_LINK,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Couldn't generate exportable link. Crypto error.");
            return;
        }
    }

    /**
     * Generates a QR Code token for the given product. This method will send the broadcast action
     * {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     *
     * @param productId The Product identifier.
     * @param issuerTSPMessage Object to be used on token generation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void generateQrCodeToken(String productId, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateQrCodeInternal(productIdFinal, issuerTSPMessageFinal, 8, null, null, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate QR Code Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate QR Code Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates a QR Code token for the given product. This method will send the broadcast action
     * {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     *
     * @param productId The Product identifier.
     * @param issuerTSPMessage Object to be used on token generation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     * @param numDigits Deprecated. The number of digits is configured by the TSP.
     */
    public void generateQrCodeToken(String productId, IssuerTSPMessage issuerTSPMessage, int numDigits) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final int numDigitsFinal = numDigits;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateQrCodeInternal(productIdFinal, issuerTSPMessageFinal, numDigitsFinal, null, null, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate QR Code Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate QR Code Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates a QR Code token carrying a PIN block. This method will send the broadcast action
     * {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     *
     * @param pin The PIN selected by user.
     */
    public void generateQrCodeToken(String productId, IssuerTSPMessage issuerTSPMessage, String pin) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final String pinFinal = pin;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateQrCodeInternal(productIdFinal, issuerTSPMessageFinal, 8, pinFinal, null, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate QR Code Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate QR Code Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates a QR Code token carrying a PIN block. This method will send the broadcast action
     * {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     *
     * @param pin The PIN selected by user.
     */
    public void generateQrCodeToken(String productId, IssuerTSPMessage issuerTSPMessage, int numDigits, String pin) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final int numDigitsFinal = numDigits;
        final String pinFinal = pin;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateQrCodeInternal(productIdFinal, issuerTSPMessageFinal, numDigitsFinal, pinFinal, null, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate QR Code Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate QR Code Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates a QR Code token carrying a PIN block and an optional amount. This method will send the
     * broadcast action {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     *
     * @param pin The PIN selected by user.
     * @param extra Returned in the broadcast as {@link #PARAM_EXTRA_DATA}.
     * @param amount Optional transaction amount.
     */
    public void generateQrCodeToken(String productId, IssuerTSPMessage issuerTSPMessage, int numDigits, String pin,
        String extra, Integer amount) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final int numDigitsFinal = numDigits;
        final String pinFinal = pin;
        final String extraFinal = extra;
        final Integer amountFinal = amount;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateQrCodeInternal(productIdFinal, issuerTSPMessageFinal, numDigitsFinal, pinFinal, extraFinal,
                        amountFinal);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate QR Code Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate QR Code Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * If {@link #open(String, String)} has been run, it closes the vault and releases resources.
     */
    public void close() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    closeInternal();
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Close - internal error: ", t);
                    sendFailure(
                            ACTION_CLOSE,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Close - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Checks whether a token vault has been provisioned.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @return {@code true} if a token vault with the supplied tokenVaultID is found. Otherwise,
     *         {@code false}.
     */
    public boolean isProvisioned(String tokenVaultID) {
        synchronized (lock) {
            return (tokenVaultID != null) && tokenVaultStore.vaultExists(tokenVaultID);
        }
    }

    /**
     * Returns the {@link android.app.Activity} set by {@link #init} or {@link #updateActivity}.
     *
     * @return The Activity {@link android.app.Activity} of the caller.
     */
    public Activity getMActivity() {
        return activity;
    }

    /**
     * Returns whether the Mobile Token Vault has been opened.
     *
     * @return {@code true} if Mobile Token Vault is open. {@code false} otherwise.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Saves a new pending push and stores the vault if it was added.
     *
     * @param productID The Product identifier.
     * @param productATC The product ATC.
     * @param ts The moment the token was generated.
     * @param type The token type.
     * @param issuerName The Issuer Name
     * @param productName The Product Name.
     */
    public synchronized void addPendingPush(String productID, int productATC, Long ts, TokenInfo.TokenType type,
        String issuerName, String productName) {

        if (productVault == null) {
            return;
        }

        if (productVault.addTokenInfo(new TokenInfo(productID, productATC, ts, type, issuerName, productName))) {
            saveVault();
        }
    }

    /**
     * Removes an existing pending push (e.g, when an already scheduled token isn't needed anymore).
     *
     * @param productId The Product Identifier.
     * @param productATC The product ATC.
     */
    public synchronized void removePendingPush(String productId, Integer productATC) {
        if (productVault == null) {
            return;
        }

        if (productVault.removeToken(productId, productATC)) {
            saveVault();
        }
    }

    /**
     * Removes all pending pushes associated with a specific product.
     *
     * @param productId The Product Identifier.
     */
    public synchronized void removeAllPendingPushesForProduct(String productId) {
        if (productVault == null) {
            return;
        }

        if (productVault.removeTokensForProduct(productId)) {
            saveVault();
        }
    }

    /**
     * Removes all pending pushes associated with a list of products.
     *
     * @param productIdList List of the Product Identifiers.
     */
    public synchronized void removeAllPendingPushesForProductList(List<String> productIdList) {
        if (productVault == null) {
            return;
        }

        if (productVault.removeTokensForProducts(productIdList)) {
            saveVault();
        }
    }

    /**
     * Returns all pending pushes of this token vault.
     *
     * @return A list containing all pending push notifications for this token vault.
     */
    public synchronized List<TokenInfo> getPendingPushes() {
        if (productVault != null) {
            return productVault.getTokenInfos();
        }
        return null;
    }

    /**
     * Checks if exists a pending QRCode token to be pushed.
     *
     * @return {@code true} if exists a pending QRCode token to be pushed. {@code false} otherwise.
     */
    public synchronized boolean checkForQrCodePushes() {
        if (productVault == null) {
            return false;
        }

        if (productVault.hasQrCodeToken()) {
            return true;
        }
        return false;
    }

    /**
     * Checks if exists a pending OTP token to be pushed.
     *
     * @return {@code true} if exists a pending OTP token to be pushed. {@code false} otherwise.
     */
    public synchronized boolean checkForOtpPushes() {
        if (productVault == null) {
            return false;
        }

        if (productVault.hasOtpToken()) {
            return true;
        }
        return false;
    }

    /**
     * Unbinds the push notification service.
     */
    public void unbindPushService() {
        if (context != null && serviceBound) {
            context.getApplicationContext().unbindService(serviceConnection);
        }
        pushService = null;
        serviceBound = false;
    }

    /**
     * Removes a product.
     *
     * @param productId The Product identifier.
     * @param issuerTSPMessage Object to be used on product removal. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void removeProduct(final String productId, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    removeProductInternal(productId, issuerTSPMessageFinal);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product - internal error: ", t);
                    sendFailure(
                            ACTION_REMOVE_PRODUCT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Remove product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Removes a product bundle.
     *
     * @param productIdList The list of Product identifiers to be removed.
     * @param issuerTSPMessage Object to be used on product removal. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void removeProductBundle(final List<String> productIdList, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    removeProductBundleInternal(productIdList, issuerTSPMessageFinal);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product - internal error: ", t);
                    sendFailure(
                            ACTION_REMOVE_PRODUCT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Remove product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Provisions the Mobile Token Vault to work with the user credentials. The method will broadcast the
     * results with the intent {@link #ACTION_PROVISION}.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param cellPhone The user number.
     * @param userId The user identifier.
     * @param mtvPassword The password used to produce the key that will encrypt and decrypt the TokenVault
     *        contents.
     * @param email The user e-mail.
     * @param issuerTSPMessage Object to be used on Mobile Token Vault provisioning. It should provide the
     *        communication between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void provision(final String tokenVaultID, final String cellPhone, final String userId,
        final String mtvPassword, final String email, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    provisionInternal(tokenVaultID, cellPhone, userId, mtvPassword, email, issuerTSPMessageFinal);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e(LOG_TAG_MTV, "Provision - internal error: ", t);
                    sendFailure(
                            ACTION_PROVISION,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Provision - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Admin function. Erases the Mobile Token Vault requiring a new provision. After calling this method, it
     * will not be possible to use the same provision to open the Mobile Token Vault again and neither to
     * recover any previous data.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     */
    public void decommission(final String tokenVaultID) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    decommissionInternal(tokenVaultID);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Decommission - internal error: ", t);
                    sendFailure(
                            ACTION_DECOMMISSION,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Decommission - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Adds a product to the ProductVault. This method will send the broadcast action
     * {@link #ACTION_ADD_PRODUCT}
     *
     * @param productId The Product identifier to be added.
     * @param issuerTSPMessage Object to be used on product creation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void addProduct(final String productId, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    addProductInternal(productId, issuerTSPMessageFinal, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product - internal error: ", t);
                    sendFailure(
                            ACTION_ADD_PRODUCT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Add product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Adds a product to the ProductVault. This method will send the broadcast action
     * {@link #ACTION_ADD_PRODUCT}
     *
     * @param productId The Product identifier to be added.
     * @param issuerTSPMessage Object to be used on product creation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     * @param extraData If informed, it is returned in the broadcast as {@link #PARAM_EXTRA_DATA}.
     */
    public void addProduct(final String productId, IssuerTSPMessage issuerTSPMessage, final String extraData) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    addProductInternal(productId, issuerTSPMessageFinal, extraData);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product - internal error: ", t);
                    sendFailure(
                            ACTION_ADD_PRODUCT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Add product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Adds a product bundle to the ProductVault. This method will send the broadcast action
     * {@link #ACTION_ADD_PRODUCT_BUNDLE}
     *
     * @param productIdList The list of Product identifiers to be added.
     * @param issuerTSPMessage Object to be used on product creation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void addProductBundle(final List<String> productIdList, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    addProductBundleInternal(productIdList, issuerTSPMessageFinal, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product bundle - internal error: ", t);
                    sendFailure(
                            ACTION_ADD_PRODUCT_BUNDLE,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Add product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Adds a product bundle to the ProductVault. This method will send the broadcast action
     * {@link #ACTION_ADD_PRODUCT_BUNDLE}
     *
     * @param productIdList The list of Product identifiers to be added.
     * @param issuerTSPMessage Object to be used on product creation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     * @param extraData If informed, it is returned in the broadcast as {@link #PARAM_EXTRA_DATA}.
     */
    public void addProductBundle(final List<String> productIdList, IssuerTSPMessage issuerTSPMessage,
        final String extraData) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    addProductBundleInternal(productIdList, issuerTSPMessageFinal, extraData);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Add product - internal error: ", t);
                    sendFailure(
                            ACTION_ADD_PRODUCT_BUNDLE,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Add product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates an OTP token.
     *
     * @param productId The Product identifier.
     * @param numDigits The OTP number of digits.
     * @param issuerTSPMessage Object to be used on token generation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    public void generateOtpToken(String productId, Integer numDigits, IssuerTSPMessage issuerTSPMessage) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final Integer numDigitsFinal = numDigits;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateOtpTokenInternal(productIdFinal, numDigitsFinal, issuerTSPMessageFinal, null);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate OTP Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_OTP_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate OTP Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Generates an OTP token.
     *
     * @param productId The Product identifier.
     * @param numDigits The OTP number of digits.
     * @param issuerTSPMessage Object to be used on token generation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     * @param pin The PIN selected by user.
     */
    public void generateOtpToken(String productId, Integer numDigits, IssuerTSPMessage issuerTSPMessage, String pin) {
        final IssuerTSPMessage issuerTSPMessageFinal = issuerTSPMessage;
        final String productIdFinal = productId;
        final Integer numDigitsFinal = numDigits;
        final String pinFinal = pin;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    generateOtpTokenInternal(productIdFinal, numDigitsFinal, issuerTSPMessageFinal, pinFinal);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Generate OTP Token - internal error: ", t);
                    sendFailure(
                            ACTION_GENERATE_OTP_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Generate OTP Token - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Sets a product as the default NFC product.
     *
     * @param productId Product Identifier.
     */
    public void setDefaultNfcPaymentProduct(final String productId) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    setDefaultNfcProductInternal(productId);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Set default NFC product - internal error: ", t);
                    sendFailure(
                            ACTION_SET_DEFAULT_NFC_PRODUCT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Set default NFC product - Internal error");
                }
            }
        };
        t.start();
    }

    /**
     * Initializes the Mobile Token Vault and requests the missing location and phone state permissions.
     *
     * @param callerActivity {@link android.app.Activity} of the caller. It will be used by the NFC interface
     *        (if present) in order to manage proper access to NFC.
     */
    public void init(Activity callerActivity) {
        activity = callerActivity;
        int REQUEST_LOCATION = 0;
        String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };

        List<String> permissions = new ArrayList<String>();

        for (int i = 0; i < PERMISSIONS_LOCATION.length; i++) {
            String permission = PERMISSIONS_LOCATION[i];
            int hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }

        // Ask user for all missing permissions
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    permissions.toArray(new String[permissions.size()]),
                    REQUEST_LOCATION);
        }
    }

    /**
     * Updates the {@link android.app.Activity} of the current caller. It must be called whenever the {@link #activity} that will
     * payment using the phone switches and the Mobile Token Vault is already created.
     *
     * @param callerActivity {@link android.app.Activity} of the caller. It will be used by the NFC interface (if present) in
     * order to manage proper access to NFC.
     */
    public synchronized void updateActivity(Activity callerActivity) {
        activity = callerActivity;
        if(hceInterface!=null) {
            hceInterface.updateActivity(activity);
        }
    }

    /**
     * Generates and registers the messages to inform transaction failure.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast transaction messages.
     * @param errorCode Error code to be inserted in parameter {@link #PARAM_RESULT_CODE}).
     * @param errorMessage Error message to be informed in the parameter {@link #PARAM_MESSAGE}.
     */
    private void sendFailure(String action, int errorCode, String errorMessage) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " failed! Code: " + errorCode + " - " + errorMessage);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, errorCode)
                .putExtra(PARAM_MESSAGE, errorMessage);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Generates and registers the messages to inform transaction success.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast generation messages.
     * @param resultCode Result Code to be informed in the parameter PARAM_RESULT_CODE).
     * @param message Message to be informed in the parameter {@link #PARAM_MESSAGE}.
     */
    public void sendSuccessMessage(String action, int resultCode, String message) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " successful! Code: " + resultCode + " - " + message);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, resultCode)
                .putExtra(PARAM_MESSAGE, message);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Generates and registers the messages to inform transaction success.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast generation messages.
     * @param resultCode Result Code to be informed in the parameter PARAM_RESULT_CODE).
     * @param message Message to be informed in the parameter {@link #PARAM_MESSAGE}.
     * @param extraKey Extra parameter to be informed with the generation messages.
     * @param extraValue Extra parameter to be informed with the generation messages.
     */
    public void sendSuccessMessage(String action, int resultCode, String message, String extraKey, String extraValue) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " successful! Code: " + resultCode + " - " + message);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, resultCode)
                .putExtra(PARAM_MESSAGE, message)
                .putExtra(extraKey, extraValue);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Generates and registers the messages to inform transaction success. The intent is also posted as a
     * sticky event on the default {@link EventBus}.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast generation messages.
     * @param resultCode Result Code to be informed in the parameter PARAM_RESULT_CODE).
     * @param message Message to be informed in the parameter {@link #PARAM_MESSAGE}.
     * @param extraKeyArr Extra parameter list to be informed with the generation messages.
     * @param extraValueArr Extra parameter list to be informed with the generation messages.
     */
    public void sendSuccessMessage(String action, int resultCode, String message, List<String> extraKeyArr,
        List<String> extraValueArr) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " successful! Code: " + resultCode + " - " + message);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, resultCode)
                .putExtra(PARAM_MESSAGE, message);
        for (int i = 0; i < extraKeyArr.size(); i++) {
            String value = "";
            if (i < extraValueArr.size()) {
                value = extraValueArr.get(i);
            }
            intent.putExtra(extraKeyArr.get(i), value);
        }
        broadcastManager.sendBroadcast(intent);

        EventBus.getDefault().postSticky(new IntentHolder(intent));
    }

    /**
     * Generates and registers the messages to inform transaction failure.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast generation messages.
     * @param errorCode Error code to be inserted in parameter {@link #PARAM_RESULT_CODE}).
     * @param errorMessage Error message to be informed in the parameter {@link #PARAM_MESSAGE}.
     * @param extraKey Extra parameter to be informed with the generation messages.
     * @param extraValue Extra parameter to be informed with the generation messages.
     */
    private void sendFailureWithExtra(String action, int errorCode, String errorMessage, String extraKey,
        String extraValue) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " failed! Code: " + errorCode + " - " + errorMessage);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, errorCode)
                .putExtra(PARAM_MESSAGE, errorMessage)
                .putExtra(extraKey, extraValue);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Generates and registers the messages to inform transaction failure.
     *
     * @param action Action registered in the the {@link LocalBroadcastManager} registration to receive the
     *        broadcast generation messages.
     * @param errorCode Error code to be inserted in parameter {@link #PARAM_RESULT_CODE}).
     * @param errorMessage Error message to be informed in the parameter {@link #PARAM_MESSAGE}.
     * @param extraKeyArr Extra parameter list to be informed with the generation messages.
     * @param extraValueArr Extra parameter list to be informed with the generation messages.
     */
    private void sendFailureWithExtras(String action, int errorCode, String errorMessage, List<String> extraKeyArr,
        List<String> extraValueArr) {
        Log.e(LOG_TAG_MTV, "Action: " + action + " failed! Code: " + errorCode + " - " + errorMessage);
        Intent intent = new Intent(action)
                .putExtra(PARAM_RESULT_CODE, errorCode)
                .putExtra(PARAM_MESSAGE, errorMessage);
        for (int i = 0; i < extraKeyArr.size(); i++) {
            String value = "";
            if (i < extraValueArr.size()) {
                value = extraValueArr.get(i);
            }
            intent.putExtra(extraKeyArr.get(i), value);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Lists all Token Vault IDs stored in the device.
     *
     * @return List of Token Vault IDs stored in the device.
     */
    public Collection<String> getTokenVaultIDList() {
        return tokenVaultStore.listVaults();
    }

    /**
     * Gets the current ProductIDs associated with the Mobile Token Vault instance.
     *
     * @return Current ProductIDs associated with the Mobile Token Vault instance.
     */
    public List<String> getProductIDList() {
        try {
            List<String> idList = new ArrayList<>();

            if (productVault == null) {
                return idList;
            }

            for (Product product : productVault.getProducts()) {
                idList.add(product.getProductID());
            }

            return idList;

        } catch (Exception e) {
            // something went wrong
            return new ArrayList<>();
        }
    }

    private synchronized void decommissionInternal(String tokenVaultID) {
        synchronized (lock) {
            if (tokenVaultID == null) {
                sendFailure(
                    ACTION_DECOMMISSION,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "tokenVaultID is mandatory! It can't be null.");
                return;
            }

            if (!tokenVaultStore.vaultExists(tokenVaultID)) {
                sendFailure(
                    ACTION_DECOMMISSION,
                    RESULT_ERROR_INVALID_TOKEN_VAULT_ID,
                    "tokenVaultID couldn't be found!");
                return;
            }

            passPhrase = null;

            Intent intent;
            if (clearVault(tokenVaultID)) {
                intent = new Intent(ACTION_DECOMMISSION)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(
                            PARAM_MESSAGE,
                            "Mobile Token Vault decommissioned! (ID=" + tokenVaultID + ")");
            } else {
                intent = new Intent(ACTION_DECOMMISSION)
                    .putExtra(PARAM_RESULT_CODE, RESULT_ERROR_INTERNAL_ERROR)
                    .putExtra(
                            PARAM_MESSAGE,
                            "Couldn't remove token vault data! (ID=" + tokenVaultID + ")");
            }
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Re-provisions the opened vault with a new password and closes it.
     *
     * @param newPassPhrase The new password.
     */
    private synchronized void changePasswordInternal(String newPassPhrase) {
        if (!opened || vaultRecord == null || productVault == null) {
            sendFailure(
                ACTION_CHANGE_PASSWORD,
                RESULT_ERROR_NOT_OPENED,
                "Couldn't change password. Mobile Token Vault is not opened.");
            return;
        }

        if (newPassPhrase == null) {
            sendFailure(
                    ACTION_CHANGE_PASSWORD,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "newPassPhrase can't be null!");
            return;
        }

        // the whole contents, cards and pending pushes too, are saved under the new password
        String oldPassPhrase = passPhrase;
        passPhrase = newPassPhrase;
        if (!saveVault()) {
            passPhrase = oldPassPhrase;
            sendFailure(
                ACTION_CHANGE_PASSWORD,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to persist data!");
            return;
        }

        Intent intent = new Intent(ACTION_CHANGE_PASSWORD)
              .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
              .putExtra(PARAM_MESSAGE, "Mobile Token Vault password has been changed!");
        broadcastManager.sendBroadcast(intent);

        closeInternal();
    }

    /**
     * Saves a pending push and binds the push notification service if it isn't running.
     *
     * @param productId The Product identifier.
     * @param productATC The product ATC.
     * @param ts The moment the token was generated.
     * @param type The token type.
     * @param issuerNameParam The Issuer Name
     * @param productNameParam The Product Name.
     */
    private void schedulePush(String productId, int productATC, Long ts, TokenInfo.TokenType type,
        String issuerNameParam, String productNameParam) {
        System.out.println("SETUP: "+issuerNameParam);

        addPendingPush(
                productId,
                productATC,
                ts,
                type,
                issuerNameParam,
                productNameParam);

        if(pushService!=null) {
            System.out.println("O servico JAH esta rodando!");
            return;
        }
        System.out.println("O servico NAO esta rodando!");

        context.getApplicationContext().bindService(new Intent(context, PushNotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            PushNotificationService.PushServiceBinder serviceBinder = (PushNotificationService.PushServiceBinder) binder;
            pushService = serviceBinder.getService();
            if (pushService != null) {
                pushService.startMonitoringThread(instance);
            }
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            pushService = null;
            serviceBound = false;
        }
    };

    /**
     * Cleans expired pushes and binds the push notification service if there are pending pushes.
     */
    private void checkServiceStatus() {
        // clear expired pushes from store
        cleanExpiredPendingPushes(
                PushNotificationService.PUSH_CHECK_EXPIRATION_TIME,
                new TokenInfo(), new TokenInfo());

        System.out.println(">>>> S "+productVault.getTokenInfos().size());

        if ((productVault != null) && (productVault.getTokenInfos().size() > 0)) {
            if (pushService != null) {
                System.out.println("O servico JAH esta rodando (standalone check)!");
                return;
            }
            System.out.println("O servico NAO esta rodando (standalone check)!");

            context.getApplicationContext().bindService(new Intent(context, PushNotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Generates an OTP for the current 30 second window and broadcasts it.
     *
     * @param pin Optional PIN mixed into the OTP.
     * @param digits The OTP number of digits.
     */
    private synchronized void produceOtp(String pin, int digits) {
        if (!opened) {
            sendFailure(
                    ACTION_OTP,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't generate OTP. Token Vault not opened!");
            return;
        }

        if ((digits > 12) || (digits < 4)) {
            sendFailure(
                    ACTION_OTP,
                    RESULT_ERROR_INVALID_OTP_SIZE,
                    "Invalid number of OTP digits!");
            return;
        }

        // return value based (30s period based) time - inserts remaining time with the dynpass
        long now = System.currentTimeMillis();
        long msLeft = 30000L - (now % 30000L);
        float pLeft = msLeft * 100.0F / 30000.0F;
        String otp = generateOtp(now / 30000L, pin, digits);

        if (otp == null) {
            sendFailure(
                    ACTION_OTP,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate OTP code!");
            return;
        }

        Intent intent = new Intent(ACTION_OTP)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "OTP generated!")
                .putExtra(PARAM_OTP, otp)
                .putExtra(PARAM_TIME_LEFT_MS, msLeft)
                .putExtra(PARAM_TIME_LEFT_PERCENT, pLeft);
        broadcastManager.sendBroadcast(intent);

        if (timeInfo == null) {
            return;
        }

        timeInfo.refresh();

        if (timeInfo.state == TimeInfo.TimeStates.CLOCK_UNKNOWN) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        timeInfo.syncClock();

                        if (timeInfo.state == TimeInfo.TimeStates.CLOCK_OUT_OF_SYNCH) {
                            sendFailure(
                                    ACTION_OTP,
                                    RESULT_ERROR_CLOCK_OUT_OF_SYNCH,
                                    "Clock is out of synch on OTP generation. Please fix your device clock!");
                        }
                    } catch (Throwable t) {
                        Log.e(LOG_TAG_MTV, "GenerateOTP - internal error: ", t);
                        sendFailure(
                                ACTION_OTP,
                                RESULT_ERROR_INTERNAL_ERROR,
                                "[1] GenerateOTP - Internal error " + t.getMessage());
                    }
                }
            };
            t.start();
        } else if (timeInfo.state == TimeInfo.TimeStates.CLOCK_OUT_OF_SYNCH) {
            sendFailure(
                    ACTION_OTP,
                    RESULT_ERROR_CLOCK_OUT_OF_SYNCH,
                    "Clock is out of synch on OTP generation. Please fix your device clock!");
        }
    }

    /**
     * Generates an offline QR Code right away and requests an online token from the Issuer TSP in the
     * background; both results are broadcast with {@link #ACTION_GENERATE_QR_CODE_TOKEN}.
     */
    private synchronized void generateQrCodeInternal(final String productId, final IssuerTSPMessage issuerTSPMessage,
        int numDigits, final String pin, final String extra, final Integer amount) {
        if (!opened) {
            sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't generate QR Code Token. Token Vault not opened!",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));
            return;
        }

        final Product product = productVault.findProduct(productId);
        if (product == null) {
            sendFailureWithExtras(
                ACTION_GENERATE_QR_CODE_TOKEN,
                RESULT_ERROR_INTERNAL_ERROR,
                "Couldn't find product with ID " + productId + ". Please run \"addProduct\" first.",
                Arrays.asList(PARAM_EXTRA_DATA),
                Arrays.asList(extra));
            return;
        }

        Log.d(LOG_TAG_MTV,
            "WARNING: Parameter numDigits is now intended to be configured by TSP. Current calling parameter will be ignored!");

        String requestId = UUID.randomUUID().toString();

        QrCodeTokenRequestWrapper requestData = createQrCodeRequest(tokenVaultId, product, numDigits, pin, amount);

        final long timestamp = System.currentTimeMillis();

        final String issuerName = (product.getIssuerName() != null) ? product.getIssuerName().toUpperCase() : "";
        final String productType = (product.getProductType() != null) ? product.getProductType().toUpperCase() : "";

        // schedule QR Code push detection
        schedulePush(
                product.getProductID() /* productId */,
            product.getProductATC() /* productAtc */,
            timestamp,
            TokenInfo.TokenType.QRCODE /* tokenType */,
            issuerName /* issuerName */,
            productType /* productType */);

        final String uniqueTokenId = product.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR
            + product.getProductATC();

        UUID salt = UUID.randomUUID();
        try {
            final SecretKey key = deriveProductKey(timestamp, salt, product);
            final String body = encryptPayload(
                    requestData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            String tokenData = "{\"patc\":"+
                    requestData.getRequest().getProductATC()+
                    (pin == null? "}" : (",\"pin\":\""+pin+"\"}"));

            requestData.getRequest().setProductID(null);
            requestData.getRequest().setTimestamp(null);
            requestData.getRequest().setExtras(null);
            requestData.getRequest().setDeviceID(null);

            String code = generateQrCodeData(
                    product,
                    timestamp,
                    new SecureRandom().nextInt(),
                    pin,
                    amount,
                    extra);
            if(code==null) {
                return; // already sent error message
            }
            if (body == null) {
                sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate QR Code Token!",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));

                return;
            }
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        QrCodeResponse response = issuerTSPMessage.generateQrCodeToken(new QrCodeRequest(productId, body, tokenVaultId));

                        StringBuilder result = new StringBuilder();
                        String modifiedCode = null;
                        if (!handleQrCodeResponse(response, key, result, extra)) {
                            return;
                        }

                        String pan = String.valueOf(product.getvProductPAN());
                        modifiedCode = buildEmvQrCode(pan, result.toString());
                        if(modifiedCode==null) {
                            return;
                        }
                        // after receiving response, generate and send the Broadcast Intent
                        Intent intent = new Intent(ACTION_GENERATE_QR_CODE_TOKEN)
                            .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                            .putExtra(PARAM_MESSAGE, "Online QR Code generated!")
                            .putExtra(PARAM_UNIQUE_TOKEN_ID, uniqueTokenId)
                            .putExtra(PARAM_EXTRA_DATA, extra)
                            .putExtra(PARAM_QR_CODE, modifiedCode);
                        broadcastManager.sendBroadcast(intent);
                    } catch (Throwable t) {
                        Log.e(LOG_TAG_MTV, "GenerateQrCode - internal error: ", t);
                    }
                }
            };
            t.start();
            System.out.println("QR CODE Send intent");

            Intent intent = new Intent(ACTION_GENERATE_QR_CODE_TOKEN)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_MESSAGE, "QR Code generated!")
                    .putExtra(PARAM_UNIQUE_TOKEN_ID, uniqueTokenId)
                    .putExtra(PARAM_EXTRA_DATA, extra)
                    .putExtra(PARAM_QR_CODE, code);
            broadcastManager.sendBroadcast(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate QR Code Token!",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));
        }
    }

    private String generateQrCodeData(Product currentProduct, Long timestamp, Integer nonce, String pin, Integer amount, String extra) {
        byte head[] = new byte[]{(byte) 0x85, 0x05, 0x43, 0x50, 0x56, 0x30, 0x31};
        String pan = String.valueOf(currentProduct.getvProductPAN());
        String vPan = pan + "D" + "3512121";
        if(vPan.length() % 2 == 1) {
            vPan += "F";
        }
        Mac mac;
        Integer keysize = (currentProduct.getProductKey().length + productVault.getPayload().length);
        String pinblock;

        try {
            byte keyBytes[] = new byte[keysize];
            System.arraycopy(productVault.getPayload(), 0, keyBytes, 0, productVault.getPayload().length);
            System.arraycopy(currentProduct.getProductKey(), 0, keyBytes, productVault.getPayload().length, currentProduct.getProductKey().length);

            mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "RAW");
            mac.init(key);

            if(pin != null) {
                //pin block with PAN, PIN and 16 bytes of the master key starting at offset 24
                if(keysize<5 * 8) {
                    sendFailureWithExtras(
                            ACTION_GENERATE_QR_CODE_TOKEN,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Failed to cipher PINBlock",
                            Arrays.asList(PARAM_EXTRA_DATA),
                            Arrays.asList(extra));
                    return null;
                }
                byte[] master2x = new byte[2*8];
                System.arraycopy(keyBytes, 24, master2x, 0, 2*8);
                pinblock = PinBlockUtils.cipherPinBlock(pan, pin, PinBlockUtils.byteArrayToHexString(master2x));
            } else {
                pinblock = null;
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate EMV cryptogram",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));
            return null;
        }

        String atc = String.format("%04X", currentProduct.getProductATC());
        System.out.println("ATC STR: "+atc);

        ByteBuffer timestampBuffer = ByteBuffer.allocate(Long.SIZE/Byte.SIZE);
        timestampBuffer.putLong(timestamp);
        byte timestampBytes[] = timestampBuffer.array();
        String lastTs = "";
        for(byte x:timestampBytes) {
            lastTs += String.format("%02X", x);
        }
        ByteBuffer nonceBuffer = ByteBuffer.allocate(4);
        nonceBuffer.putInt(nonce);
        byte nonceBytes[] = nonceBuffer.array();
        String nonceHex = "";
        for(byte x:nonceBytes) {
            nonceHex += String.format("%02X", x);
        }
        String amountStr = null;

        if(amount!=null) {
            amountStr = String.valueOf(amount);
            if(amountStr.length()>12) {
                sendFailureWithExtras(
                        ACTION_GENERATE_QR_CODE_TOKEN,
                        RESULT_ERROR_INTERNAL_ERROR,
                        "Amount too long",
                        Arrays.asList(PARAM_EXTRA_DATA),
                        Arrays.asList(extra));
                return null;
            }
            amountStr = PinBlockUtils.leftPad(amountStr, 12, '0');
        }


        // computing cryptogram
        BerTlvBuilder dataBuilder = new BerTlvBuilder()
                .addHex(new BerTag(0x4F), "A0000005557070")
                .addHex(new BerTag(0x57), vPan)
                .addHex(new BerTag(0x9f, 0x08), "0001")
                .addHex(new BerTag(0x9f, 0x36), atc)
                .addHex(new BerTag(0x9f, 0x37), nonceHex)
                .addHex(new BerTag(0xdf, 0x05), lastTs);
        if(amountStr!=null) {
            dataBuilder.addHex(new BerTag(0x9f, 0x02), amountStr);
        }

        byte dataCrypto[] = dataBuilder.buildArray();

        if(mac == null) {
            sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate EMV cryptogram",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));
            return null;
        }
        byte[] crypto = mac.doFinal(dataCrypto);
        if(crypto.length<8) {
            sendFailureWithExtras(
                    ACTION_GENERATE_QR_CODE_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Incorrect EMV cryptogram",
                    Arrays.asList(PARAM_EXTRA_DATA),
                    Arrays.asList(extra));
            return null;
        }
        String cryptoString = PinBlockUtils.byteArrayToHexString(Arrays.copyOfRange(crypto, 0, 8));
        cryptoString = cryptoString.toUpperCase();

        // now generate qr code full token
        BerTlvBuilder finalDataBuilder = new BerTlvBuilder()
                .addHex(new BerTag(0x9f, 0x36), atc)
                .addHex(new BerTag(0x9f, 0x37), nonceHex)
                .addHex(new BerTag(0x9f, 0x26), cryptoString)
                .addHex(new BerTag(0xdf, 0x05), lastTs);
        if(pinblock != null) {
            finalDataBuilder.addHex(new BerTag(0xdf, 0x0d), pinblock);
        }
        if(amountStr!=null) {
            finalDataBuilder.addHex(new BerTag(0x9f, 0x02), amountStr);
        }
        byte finalData[] = finalDataBuilder.buildArray();

        dataBuilder = new BerTlvBuilder()
                .addHex(new BerTag(0x4F), "A0000005557070")
                .addHex(new BerTag(0x57), vPan)
                .addHex(new BerTag(0x9f, 0x08), "0001")
                .addBytes(new BerTag(0x63), finalData);

        finalData = dataBuilder.buildArray();

        BerTlvBuilder finalBuilderParent = new BerTlvBuilder();
        finalBuilderParent.addBytes(new BerTag(0x61), finalData);
        finalData = finalBuilderParent.buildArray();

        byte[] concat = new byte[finalData.length+7];
        System.arraycopy(head, 0, concat, 0, 7);
        System.arraycopy(finalData, 0, concat, 7, finalData.length);
        return Base64.encodeToString(concat, Base64.NO_WRAP);
    }

    private String generateOtp(long ts, String pin, int digits) {
        String offlineData = tokenVaultId;
        if (pin != null) {
            offlineData += pin;
        }

        String otp = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] otpKey = productVault.getPayload();

            // initializing mac with the OTP key from protected data
            SecretKeySpec key = new SecretKeySpec(otpKey, "RAW");
            mac.init(key);

            // add timestamp and creates dynpass from there
            byte[] offlineDataBytes = offlineData.getBytes("UTF-8");

            byte macInput[] = ByteBuffer.allocate(offlineDataBytes.length + 64)
                .put(offlineDataBytes)
                .putLong(ts)
                .array();

            byte[] hash = mac.doFinal(macInput);

            byte last = hash[hash.length - 1];
            int offset = Math.abs((last % 15)); // gets value between [0-14]

            long number = Math.abs(ByteBuffer.wrap(hash).getLong(offset));
            String full = String.valueOf(number);

            otp = full.substring(0, digits);

        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "GenerateOTP failed!", e);
        }

        return otp;
    }

    private synchronized void generateOtpTokenInternal(final String productId, Integer numDigits,
        IssuerTSPMessage issuerTSPMessage, String pin) {
        if (!opened) {
            sendFailure(
                    ACTION_GENERATE_OTP_TOKEN,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't generate OTP Token. Token Vault not opened!");
            return;
        }

        Product product = productVault.findProduct(productId);
        if (product == null) {
            sendFailure(
                ACTION_GENERATE_OTP_TOKEN,
                RESULT_ERROR_INTERNAL_ERROR,
                "Couldn't find product with ID " + productId + ". Please run \"addProduct\" first.");
            return;
        }

        String requestId = UUID.randomUUID().toString();
        OtpTokenRequestWrapper otpData = createOtpTokenRequest(
                tokenVaultId,
                requestId,
                product,
                numDigits.intValue(),
                pin);


        final long timestamp = System.currentTimeMillis();
        final String issuerName = (product.getIssuerName() != null) ? product.getIssuerName().toUpperCase() : "";
        final String productType = (product.getProductType() != null) ? product.getProductType().toUpperCase() : "";


        final String uniqueTokenId = product.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR
            + product.getProductATC();

        UUID salt = UUID.randomUUID();
        StringBuilder otpTokenVar = new StringBuilder();
        try {
            String body;

            final SecretKey key = deriveProductKey(timestamp, salt, product);
            body = encryptPayload(
                    otpData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            if (body == null) {
                sendFailure(
                    ACTION_GENERATE_OTP_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to generate OTP Token!");
                return;
            }

            try {
                OtpTokenResponse response = issuerTSPMessage.generateOtpToken(new OtpTokenRequest(productId, body, tokenVaultId));

                if (!handleOtpTokenResponse(response, key, otpTokenVar)) {
                    return;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG_MTV, "GenerateOTPToken - internal error: ", e);
                sendFailureWithExtra(
                    ACTION_GENERATE_OTP_TOKEN,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "GenerateOtpToken - Can't generate remote OTP Token - " + e.getMessage(),
                    PARAM_OTP_TOKEN,
                    "ERRO");
                return;
            }

            // schedule OTP push detection
            schedulePush(
                product.getProductID() /* productId */,
                product.getProductATC() /* productAtc */,
                timestamp,
                TokenInfo.TokenType.OTP /* tokenType */,
                issuerName /* issuerName */,
                productType /* productType */);

            Intent intent = new Intent(ACTION_GENERATE_OTP_TOKEN)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "OTP Token generated!")
                .putExtra(PARAM_UNIQUE_TOKEN_ID, uniqueTokenId)
                .putExtra(PARAM_OTP_TOKEN, otpTokenVar.toString());
            broadcastManager.sendBroadcast(intent);

        } catch (Exception ex) {
            sendFailure(
                ACTION_GENERATE_OTP_TOKEN,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to generate OTP Token!");
        }
    }

    private synchronized void closeInternal() {
        if (!opened) {
            sendFailure(
                    ACTION_CLOSE,
                    RESULT_ERROR_ALREADY_CLOSED,
                    "Mobile Token Vault is already closed.");

            return;
        }

        opened = false;
        tokenVaultId = null;

        passPhrase = null;

        productVault = null;
        vaultRecord = null;

        Intent intent = new Intent(ACTION_CLOSE)
            .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
            .putExtra(PARAM_MESSAGE, "Mobile Token Vault has been closed.");
        System.out.println(">> TOKEN VAULT CLOSED!!!");
        broadcastManager.sendBroadcast(intent);
    }

    private boolean handleAddResponse(ProductResponse response, Key key, String productId, String extra) {
        try {
            byte raw[] = Base64.decode(response.getProductResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            ProductResponseEnvelope envelope = ProductResponseEnvelope.fromJson(new String(json));
            Product p = new Product(envelope.getProductResponse());
            productVault.addProduct(p);
            saveVault();
            if (hceInterface != null) {
                try {
                    byte[] kernelOscKey = new byte[p.getProductKey().length + productVault.getPayload().length];
                    System.arraycopy(productVault.getPayload(), 0, kernelOscKey, 0, productVault.getPayload().length);
                    System.arraycopy(p.getProductKey(), 0, kernelOscKey, productVault.getPayload().length, p.getProductKey().length);
                   String productAid=envelope.getProductResponse().getProductAID()!=null? envelope.getProductResponse().getProductAID()
                           :"A000000555C110";
                    hceInterface.addProduct(
                            productId,
                            "KERNEL_DPAS",
                            productAid,
                            "PS CLESS",
                            p.getProductType().toUpperCase(),
                            String.valueOf(p.getvProductPAN()),
                            Base64.encodeToString(kernelOscKey, Base64.NO_WRAP),
                            envelope.getProductResponse().getProductCustomJson());
                } catch (Exception e) {
                    System.out.println("<> HCE ADD PRODUCT");
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse ProductResponse message.", e);
            sendFailureWithExtras(
                    ACTION_ADD_PRODUCT,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "Failed to parse ProductResponse message.",
                    Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                    Arrays.asList(productId, extra));
        }
        return false;
    }

    private boolean handleAddBundleResponse(ProductResponse response, Key key, List<String> productIDList, String extra) {
        try {
            byte raw[] = Base64.decode(response.getProductResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            ProductResponseWrapper wrapper = ProductResponseWrapper.fromJson(new String(json));

            for (ProductResponseData product : wrapper.getBundle().getProductResponseList()) {
                Product p = new Product(product);
                productVault.addProduct(p);
                if (hceInterface != null) {
                    try {
                        byte[] kernelOscKey = new byte[p.getProductKey().length + productVault.getPayload().length];
                        System.arraycopy(productVault.getPayload(), 0, kernelOscKey, 0, productVault.getPayload().length);
                        System.arraycopy(p.getProductKey(), 0, kernelOscKey, productVault.getPayload().length, p.getProductKey().length);

                        String productAid=product.getProductAID()!=null?product.getProductAID():"A000000555C110";

                            hceInterface.addProduct(
                                    product.getProductId(),
                                    "KERNEL_DPAS",
                                    productAid,
                                    "PS CLESS",
                                    product.getProductType().toUpperCase(),
                                    String.valueOf(p.getvProductPAN()),
                                    Base64.encodeToString(kernelOscKey, Base64.NO_WRAP),
                                    product.getProductCustomJson());
                    } catch (Exception e) {
                        System.out.println("<> HCE ADD PRODUCT BUNDLE");
                        e.printStackTrace();
                    }
                }
            }
            saveVault();
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse ProductResponse message (bundle).", e);
            sendFailureWithExtras(
                    ACTION_ADD_PRODUCT_BUNDLE,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "Failed to parse ProductResponse message (bundle).",
                    Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                    Arrays.asList(productIDList.toString(), extra));
        }
        return false;
    }

    private synchronized void openInternal(String tokenVaultId, String password) {
        if (opened) {
            sendFailure(
                    ACTION_OPEN,
                    RESULT_ERROR_ALREADY_OPENED,
                    "Mobile Token Vault is already opened.");
            return;
        }

        if (!isProvisioned(tokenVaultId)) {
            sendFailure(
                ACTION_OPEN,
                RESULT_ERROR_NOT_PROVISIONED,
                "Mobile Token Vault is not provisioned! Please, run the 'provision' method first.");
            return;
        }

        if (tokenVaultId == null) {
            sendFailure(
                ACTION_OPEN,
                RESULT_ERROR_MANDATORY_PARAM,
                "tokenVaultID can't be null");
            return;
        }

        if (password == null) {
            sendFailure(
                    ACTION_OPEN,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "passPhrase can't be null");
            return;
        }

        vaultRecord = tokenVaultStore.loadVault(tokenVaultId);

        String ownerId = buildDeviceId();
        System.out.println(">>>>> ANDROID ID: "+ownerId+" ROOTED "+ RootUtil.isDeviceRooted());
        updateDeviceId(password);

        if (vaultRecord == null) {
            sendFailure(
                    ACTION_OPEN,
                    RESULT_ERROR_NOT_PROVISIONED,
                    "Failed to validate token vault content! Please, redo the provision process.");
            clearVault(tokenVaultId);
            return;
        }

        if (vaultRecord.getRemainingUses() <= 0) {
            opened = false;
            Intent intent = new Intent(ACTION_OPEN)
                    .putExtra(PARAM_RESULT_CODE, RESULT_ERROR_MTV_BLOCKED)
                    .putExtra(
                            PARAM_MESSAGE,
                            "Token vault password try limit exceeded! Token vault is blocked.")
                    .putExtra(PARAM_PASSWORD_TRIES_LEFT, vaultRecord.getRemainingUses());
            broadcastManager.sendBroadcast(intent);
            return;
        }

        try {
            SecretKey key = deriveVaultKey(vaultRecord.getCreatedAt(), password,  ownerId);
            decryptVault(key);

        } catch (Exception ex) {
            Log.e(LOG_TAG_MTV, "Failed to open tokenvault.", ex);
            opened = false;
            vaultRecord.consumeUse();
            tokenVaultStore.saveVault(vaultRecord);

            Intent intent = new Intent(ACTION_OPEN)
                    .putExtra(PARAM_RESULT_CODE, RESULT_ERROR_NOT_AUTHENTICATED)
                    .putExtra(
                            PARAM_MESSAGE,
                            "Invalid password. " + vaultRecord.getRemainingUses() + " tries remaining.")
                    .putExtra(PARAM_PASSWORD_TRIES_LEFT, vaultRecord.getRemainingUses());
            broadcastManager.sendBroadcast(intent);
            return;
        }

        addingProductIds = new ArrayList<>();
        try{
            hceInterface = new HceInterface(context, activity);
        }catch (NoClassDefFoundError e) {
            System.out.println("Failing HCE silently");
            // HCE library not available on this device
            hceInterface = null;
        }

        opened = true;
        instance = this;
        this.tokenVaultId = tokenVaultId;
        vaultRecord.resetUses();
        this.passPhrase = password;
        tokenVaultStore.saveVault(vaultRecord);

        timeInfo = new TimeInfo();

        checkServiceStatus();

        Intent intent = new Intent(ACTION_OPEN)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "Mobile Token Vault has been opened.")
                .putExtra(PARAM_PASSWORD_TRIES_LEFT, vaultRecord.getRemainingUses());
        broadcastManager.sendBroadcast(intent);
    }

    private boolean handleQrCodeResponse(QrCodeResponse response, Key key, StringBuilder otpTokenVar, String extra) {
        StringBuilder result = otpTokenVar == null ? new StringBuilder() : otpTokenVar;

        try {
            byte raw[] = Base64.decode(response.getQrCodeResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            QrCodeResponseWrapper wrapper = QrCodeResponseWrapper.fromJson(new String(json));

            Product product = productVault.findProduct(wrapper.getResponse().getProductId());
            product.setOtpToken(wrapper.getResponse().getOtpToken());

            result.append(wrapper.getResponse().getOtpToken());

            productVault.replaceProduct(product);
            saveVault();
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse OTP Token Response message.", e);
            return false;
        }
        return true;
    }

    private boolean handleOtpTokenResponse(OtpTokenResponse response, Key key, StringBuilder otpTokenVar) {
        StringBuilder result = otpTokenVar == null ? new StringBuilder() : otpTokenVar;

        try {
            byte raw[] = Base64.decode(response.getOtpTokenResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            OtpTokenResponseWrapper wrapper = OtpTokenResponseWrapper.fromJson(new String(json));

            Product product = productVault.findProduct(wrapper.getResponse().getProductId());
            product.setOtpToken(wrapper.getResponse().getOtpToken());

            result.append(wrapper.getResponse().getOtpToken());

            productVault.replaceProduct(product);
            saveVault();
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse OTP Token Response message.", e);
            sendFailure(
                    ACTION_GENERATE_OTP_TOKEN,
                    RESULT_ERROR_MANDATORY_PARAM,
                    "Failed to parse Otp Token message.");
            return false;
        }
        return true;
    }

    /**
     * Finishes provisioning. When this method returns true, it also means that the information contained in
     * the ProvisionResponse could be successfully extracted and persisted.
     *
     * @param response The ProvisionResponse object coming from the Issuer TSP.
     * @param aKey The AES Key used to encrypt the ProvisionRequest and decrypt the ProvisionResponse
     *        messages.
     */
    private boolean handleProvisionResponse(ProvisionResponse response, Key aKey, String tokenVaultID,
        String cellPhone, String userId, String email, String mtvPassword, String newKey) {
        System.out.println("1");
        System.out.println("2");
        Cipher c;
        ProvisionResponseWrapper wrapper;
        String otpKeyString;
        byte otpKey[];


        try {
            byte raw[] = Base64.decode(response.getProvisionResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aKey, new IvParameterSpec(iv));

            byte dec[] = c.doFinal(data);
            wrapper = ProvisionResponseWrapper.fromJson(new String(dec));
            otpKeyString = wrapper.getResponse().getOtpKey();
            otpKey = Base64.decode(otpKeyString, Base64.NO_WRAP);

            wrapper.getResponse().validate();
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse ProvisionResponse message.", e);
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "Failed to parse ProvisionResponse message.");
            return false;
        }

        if (otpKey == null || (otpKey.length != 32)) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_INTERNAL_ERROR,
                "Invalid otp key length.");
            return false;
        }

        long ts = wrapper.getResponse().getTimestamp();
        Integer clockTolerance = wrapper.getResponse().getClockTolerance();
        if (clockTolerance == null) {
            clockTolerance = 5;
        }

        System.out.println(">>> "+clockTolerance);

        // a negative clock tolerance turns this off
        if ((clockTolerance >= 0) && Math.abs(ts - System.currentTimeMillis()) > clockTolerance * 30 * 1000) {
            sendFailure(
                    ACTION_PROVISION,
                    RESULT_ERROR_CLOCK_OUT_OF_SYNCH,
                    "Clock is out of synch!");
            return false;
        }
        System.out.println("15");
        if (!tokenVaultStore.saveVaultById(
                tokenVaultID,
                createProvisionVault(
                        tokenVaultID,
                        cellPhone,
                        userId,
                        email,
                        mtvPassword,
                        otpKey,
                        newKey))) {
            System.out.println("17");
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to persist data!");
            return false;
        }

        System.out.println("16");

        return true;
    }

    private void decryptVault(SecretKey key)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte protectedData[] = Base64.decode(vaultRecord.getToken(), Base64.NO_WRAP);

        byte iv[] = Arrays.copyOfRange(protectedData, 0, 16);
        byte protData[] = Arrays.copyOfRange(protectedData, iv.length, protectedData.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

        byte json[] = cipher.doFinal(protData);
        productVault = new Gson().fromJson(new String(json), VaultContents.class);
    }

    private String encryptAndEncode(byte[] data, SecretKey key)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte iv[] = new byte[16]; // fixed all-zero IV
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte enc[] = c.doFinal(data);
        return Base64.encodeToString(enc, Base64.NO_WRAP);
    }

    /**
     * Encrypts the payload to be sent by the {@link MobileTokenVault} to the Issuer TSP with a random IV.
     * The result is a Base64 encoded JSON with these fields:
     *
     * <ul>
     *   <li><strong>v</strong> Protected data version.</li>
     *   <li><strong>t</strong> Timestamp used in the key derivation.</li>
     *   <li><strong>iv</strong> The random IV.</li>
     *   <li><strong>uuid</strong> The UUID used in the key derivation.</li>
     *   <li><strong>pdata</strong> Payload data. Values specific for each transaction type.</li>
     * </ul>
     *
     * @param data Payload data.
     * @param key Symmetric key.
     * @param timestamp Timestamp used in the key derivation.
     * @param salt UUID used in the key derivation.
     *
     *@return Encoded message to be send with the specific request.
     */
    private String encryptPayload(byte[] data, SecretKey key, long timestamp, UUID salt)
        throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte iv[] = SecureRandom.getSeed(16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

        byte enc[] = c.doFinal(data);

        String pData = Base64.encodeToString(enc, Base64.NO_WRAP);
        String sData = "{\"v\": \"" + PROTECTED_DATA_VERSION +
                "\", \"t\": " + timestamp + ", \"iv\": \"" + Base64.encodeToString(iv, Base64.NO_WRAP) +
                "\", \"uuid\": \"" + salt + "\", \"pdata\": \"" + pData + "\"}";

        return Base64.encodeToString(sData.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * Derives the Vault encryption/decryption key. It is derived from three input data:
     * <ul>
     *   <li>Time when the vault was generated;</li>
     *   <li>The current Mobile Token Vault password;</li>
     *   <li>The device owner identifier.</li>
     * </ul>
     *
     * The key length is the smaller of 256 bits and the maximum AES key length allowed.
     *
     * @param timestamp Time when the vault was generated.
     * @param pwd Current Mobile Token Vault password.
     * @param id Device owner identifier.

     * @return The derived key.
     */
    @NonNull
    private SecretKey deriveVaultKey(long timestamp, String pwd, String id)
        throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte salt[] = ByteBuffer.allocate(64).putLong(timestamp).array();
        int iterationCount = (int) Math.max(1, timestamp % 12345);

        int keyLength = Math.min(Cipher.getMaxAllowedKeyLength("AES"), 256);

        String identifier = id + pwd;
        PBEKeySpec keySpec = new PBEKeySpec(identifier.toCharArray(), salt, iterationCount, keyLength);

        String algorithm = "PBEwithSHA256and" + keyLength + "BITAES-CBC-BC";
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        SecretKey secret = factory.generateSecret(keySpec);
        byte encoded[] = secret.getEncoded();

        // defining the key used to codification
        return new SecretKeySpec(encoded, "AES");
    }

    /**
     * Derives a session key from the vault payload, using the message timestamp and a UUID as salt.
     *
     * @param timestamp Time when the message (request/response) was generated.
     * @param uuid Random UUID mixed into the salt.

     *@return The derived key.
     */
    private SecretKey deriveSessionKey(long timestamp, UUID uuid) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte salt[] = ByteBuffer.allocate(64)
            .putLong(timestamp)
            .putLong(uuid.getMostSignificantBits())
            .putLong(uuid.getLeastSignificantBits())
            .array();

        int iterationCount = (int) Math.max(1, timestamp % 11223);
        int keyLength = Math.min(Cipher.getMaxAllowedKeyLength("AES"), 256);

        String passPhrase = Base64.encodeToString(productVault.getPayload(), Base64.NO_WRAP);
        PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount, keyLength);

        String algorithm = "PBEwithSHA256and256BITAES-CBC-BC";
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        return factory.generateSecret(keySpec);
    }

    private SecretKey deriveProductKey(long timestamp, UUID uuid, Product product)
        throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte salt[] = ByteBuffer.allocate(64)
            .putLong(timestamp)
            .putLong(uuid.getLeastSignificantBits())
            .putLong(uuid.getLeastSignificantBits())
            .array();

        int iterationCount = (int) Math.max(1, timestamp % 21901);
        int keyLength = Math.min(Cipher.getMaxAllowedKeyLength("AES"), 256);

        int pkLength = Math.min(productVault.getPayload().length, product.getProductKey().length);
        byte passPhraseBytes[] = new byte[pkLength];

        for (int i = 0; i < pkLength; i++) {
            passPhraseBytes[i] = (byte) (productVault.getPayload()[i] + product.getProductKey()[pkLength - i - 1]);
        }

        String passPhrase = Base64.encodeToString(passPhraseBytes, Base64.NO_WRAP);
        PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount, keyLength);

        String algorithm = "PBEwithSHA256and" + keyLength + "BITAES-CBC-BC";
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        return factory.generateSecret(keySpec);
    }

    private SecretKey deriveKeyFromId(String id)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] idBytes = id.getBytes("UTF-8");
        byte[] salt = new byte[8];

        int min = Math.min(8, idBytes.length);
        for (int i = 0; i < min; i++) {
            salt[i] = idBytes[i];
        }

        int count = Math.abs(salt[0])+1;
        int keyLength = Math.min(Cipher.getMaxAllowedKeyLength("AES"), 256);
        String b64Key = Base64.encodeToString(productVault.getPayload(), Base64.NO_WRAP);
        PBEKeySpec ks = new PBEKeySpec(b64Key.toCharArray(), salt, count, keyLength);

        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return skf.generateSecret(ks);
    }

    /**
     * Encrypts the vault contents and stores them. Must be called after any change of the protected data.
     *
     * @return A boolean value indicating if all persistent data has been stored.
     */
    private boolean saveVault() {
        try {
            SecretKey key = deriveVaultKey(vaultRecord.getCreatedAt(), passPhrase, vaultRecord.getTokenOwner());

            byte protectedData[] = encryptVault(productVault, key);
            String dataToStore = Base64.encodeToString(protectedData, Base64.NO_WRAP);

            vaultRecord.setToken(dataToStore);

            tokenVaultStore.saveVault(vaultRecord);
            return true;

        } catch (Exception ex) {
            Log.e(LOG_TAG_MTV, "Failed to save protected content", ex);
        }
        return false;
    }

    /**
     * Called to clear the Vault. This action will make the current TokenVault to require a new provisioning
     * in order to be used again.
     *
     * @return A boolean value indicating if the Vault has been properly removed from persitent storage.
     */
    private boolean clearVault(String tokenVaultId) {
        if (tokenVaultStore.deleteVault(tokenVaultId)) {
            opened = false;
            this.tokenVaultId = null;
            passPhrase = null;
            productVault = null;
            return true;
        }
        return false;
    }

    /**
     * Validates email.
     *
     * @param email User's email.
     *
     * @return A boolean value indicating email validity.
     */
    private boolean isValidEmail(String email) {
        Matcher matcher = emailPattern.matcher(email);
        return matcher.find();
    }

    /**
     * Validates the provisioning request.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param mtvPassword The password used to protect the Token Vault data.
     * @param email The user e-mail.
     * @param issuerTSPMessage Object to be used on Mobile Token Vault provisioning.
     * @param broadcastManager local broadcast manager.
     *
     * @return A boolean value indicating whether provisioning may go on.
     */
    private boolean validateProvisionArgs(String tokenVaultID, String mtvPassword, String email,
        IssuerTSPMessage issuerTSPMessage, LocalBroadcastManager broadcastManager) {
        if (opened) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_NOT_OPENED,
                "Can't provision an opened Token Vault. Please, close it first");
            return false;
        }

        if (issuerTSPMessage == null) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "IssuerTSPMessage is mandatory, it can't be null.");
            return false;
        }

        if (tokenVaultID == null) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "tokenVaultID is mandatory, it can't be null.");
            return false;
        }

        if (mtvPassword == null) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "mtvPassword is mandatory, it can't be null.");
            return false;
        }

        if (email == null) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "email is mandatory, it can't be null.");
            return false;
        }

        if (!isValidEmail(email)) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "email format is incorrect.");
            return false;
        }

        // limit the number of provisioned vaults
        int vaultCount = tokenVaultStore.listVaults().size() + 1;
        if (vaultCount > 10) {
            sendFailure(
                    ACTION_PROVISION,
                    RESULT_ERROR_MAX_PROVISION_LIMIT,
                    "Max provision limit reached. You have to decommission an instance before provisioning again.");
            return false;
        }

        if (checkRoot && RootUtil.isDeviceRooted()) {
            sendFailure(
                    ACTION_PROVISION,
                    MobileTokenVault.RESULT_ERROR_NOT_PROVISIONED,
                    "Device is rooted. Provision can't be done.");
            return false;
        }

        return true;
    }

    /**
     * Handles the Remove Product Bundle response
     *
     * @param response Remove Product Bundle response.
     * @param key The session key used for the request.
     *
     * @return A boolean value indicating whether the response could be processed.
     */
    private boolean handleRemoveBundleResponse(ProductResponse response, Key key) {
        try {
            byte raw[] = Base64.decode(response.getProductResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            ProductResponseWrapper wrapper = ProductResponseWrapper.fromJson(new String(json));

            for (ProductResponseData productResponse : wrapper.getBundle().getProductResponseList()) {
                if ((productResponse.getProductRemoved() != null) && productResponse.getProductRemoved()) {
                    productVault.removeProduct(productResponse.getProductId());
                    saveVault();
                    removeAllPendingPushesForProduct(productResponse.getProductId());
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse ProductResponse message (remove).", e);
            sendFailure(
                ACTION_REMOVE_PRODUCT_BUNDLE,
                RESULT_ERROR_MANDATORY_PARAM,
                "Failed to parse ProductResponse message (remove bundle).");
            return false;
        }

        return true;
    }

    /**
     * Removes a product from the ProductVault.
     *
     * @param productId The Product identifier.
     * @param issuerTSPMessage Object to be used on product removal. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     */
    private synchronized void removeProductInternal(final String productId,
        final IssuerTSPMessage issuerTSPMessage) {
        if (!opened) {
            sendFailure(
                    ACTION_REMOVE_PRODUCT,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't remove product. Token Vault not opened!");
            return;
        }
        final String requestId = UUID.randomUUID().toString();

        final ProductRequestWrapper requestData = createProductRequest(tokenVaultId, requestId, productId);
        final long timestamp = System.currentTimeMillis();
        final UUID salt = UUID.randomUUID();

        try {
            final SecretKey key = deriveSessionKey(timestamp, salt);
            final String body = encryptPayload(
                    requestData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            if (body == null) {
                sendFailure(
                        ACTION_REMOVE_PRODUCT,
                        RESULT_ERROR_INTERNAL_ERROR,
                        "Failed to remove product!");
                return;
            }

            ProductResponse response = issuerTSPMessage.removeProduct(new ProductRequest(productId, body, tokenVaultId));
            if (!handleRemoveResponse(response, key)) {
                return;
            }

            Intent intent = new Intent(ACTION_REMOVE_PRODUCT)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_MESSAGE, "Product removed!");
            broadcastManager.sendBroadcast(intent);

        } catch (Exception ex) {
            sendFailure(
                ACTION_REMOVE_PRODUCT,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to remove product!");
        }

    }

    /**
     * Handles the Remove Product response.
     *
     * @param response Remove Product response.
     * @param key The session key used for the request.
     *
     * @return A boolean value indicating whether the response could be processed.
     */
    private boolean handleRemoveResponse(ProductResponse response, Key key) {
        try {
            byte raw[] = Base64.decode(response.getProductResponseMessage(), Base64.NO_WRAP);
            byte iv[] = Arrays.copyOfRange(raw, 0, 16);
            byte data[] = Arrays.copyOfRange(raw, 16, raw.length);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte json[] = c.doFinal(data);
            ProductResponseEnvelope envelope = ProductResponseEnvelope.fromJson(new String(json));
            if ((envelope.getProductResponse().getProductRemoved() != null) && envelope.getProductResponse().getProductRemoved()) {
                productVault.removeProduct(envelope.getProductResponse().getProductId());
                saveVault();
                removeAllPendingPushesForProduct(envelope.getProductResponse().getProductId());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Failed to parse ProductResponse message (remove).", e);
            sendFailure(
                ACTION_REMOVE_PRODUCT,
                RESULT_ERROR_MANDATORY_PARAM,
                "Failed to parse ProductResponse message (remove).");
            return false;
        }

        return true;
    }

    /**
     * Encrypts the Vault ProductVault object.
     *
     * @param vaultData The VaultContents data.
     * @param key The Key value.
     *
     * @return A byte array value indicating IV and ProductVault object binary concatenation.
     */
    private byte[] encryptVault(VaultContents vaultData, SecretKey key)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
        InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Gson gson = new Gson();
        String json = gson.toJson(vaultData);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // uses automatic padding and random iv
        byte iv[] = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
        byte protData[] = cipher.doFinal(json.getBytes("UTF-8"));

        byte protectedData[] = new byte[iv.length + protData.length];
        System.arraycopy(iv, 0, protectedData, 0, iv.length);
        System.arraycopy(protData, 0, protectedData, iv.length, protData.length);
        return protectedData;
    }

    /**
     * Generic add product.
     *
     * @param productId The Product identifier.
     * @param issuerTSPMessage Object to be used on product creation. It should provide the communication
     *        between the {@link MobileTokenVault} and the Issuer TSP.
     * @param extra Returned in the broadcast as {@link #PARAM_EXTRA_DATA}.
     */
    private void addProductInternal(final String productId, final IssuerTSPMessage issuerTSPMessage,
        final String extra) {
        if (!opened) {
            sendFailureWithExtras(
                ACTION_ADD_PRODUCT,
                RESULT_ERROR_NOT_OPENED,
                "Couldn't add product. Token Vault not opened!",
                Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                Arrays.asList(productId, extra));

            return;
        }

        synchronized (this) {
            if (addingProductIds.contains(productId)) {
                sendFailureWithExtras(
                    ACTION_ADD_PRODUCT,
                    RESULT_ERROR_ALREADY_ADDING_PRODUCT,
                    "Couldn't add product - already adding product with same ID",
                    Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                    Arrays.asList(productId, extra));
                return;
            }

            addingProductIds.add(productId);
        }

        String requestId = UUID.randomUUID().toString();
        synchronized (this) {
            if (!productVault.removeProduct(productId) && !saveVault()) {
                sendFailureWithExtras(
                        ACTION_ADD_PRODUCT,
                        RESULT_ERROR_INTERNAL_ERROR,
                        "Couldn't add product - can't remove existing product",
                        Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                        Arrays.asList(productId, extra));

                addingProductIds.remove(productId);
                return;
            }
        }

        removeAllPendingPushesForProduct(productId);

        ProductRequestWrapper requestData = createProductRequest(tokenVaultId, requestId, productId);

        final long timestamp = System.currentTimeMillis();

        final UUID salt = UUID.randomUUID();
        try {
            final SecretKey key = deriveSessionKey(timestamp, salt);
            final String body = encryptPayload(
                    requestData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            if (body == null) {
                sendFailureWithExtras(
                    ACTION_ADD_PRODUCT,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to add product!",
                    Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                    Arrays.asList(productId, extra));

                synchronized (this) {
                    addingProductIds.remove(productId);
                }

                return;
            }

            ProductResponse response = issuerTSPMessage
                    .addProduct(new ProductRequest(productId, body, tokenVaultId));

            // after receiving response, generate and send the Broadcast Intent
            synchronized (this) {
                if (!handleAddResponse(response, key, productId, extra)) {
                    addingProductIds.remove(productId);
                    return;
                }

                tokenVaultStore.appendProduct(productId);

                Intent intent = new Intent(ACTION_ADD_PRODUCT)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_PRODUCT_ID, productId)
                    .putExtra(PARAM_EXTRA_DATA, extra)
                    .putExtra(PARAM_MESSAGE, "Product added!");
                broadcastManager.sendBroadcast(intent);

                addingProductIds.remove(productId);
                return;
            }
        } catch (Exception ex) {
            sendFailureWithExtras(
                ACTION_ADD_PRODUCT,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to add product!",
                Arrays.asList(PARAM_PRODUCT_ID, PARAM_EXTRA_DATA),
                Arrays.asList(productId, extra));
        }

        synchronized (this) {
            addingProductIds.remove(productId);
        }
    }

    /**
     * Generic add product bundle.
     *
     * @param productIdList The list of Product identifiers.
     * @param issuerTSPMessage Object to be used on product bundle creation. It should provide the
     *        communication between the {@link MobileTokenVault} and the Issuer TSP.
     * @param extra Returned in the broadcast as {@link #PARAM_EXTRA_DATA}.
     */
    private void addProductBundleInternal(final List<String> productIdList,
        final IssuerTSPMessage issuerTSPMessage, final String extra) {
        if(!opened) {
            sendFailureWithExtras(
                    ACTION_ADD_PRODUCT_BUNDLE,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't add products. Token Vault not opened!",
                    Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                    Arrays.asList(productIdList.toString(), extra));

            return;
        }

        boolean duplicatedFound = hasDuplicates(productIdList);
        if (duplicatedFound) {
            sendFailureWithExtras(
                    ACTION_ADD_PRODUCT_BUNDLE,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Couldn't add products - there are duplicate values in productIDList!",
                    Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                    Arrays.asList(productIdList.toString(), extra));
            return;
        }

        synchronized (this) {
            if (isAddingAny(productIdList)) {
                sendFailureWithExtras(
                        ACTION_ADD_PRODUCT_BUNDLE,
                        RESULT_ERROR_ALREADY_ADDING_PRODUCT,
                        "Couldn't add products - already adding at least one product with same ID",
                        Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                        Arrays.asList(productIdList.toString(), extra));
                return;
            }

            addingProductIds.addAll(productIdList);
        }

        String requestId = UUID.randomUUID().toString();

        synchronized (this) {
            if (!productVault.removeProducts(productIdList) && !saveVault()) {
                sendFailureWithExtras(
                    ACTION_ADD_PRODUCT_BUNDLE,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Couldn't add product - can't remove existing product",
                    Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                    Arrays.asList(productIdList.toString(), extra));

                addingProductIds.removeAll(productIdList);
                return;
            }
        }

        removeAllPendingPushesForProductList(productIdList);

        ProductRequestWrapper requestData = createBundleRequest(tokenVaultId, requestId, productIdList);

        final long timestamp = System.currentTimeMillis();

        final UUID salt = UUID.randomUUID();
        try {
            final SecretKey key = deriveSessionKey(timestamp, salt);
            final String body = encryptPayload(
                    requestData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            if (body == null) {
                sendFailureWithExtras(
                    ACTION_ADD_PRODUCT_BUNDLE,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to add product!",
                    Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                    Arrays.asList(productIdList.toString(), extra));

                synchronized (this) {
                    addingProductIds.removeAll(productIdList);
                }

                return;
            }

            ProductResponse response = issuerTSPMessage
                .addProduct(new ProductRequest(productIdList, body, tokenVaultId));

            // after receiving response, generate and send the Broadcast Intent
            synchronized (this) {
                if (!handleAddBundleResponse(response, key, productIdList, extra)) {
                    addingProductIds.removeAll(productIdList);
                    return;
                }

                for (String productId : productIdList) {
                    tokenVaultStore.appendProduct(productId);
                }

                Intent intent = new Intent(ACTION_ADD_PRODUCT_BUNDLE)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_PRODUCT_ID_LIST, productIdList.toString())
                    .putExtra(PARAM_EXTRA_DATA, extra)
                    .putExtra(PARAM_MESSAGE, "Product added!");
                broadcastManager.sendBroadcast(intent);

                addingProductIds.removeAll(productIdList);
                return;
            }
        } catch (Exception ex) {
            sendFailureWithExtras(
                ACTION_ADD_PRODUCT_BUNDLE,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to add product!",
                Arrays.asList(PARAM_PRODUCT_ID_LIST, PARAM_EXTRA_DATA),
                Arrays.asList(productIdList.toString(), extra));
        }

        synchronized (this) {
            addingProductIds.removeAll(productIdList);
        }
    }

    /**
     * Remove product bundle.
     *
     * @param productIdList The list of Product identifiers.
     * @param issuerTSPMessage Object to be used on product bundle removal. It should provide the
     *        communication between the {@link MobileTokenVault} and the Issuer TSP.
     */
    private synchronized void removeProductBundleInternal(final List<String> productIdList,
        final IssuerTSPMessage issuerTSPMessage) {
        if (!opened) {
            sendFailure(
                    ACTION_REMOVE_PRODUCT_BUNDLE,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't remove products. Token Vault not opened!");
            return;
        }
        String requestId = UUID.randomUUID().toString();
        ProductRequestWrapper requestData = createBundleRequest(tokenVaultId, requestId, productIdList);
        final long timestamp = System.currentTimeMillis();
        final UUID salt = UUID.randomUUID();

        try {
            SecretKey key = deriveSessionKey(timestamp, salt);
            String body = encryptPayload(
                    requestData.toJson().getBytes("UTF-8"),
                    key,
                    timestamp,
                    salt);

            if (body == null) {
                sendFailure(
                    ACTION_REMOVE_PRODUCT_BUNDLE,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to remove products!");
                return;
            }

            ProductResponse response = issuerTSPMessage
                .removeProduct(new ProductRequest(productIdList, body, tokenVaultId));
            if (!handleRemoveBundleResponse(response, key)) {
                return;
            }

            Intent intent = new Intent(ACTION_REMOVE_PRODUCT_BUNDLE)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "Products removed!");
            broadcastManager.sendBroadcast(intent);

        } catch (Exception ex) {
            sendFailure(
                ACTION_REMOVE_PRODUCT_BUNDLE,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to remove product!");
        }
    }

    @Nullable
    private Key generateAesKey() {
        Key key = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            key = keyGenerator.generateKey();

        } catch (NoSuchAlgorithmException exNoAlgorithm) {
            Log.e(LOG_TAG_MTV, "Failed to provision", exNoAlgorithm);
            sendFailure(ACTION_PROVISION, RESULT_ERROR_INTERNAL_ERROR, "Failed to provision.");
            return null;
        }
        return key;
    }

    /**
     * Sends the provisioning request. The AES key is encrypted with the RSA public key and prepended to the
     * AES encrypted request body.
     *
     * @param message Object to be used on Mobile Token Vault provisioning. It should provide the
     *        communication between the {@link MobileTokenVault} and the Issuer TSP.
     * @param body The provisioning request data.
     * @param aKey The AES Key used to encrypt the ProvisionRequest and decrypt the ProvisionResponse
     *        messages.
     *
     * @return The provision response information.
     */
    @Nullable
    private ProvisionResponse sendProvisionRequest(IssuerTSPMessage message, ProvisionRequestWrapper body, Key aKey) {
        ProvisionResponse response = null;
        try {
            // the TSP's public key (modulus, hex) is the setting tsp_rsa_modulus
            BigInteger modulus = new BigInteger(context.getString(R.string.tsp_rsa_modulus), 16);
            BigInteger exp = new BigInteger("010001", 16);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exp);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            KeyFactory factory = KeyFactory.getInstance("RSA");

            PublicKey key = factory.generatePublic(spec);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte iv[] = SecureRandom.getSeed(16);
            String encodedKey = Base64.encodeToString(aKey.getEncoded(), Base64.NO_WRAP);

            CipherConfig cipherConfig = new CipherConfig(encodedKey, "AES", "AES/CBC/PKCS5Padding",
                    Base64.encodeToString(iv, Base64.NO_WRAP));

            byte encrypted[] = cipher.doFinal(cipherConfig.toJson().getBytes("UTF-8"));

            if (encrypted.length != 256) {
                throw new RuntimeException("Invalid length of enciphered data.");
            }

            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, aKey, new IvParameterSpec(iv));
            byte protData[] = aesCipher.doFinal(body.toJson().getBytes("UTF-8"));

            byte finalPayload[] = new byte[encrypted.length + protData.length];
            System.arraycopy(encrypted, 0, finalPayload, 0, encrypted.length);
            System.arraycopy(protData, 0, finalPayload, encrypted.length, protData.length);

            String requestMessage = Base64.encodeToString(finalPayload, Base64.NO_WRAP);
            ProvisionRequest req = new ProvisionRequest(requestMessage, body.getRequest().getDeviceID());

            response = message.provision(req);

        } catch (IOException e) {
            Log.e(LOG_TAG_MTV, "Provision Error - failed to receive ProvisionResponse data", e);
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "Did not receive ProvisionResponse from 'IssuerTSPMessage.provision' - Exception thrown!");
            return null;

        } catch (Exception ex) {
            Log.e(LOG_TAG_MTV, "Provision Error", ex);
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to generate provisioning data!");
            return null;
        }

        if (response == null) {
            sendFailure(
                ACTION_PROVISION,
                RESULT_ERROR_MANDATORY_PARAM,
                "ProvisionResponse returned from 'IssuerTSPMessage.provision' can't be null!");
            return null;
        }

        return response;
    }

    /**
     * Creates the request envelope.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param requestId The requestId value.
     * @param userId The user identifier.
     * @param email The user e-mail.
     * @param cellPhone The user number.
     *
     * @return A ProvisionRequestWrapper object with the request information.
     */
    @NonNull
    private ProvisionRequestWrapper createRequestEnvelope(String tokenVaultID, String requestId, String userId,
        String email, String cellPhone) {
        ProvisionRequestWrapper envelope = new ProvisionRequestWrapper();

        // envelope (read only data)
        envelope.getRequest().setTimestamp(System.currentTimeMillis());
        envelope.getRequest().setDeviceID(tokenVaultID);
        envelope.getRequest().setMtvUID(requestId);

        // now the payload
        envelope.getRequest().setUserID(userId);
        envelope.getRequest().setEmail(email);
        envelope.getRequest().setCellPhone(cellPhone);

        Log.d(LOG_TAG_MTV, "MTV UID = " + envelope.getRequest().getMtvUID());

        // set GPS on the envelope
        Location loc = getLastLocation();
        double latitude = 0, longitude = 0;
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        envelope.getRequest().setPosition(latitude, longitude);

        Log.d(LOG_TAG_MTV, "a = " + latitude + "    b = " + longitude);
        return envelope;
    }

    /**
     * Creates request data.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param requestId The requestId value.
     * @param productId The Product identifier.
     *
     * @return The ProductRequestWrapper object
     */
    @NonNull
    private ProductRequestWrapper createProductRequest(String tokenVaultID, String requestId, String productId) {
        ProductRequestWrapper request = new ProductRequestWrapper();

        // envelope (readonly data)
        request.getRequest().setTimestamp(System.currentTimeMillis());
        request.getRequest().setDeviceID(tokenVaultID);
        request.getRequest().setMtvUID(requestId);

        // now the payload
        request.getRequest().setProductID(productId);

        Location loc = getLastLocation();
        double latitude = 0, longitude = 0;

        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        request.getRequest().setPosition(latitude, longitude);

        Log.d(LOG_TAG_MTV, "MTV UID = " + request.getRequest().getMtvUID());

        return request;
    }

    /**
     * Creates a product bundle.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param requestId The requestId value.
     * @param productIdList The ProductID list.
     *
     * @return The ProductRequestWrapper object
     */
    @NonNull
    private ProductRequestWrapper createBundleRequest(String tokenVaultID, String requestId,
        List<String> productIdList) {
        ProductRequestWrapper request = new ProductRequestWrapper();

        // envelope (readonly data)
        request.getRequest().setTimestamp(System.currentTimeMillis());
        request.getRequest().setDeviceID(tokenVaultID);
        request.getRequest().setMtvUID(requestId);

        // now the payload
        request.getRequest().setProductIDList(productIdList);

        Location loc = getLastLocation();
        double latitude = 0, longitude = 0;

        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        request.getRequest().setPosition(latitude, longitude);

        Log.d(LOG_TAG_MTV, "MTV UID = " + request.getRequest().getMtvUID());

        return request;
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            return location;

        } catch (SecurityException ex) {
            Log.e(LOG_TAG_MTV, "Failed to get device position.");
        }

        return null;
    }

    @NonNull
    private OtpTokenRequestWrapper createOtpTokenRequest(String tokenVaultID, String requestId, Product product,
        int numOfDigits, String pin) {
        OtpTokenRequestWrapper request = new OtpTokenRequestWrapper();

        // envelope (read only data)
        request.getRequest().setTimestamp(System.currentTimeMillis());
        request.getRequest().setDeviceID(tokenVaultID);
        request.getRequest().setNumDigits(numOfDigits);

        request.getRequest().setProductID(product.getProductID());

        product.setProductATC(product.getProductATC()+1);
        productVault.replaceProduct(product);

        // after incrementing product ATC, save current vault
        saveVault();

        request.getRequest().setProductATC(product.getProductATC());
        request.getRequest().setPin(pin);

        Location loc = getLastLocation();
        double latitude = 0, longitude = 0;
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        request.getRequest().setPosition(latitude, longitude);

        return request;
    }

    @NonNull
    private QrCodeTokenRequestWrapper createQrCodeRequest(String tokenVaultID, Product product, int numDigits,
        String pin, Integer amount) {
        QrCodeTokenRequestWrapper qrCodeRequest = new QrCodeTokenRequestWrapper();

        // envelope (read only data)
        qrCodeRequest.getRequest().setTimestamp(System.currentTimeMillis());
        qrCodeRequest.getRequest().setDeviceID(tokenVaultID);
        qrCodeRequest.getRequest().setProductID(product.getProductID());
        qrCodeRequest.getRequest().setNumDigits(numDigits);

        product.setProductATC(product.getProductATC()+1);
        productVault.replaceProduct(product);

        // after incrementing product ATC, save current vault
        saveVault();

        qrCodeRequest.getRequest().setProductATC(product.getProductATC());
        qrCodeRequest.getRequest().setPin(pin);
        qrCodeRequest.getRequest().setAmount(amount);

        Location loc = getLastLocation();
        double latitude = 0, longitude = 0;
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        qrCodeRequest.getRequest().setPosition(latitude, longitude);

        return qrCodeRequest;
    }

    /**
     * Checks for duplicate IDs.
     *
     * @param productIdList Products identifiers list.
     *
     * @return Boolean value indicating if the current list has duplicate IDs or not.
     */
    private boolean hasDuplicates(List<String> productIdList) {
        Set<String> uniqueIds = new HashSet<>(productIdList);
        // a set keeps only unique elements
        if (uniqueIds.size() < productIdList.size()) {
            return true;
        }

        return false;
    }

    /**
     * Checks if there is any product being added.
     *
     * @param productIdList Products identifiers list.
     *
     * @return Boolean value indicating if one Product is being added or not.
     */
    private boolean isAddingAny(List<String> productIdList) {
        List<String> intersection = new ArrayList<String>(addingProductIds);
        intersection.retainAll(productIdList);
        if (intersection.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Creates a provisioned vault.
     *
     * @param vaultId The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param cellPhone The user number.
     * @param vaultOwner The user identifier.
     * @param email The user e-mail.
     * @param password The password used to produce the key that will encrypt and decrypt the TokenVault
     *        contents.
     * @param payload The vault payload.
     * @param newUUID Unique identifier.
     *
     * @return The vault record.
     */
    @NonNull
    private TokenVault createProvisionVault(String vaultId, String cellPhone, String vaultOwner, String email,
        String password, byte[] payload, String newUUID) {
        VaultContents vaultContents = new VaultContents(cellPhone, vaultOwner, email, payload, password, null);

        try {
            System.out.println("15.1");
            long ts = System.currentTimeMillis();
            System.out.println("15.2");
            String newOwnerId = buildDeviceId();
            System.out.println("15.3");
            SecretKey key = deriveVaultKey(ts, password, newOwnerId);
            System.out.println("15.4");
            byte protectedData[] = encryptVault(vaultContents, key);
            System.out.println("15.5");

            return new TokenVault(vaultId, newUUID, newOwnerId, 10, ts, Base64.encodeToString(protectedData, Base64.NO_WRAP), ts);

        } catch (Exception ex) {
            Log.e(LOG_TAG_MTV, "Failed to provision - internal error", ex);
        }
        return null;
    }

    private String getErrorMessage(Integer error) {
        if (error == null) {
            return "Invalid Error!";
        }

        switch (error) {
            case 0: return "Success!";
            case 1: return "HCE not supported in this device.";
            case 2: return "HCE environment is not properly initiaized";
            case 3: return "Android config dont allow another payment app in foreground";
            case 4: return "Initial activity is not valid";
            case 5: return "HCE Product not found";
            case 6: return "Android cant activate HCE interface";
            case 7: return "Cant activate HCE - Unknown Error";
            default: return "Invalid Error - "+error+"!";
        }
    }

    private synchronized void payWithNfcInternal(String productID) {
        if (!opened) {
            sendFailure(
                    ACTION_PAY_WITH_NFC,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't pay with NFC. Token Vault not opened!");
            return;
        }
        try {
            // gets the HceInterface
            if (hceInterface == null) {
                try {
                    HceInterface hce = new HceInterface(context, activity);
                    sendFailure(
                            ACTION_PAY_WITH_NFC,
                            RESULT_ERROR_CANNOT_MANAGE_NFC_TAG,
                            "HCE vault closed. Please redo MTV \"open\"");

                } catch (NoClassDefFoundError ex) {
                    sendFailure(
                            ACTION_PAY_WITH_NFC,
                            RESULT_ERROR_CANNOT_MANAGE_NFC_TAG,
                            "HCE library not found");
                }

                return;
            }

            Integer result = hceInterface.startPayMode(productID);
            if (result == 0) {
                System.out.println("OK");
                Intent intent = new Intent(ACTION_PAY_WITH_NFC)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_MESSAGE, "NFC payment enabled!");
                broadcastManager.sendBroadcast(intent);
                return;
            }

            sendFailure(ACTION_PAY_WITH_NFC, RESULT_ERROR_INTERNAL_ERROR, getErrorMessage(result));
            return;

        } catch (Exception ex) {
            ex.printStackTrace();
            sendFailure(ACTION_PAY_WITH_NFC, RESULT_ERROR_INTERNAL_ERROR, "Failed to pay with NFC!");
        }
    }

    private synchronized void leaveNfcPaymentInternal() {
        if (!opened) {
            sendFailure(
                    ACTION_LEAVE_NFC_PAYMENT,
                    RESULT_ERROR_NOT_OPENED,
                    "Couldn't leave NFC payment. Token Vault not opened!");
            return;
        }

        try {
            if (hceInterface == null) {
                try {
                    HceInterface hce = new HceInterface(context, activity);
                    sendFailure(ACTION_LEAVE_NFC_PAYMENT, RESULT_ERROR_CANNOT_MANAGE_NFC_TAG, "HCE vault closed. Please redo MTV \"open\"");

                } catch (NoClassDefFoundError ex) {
                    sendFailure(ACTION_LEAVE_NFC_PAYMENT, RESULT_ERROR_CANNOT_MANAGE_NFC_TAG, "HCE library not found");
                }

                return;
            }

            boolean result = hceInterface.stopPayMode();
            if (result) {
                System.out.println("LEAVE OK");
            }

            Intent intent = new Intent(ACTION_LEAVE_NFC_PAYMENT)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "Leave NFC payment successful!");
            broadcastManager.sendBroadcast(intent);

        } catch (Exception ex) {
            sendFailure(
                ACTION_LEAVE_NFC_PAYMENT,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to leave NFC payment!");
        }
    }

    private synchronized void setDefaultNfcProductInternal(final String productID) {
        if (!opened) {
            sendFailure(
                ACTION_SET_DEFAULT_NFC_PRODUCT,
                RESULT_ERROR_NOT_OPENED,
                "Couldn't set default NFC product. Token Vault not opened!");
            return;
        }

        try {
            if (hceInterface == null) {
                try {
                    HceInterface hce = new HceInterface(context, activity);
                    sendFailure(
                        ACTION_SET_DEFAULT_NFC_PRODUCT,
                        RESULT_ERROR_CANNOT_MANAGE_NFC_TAG,
                        "HCE vault closed. Please redo MTV \"open\"");

                } catch (NoClassDefFoundError ex) {
                    sendFailure(
                        ACTION_SET_DEFAULT_NFC_PRODUCT,
                        RESULT_ERROR_CANNOT_MANAGE_NFC_TAG,
                        "HCE library not found");
                }

                return;
            }

            Integer result = hceInterface.setDefaultNFCPaymentApp(productID);
            if (result == 0) {
                Intent intent = new Intent(ACTION_SET_DEFAULT_NFC_PRODUCT)
                        .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                        .putExtra(PARAM_MESSAGE, "Product set as NFC default!");
                broadcastManager.sendBroadcast(intent);
                return;
            }

            sendFailure(
                    ACTION_SET_DEFAULT_NFC_PRODUCT,
                    RESULT_ERROR_INTERNAL_ERROR,
                    getErrorMessage(result));

        } catch (Exception ex) {
            sendFailure(
                ACTION_SET_DEFAULT_NFC_PRODUCT,
                RESULT_ERROR_INTERNAL_ERROR,
                "Failed to set default NFC product!");
        }
    }

    private String buildEmvQrCode(String pan, String token) {
        byte head[] = new byte[]{(byte) 0x85, 0x05, 0x43, 0x50, 0x56, 0x30, 0x31};
        String vPan = pan + "D" + "3512121"+token;
        if(vPan.length()>37) {
            Log.e(LOG_TAG_MTV, "Data supplied to EMV QR Code are beyond EMV limits. Skipping!");
            return null;
        }
        if(vPan.length() % 2 == 1) {
            vPan += "F";
        }

        byte templateData[] = new BerTlvBuilder()
                .addHex(new BerTag(0x4F), "A0000005557070")
                .addHex(new BerTag(0x57), vPan).buildArray();
        byte finalData[] = new BerTlvBuilder().addBytes(new BerTag(0x61), templateData).buildArray();

        System.out.println();
        for(int i=0;i<finalData.length;i++) {
            System.out.print("0x"+ String.format("%02x", finalData[i]));
        }
        System.out.println();

        byte[] concat = new byte[finalData.length+7];
        System.arraycopy(head, 0, concat, 0, 7);
        System.arraycopy(finalData, 0, concat, 7, finalData.length);
        return Base64.encodeToString(concat, Base64.NO_WRAP);
    }

    public void offlineSetupImpl(String cryptoProductData) {
        String json;
        try {
            json = new String(PinBlockUtils.decompress(Base64.decode(cryptoProductData, Base64.NO_WRAP), true));
        } catch (IOException | DataFormatException e) {
            sendFailure(ACTION_OFFLINE_SETUP, RESULT_ERROR_INTERNAL_ERROR, "Invalid activation key");
            return;
        }
        FastResponseJson fastResponse = (new Gson()).fromJson(json, FastResponseJson.class);

        ProvisionResponseWrapper wrapper = ProvisionResponseWrapper.fromJson(new String(Base64.decode(fastResponse.getDr(), Base64.NO_WRAP)));

        byte[] otpKey = Base64.decode(wrapper.getResponse().getOtpKey(), Base64.NO_WRAP);

        if (otpKey == null || (otpKey.length != 32)) {
            sendFailure(
                    ACTION_OFFLINE_SETUP,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Invalid otp key length.");
            return;
        }

        String tvid = fastResponse.getTvid();

        if (!tokenVaultStore.saveVaultById(
                tvid,
                createProvisionVault(
                        tvid,
                        "+55555555",
                        "fastProvision",
                        "careless@email.com",
                        "0000",
                        otpKey,
                        UUID.randomUUID().toString()))) {
            sendFailure(
                    ACTION_OFFLINE_SETUP,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "Failed to persist data!");
            return;
        }

        try{
            openInternal(tvid, "0000");

            ProductResponseEnvelope envelope = ProductResponseEnvelope.fromJson(new String(Base64.decode(fastResponse.getPr(), Base64.NO_WRAP)));
            Product product = new Product(envelope.getProductResponse());

            if (!productVault.removeProduct(product.getProductID()) && !saveVault()) {
                sendFailureWithExtras(
                        ACTION_OFFLINE_SETUP,
                        RESULT_ERROR_INTERNAL_ERROR,
                        "Couldn't add product - can't remove existing product",
                        Arrays.asList(PARAM_PRODUCT_ID),
                        Arrays.asList(product.getProductID()));

                addingProductIds.remove(product.getProductID());
                return;
            }

            productVault.addProduct(product);
            saveVault();
            if (hceInterface != null) {
                try {
                    byte[] kernelOscKey = new byte[product.getProductKey().length + productVault.getPayload().length];
                    System.arraycopy(productVault.getPayload(), 0, kernelOscKey, 0, productVault.getPayload().length);
                    System.arraycopy(product.getProductKey(), 0, kernelOscKey, productVault.getPayload().length, product.getProductKey().length);

                    String productAid=envelope.getProductResponse().getProductAID()!=null? envelope.getProductResponse().getProductAID()
                            :"A000000555C110";

                    hceInterface.addProduct(
                            product.getProductID(),
                            "KERNEL_DPAS",
                            productAid,
                            "PS CLESS",
                            product.getProductType().toUpperCase(),
                            String.valueOf(product.getvProductPAN()),
                            Base64.encodeToString(kernelOscKey, Base64.NO_WRAP),
                            envelope.getProductResponse().getProductCustomJson());
                } catch (Exception e) {
                    System.out.println("<> HCE ADD PRODUCT");
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(ACTION_OFFLINE_SETUP)
                    .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                    .putExtra(PARAM_EXTRA_DATA, tvid)
                    .putExtra(PARAM_MESSAGE, "Fast setup sucessful!");
            System.out.println(">>>> OFFLINE SETUP - ALL OK!");
            broadcastManager.sendBroadcast(intent);
        }catch (Exception e) {
            System.out.println("EXC OFFLINE SETUP");
            e.printStackTrace();
            sendFailure(
                    ACTION_OFFLINE_SETUP,
                    RESULT_ERROR_INTERNAL_ERROR,
                    "exception offline setup "+e.getMessage());
            return;
        }
    }

    /**
     * Provisioning.
     *
     * @param tokenVaultID The TokenVaultID. This value uniquely identifies a TokenVault in this App.
     * @param cellPhone The user number.
     * @param userId The user identifier.
     * @param mtvPassword The password used to produce the key that will encrypt and decrypt the TokenVault
     *        contents.
     * @param email The user e-mail.
     * @param message Object to be used on Mobile Token Vault provisioning. It should provide the
     *        communication between the {@link MobileTokenVault} and the Issuer TSP.
     */
    private synchronized void provisionInternal(String tokenVaultID, String cellPhone, String userId,
        String mtvPassword, String email, IssuerTSPMessage message) {

        synchronized (lock) {
            if (!validateProvisionArgs(tokenVaultID, mtvPassword, email, message, broadcastManager)) {
                return;
            }
            Key key = generateAesKey();
            if (key == null) {
                return;
            }

            final String requestId = UUID.randomUUID().toString();

            clearVault(tokenVaultID);

            ProvisionRequestWrapper body = createRequestEnvelope(tokenVaultID, requestId, userId, email, cellPhone);
            ProvisionResponse response = sendProvisionRequest(message, body, key);

            System.out.println("RESPONSE: "+response);

            if (response == null) {
                return;
            }

            System.out.println("RESPONSE BUNDLE: "+response.getProvisionResponseMessage());

            if (!handleProvisionResponse(response, key, tokenVaultID, cellPhone, userId, email, mtvPassword, requestId)) {
                return;
            }

            Intent intent = new Intent(ACTION_PROVISION)
                .putExtra(PARAM_RESULT_CODE, RESULT_SUCCESS)
                .putExtra(PARAM_MESSAGE, "Mobile Token Vault is successfully provisioned!");
            broadcastManager.sendBroadcast(intent);



            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        PushNotificationService.touchSQSQueue(MobileTokenVault.this, requestId);
                    } catch (Throwable t) {
                        Log.e(LOG_TAG_MTV, "Create SQS queue - internal error.");
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Offline setup of product.
     *
     * @param cryptoProductData Base 64 encoded ProductData
     */
    public void offlineSetup(final String cryptoProductData) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                   offlineSetupImpl(cryptoProductData);
                } catch (Throwable t) {
                    sendFailure(
                            ACTION_OFFLINE_SETUP,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "offlineSetup - Internal error");
                }
            }
        };
        t.start();
    }

    public void payWithNfc(String productID) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    payWithNfcInternal(productID);
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Pay With NFC - internal error: ", t);
                    sendFailure(
                            ACTION_PAY_WITH_NFC,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Pay with NFC - Internal error");
                }
            }
        };
        t.start();
    }

    public void leaveNfcPayment() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    leaveNfcPaymentInternal();
                } catch (Throwable t) {
                    Log.e(LOG_TAG_MTV, "Leave NFC Payment - internal error: ", t);
                    sendFailure(
                            ACTION_LEAVE_NFC_PAYMENT,
                            RESULT_ERROR_INTERNAL_ERROR,
                            "Leave NFC Payment - Internal error");
                }
            }
        };
        t.start();
    }

    private String buildDeviceId() {
        String id = "35";


        id += android.os.Build.BOARD;
        id += android.os.Build.BRAND;
        id += android.os.Build.DEVICE;
        id += android.os.Build.MANUFACTURER;
        id += android.os.Build.MODEL;
        id += android.os.Build.PRODUCT;
        String serialId = "serial";
        try{


            serialId = Build.class.getField("SERIAL").get(null).toString();

        }catch (Exception e) {
            Log.e(LOG_TAG_MTV, "Could not get phone SERIAL");
        }
        id += serialId+"||";

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        id += androidId;

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String phoneId = "tmDeviceId";
        if (telephonyManager != null) {
            try {
                phoneId += telephonyManager.getDeviceId();
                String subscriberId = "tmSId" +  telephonyManager.getSubscriberId();
            }catch (SecurityException e) {
                Log.e(LOG_TAG_MTV, "Could not get phone ID. Permission error!");
            }
        }
        id += phoneId+phoneId;
        id = "android-"+id;

        return id;
    }

    private void updateDeviceId(String password) {
        if(vaultRecord==null) {
            return;
        }
        // upgrade
        String tokenOwner = vaultRecord.getTokenOwner();
        if(tokenOwner==null) {
            return;
        }
        boolean changed = false;
        String newTokenOwner = tokenOwner;
        int subScPos = newTokenOwner.indexOf("tmSId");

        if(subScPos!=-1) {
            // need to migrate
            newTokenOwner = newTokenOwner.substring(0, subScPos);
            changed = true;
        }

        // fill in a missing phone device id
        if(newTokenOwner.indexOf("tmDeviceIdtmDeviceId")!=-1) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    newTokenOwner = newTokenOwner.replaceAll("tmDeviceIdtmDeviceId", "tmDeviceId"+deviceId+"tmDeviceId"+deviceId);
                    changed = true;
                }
            } catch (SecurityException e) {
                Log.e(LOG_TAG_MTV, "Could not get phone ID. Permission error!");
            } catch (NullPointerException e) {
                Log.e(LOG_TAG_MTV, "Could not get phone ID. Null pointer error!");
            }
        }

        if(changed) {
            // if migration was needed
            String errMsg = "Failed to open token vault with current key.";
            byte[] encrypted = null;
            try {
                SecretKey key = deriveVaultKey(vaultRecord.getCreatedAt(), password,  tokenOwner);
                decryptVault(key);
                errMsg = "Failed to reencrypt data with new Android ID";
                key = deriveVaultKey(vaultRecord.getCreatedAt(), password, newTokenOwner);
                encrypted = encryptVault(productVault, key);
                String dataToStore = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (Exception e) {
                Log.e(LOG_TAG_MTV, errMsg, e);
                return;
            }
            vaultRecord.setTokenOwner(newTokenOwner);
            vaultRecord.setToken(Base64.encodeToString(encrypted, Base64.NO_WRAP));
            tokenVaultStore.saveVault(vaultRecord);
        }
    }

    /**
     * Base constructor.
     *
     * @param context Android context.
     */
    public MobileTokenVault(Context context) {
        this(context, true);
    }

    public MobileTokenVault(Context context, boolean checkRootFlag) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.context = context;
        appContext = context.getApplicationContext();
        this.tokenVaultStore = new TokenVaultStore(context);

        this.timeInfo = null;
        this.checkRoot = checkRootFlag;
    }
}
