/*
 * Runs a home-screen card that shows a junk-scan progress arc, memory and storage use, CPU
 * temperature and an app-lock card, and sends taps to the matching tool screens. A scan starts
 * when the stored last-clean time is more than two hours old. While it runs, a chain of progress
 * animators moves the arc toward 100, and messageHandler counts one-second wait ticks and collects
 * the sizes that EventBus async callbacks forward to it. The result face flips in only after both
 * the junk info has arrived and the tick wait has run out; whichever happens second starts the
 * final animator. onResume and the visibility callbacks share isFirstVisible and the last-clean
 * time to choose between a fresh scan and the cleaned state, and onResume also refreshes the lock
 * card, CPU, memory and storage text.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.AppLockerPreActivity;
import com.fentedex.batterypro2018.activity.ApplockerGuideStep1Activity;
import com.fentedex.batterypro2018.activity.CPUCoolerActivity;
import com.fentedex.batterypro2018.activity.JunkScanActivity;
import com.fentedex.batterypro2018.activity.MemoryBoostActivity;
import com.fentedex.batterypro2018.activity.MemoryBoostActivityForAndroidO;
import com.fentedex.batterypro2018.bean.JunkSizeBean;
import com.fentedex.batterypro2018.view.ArcRoundView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The fragment is its own click listener; onClick dispatches on view id for the clean, memory, CPU
 * and app-lock cards registered in onCreateView.
 */
public final class JunkCleanFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Last value passed to onFragmentVisibleChange; onResume reads it to decide whether to check
     * for a rescan now or to re-arm isFirstVisible.
     */
    private boolean        isFragmentVisible;
    private RelativeLayout cleanAdLayout;
    private View           resultContainer;
    private View           scanContainer;
    private TextView       lockedDescText;
    /* CPU温度*/
    private TextView       cpuTempText;
    /**
     * Last text shown by updateCpuTemp; it starts as the same placeholder that getCpuTemp returns
     * when no temperature can be read.
     */
    private String         cpuTempString = "N/A";
    /* 是否是第一次显示*/
    private boolean        isFirstVisible = true;
    private View           appLockLayout;
    private TextView       cleanButton;
    private TextView       cleanCompleteText;
    /**
     * Arc on the scan face that the progress animators drive; resultArcView is the full arc on the
     * face that flips in when junk is found.
     */
    private ArcRoundView   progressArcView;
    private ArcRoundView   resultArcView;
    private View           appItemMore;
    private List<String>   lockedApps;
    private View           lockAppIconsLayout;
    private View           appLockBtn;
    private View           appItem1;
    private ImageView      appLogo1;
    private View           appItem2;
    private ImageView      appLogo2;
    private View           appItem3;
    private ImageView      appLogo3;
    private View           appItem4;
    private ImageView      appLogo4;
    private View           appItem5;
    private ImageView      appLogo5;
    private TextView       memoryUsedText;
    private TextView       storageSizeText;
    private TextView       storagePercentText;
    private TextView       appLockBtnText;
    private TextView       junkSizeText;
    private View           rootView;
    private View           cleanLayout;
    private View           memoryLayout;
    private View           cpuLayout;
    /* CPU温度是否支持*/
    private boolean        cpuTempSupported;
    private JunkSizeBean   junkSizeBean;
    /* 附加垃圾大小*/
    private long           cacheSize      = 0;
    /**
     * Sizes set by messageHandler messages 2 and 3; each of these messages recomputes
     * totalJunkSize from all three parts.
     */
    private long           cacheJunkSize  = 0;
    private long           dataJunkSize   = 0;
    /* 总垃圾大小*/
    private long           totalJunkSize  = 0;
    /* 垃圾大小数据是否加载完成*/
    private boolean        junkSizeLoaded = false;
    /* 用户是否等待的太久*/
    private boolean        waitedTooLong  = false;
    /* 最多等待的秒数*/
    private int            maxWaitTicks   = 10;
    /**
     * Seconds counted so far by message 15; reaching maxWaitTicks sets waitedTooLong.
     */
    private int            waitTicks      = 0;
    /**
     * Replaced on every step by setProgressAnimator, so cancel and getAnimatedValue act on the
     * step currently running.
     */
    private ValueAnimator progressAnimator;
    /**
     * Flip animator sets loaded in onFragmentFirstVisible; showScanResult aims one at the result
     * face and the other at the scan face and starts both together.
     */
    private AnimatorSet   resultInAnimator;
    private AnimatorSet   scanOutAnimator;

    /**
     * True from startScan until showScanResult first runs, so later end-of-progress callbacks do
     * not show the result a second time.
     */
    private boolean              isScanning       = false;
    /**
     * Endpoints of the button color tween, read from resources in onCreateView; animateButtonColor
     * blends between them.
     */
    private int                  startColor;
    private int                  endColor;
    /**
     * Set by the color animator's start and end callbacks, so animateButtonColor does not start a
     * second tween over one that is running.
     */
    private boolean              isColorAnimating = false;
    private float                colorFraction    = 0.0f;
    private ValueAnimator        colorAnimator;
    private GradientDrawable     cleanButtonBg;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Given to the SaveHost dialog when overlay permission is missing; it opens the system screen
     * that grants this package overlay permission, with no history entry and no transition
     * animation.
     */
    private SaveHost.SaveListener overlayPermissionListener = new SaveHost.SaveListener() {
        @Override public final void openPopupWindow() {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + JunkCleanFragment.this.getActivity().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            JunkCleanFragment.this.getActivity().overridePendingTransition(0, 0);
            JunkCleanFragment.this.startActivity(intent);
        }
    };
    /**
     * Bound to the thread that creates the fragment; async event callbacks post here, so size
     * fields and animators change on that one thread. what 1 to 3 carry size parts, 10 carries the
     * finished junk info, 15 is the once-a-second wait tick, and 0 refreshes the lock icons.
     */
    public  Handler       messageHandler = new Handler() {
        @Override public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    JunkCleanFragment.this.updateAppLockLayout();
                    return;
                case 1:
                    JunkCleanFragment.this.cacheSize = ((Long) message.obj).longValue();
                    // Each part replaces its own slot and the total is summed again, so a repeated
                    // message for the same part overwrites that part instead of adding to it.
                    JunkCleanFragment.this.totalJunkSize = JunkCleanFragment.this.cacheSize + JunkCleanFragment.this.cacheJunkSize + JunkCleanFragment.this.dataJunkSize;
                    return;
                case 2:
                    JunkCleanFragment.this.cacheJunkSize = ((Long) message.obj).longValue();
                    JunkCleanFragment.this.totalJunkSize = JunkCleanFragment.this.cacheSize + JunkCleanFragment.this.cacheJunkSize + JunkCleanFragment.this.dataJunkSize;
                    return;
                case 3:
                    JunkCleanFragment.this.dataJunkSize = ((Long) message.obj).longValue();
                    JunkCleanFragment.this.totalJunkSize = JunkCleanFragment.this.cacheSize + JunkCleanFragment.this.cacheJunkSize + JunkCleanFragment.this.dataJunkSize;
                    return;
                case 10:
                    JunkCleanFragment junkCleanFragment = JunkCleanFragment.this;
                    // Marks the info as ready; the result is shown now only if the wait has also
                    // ended. Otherwise message 15 starts the final animator later.
                    junkCleanFragment.junkSizeLoaded = true;
                    junkCleanFragment.junkSizeBean = (JunkSizeBean) message.obj;
                    if (JunkCleanFragment.this.waitedTooLong) {
                        JunkCleanFragment.this.executeLastAnimator();
                        return;
                    }
                    return;
                case 15:
                    // startScan sends the first tick after one second and each tick resends
                    // itself. With maxWaitTicks at 10, the wait ends on the eleventh tick, about
                    // 11 seconds after the scan starts.
                    if (JunkCleanFragment.this.waitTicks < JunkCleanFragment.this.maxWaitTicks) {
                        JunkCleanFragment.this.waitTicks++;
                        sendEmptyMessageDelayed(15, 1000L);
                        return;
                    }
                    // Whichever of this and message 10 happens second calls executeLastAnimator.
                    JunkCleanFragment.this.waitedTooLong = true;
                    if (JunkCleanFragment.this.junkSizeLoaded) {
                        JunkCleanFragment.this.executeLastAnimator();
                        return;
                    }
                    return;
                default:
            }
        }
    };

    /**
     * Tweens the clean button background from startColor to endColor over 1.6 seconds; a
     * colorFraction of 0.5 gives the halfway blend from ArgbEvaluator.
     */
    private void animateButtonColor() {
        // Skips when a tween is already running; the flag is set only once the animator's start
        // callback fires.
        if (isColorAnimating) {
            return;
        }
        colorAnimator = ValueAnimator.ofFloat(0, 1);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                colorFraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                cleanButtonBg.setColor(((Integer) argbEvaluator.evaluate(colorFraction, startColor, endColor)).intValue());
            }
        });
        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override public final void onAnimationCancel(Animator animator) {
            }

            @Override public final void onAnimationEnd(Animator animator) {
                isColorAnimating = false;
            }

            @Override public final void onAnimationRepeat(Animator animator) {
            }

            @Override public final void onAnimationStart(Animator animator) {
                isColorAnimating = true;
            }
        });
        colorAnimator.setDuration(1600L);
        if (!isColorAnimating) {
            colorAnimator.start();
        }
    }

    /**
     * Resets scan state, starts the wait ticks and the first progress step, then tells EventBus
     * subscribers that a scan has begun. The first step runs from 10 to 60 over maxWaitTicks*500 =
     * 5000 ms.
     */
    private void startScan() {
        resetState();
        isScanning = true;
        messageHandler.sendEmptyMessageDelayed(15, 1000L);
        setProgressAnimator(10.0f, 60.0f, maxWaitTicks * 500);
        EventBus.getDefault().post(new ScanStartEvent());
    }

    /**
     * Returns counters, flags and views to the pre-scan state and cancels any started animator, so
     * a scan started again on resume does not inherit old sizes or a half-finished flip. It
     * touches views and cleanButtonBg directly, so onCreateView must have run first.
     */
    private void resetState() {
        /* 重置状态*/
        cacheSize = 0;
        cacheJunkSize = 0;
        dataJunkSize = 0;
        totalJunkSize = 0;
        junkSizeLoaded = false;
        waitedTooLong = false;
        maxWaitTicks = 10;
        waitTicks = 0;
        junkSizeBean = null;
        if (resultInAnimator != null && resultInAnimator.isStarted()) {
            resultInAnimator.cancel();
        }
        if (scanOutAnimator != null && scanOutAnimator.isStarted()) {
            scanOutAnimator.cancel();
        }
        if (colorAnimator != null && colorAnimator.isStarted()) {
            colorAnimator.cancel();
        }
        progressArcView.setProgress(0);
        scanContainer.setRotationY(0.0f);
        scanContainer.setAlpha(1.0f);
        resultContainer.setRotationY(0.0f);
        resultContainer.setAlpha(1.0f);
        // The result face stays hidden until showScanResult finds junk.
        resultContainer.setVisibility(View.GONE);
        cleanButtonBg.setColor(Color.parseColor("#00C37C"));
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.cancel();
        }
    }

    /**
     * Either flips to the result face showing the total junk size, or, when no junk info arrived
     * or its total is zero, just fills the arc to 100.
     */
    private void showScanResult() {
        if (isScanning) {
            isScanning = false;
            if (junkSizeBean != null && junkSizeBean.totalSize > 0L) {
                resultContainer.setVisibility(View.VISIBLE);
                long l = junkSizeBean.totalSize;
                // The number and its unit string both come from the same byte count.
                junkSizeText.setText(AppUtils2.formatSize(l) + AppUtils2.getUnitString(l));
                if (scanContainer.getRotationY() == 0.0f) {
                    scanOutAnimator.setTarget(scanContainer);
                }
                resultInAnimator.setTarget(resultContainer);
                scanOutAnimator.start();
                resultInAnimator.start();
                /*
                 * 颜色变化
                 */
                animateButtonColor();
            } else if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
                progressArcView.setProgress(100);
            }
        }
    }

    public static JunkCleanFragment newInstance() {
        return new JunkCleanFragment();
    }

    /**
     * Chains the next progress step from where the current one stopped: 18 points further, capped
     * at 100, over 1.5 times the given duration. From startScan the chain runs 10→60 in 5000 ms,
     * 60→78 in 7500, 78→96 in 11250 and 96→100 in 16875.
     */
    public final void executeContinueAnimator(int i) {
        float f = ((Float) progressAnimator.getAnimatedValue()).floatValue();
        /* 附加的动画*/
        float f2 = f + 18.0f;
        if (f2 >= 100.0f) {
            f2 = 100.0f;
        }
        progressAnimator.cancel();
        setProgressAnimator(f, f2, (int) (i * 1.5d));
    }

    /**
     * Called once both the junk info and the wait are done. It finishes the arc in 500 ms so the
     * result appears soon, or shows it at once if the arc is already full.
     */
    public final void executeLastAnimator() {
        float f = ((Float) progressAnimator.getAnimatedValue()).floatValue();
        /* 释放动画*/
        progressAnimator.cancel();
        // A full arc gets no further update at 100, so the result has to be shown here.
        if (f == 100.0f) {
            showScanResult();
        } else {
            setProgressAnimator(f, 100.0f, 500);
        }
    }

    /**
     * Returns the display text for the CPU temperature and sets cpuTempSupported, which the CPU
     * card click checks.
     */
    public final String getCpuTemp() {
        int cpuTemp = BatteryUtils.getCpuTemp(getActivity(), LockScreenHelper.LockShowType.LOCAL);
        SharedPreferences localStatShared =
                SharedPrefsUtils.getLocalStatShared(getActivity());
        long j = localStatShared.getLong("last_cpu_cooler_time", 0);
        /* 上次降温后记录的温度*/
        int i = localStatShared.getInt("last_cpu_cooler_temp", 0);
        int max = cpuTemp;
        // Example: a reading of 45 with a cooling recorded at 38 three minutes ago shows 38; the
        // same cooling seven minutes ago shows 45.
        if (System.currentTimeMillis() - j <= 300000 && i < cpuTemp) {
            /* 5分钟内降过温时使用较小的温度*/
            max = i;
        }
        /* 温度为0 （也就是读取不出来时）*/
        if (max == 0) {
            cpuTempSupported = false;
            return "N/A";
        }
        cpuTempSupported = true;
        // The unit follows the app's Celsius setting: the degree-Celsius sign, or a Fahrenheit
        // value truncated to int with the Fahrenheit sign.
        return
                ((PBApplication) getActivity().getApplication()).isCelsiusLocal() ? max + "\u2103" : ((int) BatteryUtils.temperatureConvert2Fahrenheit(max)) + "\u2109";
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_clean:
                // Runs a full-screen color transition grown from the clean button; only after it
                // ends does it record the guide flag and open the scan screen.
                ActivityTransition.fullActivity(getActivity(), cleanButton).colorOrImageRes(R.color
                        .main_bg_color).go(new ActivityTransition.TransitionCallback() {
                    @Override public final void onAnimationEnd() {
                        SharedPrefsUtils.getLocalStatShared(JunkCleanFragment.this.getActivity()).edit()
                                .putBoolean("guide_type_battery_clean", true).commit();
                        Intent intent = new Intent(JunkCleanFragment.this.getActivity(), JunkScanActivity.class);
                        intent.putExtra("from", "JunkCleanFragment");
                        JunkCleanFragment.this.startActivity(intent);

                    }
                });
                return;
            case R.id.memory_layout:
                Intent intent;
                // API 26 and above use the separate memory boost activity.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent = new Intent(getActivity(),
                            MemoryBoostActivityForAndroidO.class);
                } else {
                    intent = new Intent(getActivity(),
                            MemoryBoostActivity.class);
                }
                intent.putExtra("from", "JunkCleanFragment");
                startActivity(intent);

                return;
            case R.id.cpu_layout:
                // cpuTempSupported comes from the latest getCpuTemp call made by onResume.
                if (this.cpuTempSupported) {
                    Intent cpuIntent = new Intent(getActivity(), CPUCoolerActivity.class);
                    cpuIntent.putExtra("from", "JunkCleanFragment");
                    startActivity(cpuIntent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.cup_cooler_unsupport), Toast
                            .LENGTH_LONG).show();
                }
                return;
            case R.id.applock_layout:
                Intent applockIntent;
                // Without overlay permission, a SaveHost dialog is shown and its listener sends
                // the user to the permission settings; the app-lock screens are not opened in that
                // case.
                if (!AppUtils2.canDrawOverlays(getActivity())) {
                    SaveHost saveHost = new SaveHost(getActivity());
                    saveHost.setListener(this.overlayPermissionListener);
                    saveHost.show();
                    return;
                }
                applockIntent = new Intent();
                SharedPrefsUtils.getLocalStatShared(getActivity()).edit().putBoolean
                        ("guide_type_app_lock", true).commit();
                // locker_enable in the guide settings chooses between the pre-entry screen and the
                // first guide step.
                if (SharedPrefsUtils.getGuideSettingShared(getActivity()).getBoolean("locker_enable", false)) {
                    applockIntent.setClass(getActivity(), AppLockerPreActivity.class);
                } else {
                    applockIntent.setClass(getActivity(), ApplockerGuideStep1Activity.class);
                }
                applockIntent.putExtra("click_from", "JunkCleanFragment");
                startActivity(applockIntent);

            default:

        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A registration exception is ignored, so creation goes on.
            EventBus.getDefault().register(this);
        } catch (Exception e2) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated view is kept in rootView and returned on later calls, so the view fields
        // are looked up once per fragment instance. It is inflated without a parent, so the
        // container is not used.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_junkclean, null);
            cleanLayout = rootView.findViewById(R.id.ll_clean);
            cleanLayout.setOnClickListener(this);
            cleanAdLayout = (RelativeLayout) rootView.findViewById(R.id.clean_ad_layout);
            appLockLayout = rootView.findViewById(R.id.applock_layout);
            memoryUsedText = (TextView) rootView.findViewById(R.id.memory_used_size);
            cleanButton = (TextView) rootView.findViewById(R.id.btn_clean);
            cleanCompleteText = (TextView) rootView.findViewById(R.id.clean_complete);
            storageSizeText = (TextView) rootView.findViewById(R.id.junk_size_text);
            // mutate() gives this button its own drawable, so color changes do not reach other
            // views that share the same background resource.
            cleanButtonBg = (GradientDrawable) this.cleanButton.getBackground().mutate();
            startColor = getResources().getColor(R.color.progress_green);
            endColor = getResources().getColor(R.color.new_battery_red);
            memoryLayout = rootView.findViewById(R.id.memory_layout);
            memoryLayout.setOnClickListener(this);
            cpuLayout = rootView.findViewById(R.id.cpu_layout);
            cpuLayout.setOnClickListener(this);
            resultArcView = (ArcRoundView) rootView.findViewById(R.id.green_arc_view_2);
            resultArcView.setBgColor(getResources().getColor(R.color.new_battery_red));
            resultArcView.setProgressColor(getResources().getColor(R.color.text_level0));
            // Both arcs start full; resetState puts the progress arc back to 0 when a scan starts.
            resultArcView.setProgress(100);
            progressArcView = (ArcRoundView) rootView.findViewById(R.id.green_arc_view);
            progressArcView.setBgColor(startColor);
            progressArcView.setBgCircleColor(getResources().getColor(R.color.main_bg_color));
            progressArcView.setProgressColor(getResources().getColor(R.color.text_level0));
            progressArcView.setProgress(100);
            cpuTempText = (TextView) rootView.findViewById(R.id.cpu_temp);
            storagePercentText = (TextView) rootView.findViewById(R.id.tv_percent);
            appLockBtn = rootView.findViewById(R.id.app_lock_btn);
            rootView.findViewById(R.id.applock_layout).setOnClickListener(this);
            lockAppIconsLayout = rootView.findViewById(R.id.ll_lock_app_icons);
            appItem1 = rootView.findViewById(R.id.rl_app_1);
            appItem2 = rootView.findViewById(R.id.rl_app_2);
            appItem3 = rootView.findViewById(R.id.rl_app_3);
            appItem4 = rootView.findViewById(R.id.rl_app_4);
            appItem5 = rootView.findViewById(R.id.rl_app_5);
            appItemMore = rootView.findViewById(R.id.rl_app_more);
            appLogo1 = (ImageView) rootView.findViewById(R.id.app_logo_1);
            appLogo2 = (ImageView) rootView.findViewById(R.id.app_logo_2);
            appLogo3 = (ImageView) rootView.findViewById(R.id.app_logo_3);
            appLogo4 = (ImageView) rootView.findViewById(R.id.app_logo_4);
            appLogo5 = (ImageView) rootView.findViewById(R.id.app_logo_5);
            lockedDescText = (TextView) rootView.findViewById(R.id.tv_locked_des);
            appLockBtnText = (TextView) rootView.findViewById(R.id.app_lock_btn_text);
            resultContainer = rootView.findViewById(R.id.junk_clean_fr_container_2);
            scanContainer = rootView.findViewById(R.id.junk_clean_fr_container);
            junkSizeText = (TextView) rootView.findViewById(R.id.tv_junk_size);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        try {
            // Pairs with the registration in onCreate.
            EventBus.getDefault().unregister(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Async event callbacks arrive off the handler's thread. Each one only forwards its value as a
     * message, and drops it when the activity is gone or finishing. This one becomes message 2,
     * the cacheJunkSize part.
     */
    public final void onEventAsync(CacheEvent cacheEvent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = new Message();
            message.what = 2;
            message.obj = cacheEvent.size;
            this.messageHandler.sendMessage(message);
        }
    }

    public final void onEventAsync(PowerEvent powerEvent) {
    }

    /**
     * Forwarded as message 1, the cacheSize part.
     */
    public final void onEventAsync(CacheSizeEvent cacheSizeEvent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = new Message();
            message.what = 1;
            message.obj = cacheSizeEvent.size;
            this.messageHandler.sendMessage(message);
        }
    }

    /**
     * Forwarded as message 10; the object becomes the JunkSizeBean that showScanResult reads.
     */
    public final void onEventAsync(JunkSizeEvent junkSizeEvent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = new Message();
            message.what = 10;
            message.obj = junkSizeEvent.junkInfo;
            this.messageHandler.sendMessage(message);
        }
    }

    public final void onEventAsync(UpdateEvent updateEvent) {
    }

    /**
     * Forwarded as message 3, the dataJunkSize part.
     */
    public final void onEventAsync(DataSizeEvent dataSizeEvent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = new Message();
            message.what = 3;
            message.obj = dataSizeEvent.size;
            this.messageHandler.sendMessage(message);
        }
    }

    @Override
    protected final void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loads the two flip animator sets that showScanResult uses; both fields stay null until
        // this runs.
        scanOutAnimator = (AnimatorSet)
                AnimatorInflater.loadAnimator(getActivity(), R.animator.anim_out);
        resultInAnimator = (AnimatorSet)
                AnimatorInflater.loadAnimator(getActivity(), R.animator.anim_in);
        // Camera distance grows with screen density, so the perspective of the rotationY flip
        // looks similar across screens.
        float cameraDistance =
                getActivity().getResources().getDisplayMetrics().density * 16000.0f;
        resultContainer.setCameraDistance(cameraDistance);
        scanContainer.setCameraDistance(cameraDistance);
    }

    @Override
    protected final void onFragmentVisibleChange(boolean z) {
        super.onFragmentVisibleChange(z);
        this.isFragmentVisible = z;
        // Only on the first time the fragment becomes visible: start a scan when the last clean is
        // more than 7200000 ms (two hours) old; otherwise show the cleaned colors.
        if (z && this.isFirstVisible) {
            this.isFirstVisible = false;
            SharedPreferences localStatShared = SharedPrefsUtils.getLocalStatShared(getActivity());
            long j = localStatShared.getLong("last_junkclean_date", 0);
            if (System.currentTimeMillis() - j > 7200000L) {
                startScan();
                return;
            }
            this.cleanButtonBg.setColor(getActivity().getResources().getColor(R.color.enable_color));
            this.progressArcView.setBgColor(getActivity().getResources().getColor(R.color.enable_color));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateLockCard();
        /*刷新CPU温度*/
        updateCpuTemp();
        // Cleaned within two hours: both faces are shown unrotated with the result face
        // transparent, the button is replaced by the completed text, and the clean card is
        // disabled.
        if (this.cleanButton != null && this.cleanCompleteText != null) {
            long startTime =
                    SharedPrefsUtils.getLocalStatShared(getActivity()).getLong("last_junkclean_date", 0);
            if (System.currentTimeMillis() - startTime <= 7200000L) {
                this.cleanButtonBg.setColor(getActivity().getResources().getColor(R.color.enable_color));
                this.scanContainer.setRotationY(0.0f);
                this.scanContainer.setAlpha(1.0f);
                this.resultContainer.setRotationY(0.0f);
                this.resultContainer.setAlpha(0.0f);
                this.cleanButton.setVisibility(View.GONE);
                this.cleanCompleteText.setVisibility(View.VISIBLE);
                this.cleanLayout.setEnabled(false);
            } else {
                this.cleanButton.setVisibility(View.VISIBLE);
                this.cleanCompleteText.setVisibility(View.GONE);
                this.cleanLayout.setEnabled(true);
            }
        }
        updateMemoryUsed();
        updateStorageSize();
        // When visible, checks freshness now and may restart a scan. When hidden, re-arms
        // isFirstVisible so the next visibility change performs the check.
        if (this.isFragmentVisible) {
            this.isFirstVisible = false;
            SharedPreferences localStatShared = SharedPrefsUtils.getLocalStatShared(getActivity());
            long startTime = localStatShared.getLong("last_junkclean_date", 0);
            if (System.currentTimeMillis() - startTime > 7200000L) {
                startScan();
                return;
            }
            return;
        }
        this.isFirstVisible = true;
    }

    /**
     * Starts one step of the progress arc from f to f2 over i ms and stores it in
     * progressAnimator. When the value reaches an end below 100, the next step is chained. At 100
     * the result shows only if the junk info is loaded and the wait is over; otherwise
     * executeLastAnimator shows it later.
     */
    public final void setProgressAnimator(float f, final float f2, final int i) {
        this.progressAnimator = ValueAnimator.ofFloat(f, f2);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                progressArcView.setProgress(floatValue);
                if (floatValue == f2) {
                    if (f2 == 100.0f) {
                        if (junkSizeLoaded && waitedTooLong) {
                            showScanResult();
                            return;
                        }
                        return;
                    }
                    JunkCleanFragment.this.executeContinueAnimator(i);
                }
            }
        });
        this.progressAnimator.setDuration(i);
        this.progressAnimator.start();
    }

    /**
     * Fills the icon slots from lockedApps, which must be set before the call. With 3 apps: icons
     * 1 to 3, slot 4 blank, slot 5 visible but blank. With 7: icons 1 to 4, slot 5 hidden and the
     * more item shown.
     */
    public final void updateAppLockLayout() {
        if (getActivity() != null && !getActivity().isFinishing() && this.rootView != null) {
            if (this.lockedApps.size() == 0) {
                this.lockAppIconsLayout.setVisibility(View.GONE);
            } else {
                this.lockAppIconsLayout.setVisibility(View.VISIBLE);
            }
            if (this.lockedApps.size() > 0) {
                appLogo1.setImageDrawable(AppUtils2.getPackageIcon(getActivity(), lockedApps.get(0)));
            } else {
                appLogo1.setImageDrawable(null);
            }
            if (this.lockedApps.size() > 1) {
                appLogo2.setImageDrawable(AppUtils2.getPackageIcon(getActivity(), lockedApps.get(1)));
            } else {
                appLogo2.setImageDrawable(null);
            }
            if (this.lockedApps.size() > 2) {
                appLogo3.setImageDrawable(AppUtils2.getPackageIcon(getActivity(), lockedApps.get(2)));
            } else {
                appLogo3.setImageDrawable(null);
            }
            if (this.lockedApps.size() > 3) {
                appLogo4.setImageDrawable(AppUtils2.getPackageIcon(getActivity(), lockedApps.get(3)));
            } else {
                appLogo4.setImageDrawable(null);
            }
            // Slot 5 holds the fifth icon only when there are exactly five apps; with more, it
            // gives way to the more item.
            if (this.lockedApps.size() == 5) {
                appItem5.setVisibility(View.VISIBLE);
                appLogo5.setImageDrawable(AppUtils2.getPackageIcon(getActivity(), (String) lockedApps.get(4)));
                this.appItemMore.setVisibility(View.GONE);
            } else if (this.lockedApps.size() > 5) {
                appItem5.setVisibility(View.GONE);
                this.appItemMore.setVisibility(View.VISIBLE);
            } else {
                this.appItemMore.setVisibility(View.GONE);
                appItem5.setVisibility(View.VISIBLE);
                appLogo5.setImageDrawable(null);
            }
        }
    }

    public final void updateCpuTemp() {
        if (getActivity() != null && !getActivity().isFinishing() && this.cpuTempText != null) {
            this.cpuTempString = getCpuTemp();
            this.cpuTempText.setText(this.cpuTempString);
        }
    }

    /**
     * Picks one of three card states. If the locker is active in the local settings, it shows the
     * saved locked apps. If it is enabled only in the guide settings, it shows apps chosen but not
     * saved. Otherwise it suggests important apps from AppLockHelper.
     */
    public final void updateLockCard() {
        SharedPreferences localSettingShared =
                SharedPrefsUtils.getLocalSettingShared(getActivity());
        SharedPreferences guideSettingShared = SharedPrefsUtils.getGuideSettingShared(getActivity());
        if (localSettingShared.getBoolean
                ("locker_enable", false)) {
            // locked_apps is a JSON array of package names. Empty entries are skipped, and a parse
            // failure, as with the empty default, leaves the list empty.
            String string = localSettingShared.getString("locked_apps", "");
            ArrayList arrayList = new ArrayList();
            try {
                JSONArray jSONArray = new JSONArray(string);
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string2 = jSONArray.getString(i);
                    if (!TextUtils.isEmpty(string2)) {
                        arrayList.add(string2);
                    }
                }
            } catch (Exception e2) {
            }
            if (arrayList.size() == 0) {
                this.lockedDescText.setText(getString(R.string.app_lock_no_app_lock));
                lockAppIconsLayout.setVisibility(View.GONE);
                appLockBtnText.setText(getString(R.string.app_locke_unprotected));
                appLockBtn.setBackground(getResources().getDrawable(R.drawable.btn_arc_enable_yellow_bg));
                return;
            }
            lockedDescText.setText(getString(R.string.app_lock_some_app_lock));
            appLockBtnText.setText(getString(R.string.app_locke_protecting));
            appLockBtn.setBackground(getResources().getDrawable(R.drawable.btn_arc_enable_bg));
            // lockedApps is reused and refilled, so updateAppLockLayout sees only the current set.
            if (lockedApps == null) {
                lockedApps = new ArrayList();
            } else {
                lockedApps.clear();
            }
            lockedApps.addAll(arrayList);
            updateAppLockLayout();
        } else if (guideSettingShared.getBoolean
                ("locker_enable", false)) {
            lockedDescText.setText(getString(R.string.app_lock_some_not_save));
            appLockBtnText.setText(getString(R.string.enable));
            appLockBtn.setBackground(getResources().getDrawable(R.drawable.btn_arc_enable_bg));
            String string = guideSettingShared.getString("locked_apps", "");
            ArrayList arrayList = new ArrayList();
            try {
                JSONArray jSONArray = new JSONArray(string);
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string2 = jSONArray.getString(i);
                    if (!TextUtils.isEmpty(string2)) {
                        arrayList.add(string2);
                    }
                }
            } catch (Exception e2) {
            }
            // With nothing chosen, the icon row is hidden and lockedApps keeps its previous
            // contents.
            if (arrayList.size() == 0) {
                this.lockAppIconsLayout.setVisibility(View.GONE);
                return;
            }
            try {
                if (lockedApps == null) {
                    lockedApps = new ArrayList();
                } else {
                    lockedApps.clear();
                }
                lockedApps.addAll(arrayList);
                updateAppLockLayout();
            } catch (Exception e3) {
            }
        } else {
            lockedDescText.setText(getString(R.string.app_lock_desc));
            appLockBtnText.setText(getString(R.string.enable));
            appLockBtn.setBackground(getResources().getDrawable(R.drawable.btn_arc_enable_bg));
            // Here lockedApps is replaced by the helper's list, so the icons show suggestions
            // rather than locked apps.
            lockedApps = new AppLockHelper(getActivity()).getExist5ImportantApps();
            updateAppLockLayout();
        }
    }

    /**
     * Ram
     */
    public final void updateMemoryUsed() {
        // Used share of RAM: a total of 4000 with 1000 available gives 0.75, rounded to 75%.
        if (getActivity() != null && !getActivity().isFinishing() && this.memoryUsedText != null) {
            double usedRatio = (float) (MemoryInfo.getTotalMemory(getActivity()) -
                    MemoryInfo.getAvailMemory(getActivity())) / MemoryInfo.getTotalMemory(getActivity());
            int percent = (int) Math.round(usedRatio * 1.0d * 100.0d);

            this.memoryUsedText.setText(getString(R.string.memory_desc, percent + "%"));
        }
    }

    /**
     * Rom
     */
    public final void updateStorageSize() {
        // Reads total_size and used_size from the map; both keys must be present for the unboxing
        // to succeed.
        Map<String, Long> totalAndUsedSize = StorageUtils.getTotalAndUsedSize(getActivity());
        long longValue = totalAndUsedSize.get("total_size").longValue();
        long longValue2 = totalAndUsedSize.get("used_size").longValue();

        this.storageSizeText.setText(AppUtils2.valueToDiskSizeOneDot(longValue2) + "/" + AppUtils2.valueToDiskSizeOneDot(longValue));

        // Percent used, rounded: 24 of 64 gives 37.5, shown as 38.
        this.storagePercentText.setText(
                String.valueOf((int) Math.round(((double) longValue2) / (((double) longValue) * 1.0d) * 100.0d)));

    }
}
