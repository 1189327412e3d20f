package com.fentedex.batterypro2018.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saver-mode schedule by time: from start time in startmode to end time in endmode, on the
 * weekdays of a comma list ("1,...,7"). A row of "scheduletime".
 * It crosses processes through the BatteryService calls; the fields are written and read in one
 * order.
 */
public class ScheduleTimeMode implements Parcelable {

    private long id;

    /**
     * Start and end are compared as minutes of the day, hour * 60 + min. An end before the start
     * makes the schedule run overnight.
     */
    private int starthour;

    private int startmin;

    private int endhour;

    private int endmin;

    private String startmode;

    private String endmode;

    /**
     * Day numbers as Calendar.DAY_OF_WEEK gives them, 1 for Sunday to 7 for Saturday. A null list
     * matches no day.
     */
    private String weekdays;

    private boolean selected;

    /**
     * within and outer are saver-mode ids: the scheduler offers within at the start minute and
     * outer at the end minute.
     */
    private long within;

    private long outer;

    /** A new schedule: 23:00-07:00, Sleep (3) within, General (2) outside, every day, as the table's seed row. */
    public ScheduleTimeMode() {
        // Only these fields are seeded; the minutes stay 0, and startmode and endmode stay null.
        starthour = 23;
        endhour = 7;
        within = 3;
        outer = 2;
        weekdays = "1,2,3,4,5,6,7";
    }

    /**
     * None of the defaults above apply here; every field comes from the parcel, in writeToParcel
     * order.
     */
    protected ScheduleTimeMode(Parcel in) {
        id = in.readLong();
        starthour = in.readInt();
        startmin = in.readInt();
        endhour = in.readInt();
        endmin = in.readInt();
        startmode = in.readString();
        endmode = in.readString();
        weekdays = in.readString();
        selected = in.readInt() == 1;
        within = in.readLong();
        outer = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(starthour);
        dest.writeInt(startmin);
        dest.writeInt(endhour);
        dest.writeInt(endmin);
        dest.writeString(startmode);
        dest.writeString(endmode);
        dest.writeString(weekdays);
        dest.writeInt(selected ? 1 : 0);
        dest.writeLong(within);
        dest.writeLong(outer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleTimeMode> CREATOR = new Creator<ScheduleTimeMode>() {
        @Override
        public ScheduleTimeMode createFromParcel(Parcel in) {
            return new ScheduleTimeMode(in);
        }

        @Override
        public ScheduleTimeMode[] newArray(int size) {
            return new ScheduleTimeMode[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStarthour() {
        return starthour;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public int getStartmin() {
        return startmin;
    }

    public void setStartmin(int startmin) {
        this.startmin = startmin;
    }

    public int getEndhour() {
        return endhour;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public int getEndmin() {
        return endmin;
    }

    public void setEndmin(int endmin) {
        this.endmin = endmin;
    }

    public String getStartmode() {
        return startmode;
    }

    public void setStartmode(String startmode) {
        this.startmode = startmode;
    }

    public String getEndmode() {
        return endmode;
    }

    public void setEndmode(String endmode) {
        this.endmode = endmode;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getWithin() {
        return within;
    }

    public void setWithin(long within) {
        this.within = within;
    }

    public long getOuter() {
        return outer;
    }

    public void setOuter(long outer) {
        this.outer = outer;
    }
}
