/*
 * Stand-in for the issuer TSP (token service provider) that the app's TspClient reaches at
 * uri_lorvelio (https://tsp.stub.test/) through the proxy, and that the token vault SDK's messages
 * are meant for. It mirrors the vault's crypto: it opens the provisioning message with its RSA
 * private key (stubs/data/tsp/private_key.pem; the app's setting tsp_rsa_modulus holds the public
 * half), keeps each device's otpKey, queue name (mtvUID) and products, opens the session and product
 * messages with the PKCS#12 PBE keys derived from them, and answers each message encrypted the way
 * the vault reads it. It issues virtual products (PAN from the seed's BIN, product key, balance from
 * stubs/data/tsp/seed.properties), mints QR and OTP tokens, checks device OTPs (validate) and makes
 * virtual cards. A merchant's payment (pay(), payQrCode()) is checked against the tokens it minted
 * (or, for an offline QR, against its cryptogram), charged to the product's balance, and its result
 * is put on the device's SQS queue for the vault's push service. A loopback port answers the
 * vault's clock source (setting uri_time_source, http://127.0.0.1:9325/time) with its Date header.
 */
package stubs.tsp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.StubProxy;
import stubs.Stubs;
import stubs.TlsHost;
import stubs.sqs.SqsStub;

public final class TspStub implements AutoCloseable {

    public static final String HOST = "tsp.stub.test";
    public static final int CLOCK_PORT = 9325;
    static final long TOKEN_LIFETIME_MS = 15 * 60 * 1000L;

    private final SqsStub sqs;
    private final TlsHost tls;
    private final HttpServer clock;
    private final PrivateKey privateKey;
    private final Properties seed = new Properties();
    private final Provider bc = new BouncyCastleProvider();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong transactions = new AtomicLong();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    /** A provisioned vault, by its issuer_device_id (the vault id). */
    static final class Device {
        byte[] otpKey;
        String mtvUID;
        final Map<String, Product> products = new LinkedHashMap<>();
        final List<JsonObject> virtualCards = new ArrayList<>();
    }

    static final class Product {
        String id;
        String type;
        String issuer;
        byte[] key;
        long pan;
        String cvv;
        String expDate;
        long balance;
        int lastAtc;
        final List<Token> tokens = new ArrayList<>();
    }

    static final class Token {
        String value;
        int atc;
        long mintedAt;
        boolean used;
    }

    /** A refused request: TspClient sees response.code and message. */
    static final class TspError extends Exception {
        final int code;

        TspError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A session or product message opened: its key (for the reply) and its plaintext. */
    private static final class Opened {
        SecretKey key;
        JsonObject json;
    }

    public TspStub(StubProxy proxy, SqsStub sqs) throws IOException, GeneralSecurityException {
        this.sqs = sqs;
        try (InputStream in = new FileInputStream(Stubs.data("tsp/seed.properties"))) {
            seed.load(in);
        }
        String pem = new String(Files.readAllBytes(Stubs.data("tsp/private_key.pem").toPath()), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        clock = Stubs.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), CLOCK_PORT), 0),
                "stub-tsp-clock", "/time", this::time);
        try {
            tls = new TlsHost(proxy, HOST, this::handle);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            Stubs.stop(clock);
            throw e;
        }
    }

    // ---------------------------------------------------------------- HTTPS endpoints (TspClient)

    private void handle(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject mtv = req.has("mtv") ? req.getAsJsonObject("mtv") : new JsonObject();
        String deviceId = str(mtv, "issuer_device_id");
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            String op = ex.getRequestURI().getPath().substring(1);
            JsonObject out = switch (op) {
                case "provision" -> provision(deviceId, mtv);
                case "addProductBundle" -> addProducts(deviceId, mtv, req.getAsJsonObject("real_product"));
                case "removeProductBundle" -> removeProducts(deviceId, mtv);
                case "generateQrCodeToken" -> token(deviceId, mtv, "qr_code_data", "mtvQrCodeTokenRequest", "qr_code_response", "mtvQrCodeResponse");
                case "generateOtpToken" -> token(deviceId, mtv, "otp_token_data", "mtvOtpTokenRequest", "otp_token_response", "mtvOtpTokenResponse");
                case "validate" -> validate(deviceId, req.getAsJsonObject("transaction"));
                case "virtualCard" -> virtualCard(req);
                default -> throw new TspError(404, "Unknown operation " + op);
            };
            if (op.equals("virtualCard")) {
                reply.add("virtual", out);
            } else {
                out.addProperty("issuer_device_id", deviceId);
                reply.add("mtv", out);
            }
            reply.add("response", result(0, "OK"));
        } catch (TspError e) {
            status = 400;
            reply.add("response", result(e.code, e.getMessage()));
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 400;
            reply.add("response", result(99, "Can't read the message: " + e));
        }
        JsonObject tx = new JsonObject();
        tx.addProperty("issuer_tx_id", str(req.getAsJsonObject("transaction"), "issuer_tx_id"));
        reply.add("transaction", tx);
        send(ex, status, reply.toString());
    }

    private synchronized JsonObject provision(String deviceId, JsonObject mtv) throws GeneralSecurityException, TspError {
        byte[] p = b64(str(mtv, "prov_data"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        JsonObject cc = parse(rsa.doFinal(p, 0, 256));
        SecretKey aKey = new SecretKeySpec(b64(str(cc, "key")), "AES");
        byte[] body = aes(Cipher.DECRYPT_MODE, aKey, b64(str(cc, "iv")), Arrays.copyOfRange(p, 256, p.length));
        JsonObject r = parse(body).getAsJsonObject("mtvProvisionRequest");
        if (deviceId == null || !deviceId.equals(str(r, "deviceID"))) {
            throw new TspError(2, "issuer_device_id does not match the provisioning data");
        }
        Device d = newDevice(deviceId);
        d.mtvUID = str(r, "mtvUID");
        return single("prov_response", seal(aKey, provisionResponse(d)));
    }

    private Device newDevice(String deviceId) {
        Device d = new Device();
        d.otpKey = randomBytes(32);
        devices.put(deviceId, d);
        return d;
    }

    private JsonObject provisionResponse(Device d) {
        JsonObject resp = new JsonObject();
        resp.addProperty("timestamp", System.currentTimeMillis());
        resp.addProperty("otpKey", b64(d.otpKey));
        resp.addProperty("instance", HOST);
        resp.addProperty("version", "0.1");
        resp.addProperty("allowedDrift", Integer.parseInt(seed.getProperty("allowed_drift")));
        return wrap("mtvProvisionResponse", resp);
    }

    /**
     * An activation key for the vault's offlineSetup, made for a new device: Base64 of the raw
     * deflate of {"dr": provisioning response, "pr": one product, "tvid": the vault id}.
     */
    public synchronized String activationKey(String deviceId, String productId) {
        Device d = newDevice(deviceId);
        JsonObject blob = new JsonObject();
        blob.addProperty("dr", b64(provisionResponse(d).toString().getBytes(StandardCharsets.UTF_8)));
        JsonObject pr = wrap("mtvProductResponse", issue(d, productId, seed.getProperty("issuer_name"), null));
        blob.addProperty("pr", b64(pr.toString().getBytes(StandardCharsets.UTF_8)));
        blob.addProperty("tvid", deviceId);
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(blob.toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] buf = new byte[8192];
        byte[] out = Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        return b64(out);
    }

    private synchronized JsonObject addProducts(String deviceId, JsonObject mtv, JsonObject real)
            throws GeneralSecurityException, TspError {
        Device d = device(deviceId);
        Opened m = openSession(d, str(mtv, "product_data"));
        JsonObject r = m.json.getAsJsonObject("mtvProductRequest");
        List<String> ids = productIds(deviceId, mtv, r);
        String issuer = real != null && real.has("issuer_name") ? str(real, "issuer_name") : seed.getProperty("issuer_name");
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(issue(d, id, issuer, str(r, "mtvUID")));
        }
        return single("product_response", seal(m.key, productReply(r, list)));
    }

    /** Issues (or issues again, keeping PAN and balance) the virtual product id to the device. */
    private JsonObject issue(Device d, String id, String issuer, String mtvUID) {
        Product old = d.products.get(id);
        Product p = new Product();
        p.id = id;
        String[] parts = id.split("_");
        p.type = parts.length > 1 ? parts[1] : seed.getProperty("product_type");
        p.issuer = issuer;
        p.key = randomBytes(32);
        p.pan = old != null ? old.pan : newPan(seed.getProperty("pan_bin"));
        p.cvv = digits(3);
        p.expDate = ZonedDateTime.now(ZoneOffset.UTC).plusYears(3).format(DateTimeFormatter.ofPattern("MM/yy"));
        p.balance = old != null ? old.balance : Long.parseLong(seed.getProperty("initial_balance_cents"));
        d.products.put(id, p);
        JsonObject vp = new JsonObject();
        vp.addProperty("vProductPAN", p.pan);
        vp.addProperty("vProductCVV", p.cvv);
        vp.addProperty("vProductExpDate", p.expDate);
        JsonObject e = new JsonObject();
        e.addProperty("productId", id);
        e.addProperty("productATC", 0);
        e.addProperty("productKey", b64(p.key));
        e.addProperty("issuerName", p.issuer);
        e.addProperty("productType", p.type);
        e.add("virtualProduct", vp);
        e.addProperty("mtvUID", mtvUID);
        e.addProperty("timestamp", System.currentTimeMillis());
        e.addProperty("version", "0.1");
        return e;
    }

    private synchronized JsonObject removeProducts(String deviceId, JsonObject mtv) throws GeneralSecurityException, TspError {
        Device d = device(deviceId);
        Opened m = openSession(d, str(mtv, "product_data"));
        JsonObject r = m.json.getAsJsonObject("mtvProductRequest");
        JsonArray list = new JsonArray();
        for (String id : productIds(deviceId, mtv, r)) {
            JsonObject e = new JsonObject();
            e.addProperty("productId", id);
            e.addProperty("productRemoved", d.products.remove(id) != null);
            list.add(e);
        }
        return single("product_response", seal(m.key, productReply(r, list)));
    }

    /** The ids of a product message, which must be those sent in clear; one id or a list. */
    private static List<String> productIds(String deviceId, JsonObject mtv, JsonObject r) throws TspError {
        if (!deviceId.equals(str(r, "deviceID"))) {
            throw new TspError(2, "issuer_device_id does not match the product data");
        }
        List<String> ids = new ArrayList<>();
        if (r.has("productID")) {
            ids.add(str(r, "productID"));
        } else {
            r.getAsJsonArray("productIDList").forEach(e -> ids.add(e.getAsString()));
        }
        List<String> clear = new ArrayList<>();
        mtv.getAsJsonArray("product_id_list").forEach(e -> clear.add(e.getAsString()));
        if (!clear.equals(ids)) {
            throw new TspError(4, "product_id_list does not match the product data");
        }
        return ids;
    }

    /** The reply form the vault expects: one product for a productID request, else a bundle. */
    private static JsonObject productReply(JsonObject r, JsonArray list) {
        if (r.has("productID")) {
            return wrap("mtvProductResponse", list.get(0).getAsJsonObject());
        }
        return wrap("mtvProductResponseBundle", wrap("mtvProductResponseList", list));
    }

    /** QR code or OTP token request: mints a numeric token for the product's new ATC. */
    private synchronized JsonObject token(String deviceId, JsonObject mtv, String field, String request, String replyField,
                                          String reply) throws GeneralSecurityException, TspError {
        Device d = device(deviceId);
        Product p = d.products.get(str(mtv, "product_id"));
        if (p == null) {
            throw new TspError(5, "Unknown product " + str(mtv, "product_id"));
        }
        Opened m = openProduct(d, p, str(mtv, field));
        JsonObject r = m.json.getAsJsonObject(request);
        if (!p.id.equals(str(r, "pid")) || !deviceId.equals(str(r, "mtvid"))) {
            throw new TspError(2, "product or device does not match the token data");
        }
        int atc = r.get("patc").getAsInt();
        if (atc <= p.lastAtc) {
            throw new TspError(6, "ATC " + atc + " already used");
        }
        int n = r.has("numDigits") ? r.get("numDigits").getAsInt() : 8;
        if (reply.equals("mtvQrCodeResponse")) {
            // the online QR carries PAN, "D3512121" and the token in at most 37 digits
            n = Math.min(n, 37 - 8 - String.valueOf(p.pan).length());
        }
        if (n < 4 || n > 12) {
            throw new TspError(7, "Invalid number of token digits: " + n);
        }
        p.lastAtc = atc;
        Token t = new Token();
        t.value = digits(n);
        t.atc = atc;
        t.mintedAt = System.currentTimeMillis();
        p.tokens.add(t);
        JsonObject resp = new JsonObject();
        resp.addProperty("otpToken", t.value);
        resp.addProperty("productId", p.id);
        resp.addProperty("productATC", atc);
        resp.addProperty("timestamp", t.mintedAt);
        resp.addProperty("mtvUID", d.mtvUID);
        resp.addProperty("version", "0.1");
        JsonObject out = single(replyField, seal(m.key, wrap(reply, resp)));
        out.addProperty("product_id", p.id);
        return out;
    }

    /** Checks a device OTP (the vault's generateOTP) made with the PIN in issuer_validation_data. */
    private synchronized JsonObject validate(String deviceId, JsonObject tx) throws GeneralSecurityException, TspError {
        Device d = device(deviceId);
        String otp = str(tx, "otp");
        String pin = str(tx, "issuer_validation_data");
        String data = deviceId + (pin == null || pin.equals("*") ? "" : pin);
        long window = System.currentTimeMillis() / 30000L;
        for (long w = window - 1; otp != null && w <= window + 1; w++) {
            if (otp.equals(deviceOtp(d.otpKey, data, w, otp.length()))) {
                return new JsonObject();
            }
        }
        throw new TspError(8, "Invalid OTP");
    }

    static String deviceOtp(byte[] otpKey, String data, long window, int digits) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(otpKey, "RAW"));
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] h = mac.doFinal(ByteBuffer.allocate(bytes.length + 64).put(bytes).putLong(window).array());
        String full = String.valueOf(Math.abs(ByteBuffer.wrap(h).getLong(Math.abs(h[h.length - 1] % 15))));
        return full.length() < digits ? null : full.substring(0, digits);
    }

    private synchronized JsonObject virtualCard(JsonObject req) throws TspError {
        JsonObject virtual = req.getAsJsonObject("virtual");
        Device d = device(str(virtual, "token_vault_id"));
        String bin = str(virtual, "virtual_card_bin");
        if (bin == null || !bin.matches("\\d{4,12}")) {
            throw new TspError(9, "Invalid virtual_card_bin");
        }
        String exp = str(req.getAsJsonObject("constraints"), "expiration_timestamp");
        JsonObject card = new JsonObject();
        card.addProperty("v_card_id", UUID.randomUUID().toString());
        card.addProperty("v_PAN", String.valueOf(newPan(bin)));
        card.addProperty("v_CVV", digits(3));
        card.addProperty("v_exp_date", ZonedDateTime.parse(exp).format(DateTimeFormatter.ofPattern("MM/yy")));
        JsonObject kept = card.deepCopy();
        kept.add("real", req.get("real"));
        kept.add("constraints", req.get("constraints"));
        d.virtualCards.add(kept);
        return card;
    }

    // ---------------------------------------------------------------- merchant side and clock

    /**
     * A merchant charges amountCents to the token shown by the customer: an online QR code (PAN and
     * minted token) or an offline one (PAN, ATC and cryptogram), as broadcast by the vault.
     */
    public JsonObject payQrCode(String qrCode, long amountCents, String merchant, String cnpj)
            throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(qrCode);
        BerTlv app = new BerTlvParser().parse(data, 7, data.length - 7).find(new BerTag(0x61));
        String track = app.find(new BerTag(0x57)).getHexValue().toUpperCase();
        String pan = track.substring(0, track.indexOf('D'));
        BerTlv offline = app.find(new BerTag(0x63));
        if (offline == null) {
            return pay(pan, track.substring(track.indexOf('D') + 8).replace("F", ""), amountCents, merchant, cnpj);
        }
        synchronized (this) {
            Device d = deviceOfPan(pan);
            if (d == null) {
                return refused("Unknown PAN");
            }
            Product p = d.products.values().stream().filter(x -> String.valueOf(x.pan).equals(pan)).findFirst().get();
            int atc = Integer.parseInt(offline.find(new BerTag(0x9f, 0x36)).getHexValue(), 16);
            BerTlvBuilder signed = new BerTlvBuilder().addHex(new BerTag(0x4F), app.find(new BerTag(0x4F)).getHexValue())
                    .addHex(new BerTag(0x57), track).addHex(new BerTag(0x9f, 0x08), "0001")
                    .addHex(new BerTag(0x9f, 0x36), offline.find(new BerTag(0x9f, 0x36)).getHexValue())
                    .addHex(new BerTag(0x9f, 0x37), offline.find(new BerTag(0x9f, 0x37)).getHexValue())
                    .addHex(new BerTag(0xdf, 0x05), offline.find(new BerTag(0xdf, 0x05)).getHexValue());
            BerTlv qrAmount = offline.find(new BerTag(0x9f, 0x02));
            if (qrAmount != null) {
                signed.addHex(new BerTag(0x9f, 0x02), qrAmount.getHexValue());
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = ByteBuffer.allocate(d.otpKey.length + p.key.length).put(d.otpKey).put(p.key).array();
            mac.init(new SecretKeySpec(k, "RAW"));
            byte[] cryptogram = Arrays.copyOf(mac.doFinal(signed.buildArray()), 8);
            long ts = Long.parseLong(offline.find(new BerTag(0xdf, 0x05)).getHexValue(), 16);
            // the online token minted for the same ATC, if the vault reached the TSP
            Token t = p.tokens.stream().filter(x -> x.atc == atc).findFirst().orElse(null);
            if (!MessageDigest.isEqual(cryptogram, offline.find(new BerTag(0x9f, 0x26)).getBytesValue())
                    || System.currentTimeMillis() - ts >= TOKEN_LIFETIME_MS
                    || (t == null ? atc <= p.lastAtc : t.used)
                    || qrAmount != null && Long.parseLong(qrAmount.getHexValue()) != amountCents) {
                return refused("Invalid QR code");
            }
            if (t == null) {
                t = new Token();
                t.atc = atc;
                p.tokens.add(t);
            }
            p.lastAtc = Math.max(p.lastAtc, atc);
            t.used = true;
            return charge(d, p, atc, amountCents, merchant, cnpj);
        }
    }

    /** A merchant charges amountCents to a token the TSP minted for the product with this PAN. */
    public synchronized JsonObject pay(String pan, String token, long amountCents, String merchant, String cnpj) {
        Device d = deviceOfPan(pan);
        for (Product p : d == null ? List.<Product>of() : d.products.values()) {
            if (!String.valueOf(p.pan).equals(pan)) {
                continue;
            }
            for (Token t : p.tokens) {
                if (!t.used && token.equals(t.value) && System.currentTimeMillis() - t.mintedAt < TOKEN_LIFETIME_MS) {
                    t.used = true;
                    return charge(d, p, t.atc, amountCents, merchant, cnpj);
                }
            }
        }
        return refused("Invalid token");
    }

    /** Charges the product and puts the result for the vault on the device's queue. */
    private JsonObject charge(Device d, Product p, int atc, long amountCents, String merchant, String cnpj) {
        boolean approved = amountCents <= p.balance;
        if (approved) {
            p.balance -= amountCents;
        }
        long tx = transactions.incrementAndGet();
        String pan = String.valueOf(p.pan);
        JsonObject data = new JsonObject();
        data.addProperty("lorvelio_tx_id", String.valueOf(tx));
        data.addProperty("masked_pan", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
        data.addProperty("amount", String.valueOf(amountCents));
        data.addProperty("company_name", merchant);
        data.addProperty("processor_tx_id", String.format("%06d", tx));
        data.addProperty("cnpj", cnpj);
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        data.addProperty("tx_issuer_name", p.issuer);
        data.addProperty("lorvelio_tx_uuid", UUID.randomUUID().toString());
        data.addProperty("company_trading_name", merchant);
        data.addProperty("tx_product_type", p.type);
        data.addProperty("account_balance", String.valueOf(p.balance));
        data.addProperty("ps_response_code", approved ? "00" : "BK");
        data.addProperty("ps_response_message", approved ? "Aprovada" : "Saldo insuficiente");
        JsonObject push = new JsonObject();
        push.addProperty("product_id", p.id);
        push.addProperty("token_atc", atc);
        push.add("transaction_data", data);
        if (d.mtvUID != null) {
            sqs.send(d.mtvUID, push.toString());
        }
        return data;
    }

    private static JsonObject refused(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("ps_response_code", "14");
        data.addProperty("ps_response_message", message);
        return data;
    }

    private Device deviceOfPan(String pan) {
        for (Device d : devices.values()) {
            for (Product p : d.products.values()) {
                if (String.valueOf(p.pan).equals(pan)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The issuer's clock, for the vault's TimeInfo: its Date header. */
    private void time(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    // ---------------------------------------------------------------- state, for the start command and tests

    public synchronized boolean isProvisioned(String deviceId) {
        return devices.containsKey(deviceId);
    }

    /** The device's queue name (mtvUID), or null. */
    public synchronized String queueOf(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : d.mtvUID;
    }

    public synchronized byte[] otpKeyOf(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : d.otpKey.clone();
    }

    public synchronized List<String> productsOf(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? List.of() : new ArrayList<>(d.products.keySet());
    }

    public synchronized long balanceOf(String deviceId, String productId) {
        return devices.get(deviceId).products.get(productId).balance;
    }

    /** The tokens minted for the product and not yet paid. */
    public synchronized List<String> openTokensOf(String deviceId, String productId) {
        List<String> out = new ArrayList<>();
        for (Token t : devices.get(deviceId).products.get(productId).tokens) {
            if (!t.used) {
                out.add(t.value);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- the vault's crypto, mirrored

    private Device device(String deviceId) throws TspError {
        Device d = deviceId == null ? null : devices.get(deviceId);
        if (d == null) {
            throw new TspError(3, "Device not provisioned: " + deviceId);
        }
        return d;
    }

    /** Add/remove messages: key from the otpKey, salt t ‖ uuid.msb ‖ uuid.lsb, t % 11223 rounds (at least 1). */
    private Opened openSession(Device d, String message) throws GeneralSecurityException, TspError {
        JsonObject outer = parse(b64(message));
        long t = outer.get("t").getAsLong();
        UUID u = UUID.fromString(str(outer, "uuid"));
        byte[] salt = ByteBuffer.allocate(64).putLong(t).putLong(u.getMostSignificantBits())
                .putLong(u.getLeastSignificantBits()).array();
        return open(outer, pbe(b64(d.otpKey), salt, (int) Math.max(1, t % 11223)));
    }

    /**
     * Token messages: key from otpKey[i] + productKey[n-1-i], salt t ‖ uuid.lsb ‖ uuid.lsb,
     * t % 21901 rounds (at least 1).
     */
    private Opened openProduct(Device d, Product p, String message) throws GeneralSecurityException, TspError {
        JsonObject outer = parse(b64(message));
        long t = outer.get("t").getAsLong();
        UUID u = UUID.fromString(str(outer, "uuid"));
        byte[] salt = ByteBuffer.allocate(64).putLong(t).putLong(u.getLeastSignificantBits())
                .putLong(u.getLeastSignificantBits()).array();
        int n = Math.min(d.otpKey.length, p.key.length);
        byte[] tmp = new byte[n];
        for (int i = 0; i < n; i++) {
            tmp[i] = (byte) (d.otpKey[i] + p.key[n - i - 1]);
        }
        return open(outer, pbe(b64(tmp), salt, (int) Math.max(1, t % 21901)));
    }

    private Opened open(JsonObject outer, SecretKey key) throws GeneralSecurityException, TspError {
        if (!"3".equals(str(outer, "v"))) {
            throw new TspError(1, "Unknown message version " + str(outer, "v"));
        }
        Opened o = new Opened();
        o.key = key;
        o.json = parse(aes(Cipher.DECRYPT_MODE, key, b64(str(outer, "iv")), b64(str(outer, "pdata"))));
        return o;
    }

    private SecretKey pbe(String password, byte[] salt, int iterations) throws GeneralSecurityException {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBEwithSHA256and256BITAES-CBC-BC", bc);
        return new SecretKeySpec(f.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded(), "AES");
    }

    /** Base64(IV ‖ AES-CBC(key, IV, json)), as the vault reads every reply. */
    private String seal(SecretKey key, JsonObject json) throws GeneralSecurityException {
        byte[] iv = randomBytes(16);
        byte[] enc = aes(Cipher.ENCRYPT_MODE, key, iv, json.toString().getBytes(StandardCharsets.UTF_8));
        return b64(ByteBuffer.allocate(16 + enc.length).put(iv).put(enc).array());
    }

    private static byte[] aes(int mode, SecretKey key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, key, new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    // ---------------------------------------------------------------- helpers

    private long newPan(String bin) {
        while (true) {
            StringBuilder pan = new StringBuilder(bin);
            while (pan.length() < 15) {
                pan.append(random.nextInt(10));
            }
            int sum = 0;
            for (int i = 0; i < 15; i++) {
                int v = pan.charAt(14 - i) - '0';
                sum += i % 2 == 0 ? (v * 2 > 9 ? v * 2 - 9 : v * 2) : v;
            }
            String candidate = pan.append((10 - sum % 10) % 10).toString();
            boolean taken = devices.values().stream().flatMap(x -> x.products.values().stream())
                    .anyMatch(x -> String.valueOf(x.pan).equals(candidate));
            if (!taken) {
                return Long.parseLong(candidate);
            }
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static JsonObject result(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject single(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    private static JsonObject parse(byte[] utf8) {
        return JsonParser.parseString(new String(utf8, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] b64(String s) {
        return Base64.getDecoder().decode(s);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        tls.close();
        Stubs.stop(clock);
    }
}
