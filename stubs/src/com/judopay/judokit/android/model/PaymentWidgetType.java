// Plain stand-in for the JudoKit Android SDK's PaymentWidgetType
// (com.judopay.judokit.android.model), written for this app: only the values the app uses.
package com.judopay.judokit.android.model;

public enum PaymentWidgetType {
    REGISTER_CARD
}
