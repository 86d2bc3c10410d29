// Plain stand-in for Firebase Auth's PhoneAuthCredential (com.google.firebase.auth), written for
// this app: only the members the app calls.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
