package com.fentedex.batterypro2018.bean;

/**
 * One charge show: a built-in (type "default", ids -100, 8-10, 20-23) or an item of the server
 * list ("gif", "gif_bg_color", "gyro", "video", "ad").
 */
public class LockShowBean {
    /**
     * Together with type, this is the pair setChargeShowData stores to pick the current show.
     */
    public int id;
    public String type;
    public int iconResId;
    /** "#RRGGBB", for "gif_bg_color" */
    public String backgroundColor;
    /** server items: the cover picture and the show file */
    public String coverUrl;
    public String fileUrl;
}
