package com.example.lakes.externaldemonstrate.exview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppResources;
import unnamed.EventBus;
import unnamed.InputMethodLeakFixer;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScenePopupManager;
import unnamed.SwipeSettingWriter;
import unnamed.TouchOptions;

public abstract class BasePopupView extends LinearLayout {
    private WindowManager windowManager;
    private final long createTime;
    public static AtomicBoolean popupShowing = new AtomicBoolean();  //是否已有强弹窗显示
    protected MagicManager.FeatureCode popupType;
    private View contentView;
    private Context context;

    public BasePopupView(Context context) {
        super(context);
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createTime = System.currentTimeMillis();
    }

    public void dismiss(MagicManager.HideReason reason) {
        forceRemove(reason);
    }

    /**
     * 创建view
     */
    protected abstract void onCreate() throws IOException;

    /**
     * 是否需要全屏显示
     */
    protected abstract boolean shouldFullScreen();

    /**
     * 关闭弹框
     */
    protected void forceRemove(MagicManager.HideReason reason) {
        InputMethodLeakFixer.fixInputMethodManagerLeak(context);
        setOnClickListener(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        animator.setDuration(500L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationCancel(final Animator animator) {
                super.onAnimationCancel(animator);
            }

            public final void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                if (getParent() != null) {
                    try {
                        windowManager.removeViewImmediate(BasePopupView.this);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        SwipeSettingWriter.setSwipeServiceSate(context, false);
        // 更新控制信息
        popupShowing.set(false);
        ScenePopupManager.getInstance().setCurrentShowTime(System.currentTimeMillis());
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // 抛出回调
        MagicManager.getInstance().getMagicOccurCallback().onViewHide(popupType, reason);
        ScenePopupManager.getInstance().hideCurrentPopup(false);
    }

    protected <T> T findViewById(Class<T> cls, int id) {
        return (T) findViewById(id);
    }

    protected void bindClick(int id, OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {    //屏幕方向发生变化，关闭弹窗
        forceRemove(MagicManager.HideReason.M_ORIENTATION);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void onEventMainThread(TouchOptions touchOptions) {
        if (!MagicManager.getInstance().getServerCommonBean().disableHomeClose) {
            dismiss(MagicManager.HideReason.M_HOME);
        }
    }

    protected void setContentView(int conentID) {
        LayoutInflater inflate = (LayoutInflater)context.getSystemService("layout_inflater");
        contentView = inflate.inflate(conentID, null);
        addView(contentView);
    }

    public ScenePopupManager.ActionResult show() throws IOException {

        if (MagicManager.getInstance().getMagicOccurCallback() == null || !MagicManager.getInstance().getBeforeViewPopup(popupType)) {
            EventBus.getDefault().unregister(this);
            return ScenePopupManager.ActionResult.ACTION_FAIL_REJECT_BY_CLIENT;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            EventBus.getDefault().unregister(this);
            return ScenePopupManager.ActionResult.ACTION_FAIL_ERROR;
        }

        onCreate();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        PrefsUtils.setLong(context, "PNS_DATA", System.currentTimeMillis());
        setAlpha(1.0F);
        this.windowManager = ((WindowManager) context.getSystemService("window"));
        WindowManager.LayoutParams layoutParams;
        if (shouldFullScreen()) {
            layoutParams = new WindowManager.LayoutParams(-1, -1, 2002, 32, -3);
        } else {
            layoutParams = new WindowManager.LayoutParams(-1, -2, 2002, 32, -3);
        }
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)){
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        try {
            windowManager.addView(this, layoutParams);
            setFocusableInTouchMode(true);
            setOnKeyListener(new View.OnKeyListener() {
                public final boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                        if (!MagicManager.getInstance().getServerCommonBean().disableBackClose) {
                            dismiss(MagicManager.HideReason.M_CLOSE);
                        }
                        return true;
                    }
                    return false;
                }
            });
            // 更新控制信息
            popupShowing.set(true);
            ScenePopupManager.getInstance().setCurrentShowTime(System.currentTimeMillis());
            ScenePopupManager.getInstance().setCurrentShowView(this);

            // 抛出回调
            MagicManager.getInstance().getMagicOccurCallback().onViewPopup(popupType, findViewById(AppResources.ViewIds.layout_root_view),
                    (LinearLayout) findViewById(AppResources.ViewIds.layout_ad_root), null);
        } catch (Exception e) {
            EventBus.getDefault().unregister(this);
            return ScenePopupManager.ActionResult.ACTION_FAIL_ERROR;
        }

        return ScenePopupManager.ActionResult.ACTION_SUCCESS;
    }
}
