// Plain stand-in for the JudoKit Android SDK's BasicAuthorization
// (com.judopay.judokit.android.api.model), written for this app: only the members the app calls.
package com.judopay.judokit.android.api.model;

import java.io.Serializable;

public final class BasicAuthorization implements Serializable {

    private final String apiToken;
    private final String apiSecret;

    public BasicAuthorization(String apiToken, String apiSecret) {
        this.apiToken = apiToken;
        this.apiSecret = apiSecret;
    }
}
