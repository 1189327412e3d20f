package com.fentedex.batterypro2018.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The power use of one app (by package and uid); uid -1 is the device total.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class BatteryBean implements Parcelable {

    /**
     * The device total is stored under the empty name "" with uid -1.
     */
    public String packageName;

    public int uid;

    /**
     * Charge in mAs, added to by addAppPower at each shared level drop.
     */
    public long powerUsage;

    public BatteryBean() {
    }

    /**
     * Order matches writeToParcel: string, int, long.
     */
    protected BatteryBean(Parcel in) {
        packageName = in.readString();
        uid = in.readInt();
        powerUsage = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(uid);
        dest.writeLong(powerUsage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatteryBean> CREATOR = new Creator<BatteryBean>() {
        @Override
        public BatteryBean createFromParcel(Parcel in) {
            return new BatteryBean(in);
        }

        @Override
        public BatteryBean[] newArray(int size) {
            return new BatteryBean[size];
        }
    };
}
