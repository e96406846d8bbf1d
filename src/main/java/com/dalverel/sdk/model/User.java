/*
 * Serves as both request and response body for the passport calls. Gson turns these fields into
 * the JSON that createUser sends, sendMobileOtp and verifyMobileOtp read mobileNo from it, and
 * answers are parsed back into it. The field names are the JSON keys, so renaming one changes what
 * goes over the wire. Several fields have only a setter, and verifiedMobileNo has only a getter,
 * so it is filled only from a parsed answer.
 */
package com.dalverel.sdk.model;

import java.io.Serializable;

public class User implements Serializable {

    private String firstName;
    private String lastName;
    private String password;
    private String email;
    private String mobileNo;
    private String deviceId;
    private String username;
    private String deviceLocation;
    private String redId;
    private String verifiedMobileNo;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getVerifiedMobileNo() {
        return verifiedMobileNo;
    }
}
