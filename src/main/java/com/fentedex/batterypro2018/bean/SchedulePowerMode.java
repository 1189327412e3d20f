package com.fentedex.batterypro2018.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saver-mode schedule by battery level: at or below power percent, switch to mode modeId.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class SchedulePowerMode implements Parcelable {

    public long id;

    /**
     * A percent; the schedule applies at or below it, so 100 matches any level.
     */
    public int power;

    public long modeId;

    public boolean selected;

    public SchedulePowerMode() {
    }

    /**
     * Order is long, int, long, int, as written. Swapping power and modeId would misread both,
     * since they differ in width.
     */
    protected SchedulePowerMode(Parcel in) {
        id = in.readLong();
        power = in.readInt();
        modeId = in.readLong();
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(power);
        dest.writeLong(modeId);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulePowerMode> CREATOR = new Creator<SchedulePowerMode>() {
        @Override
        public SchedulePowerMode createFromParcel(Parcel in) {
            return new SchedulePowerMode(in);
        }

        @Override
        public SchedulePowerMode[] newArray(int size) {
            return new SchedulePowerMode[size];
        }
    };
}
