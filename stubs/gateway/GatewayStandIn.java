/*
 * Stand-in for the payment gateway (wallet, payments, OTP, user accounts), a server that can't be
 * had here. It listens on 127.0.0.1 at an ephemeral port, keeps everything in memory and speaks the
 * JSON that the SDK's classes send. Every OTP it sends is printed on stdout, where the gateway
 * would send an SMS, and lastOtp() reads it back.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GatewayStandIn {

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final double otpLimit;
    private final SecureRandom random = new SecureRandom();
    /** Accounts (token, cardProduct, panLast4Digits, pin, cvv2) by token, by clientId. */
    private final Map<String, Map<String, JsonObject>> wallets = new ConcurrentHashMap<>();
    /** Purchases waiting for an OTP (otp, pan, response) by otpTransactionIdentifier. */
    private final Map<String, JsonObject> pendingPurchases = new ConcurrentHashMap<>();
    /** Users by mobile number. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> mobileOtps = new ConcurrentHashMap<>();
    private volatile String lastOtp;

    /** Purchases of otpLimit or more wait for an OTP. */
    public GatewayStandIn(double otpLimit) throws IOException {
        this.otpLimit = otpLimit;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds an account such as eCash or m-Pin to the client's wallet; returns its token. */
    public String addAccount(String clientId, String cardProduct, String pin) {
        JsonObject account = new JsonObject();
        account.addProperty("cardProduct", cardProduct);
        account.addProperty("pin", pin);
        return add(clientId, account);
    }

    private String add(String clientId, JsonObject account) {
        String token = digits(16);
        account.addProperty("token", token);
        wallets.computeIfAbsent(clientId, k -> new ConcurrentHashMap<>()).put(token, account);
        return token;
    }

    public String lastOtp() {
        return lastOtp;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            JsonObject in = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            out = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("clientId"), in);
        } catch (Refusal | RuntimeException e) {
            status = e instanceof Refusal ? ((Refusal) e).status : 400;
            out = new JsonObject();
            out.addProperty("code", e instanceof Refusal ? ((Refusal) e).code : "E400");
            out.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    private JsonObject answer(String path, String clientId, JsonObject in) throws Refusal {
        Map<String, JsonObject> wallet = wallets.get(clientId);
        JsonObject out = new JsonObject();
        switch (path) {
            case "/api/v1/wallet":
                if (wallet != null) {
                    JsonArray methods = new JsonArray();
                    for (JsonObject account : wallet.values()) {
                        JsonObject method = account.deepCopy();
                        method.remove("pin");
                        method.remove("cvv2");
                        methods.add(method);
                    }
                    out.add("paymentMethods", methods);
                }
                return out;
            case "/api/v1/validations": {
                String pan = text(in, "pan");
                checkCard(pan, text(in, "expiryDate"));
                JsonObject account = new JsonObject();
                account.addProperty("cardProduct", cardProduct(pan));
                account.addProperty("panLast4Digits", pan.substring(pan.length() - 4));
                account.addProperty("pin", text(in, "pinData"));
                account.addProperty("cvv2", text(in, "cvv2"));
                out.addProperty("token", add(clientId, account));
                out.add("cardProduct", account.get("cardProduct"));
                out.addProperty("transactionRef", text(in, "transactionRef"));
                out.addProperty("message", "Card validated");
                return out;
            }
            case "/api/v1/purchases": {
                String pan = text(in, "pan");
                JsonObject account = wallet == null ? null : wallet.get(pan);
                if (account == null) {
                    checkCard(pan, text(in, "expiryDate"));
                } else if (!account.get("pin").getAsString().equals(text(in, "pinData"))
                        || account.has("cvv2") && !account.get("cvv2").getAsString().equals(text(in, "cvv2"))) {
                    throw new Refusal(400, "T1", "Incorrect PIN or CVV");
                }
                out.addProperty("transactionRef", text(in, "transactionRef"));
                out.addProperty("amount", text(in, "amount"));
                out.addProperty("message", "Approved");
                if (Double.parseDouble(text(in, "amount")) < otpLimit) {
                    return out;
                }
                String id = digits(10);
                JsonObject pending = new JsonObject();
                pending.addProperty("otp", newOtp("purchase " + id));
                pending.addProperty("pan", pan);
                pending.add("response", out);
                pendingPurchases.put(id, pending);
                JsonObject waiting = out.deepCopy();
                waiting.addProperty("otpTransactionIdentifier", id);
                waiting.addProperty("message", "Enter the OTP sent to your phone");
                return waiting;
            }
            case "/api/v1/purchases/otps/auths": {
                JsonObject pending = pendingPurchases.get(text(in, "otpTransactionIdentifier"));
                String authData = new String(Base64.getDecoder().decode(text(in, "authData")), StandardCharsets.UTF_8);
                if (pending == null || !pending.get("otp").getAsString().equals(text(in, "otp"))
                        || !authData.startsWith(pending.get("pan").getAsString() + "|")) {
                    throw new Refusal(400, "T0", "Invalid OTP");
                }
                pendingPurchases.remove(text(in, "otpTransactionIdentifier"));
                return pending.getAsJsonObject("response");
            }
            case "/passport/users/info": {
                JsonObject user = user(text(in, "username"));
                out = user.deepCopy();
                out.remove("password");
                return out;
            }
            case "/passport/users": {
                String mobileNo = text(in, "mobileNo");
                if (mobileNo.isEmpty() || users.containsKey(mobileNo) || userByEmail(text(in, "email")) != null) {
                    throw new Refusal(409, "10409", "User already exists");
                }
                users.put(mobileNo, in);
                out = in.deepCopy();
                out.remove("password");
                return out;
            }
            case "/passport/otp/send": {
                String mobileNo = text(user(text(in, "mobileNo")), "mobileNo");
                mobileOtps.put(mobileNo, newOtp("mobile " + mobileNo));
                out.addProperty("message", "OTP sent");
                return out;
            }
            case "/passport/otp/verify": {
                JsonObject user = user(text(in, "mobileNo"));
                String mobileNo = text(user, "mobileNo");
                if (!text(in, "otp").equals(mobileOtps.get(mobileNo))) {
                    throw new Refusal(400, "10400", "Invalid OTP");
                }
                mobileOtps.remove(mobileNo);
                user.addProperty("verifiedMobileNo", mobileNo);
                out.addProperty("message", "Mobile number verified");
                return out;
            }
            default:
                throw new Refusal(404, "E404", "No such service: " + path);
        }
    }

    private JsonObject user(String username) throws Refusal {
        JsonObject user = users.containsKey(username) ? users.get(username) : userByEmail(username);
        if (user == null) {
            throw new Refusal(404, "10404", "User not found");
        }
        return user;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (text(user, "email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** A card number must pass the Luhn check and its expiry (MMYY) must not have passed. */
    private static void checkCard(String pan, String expiryDate) throws Refusal {
        if (!pan.matches("\\d{12,19}")) {
            throw new Refusal(400, "E41", "Invalid card number");
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        if (sum % 10 != 0) {
            throw new Refusal(400, "E41", "Invalid card number");
        }
        if (!expiryDate.matches("(0[1-9]|1[0-2])\\d\\d") || YearMonth.of(2000 + Integer.parseInt(expiryDate.substring(2)),
                Integer.parseInt(expiryDate.substring(0, 2))).isBefore(YearMonth.now())) {
            throw new Refusal(400, "E42", "Card expired or invalid expiry date");
        }
    }

    private static String cardProduct(String pan) {
        if (pan.startsWith("506") || pan.startsWith("507") || pan.startsWith("650")) {
            return "Verve";
        }
        if (pan.startsWith("4")) {
            return "Visa";
        }
        return pan.startsWith("5") || pan.startsWith("2") ? "MasterCard" : "Card";
    }

    private String newOtp(String what) {
        String otp = digits(6);
        lastOtp = otp;
        System.out.println("[gateway stand-in] OTP for " + what + ": " + otp);
        return otp;
    }

    private String digits(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static final class Refusal extends Exception {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
