// Plain stand-in for the JudoKit Android SDK's UiConfiguration (com.judopay.judokit.android.model),
// written for this app: only the members the app calls.
package com.judopay.judokit.android.model;

import java.io.Serializable;

public final class UiConfiguration implements Serializable {

    private final boolean avsEnabled, paymentButtonDisplaysAmount, verifySecurityCode;

    private UiConfiguration(Builder b) {
        avsEnabled = b.avsEnabled;
        paymentButtonDisplaysAmount = b.paymentButtonDisplaysAmount;
        verifySecurityCode = b.verifySecurityCode;
    }

    public static final class Builder {
        private boolean avsEnabled, paymentButtonDisplaysAmount = true, verifySecurityCode;

        public Builder setAvsEnabled(boolean enabled) {
            avsEnabled = enabled;
            return this;
        }

        public Builder setShouldPaymentButtonDisplayAmount(boolean display) {
            paymentButtonDisplaysAmount = display;
            return this;
        }

        public Builder setShouldPaymentMethodsVerifySecurityCode(boolean verify) {
            verifySecurityCode = verify;
            return this;
        }

        public UiConfiguration build() {
            return new UiConfiguration(this);
        }
    }
}
