package com.example.lakes.externaldemonstrate.controller;

/**
 * One row of the time-left estimate: what the phone does (type), its title and icon, and the
 * hours and minutes the battery lasts doing it.
 */
public class BatteryDetailItemBean {
    public int type;
    public String title;
    public int iconRes;
    /**
     * Time left is hours plus minutes; nothing here keeps minutes below 60.
     */
    public int hours;
    public int minutes;
}
