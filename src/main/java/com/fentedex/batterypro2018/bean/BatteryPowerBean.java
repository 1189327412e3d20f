package com.fentedex.batterypro2018.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One battery-level sample: time in ms, power in percent, chargeStatus 1 while charging.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class BatteryPowerBean implements Parcelable {

    public long time;

    public int power;

    public int chargeStatus;

    public BatteryPowerBean() {
    }

    /**
     * The read order must match writeToParcel: long, int, int.
     */
    protected BatteryPowerBean(Parcel in) {
        time = in.readLong();
        power = in.readInt();
        chargeStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be written here and read in the constructor at the same position.
        dest.writeLong(time);
        dest.writeInt(power);
        dest.writeInt(chargeStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatteryPowerBean> CREATOR = new Creator<BatteryPowerBean>() {
        @Override
        public BatteryPowerBean createFromParcel(Parcel in) {
            return new BatteryPowerBean(in);
        }

        @Override
        public BatteryPowerBean[] newArray(int size) {
            return new BatteryPowerBean[size];
        }
    };
}
