package com.fentedex.batterypro2018.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of one saver run: timestamp in s, seconds saved, the running total, where and
 * when ("MM/dd/yyyy").
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class BatterySaverResultBean implements Parcelable {

    public long id;

    /**
     * Seconds, not ms, unlike the times of BatteryStat and ChargeRecordBean.
     */
    public long timestamp;

    public long saveTime;

    public long totalTime;

    public String city;

    public String cityCode;

    public String country;

    public String countryCode;

    public int status;

    /**
     * "MM/dd/yyyy", the same form as ChargeRecordBean.date.
     */
    public String date;

    public BatterySaverResultBean() {
    }

    /**
     * Reads in writeToParcel order: four longs, four strings, an int and a string. Any change goes
     * into both methods alike.
     */
    protected BatterySaverResultBean(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        saveTime = in.readLong();
        totalTime = in.readLong();
        city = in.readString();
        cityCode = in.readString();
        country = in.readString();
        countryCode = in.readString();
        status = in.readInt();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeLong(saveTime);
        dest.writeLong(totalTime);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeInt(status);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatterySaverResultBean> CREATOR = new Creator<BatterySaverResultBean>() {
        @Override
        public BatterySaverResultBean createFromParcel(Parcel in) {
            return new BatterySaverResultBean(in);
        }

        @Override
        public BatterySaverResultBean[] newArray(int size) {
            return new BatterySaverResultBean[size];
        }
    };
}
