package com.fentedex.batterypro2018.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One charge session: date "MM/dd/yyyy", start and end level and time (ms), the samples as a
 * JSON array of {"<ms>": level}, and state 1 once a charging screen marked it.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class ChargeRecordBean implements Parcelable {

    public long id;

    /**
     * The remote service cuts this by position ("MM/dd" from 0, "yyyy" from 6), so it must be
     * exactly "MM/dd/yyyy" with two-digit month and day.
     */
    public String date;

    public int startLevel;

    public long startTime;

    /**
     * An end level of 100 or more counts the session as a health charge.
     */
    public int endLevel;

    public long endTime;

    public String recordData;

    public int state;

    public ChargeRecordBean() {
    }

    /**
     * Order matches writeToParcel: long, string, int, long, int, long, string, int.
     */
    protected ChargeRecordBean(Parcel in) {
        id = in.readLong();
        date = in.readString();
        startLevel = in.readInt();
        startTime = in.readLong();
        endLevel = in.readInt();
        endTime = in.readLong();
        recordData = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(date);
        dest.writeInt(startLevel);
        dest.writeLong(startTime);
        dest.writeInt(endLevel);
        dest.writeLong(endTime);
        dest.writeString(recordData);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargeRecordBean> CREATOR = new Creator<ChargeRecordBean>() {
        @Override
        public ChargeRecordBean createFromParcel(Parcel in) {
            return new ChargeRecordBean(in);
        }

        @Override
        public ChargeRecordBean[] newArray(int size) {
            return new ChargeRecordBean[size];
        }
    };
}
