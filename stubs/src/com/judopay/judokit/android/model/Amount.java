// Plain stand-in for the JudoKit Android SDK's Amount (com.judopay.judokit.android.model), written
// for this app: only the members the app calls.
package com.judopay.judokit.android.model;

import java.io.Serializable;

public final class Amount implements Serializable {

    private final Currency currency;

    private Amount(Currency currency) {
        this.currency = currency;
    }

    public static final class Builder {
        private Currency currency;

        public Builder setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Amount build() {
            return new Amount(currency);
        }
    }
}
