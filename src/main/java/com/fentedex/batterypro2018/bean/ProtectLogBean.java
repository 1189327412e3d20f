package com.fentedex.batterypro2018.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app in the protect log: what it consumed and how often it was stopped. The icon is
 * loaded on the screen side and is not parcelled.
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class ProtectLogBean implements Parcelable {

    public String packageName;

    public String appName;

    public String version;

    public String installDate;

    public double totalMah;

    public double savedMah;

    public int blockCount;

    public boolean whiteListed;

    /**
     * Never parcelled, so an entry read back from a parcel or from the "protect_log" prefs has a
     * null icon.
     */
    public transient Drawable icon;

    public ProtectLogBean() {
    }

    /**
     * Reads in exactly the writeToParcel order. The stored "protect_log" entries are these bytes,
     * so reordering also makes saved entries unreadable.
     */
    protected ProtectLogBean(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        version = in.readString();
        installDate = in.readString();
        totalMah = in.readDouble();
        savedMah = in.readDouble();
        blockCount = in.readInt();
        // Written as 1 or 0; any other value reads as false.
        whiteListed = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(version);
        dest.writeString(installDate);
        dest.writeDouble(totalMah);
        dest.writeDouble(savedMah);
        dest.writeInt(blockCount);
        dest.writeInt(whiteListed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProtectLogBean> CREATOR = new Creator<ProtectLogBean>() {
        @Override
        public ProtectLogBean createFromParcel(Parcel in) {
            return new ProtectLogBean(in);
        }

        @Override
        public ProtectLogBean[] newArray(int size) {
            return new ProtectLogBean[size];
        }
    };
}
