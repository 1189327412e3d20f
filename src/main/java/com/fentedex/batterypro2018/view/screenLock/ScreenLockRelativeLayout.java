package com.fentedex.batterypro2018.view.screenLock;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.ScreenLockListener;

/**
 * Common type of the charging views that QuickChargingNewActivity hosts.
 */
public abstract class ScreenLockRelativeLayout extends RelativeLayout {

    /**
     * This class never assigns it; subclasses do.
     */
    protected ScreenLockListener screenLockListener;

    /**
     * The three constructors match View's, for building from code, from XML, or with a default
     * style.
     */
    public ScreenLockRelativeLayout(Context context) {
        super(context);
    }

    public ScreenLockRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each subclass decides how it reacts to the Intent.
     */
    public abstract void onBatteryChanged(Intent intent);

    public abstract void setOnNotifyClickListener(ScreenLockListener listener);

    public abstract void setNotifyNum(int count);

    public abstract void stopChargeShow();

    public abstract void dismissSettingLayout();

    public abstract void getPriorityAd();

    public abstract void hideSettingLayout();

    public abstract void request9tMode();

    public abstract void refreshAdOnResume();

    public abstract void refreshAdOnPause();

    public abstract void stop9tMode();

    public abstract void destoryVideo();

    public abstract void release();

    public abstract void updateWhenScreenOn(int level);
}
