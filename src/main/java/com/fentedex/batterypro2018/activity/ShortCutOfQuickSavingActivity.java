/*
 * Runs a one-screen battery-saving pass behind a spinning animation. After the VIP check in
 * onCreate, or after a successful order from the prompt, a worker thread gathers the running apps
 * that pass the filters, using a whitelist from the bound remote service. The handler then adds
 * device-setting suggestions and picks the apps to stop. killNextApp stops them one every 200 ms
 * and adds estimated time to shared fields, while a second thread flies each app's icon into the
 * spinner. Message 11 sets resultReady, and the next spin repeat shrinks the spinner and calls
 * showResult, which displays and stores the totals.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.model.database.BatterySaverResultBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BatteryUtils;
import unnamed.IgnorePackageConfig;
import unnamed.VipOrderManager;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.ScreenUtils;
import unnamed.VipPromptDialog;
import unnamed.RatePreferences;
import unnamed.EventBus;
import unnamed.BatteryService;
import unnamed.RunningAppInfo;
import unnamed.SaveItem;
import unnamed.SaveGroupContent;
import unnamed.SaveTimeEvent;
import unnamed.SaveGroup;
import unnamed.ItemContainer;

/**
 * Implements Handler.Callback so uiHandler routes messages 1, 2, 10, 11 and 13 into handleMessage
 * on the thread that built the activity. The two worker threads reach the views only through those
 * messages.
 */
public class ShortCutOfQuickSavingActivity extends BaseShortcutActivity implements Handler.Callback {

    private RelativeLayout  rootLayout;
    private ImageView innerRotateImage, outerRotateImage;
    RelativeLayout          rotationBgLayout;

    LinearLayout     resultLayout;
    TextView         resultDescText;


    private View    closeView;
    /**
     * Set only by message 11. The inner spinner checks it on each repeat to decide when to close
     * and show the result.
     */
    private boolean resultReady;
    /**
     * Tracks whether unbindService is needed in onDestroy. It is set when the connection arrives,
     * not when bindService is called.
     */
    private boolean serviceBound;

    View powerSaveView;
    TextView recommendText;

    /**
     * Running sum, in ms, of the clamped per-app usable-time estimates from killNextApp.
     * showResult subtracts savedTimeOffset from it to get the recommended extra time.
     */
    long totalUsableTime;
    /**
     * Grows by the same amounts as savedTimeMs, so the power-saver hint shows totalUsableTime
     * minus what this pass already claimed.
     */
    long savedTimeOffset;

    /**
     * Set just before the power-saver screen is started, so onDestroy skips System.exit for that
     * exit path.
     */
    boolean navigatingToPowerSaving;

    private VipOrderManager orderDialogHelper;

    /**
     * Created on the worker thread in startRotationAnimation, with group type 0 holding the apps.
     * Message 2 adds group type 1 for settings, and message 1 reads the groups. It is null until
     * the first pass starts.
     */
    List<SaveGroup> resultSections = null;

    /**
     * Built as a field initializer, so it binds to the thread that constructs the activity, and
     * this activity is its callback.
     */
    private Handler               uiHandler       = new Handler(this);
    BatteryService       remoteService = null;
    private ServiceConnection     serviceConnection;
    private boolean               finishOnResume  = false;

    /**
     * Top-left corner of an icon-sized box centred in the spinner, where the flying icons
     * converge. startRotationAnimationInner overwrites 300 and 400 on the main thread before any
     * message can read them.
     */
    private int targetX         = 300;
    private int targetY         = 400;
    /**
     * Replaced by 100 dp in pixels before the icons are placed.
     */
    private int orbitRadius     = 200;
    private int randomX         = 300;
    private int randomY         = 400;
    /**
     * Pixel size used for the centring offsets and the first layout params of each icon. The
     * params' width and height are then replaced by 40 dp.
     */
    private int iconSize        = 80;

    /**
     * Apps still to be stopped. Message 1 points it at the app group's list, and killNextApp
     * removes entries from the front.
     */
    List<RunningAppInfo> batterySaverApps      = new ArrayList<RunningAppInfo>();
    StringBuffer      appNamesBuffer = new StringBuffer();
    /**
     * Rebuilt by message 1. Index 0 is the app container whenever an app group exists, because
     * that group is added first.
     */
    List<ItemContainer<SaveItem>> selectedItems = null;

    /**
     * Percent charge, 0 to 100, derived from the latest battery broadcast.
     */
    int batteryLevel = 0;
    long savedTimeMs = 0l;
    double voltage = 0;
    /**
     * Estimated remaining charge, computed from capacity and level and rounded down to a multiple
     * of ten. It is passed with batteryLevel and voltage to the usable-time estimate.
     */
    int savedPower = 0;
    /**
     * Read once in onCreate and reused for every broadcast.
     */
    private double batteryCapacity = 0;

    BroadcastReceiver batteryReceiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.BATTERY_CHANGED")) {

                int voltage = intent.getIntExtra("voltage", 0);
                // Brings the reported voltage to volts. Values of 1000 or more are divided by 1000
                // (4200 gives 4.2), values from 10 to 999 are divided by 100 (420 gives 4.2), and
                // values below 10 are kept as they are.
                ShortCutOfQuickSavingActivity.this.voltage = (double) ((voltage < 1000) ? ((voltage < 10) ? ((double) voltage / 1.0D) : ((double) voltage / 100.0D)) : ((double) voltage / 1000.0D));
                // Uses batteryLevel before it is updated below, so each broadcast applies the
                // previous level, and the first one applies 0.
                savedPower = (int) ((double) batteryCapacity * (double) batteryLevel / (double) 100);

                // Integer division then multiplication drops the last digit. For example, capacity
                // 3100 at 57 percent gives 1767, which becomes 1760.
                savedPower = savedPower / 10;
                savedPower = savedPower * 10;
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                // Scales the raw level to percent. For example, level 45 with scale 50 gives 90.
                batteryLevel = (level * 100) / scale;
            }
        }

    };

    /**
     * Handed to the order dialog. Cancelling leaves the activity and the process through
     * onBackPressed, and a completed order starts the saving pass that VIP users get at once.
     */
    public VipOrderManager.OrderListener orderDialogCallback = new VipOrderManager.OrderListener() {
        @Override
        public void onCancel() {
            onBackPressed();
        }

        @Override
        public void orderSuccess() {
            startRotationAnimation();
        }
    };

    /**
     * Listener for the VIP prompt. Ordering creates orderDialogHelper, which onActivityResult
     * later needs, and quitting only finishes the activity.
     */
    private VipPromptDialog.Listener confirmListener = new VipPromptDialog.Listener() {
        @Override
        public void orderNow() {
            orderDialogHelper = VipOrderManager.getInstance(ShortCutOfQuickSavingActivity.this.getApplicationContext());
            orderDialogHelper.showOrderDialog(ShortCutOfQuickSavingActivity.this, orderDialogCallback);
        }

        @Override
        public void quit() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_quicksaving);
        finishOnResume = false;

        // remoteService stays null until onServiceConnected runs. collectRunningApps waits for it,
        // and killNextApp and showResult depend on it.
        serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                remoteService = null;
                serviceBound = false;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                remoteService = BatteryService.Stub.asInterface(service);
                serviceBound = true;
            }
        };

        closeView = this.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        powerSaveView = this.findViewById(R.id.ll_power_save);
        recommendText = (TextView)this.findViewById(R.id.tv_recommend_power_saver);
        powerSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so onDestroy does not end the process that the new activity
                // was just started in.
                navigatingToPowerSaving = true;
                Intent intent = new Intent(ShortCutOfQuickSavingActivity.this, PowerSavingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rootLayout           = (RelativeLayout) this.findViewById(R.id.root_rl);
        innerRotateImage     = (ImageView)      this.findViewById(R.id.rotation_inner_iv);
        outerRotateImage     = (ImageView)      this.findViewById(R.id.rotation_outer_iv);
        rotationBgLayout     = (RelativeLayout) this.findViewById(R.id.rotation_bg_rl);
        resultLayout         = (LinearLayout)   this.findViewById(R.id.result_ll);
        resultDescText       = (TextView)       this.findViewById(R.id.quick_saving_result_desc_tv);

        // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later through
        // serviceConnection.
        this.bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, BIND_AUTO_CREATE);
        batteryCapacity = BatteryUtils.getBatteryCapacity(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering, before any estimate is made.
        registerReceiver(batteryReceiver, filter);

        // VIP users start the pass right away. Others first see a prompt that leads to ordering or
        // quitting.
        if (AppUtils.isVip(this)) {
            startRotationAnimation();
        }else{
            VipPromptDialog vipDialog = new VipPromptDialog(this, confirmListener);

            // Not cancellable, so the prompt can only be closed through one of its listener
            // actions.
            vipDialog.setCancelable(false);
            vipDialog.show();
        }

    }

    /**
     * Flattens the cache entries into one package list by splitting each comma-joined key_package
     * value. An error stops the loop but keeps the names already collected.
     */
    private static List<String> parsePackageNames(JSONArray jsonArray) {
        List<String> apkNames = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String packageNames = jsonObject.getString("key_package");
                String[] pmLists = packageNames.split(",");
                for (int j = 0; j < pmLists.length; j++) {
                    apkNames.add(pmLists[j]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkNames;
    }
    /**
     * Keeps only cache entries stamped within the last 15 minutes and writes that pruned array
     * back over the stored cache. This makes recently stopped apps drop out of the exclusion list
     * after 15 minutes.
     */
    private static JSONArray filterRecentSaves(Context context) {
        JSONArray effectArr = new JSONArray();
        try {
            JSONArray saveCacheArr = loadSaveCache(context);
            for (int i = 0; i < saveCacheArr.length(); i++) {
                JSONObject jsonObject = saveCacheArr.getJSONObject(i);
                long clicktime = jsonObject.getLong("key_time");
                long disTime = System.currentTimeMillis() - clicktime;
                // 15 * 60 * 1000 is 900000 ms. A negative difference means a timestamp in the
                // future, and such entries are dropped too.
                if (disTime < 15 * 60 * 1000 && disTime >= 0) {
                    effectArr.put(jsonObject);
                }
            }
            SharedPreferences sharedPre = SharedPrefsUtils.getLocalStatShared(context);
            Editor editor = sharedPre.edit();
            editor.putString("save_battery_cache", effectArr.toString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectArr;
    }

    /**
     * Reads the stored cache array. A missing or unparsable value gives an empty array, so callers
     * never receive null.
     */
    static JSONArray loadSaveCache(Context context) {
        JSONArray saveCacheArr;
        try {
            String cache = SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", "");
            saveCacheArr = new JSONArray(cache);
        } catch (Exception e) {
            e.printStackTrace();
            saveCacheArr = null;
        }
        return saveCacheArr == null ? new JSONArray() : saveCacheArr;
    }

    /**
     * Appends one entry holding the current time and the stopped packages joined by commas. For
     * example, a list with "a.b" and "c.d" is stored as "a.b,c.d".
     */
    private void recordSaveCache(List<String> packageNames) {
        long now = System.currentTimeMillis();
        JSONArray saveCacheArr = loadSaveCache(this);
        try {
            JSONObject jsonObject = new JSONObject();
            StringBuffer packageBuffer = new StringBuffer();
            for (int i = 0; i < packageNames.size(); i++) {
                packageBuffer.append(packageNames.get(i));
                if (i != packageNames.size() - 1) {
                    packageBuffer.append(",");
                }
            }
            jsonObject.put("key_time", now);
            jsonObject.put("key_package", packageBuffer.toString());
            saveCacheArr.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the cache is rewritten even if building the new entry fails, in which
            // case the stored array stays unchanged.
            SharedPrefsUtils.getLocalStatShared(this).edit().putString("save_battery_cache", saveCacheArr.toString()).commit();
        }
    }

    private void recordDailySaveDate() {
        // Stores today's date as year-month-day in English digits, which overwrites the value from
        // any earlier run.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis());
        SharedPrefsUtils.getLocalStatShared(this).edit().putString("is_daily_save_battery", today).commit();
    }

    /**
     * Splits the work across two threads. Collecting apps can block and query the package manager,
     * so it runs on a worker thread, while the spinner starts on the main thread at once.
     */
    private void startRotationAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                resultSections = new ArrayList<SaveGroup>();
                List<RunningAppInfo> appInfos = collectRunningApps();
                if (appInfos != null && appInfos.size() > 0) {
                    SaveGroup appGroup = new SaveGroup();
                    SaveGroupContent appGroupContent = new SaveGroupContent();
                    appGroupContent.type = 0;
                    appGroup.setContent(appGroupContent);

                    SaveItem itemBean = new SaveItem();
                    itemBean.type = 0;
                    itemBean.apps = appInfos;
                    ItemContainer itemContainer = new ItemContainer();
                    itemContainer.setContent(itemBean);
                    appGroup.add(itemContainer);
                    resultSections.add(appGroup);
                }

                // Message 2 continues on the main thread by adding the settings group and then
                // posting message 1.
                uiHandler.sendEmptyMessage(2);
            }
        }).start();
        startRotationAnimationInner();
    }
    /**
     * Places the convergence point and starts both spinners. The inner spinner's repeat listener
     * later ends the pass.
     */
    private void startRotationAnimationInner() {
        float distance;
        int screenWidth           = ScreenUtils.getScreenMetrics(this).widthPixels;
        RelativeLayout.LayoutParams params;

        orbitRadius     =AppUtils2.dpToPx(this, 100);
        params = (RelativeLayout.LayoutParams) rotationBgLayout.getLayoutParams();

        rotationBgLayout.setVisibility(View.VISIBLE);
        distance = iconSize;


        // Treats the spinner area as square, so half its width is also half its height. For
        // example, topMargin 200, width 600 and iconSize 80 give 200 + 300 - 40 = 460.
        targetY = params.topMargin +params. width / 2 - (int) distance / 2;
        targetX = screenWidth / 2 - (int) distance / 2;

        ObjectAnimator rotateInner = ObjectAnimator.ofFloat(innerRotateImage, "rotation", 0, 720);
        rotateInner.setInterpolator(new LinearInterpolator());
        rotateInner.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Checked once per 3000 ms cycle, so the result can appear up to one cycle after
                // message 11.
                if (resultReady) {
                    // After a 400 ms delay the spinner shrinks to nothing over 500 ms. Its end
                    // listener hides the spinner and calls showResult.
                    rotationBgLayout.animate().scaleX(0).scaleY(0).setDuration(500).setStartDelay(400).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rotationBgLayout.setVisibility(View.GONE);
                            showResult();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

                    // Message 13 ends this animator after 1000 ms, just after the shrink finishes
                    // at 400 + 500 = 900 ms, so no later repeat runs this block again.
                    Message msg = new Message();
                    msg.obj = animation;
                    msg.what = 13;
                    uiHandler.sendMessageDelayed(msg, 1000);
                }
            }
        });
        rotateInner.setDuration(3000);
        // A repeat count of 20 gives up to 21 cycles of 3 s, about 63 s in all, for resultReady to
        // be set.
        rotateInner.setRepeatCount(20);
        rotateInner.setRepeatMode(ValueAnimator.INFINITE);
        rotateInner.start();

        // The outer image uses a view animation loaded from resources, separate from the inner
        // ObjectAnimator.
        Animation outerAnimation = AnimationUtils.loadAnimation(this, R.anim.shortcut_quicksaving_outer_img);
        outerAnimation.setInterpolator(new LinearInterpolator());
        outerRotateImage.setAnimation(outerAnimation);
    }
    /**
     * Runs on the worker thread. It merges running processes and running services into one list,
     * deduplicated by package. Whitelisted packages, packages stopped in the last 15 minutes,
     * system packages, input methods, packages on the fixed ignore list and names containing a
     * fixed substring are all skipped.
     */
    private List<RunningAppInfo> collectRunningApps() {
        // Prunes the cache first, so the reload below sees only entries from the last 15 minutes.
        filterRecentSaves(this);
        JSONArray recentJson = loadSaveCache(this);
        List<String> recentApps = parsePackageNames(recentJson);

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();

        List<RunningAppInfo> result = new ArrayList<RunningAppInfo>();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        Set<String> filterSets = new HashSet<String>();
        PackageInfo packageInfo;
        List<String> whiteList = new ArrayList<>();
        try {
            // Polls every 100 ms until the service connection delivers the proxy. This is
            // acceptable here only because the method runs off the main thread.
            while (remoteService == null) {
                SystemClock.sleep(100l);
            }
            // A RemoteException leaves the whitelist empty, and the pass then continues with no
            // whitelist filtering.
            for (WhiteListBean bean : remoteService.findAllWhiteList()) {
                whiteList.add(bean.getPackageinfo());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (appProcesses != null) {
            for (int i = 0; i < appProcesses.size(); i++) {
                int pid = appProcesses.get(i).pid;
                // The process name is used as a package name. A process whose name is not a
                // package makes getPackageInfo throw NameNotFoundException, which the catch below
                // turns into a skip.
                String pkgName = appProcesses.get(i).processName;
                try {
                    if ((whiteList.size() > 0 && whiteList.contains(pkgName)) || recentApps.contains(pkgName))
                        continue;
                    packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    if (AppUtils.isThisASystemPackage(pm, packageInfo)) {
                        continue;
                    }
                    ApplicationInfo localApplicationInfo = pm.getApplicationInfo(pkgName, 0);
                    if (pkgName.toLowerCase().contains("fentedex") || AppUtils.isInputMethodApp(this, appProcesses.get(i).processName) || IgnorePackageConfig.getMustIgnoreSysPkg().contains(appProcesses.get(i).processName)) {
                        continue;
                    }
                    RunningAppInfo appInfo = new RunningAppInfo();
                    appInfo.packageName = pkgName;
                    appInfo.appName = localApplicationInfo.loadLabel(pm).toString();
                    appInfo.pid = pid;
                    // Records accepted packages so the services pass does not add them a second
                    // time.
                    filterSets.add(appInfo.packageName);
                    result.add(appInfo);
                } catch (Exception e) {

                }
            }
        }

        // Second pass. Apps that have a running service but no listed process are added here,
        // using the service's package name.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runInfo : runningServices) {
            int pid = runInfo.pid;
            String pkgName = runInfo.service.getPackageName();
            if ((whiteList.size() > 0 && whiteList.contains(pkgName)) || recentApps.contains(pkgName))
                continue;
            try {
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (AppUtils.isThisASystemPackage(pm, packageInfo)) {
                    continue;
                }
                // filterSets also removes packages that already appeared in the process pass or
                // earlier in this loop.
                if (pkgName.toLowerCase().contains("fentedex") || AppUtils.isInputMethodApp(this, pkgName)
                        || IgnorePackageConfig.getMustIgnoreSysPkg().contains(pkgName) || filterSets.contains(pkgName)) {
                    continue;
                }
                ApplicationInfo localApplicationInfo = pm.getApplicationInfo(pkgName, 0);
                RunningAppInfo appInfo = new RunningAppInfo();
                appInfo.appName = localApplicationInfo.loadLabel(pm).toString();
                appInfo.packageName = pkgName;
                appInfo.pid = pid;
                filterSets.add(pkgName);
                result.add(appInfo);
            } catch (Exception e1) {

            }
        }
        return result;
    }

    /**
     * Runs on its own thread. For each app it builds an icon view at a random point on a circle
     * around the target and posts message 10 to animate it there, with one app every 400 ms.
     * Message 11 follows the last app.
     */
    private void animateAppIcons() {
        if (batterySaverApps != null && batterySaverApps.size() > 0) {
            List<RunningAppInfo> apps = new ArrayList<RunningAppInfo>(batterySaverApps);
            for (int i = 0; i < apps.size(); i++) {
                RunningAppInfo appInfo = apps.get(i);
                // start each icon at a random point on a circle around the target
                randomX = (int) (Math.random() * orbitRadius * 2.0) + (targetX - orbitRadius);
                // Vertical offset that puts the point on the circle. For example, with r 200,
                // targetX 500 and a random draw of 0.75, randomX is 600, dx is 100 and the offset
                // is sqrt(40000 - 10000), which is 173, above or below targetY.
                int offsetY = (int) Math.sqrt(orbitRadius * orbitRadius - (randomX - targetX) * (randomX - targetX));
                if (Math.random() * 2.0 >= 1.0) {
                    offsetY = -offsetY;
                }
                randomY = offsetY + targetY;
                appNamesBuffer.append(appInfo.appName).append("\n");
                if (appInfo.icon == null) {
                    appInfo.icon = AppUtils2.getPackageIcon(this, appInfo.packageName);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
                params.topMargin = randomY;
                params.leftMargin = randomX;
                params.width = AppUtils2.dpToPx(this, 40);
                params.height = AppUtils2.dpToPx(this, 40);
                ImageView iconView = new ImageView(this);
                iconView.setImageDrawable(appInfo.icon);
                iconView.setLayoutParams(params);
                Message msg = new Message();
                msg.obj = iconView;
                msg.what = 10;
                msg.arg1 = randomX;
                msg.arg2 = randomY;
                // Each icon is shown 400 ms after it is built. With the 400 ms sleep below, icons
                // appear 400 ms apart.
                uiHandler.sendMessageDelayed(msg, 400);
                if (i == apps.size() - 1) {
                    // Posted 1000 ms after the last icon is built, which leaves time for that
                    // icon's 400 ms flight that starts at 400 ms.
                    uiHandler.sendEmptyMessageDelayed(11, 1000);
                }
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // With no apps, the spinner still runs for 2000 ms before message 11 allows the result.
        uiHandler.sendEmptyMessageDelayed(11, 2000);
    }

    /**
     * Runs on the main thread when the shrink ends. It fills the power-saver hint and the
     * saved-time digits, adds this pass's seconds to the stored total, reports the result to the
     * service when a stored location exists, and scales the panel in.
     */
    private void showResult() {
        if (PowerSavingActivity.isSupportAccessibility() && resultSections != null && resultSections.size() > 0){
            powerSaveView.setVisibility(View.VISIBLE);
            // For example, one stopped app with save 60000 adds 20000 to the offset and 90000 to
            // the total, so 70000 ms is offered. Negative results are clamped to 0.
            long savingTime = totalUsableTime - savedTimeOffset;
            if(savingTime <= 0){savingTime = 0;}
            long[] powerTime = AppUtils2.getHMStringByTime(savingTime);
            String text = "";
            // The first entry gets the hour unit and the second gets the minute unit. A zero part
            // is left out of the text.
            if(powerTime[0] > 0){
                text += powerTime[0] + getString(R.string.main_text_hour_unit);
            }
            if(powerTime[1] > 0){
                text += powerTime[1] + getString(R.string.main_text_minute_unit);
            }
            recommendText.setText(getString(R.string.recommend_power_saver, text));
        }else{
            powerSaveView.setVisibility(View.GONE);
        }
        if (savedTimeMs > 0) {
            resultDescText.setText(R.string.activity_result_saved_time);
            findViewById(R.id.linear_time).setVisibility(View.VISIBLE);
            // Whole seconds for this pass. For example, 20000 ms becomes 20 s.
            long totalTimeSec = savedTimeMs / 1000;
            // Adds to the stored total before the report below, which reads that total back.
            saveTotalTime(getTotalTime() + totalTimeSec);
            long h = totalTimeSec / 3600;
            long m1 = totalTimeSec % 3600;
            long m = 0;
            // A partial minute rounds up, so 20 s shows as 00:01. For 3599 s the remainder is
            // 3599, and 59 full minutes plus one rounded minute gives 60.
            if ((m1 % 60) != 0) {
                m = m1 / 60 + 1;
            } else {
                m = m1 / 60;
            }
            // Carries 60 rounded minutes into the hour, so 3599 s shows 01:00 and not 00:60.
            if (m == 60) { h++; m = 0; }
            TextView tvHour = (TextView) this.findViewById(R.id.text_hour);
            TextView tvminute = (TextView) this.findViewById(R.id.text_minute);
            // Pads each part to two digits. Hours of 100 or more are shown in full.
            String strHourpiece = h < 10 ? "0" + h : String.valueOf(h);
            String strMinutepiece = m < 10 ? "0" + m : String.valueOf(m);
            tvHour.setText(strHourpiece);
            tvminute.setText(strMinutepiece);
        } else {
            resultDescText.setText(R.string.activity_result_optimized);
            findViewById(R.id.linear_time).setVisibility(View.GONE);
        }

        if (remoteService != null) {
            String locationAddress = SharedPrefsUtils.getLocalStatShared(this).getString("location_address", "");
            // The report is sent only when a location JSON was stored and this pass saved time. A
            // missing key or a remote failure is caught and skips the report.
            if (!TextUtils.isEmpty(locationAddress) && savedTimeMs > 0) {
                try {
                    JSONObject addressJson = new JSONObject(locationAddress);
                    String city = addressJson.getString("city");
                    String city_code = addressJson.getString("city_code");
                    String country = addressJson.getString("country");
                    String country_code = addressJson.getString("country_code");

                    BatterySaverResultBean batterySaverResult = new BatterySaverResultBean();
                    batterySaverResult.timestamp = System.currentTimeMillis()/1000;
                    batterySaverResult.totalTime = getTotalTime();
                    batterySaverResult.saveTime = savedTimeMs/1000;
                    batterySaverResult.city = city;
                    batterySaverResult.cityCode = city_code;
                    batterySaverResult.country = country;
                    batterySaverResult.countryCode = country_code;
                    batterySaverResult.status = 0;
                    batterySaverResult.date = AppUtils2.getDateStringForToday2();
                    remoteService.saveBatterySaverResult(batterySaverResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(resultLayout == null){
            resultLayout = (LinearLayout)this.findViewById(R.id.result_ll);
        }
        resultLayout.setVisibility(View.VISIBLE);
        // The animator only produces values from 0 to 1 over 500 ms. The update listener applies
        // each value to the panel's scale and alpha, so it grows and fades in together.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultLayout, "zhy", 0.0F, 1.0F);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                resultLayout.setScaleX(cVal);
                resultLayout.setScaleY(cVal);
                resultLayout.setAlpha(cVal);
            }
        });
    }
    /**
     * Returns false after each case. It handles 2 (add settings, then 1), 1 (choose apps and start
     * stopping and icons), 10 (fly one icon), 11 (allow result) and 13 (end the spinner).
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Builds the selection from resultSections. Group type 0 contributes its single app
            // container, and group type 1 contributes only items marked selected.
            selectedItems = new ArrayList<ItemContainer<SaveItem>>();

            for (SaveGroup section : resultSections) {
                if (((SaveGroupContent) section.getContent()).type == 0) {
                    selectedItems.add(section.getItems().get(0));
                } else if (((SaveGroupContent) section.getContent()).type == 1) {
                    // initPhoneState creates every settings item with selected false, so these
                    // items are added only if that flag is set to true later.
                    for (ItemContainer<SaveItem> adsItem : section.items) {
                        if (adsItem.getContent().selected) {
                            selectedItems.add(adsItem);
                        }
                    }
                }
            }

            // batterySaverApps is taken only when the first selected container is the app group.
            // Otherwise it keeps its previous value.
            if (selectedItems != null && selectedItems.size() > 0 && selectedItems.get(0).getContent().type == 0) {
                batterySaverApps = selectedItems.get(0).getContent().apps;
            }

            if (batterySaverApps != null && batterySaverApps.size() > 0) {
                ArrayList<RunningAppInfo> batterySaverAppBeans2 = new ArrayList<RunningAppInfo>();
                // A copy goes to the application object, because killNextApp empties
                // batterySaverApps itself.
                batterySaverAppBeans2.addAll(batterySaverApps);
                ((PBApplication) getApplicationContext()).setBatterySaverAppBeans(batterySaverAppBeans2);

                List<RunningAppInfo> appInfoBeans = null;
                if (selectedItems.get(0).getContent().type == 0) {
                    appInfoBeans = selectedItems.get(0).getContent().apps;
                }
                if (appInfoBeans != null && appInfoBeans.size() > 0) {
                    // Increments the clean counter only while the version's show count is below 3.
                    if (RatePreferences.getShowTimesByVersion(this) < 3) {
                        RatePreferences.setCleanTimes(this, RatePreferences.getCleanTimes(this) + 1);
                    }
                }

                // After 200 ms it records the date and the cache entry and starts the stopping
                // chain. The cache entry is written first, so the packages being stopped are
                // already excluded from the next pass.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (batterySaverApps.size() > 0) {
                            List<String> allSavePkg = new ArrayList<String>();
                            for (RunningAppInfo saveApps : batterySaverApps) {
                                allSavePkg.add(saveApps.packageName);
                            }
                            recordDailySaveDate();
                            recordSaveCache(allSavePkg);
                            killNextApp();
                            saveLastSaveTime();
                        } else {
                            recordDailySaveDate();
                        }
                    }
                    private void saveLastSaveTime() {
                        SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalStatShared(ShortCutOfQuickSavingActivity.this);
                        Editor editor = sharedPreferences.edit();
                        editor.putLong("last_save_battery_time", System.currentTimeMillis());
                        editor.commit();
                    }
                }, 200);

                // Icon building sleeps between apps, so it gets its own thread. The views are
                // added through message 10 on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        animateAppIcons();
                    }
                }).start();

            } else {
                ((PBApplication) getApplicationContext()).setBatterySaverAppBeans(null);
                // With no apps to stop, the result is allowed after 2000 ms, the same as the empty
                // case in animateAppIcons.
                uiHandler.sendEmptyMessageDelayed(11, 2000);
            }
            break;

        case 2:
            // Runs on the main thread after the worker has added the app group, so the settings
            // group always comes second.
            List<SaveItem> result = initPhoneState();
            if (result != null && result.size() > 0) {
                ArrayList<SaveItem> batterySaverItemBeans2 = new ArrayList<SaveItem>();
                batterySaverItemBeans2.addAll(result);
                ((PBApplication) getApplicationContext()).setBatterySaverItemBeans(batterySaverItemBeans2);
                SaveGroup deviceSetGroup = new SaveGroup();

                SaveGroupContent setContent = new SaveGroupContent();
                deviceSetGroup.setContent(setContent);

                setContent.type = 1;
                SaveItem itemBean2 = null;
                for (SaveItem setItem : result) {
                    itemBean2 = setItem;
                    ItemContainer itemContainer2 = new ItemContainer();
                    itemContainer2.setContent(itemBean2);
                    deviceSetGroup.add(itemContainer2);
                }
                resultSections.add(deviceSetGroup);
            } else {
                ((PBApplication) getApplicationContext()).setBatterySaverItemBeans(null);
            }
            // Message 1 runs only after the settings group is in place.
            uiHandler.sendEmptyMessage(1);
            break;

        case 10:
            ImageView appImg = (ImageView) msg.obj;
            // The view starts at its layout margins on the circle. The translations below move it
            // by the difference to the target.
            rootLayout.addView(appImg);
            ObjectAnimator translationX = null;
            ObjectAnimator translationY = null;
            ObjectAnimator alpha = null;
            // For example, with randomX 600 and targetX 500, the icon moves -100 px horizontally
            // while it fades from opaque to transparent over 400 ms.
            translationX = ObjectAnimator.ofFloat(appImg, "translationX", 0, targetX - msg.arg1);
            translationY = ObjectAnimator.ofFloat(appImg, "translationY", 0, targetY - msg.arg2);
            alpha = ObjectAnimator.ofFloat(appImg, "alpha", 1.0f, 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(translationX).with(translationY).with(alpha);
            set.setDuration(400);
            set.start();
            break;

        case 11:
            // Only sets the flag. The inner spinner acts on it at its next repeat.
            resultReady = true;
            break;

        case 13:
            ((Animator) msg.obj).end();
            break;
        }
        return false;
    }
    /**
     * Removes one app from the front, adds its estimated saving to the time fields, tries several
     * ways to stop it, then schedules itself again in 200 ms while apps remain. An exception
     * outside the inner try ends the chain without scheduling another step.
     */
    private void killNextApp() {
        try {
            RunningAppInfo oneApp = null;
            oneApp = batterySaverApps.remove(0);
            BatteryBean app = remoteService.findBatteryBeanByPkgName(oneApp.packageName);
            BatteryBean accelerated = remoteService.findBatteryBeanByPkgName("com.fentedex.battery");
            BatteryBean total = remoteService.findBatteryBeanByUid(-1);
            float usage = (float) 0;
            // usage is the app's share of total power use. When the fixed package has a record,
            // its use is subtracted from the total first, and that path also requires a positive
            // total.
            if (total != null && app != null) {
                if (accelerated == null) {
                    usage = (float) app.powerUsage / (float) total.powerUsage;
                } else if (total.powerUsage > 0) {
                    usage = (float) app.powerUsage / (float) (total.powerUsage - accelerated.powerUsage);
                }
            }
            // The saved time estimate is the app's share of the remaining usable time.
            float save = usage * BatteryUtils.getUsableTime(this, batteryLevel, savedPower, voltage);
            float saveRatio = save / 3.0F;
            // Each app adds at least 20000 and at most 100000 ms. Values in between add a third,
            // so save 60000 adds 20000, and save 90000 adds 30000.
            if (save > 100000) {
                savedTimeMs += 100000;
                savedTimeOffset += 100000;
            } else if (save < 20000) {
                savedTimeMs += 20000;
                savedTimeOffset += 20000;
            } else {
                savedTimeMs += saveRatio;
                savedTimeOffset += saveRatio;
            }

            // Usable time per app ranges from 90000 to 450000 ms. In between it is save times 1.5,
            // so save 120000 adds 180000, while save 60000 falls below and adds 90000.
            if(save > 300000){
                totalUsableTime += 450000;
            }else if(save < 90000){
                totalUsableTime += 90000;
            }else {
                totalUsableTime += save * 1.5f;
            }

            String packageName = oneApp.packageName;
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            try {
                // Tries each stop method in turn. An exception in one step skips the remaining
                // steps for this app, but the chain still continues below.
                am.restartPackage(packageName);
                Method method = am.getClass().getDeclaredMethod("forceStopPackage", String.class);
                method.setAccessible(true);
                method.invoke(am, packageName);
                amKillProcess(packageName);
                am.killBackgroundProcesses(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (batterySaverApps.size() > 0) {
                // Stops are spaced 200 ms apart on the main thread rather than done in one loop.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        killNextApp();
                    }

                }, 200);
            }
        } catch (Exception e) {

        }
    }
    /**
     * Sends a kill signal to every running process whose name exactly matches the given name.
     * Processes with suffixed names are not matched.
     */
    public void amKillProcess(String processName) {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

        for (int i = 0; i < procList.size(); i++)
        {
            if (procList.get(i).processName.equals(processName))
            {
                android.os.Process.sendSignal(procList.get(i).pid, android.os.Process.SIGNAL_KILL);
            }
        }

    }
    /**
     * Overwrites the stored running total in seconds with the given value and posts it as an
     * event. It returns false only if one of these steps throws.
     */
    public Boolean saveTotalTime(long savedTimeSec) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("total_save_time_sf", MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putLong("total_save_time", savedTimeSec);
            editor.commit();

            SaveTimeEvent stEvent = new SaveTimeEvent();
            stEvent.setTime(savedTimeSec);
            EventBus.getDefault().post(stEvent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Stored total of saved seconds. It is 0 before the first save.
     */
    public Long getTotalTime() {
        SharedPreferences sf = getSharedPreferences("total_save_time_sf", MODE_PRIVATE);
        return sf.getLong("total_save_time", 0);
    }
    /**
     * Builds unselected suggestions from the current device settings, in this order: mobile data
     * (only on KitKat or older), Bluetooth on, automatic brightness off, screen-off timeout over
     * 30 s, and sync on.
     */
    public List<SaveItem> initPhoneState() {
        List<SaveItem> list = new ArrayList<SaveItem>();

        boolean autoBrightness = BatteryUtils.isAutoBrightness(this);
        int autoLockTime = BatteryUtils.getScreenOffTimeout(this);
        boolean bluetoothEnabled = BatteryUtils.getBluetoothStatus();
        boolean syncEnabled = BatteryUtils.getSyncStatus(this);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if(BatteryUtils.getMobileDataState(this, null)){
                SaveItem itemBean = new SaveItem();
                itemBean.selected = false;
                itemBean.type = 6;
                list.add(itemBean);
            }
        }

        if (bluetoothEnabled) {
            SaveItem itemBean = new SaveItem();
            itemBean.selected = false;
            itemBean.type = 2;
            list.add(itemBean);
        }

        if (!autoBrightness) {
            SaveItem itemBean = new SaveItem();
            itemBean.selected = false;
            itemBean.type = 4;
            list.add(itemBean);
        }

        // The timeout is in milliseconds. For example, a 60000 ms timeout exceeds 30000 and is
        // listed.
        if (autoLockTime > 30 * 1000) {
            SaveItem itemBean = new SaveItem();
            itemBean.selected = false;
            itemBean.type = 3;
            list.add(itemBean);
        }

        if (syncEnabled) {
            SaveItem itemBean = new SaveItem();
            itemBean.selected = false;
            itemBean.type = 5;
            list.add(itemBean);
        }

        return list;
    }

    /**
     * Request code 10001 is passed to the order helper's billing handler, and super runs only when
     * that handler does not consume it. orderDialogHelper is assigned only in orderNow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            if (orderDialogHelper.billingHelper != null && !orderDialogHelper.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // finishOnResume is reset to false after every resume, so it can close the activity at
        // most on the first resume after it is set.
        if (finishOnResume) {
            finish();
        }
        finishOnResume = false;
    }

    @Override
    public void onBackPressed() {
        // System.exit ends the whole process after finish, including the bound service if it runs
        // in this process.
        finish();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceBound is true only after a connection arrived, so unbinding is skipped if the
        // service never connected.
        if (serviceBound) {
            this.unbindService(serviceConnection);
            if (remoteService != null) {
                remoteService = null;
            }
            serviceBound = false;
        }
        this.unregisterReceiver(batteryReceiver);

        // The process is ended on every other destruction path, such as the quit choice on the VIP
        // prompt.
        if (!navigatingToPowerSaving) {
            System.exit(0);
        }
    }
}
