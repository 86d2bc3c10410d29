// Plain stand-in for the JudoKit Android SDK's JudoResult (com.judopay.judokit.android.model),
// written for this app: only the members the app calls. Parcelable, as the app reads it from the
// result intent.
package com.judopay.judokit.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.judopay.judokit.android.api.model.response.CardToken;

public final class JudoResult implements Parcelable {

    private final String result;
    private final String message;
    private final CardToken cardDetails;

    public JudoResult(String result, String message, CardToken cardDetails) {
        this.result = result;
        this.message = message;
        this.cardDetails = cardDetails;
    }

    public String getResult() { return result; }
    public String getMessage() { return message; }
    public CardToken getCardDetails() { return cardDetails; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(message);
        dest.writeSerializable(cardDetails);
    }

    public static final Creator<JudoResult> CREATOR = new Creator<JudoResult>() {
        @Override
        public JudoResult createFromParcel(Parcel in) {
            return new JudoResult(in.readString(), in.readString(), (CardToken) in.readSerializable());
        }

        @Override
        public JudoResult[] newArray(int size) {
            return new JudoResult[size];
        }
    };
}
