// Stand-in for com.telr.mobile.sdk.entity.response.status.Auth (Telr mobile SDK, not served here):
// the authorisation part of a payment result.
package com.telr.mobile.sdk.entity.response.status;

import android.os.Parcel;
import android.os.Parcelable;

public class Auth implements Parcelable {

    private String status;
    private String code;
    private String message;
    private String tranref;
    private String cvv;
    private String avs;
    private String cardcode;
    private String cardlast4;
    private String ca_valid;

    public Auth() {
    }

    protected Auth(Parcel in) {
        status = in.readString();
        code = in.readString();
        message = in.readString();
        tranref = in.readString();
        cvv = in.readString();
        avs = in.readString();
        cardcode = in.readString();
        cardlast4 = in.readString();
        ca_valid = in.readString();
    }

    public static final Creator<Auth> CREATOR = new Creator<Auth>() {
        @Override
        public Auth createFromParcel(Parcel in) {
            return new Auth(in);
        }

        @Override
        public Auth[] newArray(int size) {
            return new Auth[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(tranref);
        dest.writeString(cvv);
        dest.writeString(avs);
        dest.writeString(cardcode);
        dest.writeString(cardlast4);
        dest.writeString(ca_valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTranref() {
        return tranref;
    }

    public String getCvv() {
        return cvv;
    }

    public String getAvs() {
        return avs;
    }

    public String getCardcode() {
        return cardcode;
    }

    public String getCardlast4() {
        return cardlast4;
    }

    public String getCa_valid() {
        return ca_valid;
    }
}
