package com.example.lakes.externaldemonstrate.exactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppResources;
import unnamed.EventBus;
import unnamed.MagicManager;
import unnamed.MagicManager.FeatureCode;
import unnamed.MagicManager.HideReason;
import unnamed.PrefsUtils;
import unnamed.ScenePopupManager;
import unnamed.ScenePopupManager.ActionResult;
import unnamed.TouchOptions;

public class PopupActivity extends Activity {

    private static AtomicBoolean visibleFlag = new AtomicBoolean();
    private CountDownTimer autoFinishTimer = new CountDownTimer(60000, 1000) {

        public final void onFinish() {
            finish();
        }

        public final void onTick(long j) {
        }
    };
    @SuppressWarnings("WeakerAccess")
    protected MagicManager.FeatureCode magicType;
    private boolean popupShown;

    public PopupActivity() {
    }

    public static boolean getIsVisible() {
        return visibleFlag.get();
    }

    public static void hideActivity(Context context, PopupActivity activity, HideReason hideReason) {
        setIsVisible(false);
        ScenePopupManager.getInstance().setCurrentShowTime(System.currentTimeMillis());
        activity.finish();
        ScenePopupManager.getInstance().hideCurrentPopup(false);
        MagicManager magicManager = MagicManager.getInstance();
        FeatureCode magicType = activity.getMagicType();
        magicManager.getMagicOccurCallback().onViewHide(magicType, hideReason);
    }

    public static void setIsVisible(boolean flag) {
        visibleFlag.set(flag);
    }

    public static ActionResult showActivity(Context context, FeatureCode featureCode, Intent intent) {
        boolean flag = getIsVisible();
        if (!flag) {
            MagicManager magicManager = MagicManager.getInstance();
            if (magicManager.getMagicOccurCallback() == null || !MagicManager.getInstance().getBeforeViewPopup(featureCode)) {
                return ActionResult.ACTION_FAIL_REJECT_BY_CLIENT;
            }
            context.startActivity(intent);
            setIsVisible(true);
            ScenePopupManager.getInstance().setCurrentShowTime(System.currentTimeMillis());
            return ActionResult.ACTION_SUCCESS;
        } else {
            return ActionResult.ACTION_FAIL_ERROR;
        }
    }

    public FeatureCode getMagicType() {
        return magicType;
    }

    public void onBackPressed() {
        if (MagicManager.getInstance().getServerCommonBean().disableBackClose) {
            return;
        }
        hideActivity(PopupActivity.this, this, HideReason.M_CLOSE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScenePopupManager.getInstance().setCurrentShowActivity(this);
        PrefsUtils.setLong(this, "PNS_DATA", System.currentTimeMillis());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        setIsVisible(false);
        ScenePopupManager.getInstance().setCurrentShowTime(System.currentTimeMillis());
        autoFinishTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(TouchOptions touchOptions) {
        if (!touchOptions.longPress) {
            hideActivity(this, this, HideReason.M_HOME);
        }
    }

    protected void onPause() {
        super.onPause();
        autoFinishTimer.start();
    }

    protected void onResume() {
        super.onResume();
        try {
            MagicManager.getInstance().getMagicOccurCallback().onViewPopup(magicType, findViewById(AppResources.ViewIds.layout_root_view), (LinearLayout) findViewById(AppResources.ViewIds.layout_ad_root), this);
            popupShown = true;
        } catch (Exception e1) {
            hideActivity(this, this, HideReason.M_AD);
        }
    }

}
