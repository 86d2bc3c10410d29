// Plain stand-in for the JudoKit Android SDK's Currency (com.judopay.judokit.android.model),
// written for this app: only the values the app uses.
package com.judopay.judokit.android.model;

public enum Currency {
    GBP
}
