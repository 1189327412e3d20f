package com.fentedex.batterypro2018.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saver mode: the device settings it applies. modeType 0 is a built-in mode, 1 the default
 * mode; brightness 0 means automatic, else a percent; screenTimeout is in seconds.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class SaverModeBean implements Parcelable {

    public long id;

    public int modeType;

    public String name;

    public boolean selected;

    /**
     * A manual 0 percent cannot be stored, because 0 reads as automatic.
     */
    public int brightness;

    public int screenTimeout;

    public boolean vibrate;

    public boolean wifi;

    public boolean mobileData;

    public boolean bluetooth;

    public boolean autoSync;

    public boolean hapticFeedback;

    public SaverModeBean() {
    }

    /**
     * Same order as writeToParcel. A new field goes in the same place in both methods, or every
     * later field is read shifted.
     */
    protected SaverModeBean(Parcel in) {
        id = in.readLong();
        modeType = in.readInt();
        name = in.readString();
        // Booleans travel as 1 or 0; only 1 reads as true.
        selected = in.readInt() == 1;
        brightness = in.readInt();
        screenTimeout = in.readInt();
        vibrate = in.readInt() == 1;
        wifi = in.readInt() == 1;
        mobileData = in.readInt() == 1;
        bluetooth = in.readInt() == 1;
        autoSync = in.readInt() == 1;
        hapticFeedback = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(modeType);
        dest.writeString(name);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(brightness);
        dest.writeInt(screenTimeout);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeInt(wifi ? 1 : 0);
        dest.writeInt(mobileData ? 1 : 0);
        dest.writeInt(bluetooth ? 1 : 0);
        dest.writeInt(autoSync ? 1 : 0);
        dest.writeInt(hapticFeedback ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaverModeBean> CREATOR = new Creator<SaverModeBean>() {
        @Override
        public SaverModeBean createFromParcel(Parcel in) {
            return new SaverModeBean(in);
        }

        @Override
        public SaverModeBean[] newArray(int size) {
            return new SaverModeBean[size];
        }
    };
}
