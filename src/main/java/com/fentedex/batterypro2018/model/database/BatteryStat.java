package com.fentedex.batterypro2018.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One battery statistics point: time in ms and level in percent.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class BatteryStat implements Parcelable {

    public long time;

    public int level;

    public BatteryStat() {
    }

    /**
     * The long time is read before the int level, as written; swapping them would misread both
     * widths.
     */
    protected BatteryStat(Parcel in) {
        time = in.readLong();
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatteryStat> CREATOR = new Creator<BatteryStat>() {
        @Override
        public BatteryStat createFromParcel(Parcel in) {
            return new BatteryStat(in);
        }

        @Override
        public BatteryStat[] newArray(int size) {
            return new BatteryStat[size];
        }
    };
}
