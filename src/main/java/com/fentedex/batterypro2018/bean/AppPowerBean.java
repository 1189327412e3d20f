package com.fentedex.batterypro2018.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's power use today, in the unit BatteryUtils.getmAHUnit converts to mAh.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class AppPowerBean implements Parcelable {

    public String packageName;

    public double powerUsage;

    public AppPowerBean() {
    }

    /**
     * The read order must match writeToParcel: the string, then the double. A mismatch garbles
     * every field after it.
     */
    protected AppPowerBean(Parcel in) {
        packageName = in.readString();
        powerUsage = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeDouble(powerUsage);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<AppPowerBean> CREATOR = new Creator<AppPowerBean>() {
        @Override
        public AppPowerBean createFromParcel(Parcel in) {
            return new AppPowerBean(in);
        }

        @Override
        public AppPowerBean[] newArray(int size) {
            return new AppPowerBean[size];
        }
    };
}
