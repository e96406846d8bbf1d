/*
 * Plain mutable pair of a username and password; the setters accept any value, null included,
 * without checks.
 */
package com.dalverel.sdk.payment.android.inapp;

/**
 * What a finished sign-up hands the merchant to log the user in with.
 */
public class LoginCredentials {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
