/*
 * Runs background threads that long-poll Amazon SQS queues, one per monitored MobileTokenVault,
 * and turn each queued push into a system notification plus a callback on the vault. Vaults sit in
 * a static map guarded by a shared lock. PushServiceTask copies that map every 5 seconds, starts a
 * VaultMonitor thread for each vault id it did not see in the previous round, and stops the
 * service once the map is empty. Each VaultMonitor resolves a queue named after the vault UUID,
 * processes received messages, expires old pending pushes and pads its loop to a 30-second cycle;
 * it exits when the vault has no pending pushes left. Binding returns a binder that hands out the
 * service instance.
 */
package br.com.lorvelio.mtv.services;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import br.com.lorvelio.mtv.GenericProtectData;
import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.lorvelio.mtv.PushMessage;
import br.com.lorvelio.mtv.TokenInfo;
import br.com.lorvelio.mtv.TransactionData;
import br.com.quarerel.app.R;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.google.gson.Gson;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PushNotificationService extends Service {

    /**
     * 1000 * 60 * 15 = 900,000 ms, i.e. 15 minutes. It is passed to cleanExpiredPendingPushes as
     * the age after which a pending push is dropped.
     */
    public static final Long PUSH_CHECK_EXPIRATION_TIME = 1000 * 60 * 15L;
    /**
     * 30,000 ms. Each monitor iteration is padded to this length, so a receive that returns after
     * 20 s is followed by roughly 10 s of sleep.
     */
    public static final Long CHECK_CYCLE_DURATION = 1000 * 30L;

    /**
     * The same binder instance is returned to every client that binds.
     */
    private final IBinder binder = new PushServiceBinder();
    // Tokenvaults monitorados pelo serviço

    private static HashMap<String, MobileTokenVault> tokenVaults;
    /**
     * Guards every read and write of tokenVaults, which is keyed by getMTokenVaultID. The map is
     * created lazily by safeCheckForTokenVault or safeAddTokenVault, so it can still be null
     * before either is called.
     */
    private static final Object lock = new Object();

    public PushNotificationService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. Nothing here
        // reads the intent, so the null intent passed on such a restart is harmless.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("on createt SERVICE MTVVVVVVVVVVVVVVVVVVVVVVVVVVV");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DESTRUINDO");
    }

    // Apenas para bindar e manter o service up
    public class PushServiceBinder extends Binder {
        /**
         * Returns the enclosing instance so a bound client can call startMonitoringThread on it.
         */
        public PushNotificationService getService() {
            // Return this instance so clients can call public methods
            return PushNotificationService.this;
        }
    }

    /**
     * Creates the queue named queueName ahead of monitoring, with the same attributes
     * getOrCreateQueueUrl uses: 1800 s (30 min) retention and 20 s receive wait. SQS accepts
     * createQueue for an existing queue with identical attributes, so repeated calls are fine.
     * When the vault has no context it does nothing. The declared exceptions come from the
     * GenericProtectData calls that supply the credential strings.
     */
    public static void touchSQSQueue(MobileTokenVault mobileVault, String queueName) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Context context = mobileVault.getMContext();
        if(context != null) {
            String key = GenericProtectData.decrypt3DESCred();
            String pass = GenericProtectData.decrypt3DESK();
            BasicAWSCredentials credentials = new BasicAWSCredentials(key, pass);

            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // 12 s to connect. The 60 s socket timeout is longer than the 20 s long poll, so a
            // waiting receive is not cut off.
            clientConfiguration.setConnectionTimeout(12000);
            clientConfiguration.setSocketTimeout(1000 * 60);

            AmazonSQS sqs = new AmazonSQSClient(credentials, clientConfiguration);
            // The endpoint comes from the sqs_endpoint string resource, which is why a context is
            // required.
            sqs.setEndpoint(context.getString(R.string.sqs_endpoint));
            CreateQueueRequest createQueueRequest = new CreateQueueRequest(queueName)
                    .addAttributesEntry("MessageRetentionPeriod", "1800")
                    .addAttributesEntry("ReceiveMessageWaitTimeSeconds", "20");
            sqs.createQueue(createQueueRequest);
        }
        return;
    }

    // Monitora uma unica fila
    static class VaultMonitor implements Runnable {

        /**
         * The vault whose queue this thread polls and whose pending pushes it expires. The service
         * reference is stored but not read in this class.
         */
        MobileTokenVault vault;
        Service service;

        VaultMonitor(MobileTokenVault vault, Service service) {
            this.vault = vault;
            this.service = service;
        }

        /**
         * Builds the payload reported when a pending push expires. Its shape {"transaction_data":
         * ...} matches real transaction messages. The response code depends on the token type: OTP
         * gives "EO", QRCODE gives "EQ", and any other type leaves code and message unset.
         */
        private String buildExpiredMessage(final TokenInfo tokenInfo) {

            TransactionData data = new TransactionData();
            if (tokenInfo.getTokenType() ==  TokenInfo.TokenType.OTP) {
                data.setPsResponseCode("EO");
                data.setPsResponseMessage("Token OTP expirado");
            }
            else if (tokenInfo.getTokenType() ==  TokenInfo.TokenType.QRCODE) {
                data.setPsResponseCode("EQ");
                data.setPsResponseMessage("QR Code expirado");
            }
            data.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // Issuer name and product type are copied only when the generation timestamp is above
            // -1.
            if (tokenInfo.getGenerationTimestamp() > -1) {
                data.setTxIssuerName(tokenInfo.getProductIssuerName());
                data.setTxProductType(tokenInfo.getProductType());
            }
            return "{\"transaction_data\": " + new Gson().toJson(data) + "}";
        }

        /**
         * createQueue then getQueueUrl: the call creates the queue if it is missing and returns
         * its URL either way. Any SQS error propagates to run, which treats it differently
         * depending on the branch.
         */
        private String getOrCreateQueueUrl(AmazonSQS sqsClient, String queueName) {
            CreateQueueRequest createQueueRequest = new CreateQueueRequest(queueName)
                    .addAttributesEntry("MessageRetentionPeriod", "1800")
                    .addAttributesEntry("ReceiveMessageWaitTimeSeconds", "20");

            sqsClient.createQueue(createQueueRequest);  // create queue

            return sqsClient.getQueueUrl(queueName).getQueueUrl();
        }

        @Override
        public void run() {
            // Without a vault or context the thread ends at once and no queue is polled.
            if(vault != null && vault.getMContext() != null) {
                try {
                    String key = GenericProtectData.decrypt3DESCred();
                    String pass = GenericProtectData.decrypt3DESK();
                    BasicAWSCredentials credentials = new BasicAWSCredentials(key, pass);

                    ClientConfiguration clientConfiguration = new ClientConfiguration();
                    clientConfiguration.setConnectionTimeout(12000);
                    clientConfiguration.setSocketTimeout(1000 * 60);

                    // Cria acesso a filas SQS
                    AmazonSQS sqsClient = new AmazonSQSClient(credentials, clientConfiguration);
                    sqsClient.setEndpoint(vault.getMContext().getString(R.string.sqs_endpoint));

                    // A null queueUrl sends the loop to the else branch, which resolves the queue.
                    // The first branch runs only once a URL is known.
                    String queueUrl = null;
                    String currentQueueName = null;

                    // Loop infinito monitorando as filas
                    while(true) {
                        if(queueUrl != null) {
                            ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest();
                            receiveMessageRequest.setQueueUrl(queueUrl);
                            receiveMessageRequest.setWaitTimeSeconds(20);

                            // Taken before receiving so the padding below counts the long-poll
                            // wait as part of the 30-second cycle.
                            Long start = System.currentTimeMillis();

                            // --------------------------
                            // Trecho lógica de negocio

                            try {
                                // Recria a URL caso o UUID do token vault tenha mudado
                                String newQueueName = vault.getMTokenVaultUUID();

                                // The UUID is re-read each cycle. When it differs from the name
                                // already resolved, the URL and request are rebuilt so the receive
                                // uses the new queue and not the one built just above.
                                if(!newQueueName.equals(currentQueueName)) {
                                    queueUrl = getOrCreateQueueUrl(sqsClient, newQueueName);
                                    ReceiveMessageRequest newMessageRequest = new ReceiveMessageRequest();
                                    newMessageRequest.setQueueUrl(queueUrl);
                                    newMessageRequest.setWaitTimeSeconds(20);
                                    receiveMessageRequest = newMessageRequest;
                                    currentQueueName = newQueueName;
                                }

                                // Waits up to 20 s for messages. An empty list skips straight to
                                // the expiry checks.
                                List<Message> messages = sqsClient.receiveMessage(receiveMessageRequest).getMessages();

                                for (Message message : messages) {

                                    String messageBody = message.getBody();

                                    // A body that Gson cannot parse throws into the catch below.
                                    // The rest of the batch is skipped and that message is not
                                    // deleted, so SQS delivers it again later.
                                    PushMessage pushMessage = new Gson().fromJson(messageBody, PushMessage.class);


                                    // Same form productID + separator + ATC as the ids built for
                                    // expired pushes from getProductATC, so the receiver can match
                                    // both kinds of report.
                                    String uniqueTokenId = pushMessage.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR + pushMessage.getTokenATC();
                                    String transactionDataJson = null;

                                    if(pushMessage.getTransactionData() != null) {

                                        if(pushMessage.getTransactionData().getPsResponseCode() != null) {

                                            // "BK" is matched in any case. Its message is
                                            // overwritten before the JSON below is built, so the
                                            // listener sees "Saldo Insuficiente".
                                            if(pushMessage.getTransactionData().getPsResponseCode().toUpperCase().equals("BK")) {
                                                pushMessage.getTransactionData().setPsResponseMessage("Saldo Insuficiente");
                                            }
                                        }

                                        transactionDataJson = "{\"transaction_data\": " + new Gson().toJson(pushMessage.getTransactionData()) + "}";
                                        String amountString = null;
                                        if (pushMessage.getTransactionData().getAmount() != null && !pushMessage.getTransactionData().getAmount().isEmpty())
                                            try {
                                                // The amount is in cents: "12345" becomes 123.45,
                                                // formatted "123.45" and shown as "R$ 123,45".
                                                // replaceAll swaps dots for commas in case the
                                                // default locale prints a dot. A non-numeric value
                                                // leaves amountString null.
                                                double amount = Long.parseLong(pushMessage.getTransactionData().getAmount()) / 100.0;
                                                amountString = "R$ " + String.format("%.2f", amount).replaceAll("\\.", ",");
                                            } catch (NumberFormatException nfe) {
                                                // Nada ainda
                                            }
                                        String accountBalance = null;
                                        if (pushMessage.getTransactionData().getAccountBalance() != null && !pushMessage.getTransactionData().getAccountBalance().isEmpty())
                                            try {
                                                // Same cents conversion for the balance shown in the
                                                // denied notification.
                                                double balance = Long.parseLong(pushMessage.getTransactionData().getAccountBalance()) / 100.0;
                                                accountBalance = "R$ " + String.format("%.2f", balance).replaceAll("\\.", ",");
                                            } catch (NumberFormatException nfe) {
                                                // Nada ainda
                                            }

                                        String timestamp = null;
                                        if (pushMessage.getTransactionData().getTimestamp() != null && !pushMessage.getTransactionData().getTimestamp().isEmpty())
                                            try {
                                                // Epoch milliseconds formatted in the device's
                                                // default time zone, e.g. 25 December 14:30 gives
                                                // "25-12 14:30".
                                                long stamp = Long.parseLong(pushMessage.getTransactionData().getTimestamp());
                                                Date txTime = new Date(stamp);

                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm");
                                                timestamp = sdf.format(txTime);
                                            } catch (NumberFormatException nfe) {
                                                // Nada ainda
                                            }

                                        // A null code or "00" shows an approval and "BK" shows a
                                        // denial. Any other code shows nothing, but the push is
                                        // still removed, reported and deleted below.
                                        if(pushMessage.getTransactionData().getPsResponseCode() == null || pushMessage.getTransactionData().getPsResponseCode().equals("00")) {
                                            PushNotificationService.displayNotification(vault.getMContext(), vault.getMActivity(), "Pagamento aprovado", timestamp + " - " + pushMessage.getTransactionData().getCompanyTradingName() + " (" + amountString + ")" + "\nCartão " + pushMessage.getTransactionData().getMaskedPan() + " " + pushMessage.getTransactionData().getTxIssuerName() + " (NSU: " +  pushMessage.getTransactionData().getProcessorTxId() + ")");
                                        }
                                        else if(pushMessage.getTransactionData().getPsResponseCode().toUpperCase().equals("BK")) {
                                            PushNotificationService.displayNotification(vault.getMContext(), vault.getMActivity(), "Transação negada", timestamp + " - " + "Saldo Insuficiente" + " (" + accountBalance + ")" + ". Transação: " + amountString + " Cartão " + pushMessage.getTransactionData().getMaskedPan() + " " + pushMessage.getTransactionData().getTxIssuerName());
                                        }
                                    }

                                    // Clears the matching pending entry before reporting, so the
                                    // expiry checks later in this cycle do not report the same
                                    // push as expired.
                                    vault.removePendingPush(pushMessage.getProductID(), pushMessage.getTokenATC());

                                    // The push is reported whether or not it carried transaction
                                    // data; without it transactionDataJson stays null.
                                    vault.sendSuccessMessage(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED, MobileTokenVault.RESULT_SUCCESS, "Transação concluída", Arrays.asList(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID, MobileTokenVault.PARAM_TRANSACTION_DATA), Arrays.asList(uniqueTokenId, transactionDataJson));

                                    // Deletion comes last, so a message whose handling threw
                                    // earlier stays in the queue for redelivery.
                                    sqsClient.deleteMessage(queueUrl, message.getReceiptHandle());
                                }

                            } catch (Exception ex) {
                                System.out.println("EXCECAO MANIPULANDO FILA");
                                ex.printStackTrace();
                            }

                            // -------------------
                            boolean oldHasOtpPush = vault.checkForOtpPushes();
                            // Flags captured before cleanup let the code tell which kind of push
                            // expired during this cycle.
                            boolean oldHasQrPush = vault.checkForQrCodePushes();

                            // These empty holders go to cleanExpiredPendingPushes and are read
                            // afterwards to build the expiry reports.
                            TokenInfo currentOtpPush = new TokenInfo();
                            TokenInfo currentQrCodePush = new TokenInfo();

                            vault.cleanExpiredPendingPushes(PUSH_CHECK_EXPIRATION_TIME, currentOtpPush, currentQrCodePush);


                            // With nothing left pending, an expiry report goes out for each kind
                            // that was pending before cleanup, the service is unbound and the
                            // thread ends. The vault stays in the map here.
                            if (vault.getPendingPushes() == null || vault.getPendingPushes().size() <= 0) {
                                if (oldHasOtpPush) {
                                    String uniqueTokenId = currentOtpPush.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR + currentOtpPush.getProductATC();
                                    String transactionDataJson = buildExpiredMessage(currentOtpPush);
                                    vault.sendSuccessMessage(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED, MobileTokenVault.RESULT_SUCCESS, "Transação concluída", Arrays.asList(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID, MobileTokenVault.PARAM_TRANSACTION_DATA), Arrays.asList(uniqueTokenId, transactionDataJson));
                                }
                                if (oldHasQrPush) {
                                    String uniqueTokenId = currentQrCodePush.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR + currentQrCodePush.getProductATC();
                                    String transactionDataJson = buildExpiredMessage(currentQrCodePush);
                                    vault.sendSuccessMessage(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED, MobileTokenVault.RESULT_SUCCESS, "Transação concluída", Arrays.asList(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID, MobileTokenVault.PARAM_TRANSACTION_DATA), Arrays.asList(uniqueTokenId, transactionDataJson));
                                }
                                System.out.println("FILA LIMPA PARA O TOKEN VAULT " + vault.getMTokenVaultID() + ". Saindo...");
                                vault.unbindPushService();
                                break;
                            }

                            // Otherwise only the kinds that were pending before cleanup and are
                            // gone now get an expiry report.
                            boolean newOtpPush = vault.checkForOtpPushes();
                            boolean newQrPush = vault.checkForQrCodePushes();
                            if (oldHasOtpPush && !newOtpPush) {
                                String uniqueTokenId = currentOtpPush.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR + currentOtpPush.getProductATC();
                                String transactionDataJson = buildExpiredMessage(currentOtpPush);
                                vault.sendSuccessMessage(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED, MobileTokenVault.RESULT_SUCCESS, "Transação concluída", Arrays.asList(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID, MobileTokenVault.PARAM_TRANSACTION_DATA), Arrays.asList(uniqueTokenId, transactionDataJson));
                            }
                            if (oldHasQrPush && !newQrPush) {
                                String uniqueTokenId = currentQrCodePush.getProductID() + MobileTokenVault.TOKEN_ID_SEPARATOR + currentQrCodePush.getProductATC();
                                String transactionDataJson = buildExpiredMessage(currentQrCodePush);
                                vault.sendSuccessMessage(MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED, MobileTokenVault.RESULT_SUCCESS, "Transação concluída", Arrays.asList(MobileTokenVault.PARAM_UNIQUE_TOKEN_ID, MobileTokenVault.PARAM_TRANSACTION_DATA), Arrays.asList(uniqueTokenId, transactionDataJson));
                            }

                            Long end = System.currentTimeMillis();
                            // Example: a cycle that took 20,400 ms sleeps 9,600 ms. A cycle over
                            // 30 s gives a negative value and no sleep.
                            Long remainingTime = PushNotificationService.CHECK_CYCLE_DURATION - (end - start);

                            if (remainingTime.compareTo(0L) > 0) {
                                try {
                                    Thread.sleep(remainingTime);
                                } catch (InterruptedException ie) {

                                }
                            }
                        }

                        else {
                            // Resolves the queue for the current UUID. On success the next
                            // iteration takes the polling branch.
                            Long start = System.currentTimeMillis();

                            try {
                                String newQueueName = vault.getMTokenVaultUUID();
                                currentQueueName = newQueueName;
                                queueUrl = getOrCreateQueueUrl(sqsClient, newQueueName);
                            } catch (Exception ex) {
                                // When queue creation fails, pending pushes are still expired. If
                                // none remain, the vault is removed from the map and the thread
                                // ends, which lets PushServiceTask find an empty map and stop the
                                // service. Otherwise it waits out the cycle and retries.
                                vault.cleanExpiredPendingPushes(PUSH_CHECK_EXPIRATION_TIME, new TokenInfo(), new TokenInfo());
                                if (vault.getPendingPushes().size() <= 0) {
                                    PushNotificationService.safeRemoveTokenVault(vault);
                                    System.out.println("FILA LIMPA PARA O TOKEN VAULT " + vault.getMTokenVaultID() + ". Saindo...");
                                    return;
                                }

                                Long end = System.currentTimeMillis();
                                Long remainingTime = PushNotificationService.CHECK_CYCLE_DURATION - (end - start);

                                if (remainingTime.compareTo(0L) > 0) {
                                    try {
                                        Thread.sleep(remainingTime);
                                    } catch (InterruptedException ie) {

                                    }
                                }

                                System.out.println("EXCECAO CRIANDO QUEUE");
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (NoClassDefFoundError | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
                    // Reached when the credential calls throw or the AWS SDK classes are missing.
                    // Other exceptions raised outside the inner try blocks are not caught and end
                    // the thread.
                    System.out.println("AWS classes not found");
                    e.printStackTrace();
                }
            }
        }

    }

    // Iniciar thread monitoradora das filas
    public void startMonitoringThread(MobileTokenVault mobileVault) {
        // Starts a monitor directly. It neither registers the vault in the map nor checks whether
        // a monitor for it already runs, whereas PushServiceTask starts monitors only for map
        // entries.
        VaultMonitor monitor = new VaultMonitor(mobileVault, this);
        new Thread(monitor).start();
    }

    public static void safeClearTokenVaultMap() {
        synchronized(lock) {
            if (tokenVaults != null)
                tokenVaults.clear();
        }
    }
    public static void safeRemoveTokenVault(MobileTokenVault removeVault) {
        synchronized(lock) {
            // Removes by vault ID. Expects the map to exist already, since it is not created here.
            tokenVaults.remove(removeVault.getMTokenVaultID());
        }
    }
    public static Integer safeGetTokenVaultMapSize() {
        synchronized(lock) {
            // Reports 0 while the map has never been created.
            return tokenVaults != null ? tokenVaults.size() : 0;
        }
    }
    /**
     * Creates the map if absent, so even this check leaves the map allocated.
     */
    public static boolean safeCheckForTokenVault(MobileTokenVault vault) {

        synchronized(lock) {
            if (tokenVaults == null) {
                tokenVaults = new HashMap<>();
            }
            return tokenVaults.keySet().contains(vault.getMTokenVaultID());
        }
    }
    public static void safeAddTokenVault(MobileTokenVault addVault) {
        synchronized(lock) {
            if (tokenVaults == null) {
                tokenVaults = new HashMap<>();
            }
            // An entry with the same vault ID is replaced by the newer vault object.
            tokenVaults.put(addVault.getMTokenVaultID(), addVault);
        }
    }

    // Thread para gerenciamento dos pushes. Inicia e fica ativa até que todos tenham parado.
    public static class PushServiceTask extends AsyncTask<Void, Void, String> {

        /**
         * Must be set before the task runs: doInBackground passes it to each monitor and calls
         * stopSelf on it when done.
         */
        PushNotificationService service;


        @Override
        protected String doInBackground(Void... voids) {
            // Loops until a check after the 5-second sleep finds the map empty. Any exception also
            // leaves the loop and reaches stopSelf below.
            boolean continueMonitoring = true;

            Set<String> tokenVaultIds = null;

            try {
                while(continueMonitoring) {
                    // A copy taken under the lock, so adds and removes meanwhile can't break the loop
                    Map<String, MobileTokenVault> vaults;
                    synchronized (lock) {
                        vaults = tokenVaults != null ? new HashMap<>(tokenVaults) : new HashMap<String, MobileTokenVault>();
                    }
                    Set<String> tokenIds = vaults.keySet();

                        // Monitorando apenas os token vaults que ainda nao estao em tokenVaultIds
                        for (String key : tokenIds) {
                            // tokenVaultIds holds only the previous round's ids. A vault already
                            // seen is skipped, but one removed and re-added between rounds gets a
                            // new monitor.
                            if (tokenVaultIds != null && tokenVaultIds.contains(key)) {
                                continue;
                            } else {
                                PushNotificationService.VaultMonitor vaultMonitor = new PushNotificationService.VaultMonitor(vaults.get(key), service);
                                new Thread(vaultMonitor).start();
                            }
                        }

                    // Replaced, not merged, each round, so it tracks exactly the ids present in
                    // the latest copy.
                    tokenVaultIds = new HashSet<>(tokenIds);

                    Thread.sleep(5000L);

                    // Read from the live map after the sleep, so removals made by monitors during
                    // the sleep count.
                    int size = PushNotificationService.safeGetTokenVaultMapSize();

                    // Pare o servico se nao houverem token vaults a serem monitorados
                    if(size > 0 ) {
                        continue;
                    }
                    else {
                        break;
                    }
                }
                System.out.println("Nao ha mais token vaults monitorados pelo servico. Saindo...");
            } catch (Exception ex) {
                // Fail safe
            }

            // Qualquer coisa que aconteça, saimos..
            service.stopSelf();

            return null;

        }
    }

    /**
     * Does nothing without a context. A tap on the notification opens the activity's class, or
     * Activity.class when no activity is given.
     */
    public static void displayNotification(Context context, Activity activity, String title, String message) {

        if (context != null) {

            // Android 8.0 and later require a channel. Creating one that already exists is
            // allowed, so calling this on every notification is harmless; the builder below uses
            // the same channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "0xaff";
                CharSequence name = "#channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "0xaff")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true);

            Intent notificationIntent = new Intent(context, activity == null ? Activity.class : activity.getClass());

            // Request code 0 and flags 0, so later calls reuse the same PendingIntent slot for an
            // identical intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            builder.setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Every notification from this method uses id 0, so each new one replaces the one
            // shown before.
            notificationManager.notify(0, builder.build());
        }
    }

}
