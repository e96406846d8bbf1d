/*
 * Holds the client id and secret, which PaymentSDK.send puts in the clientId and clientSecret
 * headers of every request, and the base URL it puts before each path. Because it is Serializable,
 * the dialogs can keep it in their Bundle arguments.
 */
package com.dalverel.sdk.model;

import java.io.Serializable;

/**
 * The merchant's credentials and the gateway's base URL, which is how the SDK is pointed at a
 * server.
 */
public class RequestOptions implements Serializable {

    private final String clientId;
    private final String clientSecret;
    /**
     * Paths are appended with no slash between them, so this must end with one.
     */
    private final String baseUrl;

    public RequestOptions(String clientId, String clientSecret, String baseUrl) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.baseUrl = baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
