package com.fentedex.batterypro2018.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One white-listed package: a row of "white_list".
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class WhiteListBean implements Parcelable {

    private long id;

    private long timestamp;

    private int type;

    /**
     * Holds a package name. The protect white list builds beans with only this field set, leaving
     * id 0.
     */
    private String packageinfo;

    private String description;

    public WhiteListBean() {
    }

    /**
     * Reads in writeToParcel order: two longs, an int, two strings. A field added to one method
     * must go in the same place in the other.
     */
    protected WhiteListBean(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        type = in.readInt();
        packageinfo = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeInt(type);
        dest.writeString(packageinfo);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhiteListBean> CREATOR = new Creator<WhiteListBean>() {
        @Override
        public WhiteListBean createFromParcel(Parcel in) {
            return new WhiteListBean(in);
        }

        @Override
        public WhiteListBean[] newArray(int size) {
            return new WhiteListBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageinfo() {
        return packageinfo;
    }

    public void setPackageinfo(String packageinfo) {
        this.packageinfo = packageinfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
