// Stand-in for com.telr.mobile.sdk.entity.response.status.StatusResponse (Telr mobile SDK, not served
// here): the payment result the SDK hands to the app's success class as extra "paymentResponse".
package com.telr.mobile.sdk.entity.response.status;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusResponse implements Parcelable {

    private String trace;
    private Auth auth;

    public StatusResponse() {
    }

    protected StatusResponse(Parcel in) {
        trace = in.readString();
        auth = in.readParcelable(Auth.class.getClassLoader());
    }

    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trace);
        dest.writeParcelable(auth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTrace() {
        return trace;
    }

    public Auth getAuth() {
        return auth;
    }
}
