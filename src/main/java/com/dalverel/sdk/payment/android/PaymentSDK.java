/*
 * Sends every gateway call through one static send method. The body is serialized with a shared
 * Gson and posted from a fresh thread with the client headers, and the answer is parsed into the
 * given type or into an IswException. Results always come back through a Handler on the main
 * looper, so callbacks may touch views. WalletSDK, as a subclass, and PassportSDK both call send
 * with their own paths; instances carry only the RequestOptions.
 */
package com.dalverel.sdk.payment.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalverel.sdk.exception.IswException;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.AuthorizeCardResponse;
import com.dalverel.sdk.payment.model.PurchaseRequest;
import com.dalverel.sdk.payment.model.PurchaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Payments through the gateway at the options' base URL.
 */
public class PaymentSDK {

    /**
     * Shared by every request thread; a Gson instance can be used concurrently.
     */
    private static final Gson GSON = new Gson();
    protected final RequestOptions options;

    public PaymentSDK(Context context, RequestOptions options) {
        this.options = options;
    }

    public void purchase(PurchaseRequest request, IswCallback<PurchaseResponse> callback) {
        send(options, "api/v1/purchases", request, PurchaseResponse.class, callback);
    }

    /**
     * Completes a purchase that waits for an OTP, sending the purchase's card data again.
     */
    public void authorizeOtp(String customerId, String authData, String otpTransactionIdentifier, String otp,
                             IswCallback<PurchaseResponse> callback) {
        // Map.of rejects null values, so all four must be non-null, or the call throws on the
        // caller's thread before any request is sent.
        Map<String, String> request = Map.of("customerId", customerId, "authData", authData,
                "otpTransactionIdentifier", otpTransactionIdentifier, "otp", otp);
        send(options, "api/v1/purchases/otps/auths", request, PurchaseResponse.class, callback);
    }

    /**
     * Tokenizes the card, which then stands in the wallet.
     */
    public void validateCard(PurchaseRequest request, boolean isRecurrent, IswCallback<AuthorizeCardResponse> callback) {
        // The request is turned into a JSON tree first so that isRecurrent can be added beside its
        // fields in a single body.
        JsonObject body = GSON.toJsonTree(request).getAsJsonObject();
        body.addProperty("isRecurrent", isRecurrent);
        send(options, "api/v1/validations", body, AuthorizeCardResponse.class, callback);
    }

    /**
     * Posts the body as JSON off the main thread and answers on the main looper. A non-2xx answer
     * becomes an IswException with the code and message of its body.
     */
    static <T> void send(final RequestOptions options, final String path, final Object body, final Class<T> type,
                         final IswCallback<T> callback) {
        // Bound to the main looper, so answers reach the main thread whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call gets its own thread, so answers to separate calls can arrive in any order.
        new Thread(() -> {
            try {
                // This is plain concatenation of the base URL and the relative path, with no
                // encoding.
                HttpURLConnection connection = (HttpURLConnection) new URL(options.getBaseUrl() + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("clientId", options.getClientId());
                connection.setRequestProperty("clientSecret", options.getClientSecret());
                // Closing the writer finishes the body before getResponseCode waits for the
                // answer.
                try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                    GSON.toJson(body, writer);
                }
                int status = connection.getResponseCode();
                // Integer division keeps the hundreds digit: 201 / 100 is 2 and counts as success,
                // while 404 / 100 is 4 and does not.
                boolean ok = status / 100 == 2;
                // The body of a failed status is read from the error stream, not the input stream.
                try (Reader reader = new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(),
                        StandardCharsets.UTF_8)) {
                    if (ok) {
                        T response = GSON.fromJson(reader, type);
                        main.post(() -> callback.onSuccess(response));
                    } else {
                        // The error body must be a JSON object with code and message. If either is
                        // missing, or there is no error body at all, the exception thrown is
                        // caught below and goes to onError instead.
                        JsonObject error = GSON.fromJson(reader, JsonObject.class);
                        IswException exception = new IswException(error.get("code").getAsString(),
                                error.get("message").getAsString());
                        main.post(() -> callback.onError(exception));
                    }
                }
            } catch (Exception e) {
                // Connection, I/O and parse failures all end up here, so they reach the callback
                // instead of being lost on the background thread.
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
