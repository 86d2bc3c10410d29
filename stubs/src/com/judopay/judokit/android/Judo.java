// Plain stand-in for the JudoKit Android SDK's Judo options (com.judopay.judokit.android), written
// for this app: only the members the app calls. It carries the options to JudoActivity.
package com.judopay.judokit.android;

import com.judopay.judokit.android.api.model.BasicAuthorization;
import com.judopay.judokit.android.model.Amount;
import com.judopay.judokit.android.model.PaymentWidgetType;
import com.judopay.judokit.android.model.Reference;
import com.judopay.judokit.android.model.UiConfiguration;

import java.io.Serializable;

public final class Judo implements Serializable {

    private final Builder options;

    private Judo(Builder options) {
        this.options = options;
    }

    public static final class Builder implements Serializable {
        private final PaymentWidgetType paymentWidgetType;
        private BasicAuthorization authorization;
        private Boolean isSandboxed;
        private String judoId;
        private Reference reference;
        private Amount amount;
        private UiConfiguration uiConfiguration;

        public Builder(PaymentWidgetType paymentWidgetType) {
            this.paymentWidgetType = paymentWidgetType;
        }

        public Builder setAuthorization(BasicAuthorization authorization) {
            this.authorization = authorization;
            return this;
        }

        public Builder setIsSandboxed(Boolean isSandboxed) {
            this.isSandboxed = isSandboxed;
            return this;
        }

        public Builder setJudoId(String judoId) {
            this.judoId = judoId;
            return this;
        }

        public Builder setReference(Reference reference) {
            this.reference = reference;
            return this;
        }

        public Builder setAmount(Amount amount) {
            this.amount = amount;
            return this;
        }

        public Builder setUiConfiguration(UiConfiguration uiConfiguration) {
            this.uiConfiguration = uiConfiguration;
            return this;
        }

        /**
         * In this stub build checks nothing, so unset fields stay null; JudoKit's build throws
         * when the judo ID, authorization, amount or reference is missing.
         */
        public Judo build() {
            return new Judo(this);
        }
    }
}
