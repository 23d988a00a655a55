/*
 * Holds a session id, a message and a status for login, and can be parcelled by writing and
 * reading the three strings in the same order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LogInModel implements Parcelable {

    public String SessionId = "";

    public String message = "";

    /**
     * Defaults to "0" rather than an empty string, so a newly constructed model already carries a
     * status value before any is assigned.
     */
    public String status = "0";

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.SessionId);
        dest.writeString(this.message);
        dest.writeString(this.status);
    }

    public static final Creator<LogInModel> CREATOR = new Creator<LogInModel>() {
        public LogInModel createFromParcel(Parcel source) {
            return new LogInModel(source);
        }

        public LogInModel[] newArray(int size) {
            return new LogInModel[size];
        }
    };

    public LogInModel() {

    }

    protected LogInModel(Parcel in) {
        this.SessionId = in.readString();
        this.message = in.readString();
        this.status = in.readString();
    }
}
