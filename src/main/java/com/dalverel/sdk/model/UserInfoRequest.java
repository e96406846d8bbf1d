/*
 * Body of getUserInfo: Gson sends it as a JSON object holding only the username.
 */
package com.dalverel.sdk.model;

public class UserInfoRequest {

    private String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
