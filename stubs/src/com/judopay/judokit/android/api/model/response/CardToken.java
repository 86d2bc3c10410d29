// Plain stand-in for the JudoKit Android SDK's CardToken
// (com.judopay.judokit.android.api.model.response), written for this app: only the members the
// app calls. Serializable, as the app keeps it in its Serializable Customer.
package com.judopay.judokit.android.api.model.response;

import java.io.Serializable;

public final class CardToken implements Serializable {

    private final String lastFour;
    private final String endDate;
    private final String token;
    private final int type;

    /** endDate as MMYY, e.g. "1225". */
    public CardToken(String lastFour, String endDate, String token, int type) {
        this.lastFour = lastFour;
        this.endDate = endDate;
        this.token = token;
        this.type = type;
    }

    public String getLastFour() { return lastFour; }
    public String getEndDate() { return endDate; }
    public String getToken() { return token; }
    public int getType() { return type; }

    /** MM/YY, or the end date as given when it is not four digits. */
    public String getFormattedEndDate() {
        return endDate != null && endDate.length() == 4 ? endDate.substring(0, 2) + "/" + endDate.substring(2) : endDate;
    }
}
