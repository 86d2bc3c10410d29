// Plain stand-in for the JudoKit Android SDK's Reference (com.judopay.judokit.android.model),
// written for this app: only the members the app calls.
package com.judopay.judokit.android.model;

import java.io.Serializable;

public final class Reference implements Serializable {

    private final String consumerReference;

    private Reference(String consumerReference) {
        this.consumerReference = consumerReference;
    }

    public static final class Builder {
        private String consumerReference;

        public Builder setConsumerReference(String consumerReference) {
            this.consumerReference = consumerReference;
            return this;
        }

        public Reference build() {
            return new Reference(consumerReference);
        }
    }
}
