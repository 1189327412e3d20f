/*
 * Main screen with three swipeable pages (saver, charge, clean), a sliding underline cursor, a
 * right-hand drawer whose items open feature screens, and a GuideMask overlay chosen from the
 * launch count and stored guide flags. onCreate binds PowerBatteryRemoteService and starts the
 * update check on a cached thread pool. That background task posts numeric message codes to
 * MessageHandler, which shows the update dialogs on the main thread. The service callback and the
 * update task share powerService and sideloadCheckPending under the activity's monitor, so a
 * sideload check that runs before the bind completes is re-run on connection. Back presses go in
 * turn through guide dismissal, drawer close, a chain of quit prompts launched for result code 99,
 * and a double-press exit that reports the user path and ends the process.
 */
package com.fentedex.batterypro2018.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.GuideMask;
import com.fentedex.batterypro2018.view.GuideMask.GuideType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.SharedPrefsUtils;
import unnamed.AppUtils;
import unnamed.BatteryUtils;
import unnamed.Analytics;
import unnamed.MemoryInfo;
import unnamed.VipOrderManager;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.SystemUtils;
import unnamed.UpdateChecker;
import unnamed.AndroidUtil;
import unnamed.BoostChargeDialog;
import unnamed.PromoDialog;
import unnamed.NewVersionDialog;
import unnamed.SaveHost;
import unnamed.DownloadProgressDialog;
import unnamed.ApkInstallDialog;
import unnamed.VipInfoDialog;
import unnamed.RateDialogBuilder;
import unnamed.RatePreferences;
import unnamed.EventBus;
import unnamed.RequestManager;
import unnamed.VolleyHelper;
import unnamed.ViewQuery;
import unnamed.SdkInitializer;
import unnamed.AnalyticsLogger;
import unnamed.BatteryService;
import unnamed.BatteryFragment;
import unnamed.JunkCleanFragment;
import unnamed.SaverFragment;
import unnamed.MainResumeEvent;
import unnamed.VipStatusEvent;
import unnamed.AppLockHelper;
import unnamed.LockScreenHelper;
import unnamed.NotificationReporter;
import unnamed.MainPagerAdapter;

public class Main2Activity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the storage permission request in onCreate; the result reaches
     * EasyPermissions through onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10086;
    /**
     * Window for the double-press exit: a second back press within 2000 ms of the first ends the
     * app.
     */
    private final long quitIntervalMillis = 2000;
    /**
     * Created in onCreate before the update task is queued, because the task and handleFromExtra
     * post to it.
     */
    private MessageHandler handler;
    private boolean interstitialShown = false;
    private ViewQuery viewFinder = null;
    /**
     * Starts at 0, so on the first back press now minus this value is far above quitIntervalMillis
     * and the hint toast is shown instead of exiting.
     */
    private long lastBackPressTime = 0;
    private TextView chargeTitle;
    private TextView cleanTitle;
    /**
     * title
     */
    private TextView saveTitle;
    private DrawerLayout drawerLayout;
    private ViewPager pager;
    private LinearLayout cursorLayout;
    private ImageView cursorImage;
    /**
     * Page fragments in pager order: saver at index 0, battery at 1, junk clean at 2.
     */
    private SaverFragment saveFragment;
    private BatteryFragment batteryFragment;
    private JunkCleanFragment cleanFragment;
    /**
     * Cached pool created in onCreate; it runs updateCheckTask from onCreate and again from
     * onServiceConnected when a sideload check was deferred.
     */
    private ExecutorService executor;
    private VipOrderManager vipOrderManager;
    private GuideMask guideMask;
    /**
     * guide type to show in app guide
     */
    GuideMask.GuideType guideType = GuideMask.GuideType.NULL;
    private RequestManager requestQueue;
    /**
     * True until the first onResume, so that resume does not replace the guide chosen in onCreate;
     * the permission callbacks set it back to true to protect a BatterySave or BatteryCooling
     * guide from the next resume.
     */
    private boolean guideRefreshNeeded = true;
    private boolean guideShownFlag = false;
    /**
     * Index of the page last selected; it is the start point of the cursor animation and is
     * updated only after that animation is built.
     */
    private int currentPage;
    /**
     * Width of one page slot: screen width divided by the three pages, e.g. 1080 / 3 = 360 px.
     */
    private int pageWidth;
    /**
     * Built on the executor thread inside updateCheckTask, so it is null until that task runs;
     * MessageHandler and installDialogListener read it later.
     */
    private UpdateChecker updateChecker;

    private boolean showInterstitialAd = false;

    private boolean permissionHandled = false;
    /**
     * The "from" extra of the launch intent, kept so onServiceConnected can react to it after the
     * asynchronous bind.
     */
    private String launchFrom;

    /**
     * AIDL proxy set in onServiceConnected and cleared in onServiceDisconnected; it is null until
     * the bind completes, which is why callers test it first.
     */
    public BatteryService powerService;
    /**
     * Set by updateCheckTask when its non-store path runs before the service is connected, and
     * cleared by onServiceConnected; both sides touch it only while holding the activity's
     * monitor.
     */
    private boolean sideloadCheckPending = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored and the flag is read and cleared under the same lock the task
            // uses. Either the task sees a connected service and goes on, or it sets the flag and
            // is re-queued here. Without the lock, the task could see null, the connection could
            // then read false, and the task could set the flag too late to be re-run.
            boolean rerunUpdateCheck;
            synchronized (Main2Activity.this) {
                powerService = BatteryService.Stub.asInterface(service);
                rerunUpdateCheck = sideloadCheckPending;
                sideloadCheckPending = false;
            }
            // Re-runs the deferred update check now that getApkUpdateInfo and downloadPBApk can be
            // called.
            if (rerunUpdateCheck && executor != null) {
                executor.execute(updateCheckTask);
            }
            if (batteryFragment != null) {
                batteryFragment.initCalendar();
            }
            // The saver tab resumed before the connection: its mode and protect status come from the service.
            if (saveFragment != null && saveFragment.isResumed()) {
                saveFragment.checkPowerProtect();
                saveFragment.showSaverMode();
            }
            // A launch from the smart-lock notification also turns on boost charging in the
            // service. onCreate already turned it on locally through AppUtils2; a remote failure
            // is only logged.
            if ("smart_lock_notification_from".equals(launchFrom)) {
                try {
                    powerService.setBoostChargingSwitcher(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, showInstallDialog returns early and the update task defers again
            // until a reconnect.
            powerService = null;

        }
    };

    /**
     * draw over other apps
     */
    private SaveHost.SaveListener overlayPermissionListener = new SaveHost.SaveListener() {

        @Override
        public void openPopupWindow() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            overridePendingTransition(0, 0);
            startActivity(intent);

        }

    };
    /**
     * Decides which update message to post or which download to start. The store branch compares
     * versions through UpdateChecker only. The sideload branch compares the server's newest
     * version, the record the service keeps of its last download, and the installed version code.
     */
    private Runnable updateCheckTask = new Runnable() {

        @Override
        public void run() {
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences setting = getSharedPreferences("firstlaunch", 0);
            Locale myLocale = getResources().getConfiguration().locale;
            updateChecker = new UpdateChecker(Main2Activity.this, setting, handler, updateDialogFactory, myLocale);
            // Store build: an available update posts 12. Otherwise 13 is posted only when the
            // installed version differs from the stored new_version_introduce value (default -1,
            // so an unset value always differs) and isShowUpdateInfo is true.
            if (updateChecker.getUpdateInfo().isGooglePlay()) {
                if (updateChecker.isUpdatable()) {
                    handler.sendEmptyMessage(12);
                } else {
                    if (AndroidUtil.getApkVersion(Main2Activity.this) != SharedPrefsUtils.getLocalStatShared(Main2Activity.this).getInt("new_version_introduce", -1)) {
                        if (updateChecker.isShowUpdateInfo()) {
                            handler.sendEmptyMessage(13);
                        }
                    }
                }
            } else {
                // Sideload path needs the service; without it the task records the deferral and
                // returns, and onServiceConnected queues it again.
                synchronized (Main2Activity.this) {
                    if (powerService == null) {
                        sideloadCheckPending = true;
                        return;
                    }
                }
                try {
                    // Fixed location the service downloads into and the install listener reads
                    // from.
                    String externalPBApkFilePath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                            + File.separator + "nextVersion.apk";
                    int currentAppV = AndroidUtil.getApkVersion(Main2Activity.this);
                    String apkInfo = "";
                    if (powerService != null) {
                        apkInfo = powerService.getApkUpdateInfo();
                    }
                    // An empty info string means the service has recorded nothing yet.
                    if (!TextUtils.isEmpty(apkInfo)) {
                        // The service record is JSON with apk_version, apk_url, title,
                        // description, show_times and show_date.
                        JSONObject obj = new JSONObject(apkInfo);
                        int remoteApkVersionCode = updateChecker.getUpdateInfo().getNewestVersion();

                        // Example: server newest 42 and recorded 40 start a download of 42. With
                        // server 40, recorded 40 and installed 39, an existing file may post 16,
                        // and a missing file downloads 40 again from the recorded URL. If
                        // installed is 40 or higher, nothing happens.
                        if (remoteApkVersionCode > obj.getInt("apk_version")) {
                            powerService.downloadPBApk(remoteApkVersionCode,
                                    updateChecker.getUpdateInfo().getUrl(),
                                    updateChecker.getUpdateInfo().getTitle(),
                                    updateChecker.getUpdateInfo().getDescription());
                        } else if (currentAppV < obj.getInt("apk_version")) {
                            File temp = new File(externalPBApkFilePath);
                            if (temp.exists()) {
                                // The install prompt is shown at most three times and at most once
                                // per calendar day; showInstallDialog increases show_times and
                                // writes today's show_date after each display.
                                if (obj.getInt("show_times") < 3) {
                                    String d = AppUtils2.getDateStringForToday();
                                    if (!d.equals(obj.getString("show_date"))) {
                                        handler.sendEmptyMessage(16);
                                    }
                                }
                            } else {
                                powerService.downloadPBApk(obj.getInt("apk_version"),
                                        obj.getString("apk_url"),
                                        obj.getString("title"),
                                        obj.getString("description"));
                            }
                        }
                    } else {
                        // No record yet: the service downloads the server's newest build only if
                        // UpdateChecker reports it as updatable.
                        if (updateChecker.getUpdateInfo().isUpdatable()) {
                            powerService.downloadPBApk(updateChecker.getUpdateInfo().getNewestVersion(),
                                    updateChecker.getUpdateInfo().getUrl(),
                                    updateChecker.getUpdateInfo().getTitle(),
                                    updateChecker.getUpdateInfo().getDescription());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * apk update dialog factory
     */
    private UpdateChecker.DialogFactory updateDialogFactory = new UpdateChecker.DialogFactory() {

        @Override
        public Dialog getDialog() {
            downloadDialog = new DownloadProgressDialog(Main2Activity.this);
            return downloadDialog;
        }
    };
    private DownloadProgressDialog downloadDialog;
    /**
     * Install action of ApkInstallDialog. A store build hands off to UpdateChecker.update().
     * Otherwise the downloaded nextVersion.apk is opened with the package installer, but only if
     * the file exists and passes the package name and signature check; in any other case it
     * returns without feedback.
     */
    private ApkInstallDialog.Listener installDialogListener = new ApkInstallDialog.Listener() {

        @Override
        public void goDown() {
            if (updateChecker != null && updateChecker.getUpdateInfo().isGooglePlay()) {
                updateChecker.update();
            } else {
                String externalPBApkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString();
                File file = new File(externalPBApkFilePath, "nextVersion.apk");
                if (!file.exists())
                    return;
                if (!isSameAppWithSameSignature(file))
                    return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + file.toString()),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    };
    /**
     * disable back key when dialog
     */
    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only BACK, so a dialog using this listener cannot be dismissed with it
            // while other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Dismissing the VIP order dialog finishes the activity and ends the process with
     * System.exit(0); a successful order needs no action here.
     */
    public VipOrderManager.OrderListener orderListener = new VipOrderManager.OrderListener() {
        @Override
        public void onCancel() {
            finish();
            System.exit(0);
        }

        @Override
        public void orderSuccess() {
        }
    };

    /**
     * for main pager switch
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            Animation animation;
            // Moves the cursor from the old slot to the new one, e.g. from page 0 to page 2 with
            // pageWidth 360 it moves from 0 to 720 px. setFillAfter keeps it at the end position.
            // currentPage must be read before it is overwritten.
            int start = currentPage * pageWidth;
            int end = pos * pageWidth;
            animation = new TranslateAnimation(start, end, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
            currentPage = pos;
            // The selected page's title gets enable_color and the other two get text_level66.
            if (pos == 0) {
                saveTitle.setTextColor(getResources().getColor(R.color.enable_color));
                chargeTitle.setTextColor(getResources().getColor(R.color.text_level66));
                cleanTitle.setTextColor(getResources().getColor(R.color.text_level66));
            } else if (pos == 1) {
                saveTitle.setTextColor(getResources().getColor(R.color.text_level66));
                chargeTitle.setTextColor(getResources().getColor(R.color.enable_color));
                cleanTitle.setTextColor(getResources().getColor(R.color.text_level66));
                // The charge page reveals the mask for ChargeShow or BatterySkin only while
                // charge_show_id_version_1 still reads its -100 default, i.e. no id has been
                // stored.
                if ((guideType == GuideMask.GuideType.ChargeShow || guideType == GuideMask.GuideType.BatterySkin)
                        && -100 == SharedPrefsUtils.getLocalStatShared(Main2Activity.this).getInt("charge_show_id_version_1", -100)) {
                    guideMask.setVisibility(View.VISIBLE);
                }
            } else if (pos == 2) {
                saveTitle.setTextColor(getResources().getColor(R.color.text_level66));
                chargeTitle.setTextColor(getResources().getColor(R.color.text_level66));
                cleanTitle.setTextColor(getResources().getColor(R.color.enable_color));

                // The clean page reveals the mask for its three guide types and asks the battery
                // fragment to scroll to the top.
                if (guideType == GuideMask.GuideType.CpuCooling || guideType == GuideMask.GuideType.MemoryBoost || guideType == GuideMask.GuideType.JunkClean) {
                    guideMask.setVisibility(View.VISIBLE);
                    batteryFragment.moveToTop();
                }
            }
            // Reports the page name to onFragmentChange; onResume uses the same index-to-name
            // mapping for the page shown on return.
            switch (pos) {
                case 0:
                    onFragmentChange("main_save");
                    break;
                case 1:
                    onFragmentChange("main_charge");
                    break;
                case 2:
                    onFragmentChange("main_clean");
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * True only when the archive parses, declares this app's package name, carries at least one
     * signature, and its signature array equals the installed one element by element in the same
     * order. Any exception, such as an unreadable file, gives false.
     */
    private boolean isSameAppWithSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the ready-to-install dialog from the service record, then increases show_times and
     * writes today's date back through the service. That count and date feed the three-times,
     * once-a-day limit in updateCheckTask. It does nothing without a connection and only logs on
     * parse or remote errors.
     */
    public void showInstallDialog() {

        if (powerService == null)
            return;

        try {
            String apkInfo = powerService.getApkUpdateInfo();
            JSONObject obj = new JSONObject(apkInfo);
            ApkInstallDialog apkInstallDialog = new ApkInstallDialog(this);
            apkInstallDialog.setListener(installDialogListener);
            apkInstallDialog.show();
            apkInstallDialog.setUpdateBtn(getString(R.string.install_now));
            apkInstallDialog.setDescription(obj.getString("title"), obj.getString("description"));
            apkInstallDialog.setHeaderText(getString(R.string.new_version_prepared));
            obj.put("show_times", obj.getInt("show_times") + 1);
            obj.put("show_date", AppUtils2.getDateStringForToday());
            powerService.updateApkUpdateInfo(obj.toString());
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleFromExtra();
    }

    /**
     * Any failure while building or showing the promo dialog is ignored.
     */
    private void showPromoDialog() {
        try {
            PromoDialog dialog = new PromoDialog(this);

            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Acts on the "from" extra. schedule_time reports the notification open 300 ms later on the
     * handler, which must exist before this call. toolbar_main_jump forwards toolbar_type (-1 if
     * absent) to MainJumpActivity, but only when that extra is present.
     */
    private void handleFromExtra() {
        if (getIntent().hasExtra("from")) {
            String from = getIntent().getStringExtra("from");
            if ("schedule_time".equals(from)) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        NotificationReporter reporter = new NotificationReporter(Main2Activity.this);
                        reporter.sendNotificationInfoToServer("notification_schedule_time", "2");
                    }
                }, 300);
            } else if ("toolbar_main_jump".equals(from)) {
                if (getIntent().hasExtra("toolbar_type")) {
                    Intent intent = new Intent(this, MainJumpActivity.class);
                    intent.putExtra("from", "toolbar_main_jump");
                    intent.putExtra("toolbar_type", getIntent().getIntExtra("toolbar_type", -1));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * show guide view refers to user open times
     */
    private void initGuideState() {
        // The stored launch count defaults to 1. On the first launch the BatterySave guide is
        // picked unless it is done. On later launches JunkClean is picked first and ChargeShow
        // after it. A count of 0 or less, or all guides done, leaves guideType as it was.
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(this);
        final int launchCount = sp.getInt("lanuch_times", 1);

        if (launchCount == 1) {
            if (!sp.getBoolean("guide_type_battery_saver", false)) {
                guideMask.setType(GuideMask.GuideType.BatterySave);
                guideType = GuideMask.GuideType.BatterySave;
            }
            if ("googleplay".equalsIgnoreCase("huawei")) {
                showPromoDialog();
            }
        } else if (launchCount > 1) {
            if (!sp.getBoolean("guide_type_battery_clean", false)) {
                guideMask.setType(GuideMask.GuideType.JunkClean);
                guideType = GuideMask.GuideType.JunkClean;
            } else if (!sp.getBoolean("guide_type_charging_show", false)) {
                guideMask.setType(GuideMask.GuideType.ChargeShow);
                guideType = GuideMask.GuideType.ChargeShow;
            }
        }
        // Guides start INVISIBLE rather than VISIBLE; onCreate, the permission callbacks or page
        // selection reveal them when the matching page is shown.
        if (guideType == GuideMask.GuideType.NULL) {
            guideMask.setVisibility(View.GONE);
        } else {
            guideMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * get current guide type
     */
    public GuideMask.GuideType getGuideType() {
        return guideType;
    }

    /**
     * menu show when main more
     */
    public void mainMoreClick(View v) {
        // Gravity.RIGHT has the value 5, the same drawer onBackPressed checks and closes.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }


    public void menuAbout(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);

    }

    /**
     * open applock activity
     */
    public void menuAppLockClick(View view) {
        // Without overlay permission, a SaveHost dialog is shown whose listener opens the
        // permission screen. With it, the app-lock guide flag is stored, which also drops the
        // app-lock quit prompt, and the user goes to the pre-activity if the locker is already
        // enabled or to the first guide step if not.
        if (!AppUtils2.canDrawOverlays(Main2Activity.this)) {
            SaveHost overlayDialog = new SaveHost(Main2Activity.this);
            overlayDialog.setListener(overlayPermissionListener);
            overlayDialog.show();
        } else {
            Intent intent = new Intent();
            SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(Main2Activity.this);
            sp.edit().putBoolean("guide_type_app_lock", true).commit();
            if (SharedPrefsUtils.getGuideSettingShared(Main2Activity.this).getBoolean("locker_enable", false))
                intent.setClass(this, AppLockerPreActivity.class);
            else
                intent.setClass(this, ApplockerGuideStep1Activity.class);
            intent.putExtra("click_from", "main_menu");
            startActivity(intent);
        }
    }

    public void menuBackClick(View v) {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    public void menuBatteryCenter(View view) {
        Intent i = new Intent(this, DetailsActivity.class);
        startActivity(i);
    }

    public void menuBatteryCooler(View v) {
        Intent intent = new Intent(this, BatteryCoolingActivity.class);
        intent.putExtra("overheating.from_where", "main_page");
        intent.putExtra("click_from", "main_menu");
        startActivity(intent);
    }

    public void menuBatterySkin(View v) {
        Intent intent = new Intent(Main2Activity.this, ChangeSkinActivity.class);
        startActivity(intent);
    }


    public void menuChargeRecord(View view) {
        Intent intent = new Intent(Main2Activity.this, ChargeRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Marks the charge-show guide as done before branching: with boost charging on it opens the
     * show screen, otherwise BoostChargeDialog asks the user to enable it first.
     */
    public void menuChargeShow(View view) {
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(Main2Activity.this);
        sp.edit().putBoolean("guide_type_charging_show", true).commit();
        if (AppUtils2.isOpenBoostChargingLocal(Main2Activity.this)) {
            FlurryAgent.logEvent("Guide-ChargeShow");
            Intent intent = new Intent(Main2Activity.this, ChargeShowActivity2.class);
            startActivity(intent);
        } else {
            FlurryAgent.logEvent("ChargeShowEnterDialog-show");
            new BoostChargeDialog(Main2Activity.this).show();
        }
    }

    public void menuCpuCooler(View v) {

        // A temperature above 0 is taken as a readable CPU sensor; 0 or below shows the
        // unsupported toast.
        if (BatteryUtils.getCpuTemp(Main2Activity.this, LockScreenHelper.LockShowType.LOCAL) > 0) {
            Intent intent = new Intent(this, CPUCoolerActivity.class);
            intent.putExtra("from", "main_menu");
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.cup_cooler_unsupport), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Storing guide_type_battery_clean also stops the first-time junk-clean quit prompt and the
     * onResume switch to the JunkClean guide.
     */
    public void menuJunkClean(View v) {
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(Main2Activity.this);
        sp.edit().putBoolean("guide_type_battery_clean", true).commit();
        Intent intent = new Intent(this, JunkScanActivity.class);
        intent.putExtra("from", "main_menu");
        startActivity(intent);
    }

    public void menuMemoryBoost(View v) {
        Intent intent = null;
        // API 26 and above use the separate memory boost screen.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(this, MemoryBoostActivityForAndroidO.class);
        } else {
            intent = new Intent(this, MemoryBoostActivity.class);
        }
        intent.putExtra("from", "main_menu");
        startActivity(intent);
    }

    public void menuPowerProtect(View v) {
        Intent intent = new Intent(this, PowerProtectActivity.class);
        startActivity(intent);
    }

    public void menuRanking(View v) {
        Intent intent = new Intent(this, RankingActivity.class);
        startActivity(intent);
    }

    public void menuSave(View v) {
        Intent intent = new Intent(this, BatterySaverActivity.class);
        intent.putExtra("click_from", "main_menu");
        startActivity(intent);
    }

    public void menuSaveMode(View v) {
        Intent intent = new Intent(Main2Activity.this, SaverActivity.class);
        startActivity(intent);
    }

    /**
     * Non-VIP users get the order dialog from the shared manager, which is kept in vipOrderManager
     * for the billing result in onActivityResult; VIP users see their info dialog.
     */
    public void menuVip(View view) {
        if (!AppUtils.isVip(this)) {
            vipOrderManager = VipOrderManager.getInstance(Main2Activity.this.getApplicationContext());
            vipOrderManager.showOrderDialog(this, orderListener);
        } else {
            VipInfoDialog dialog = new VipInfoDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing result: returns without calling super when there is no billing helper or when
        // the helper handled the result.
        if (requestCode == 10001) {
            if (vipOrderManager.billingHelper == null)
                return;
            if (vipOrderManager.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } else if (requestCode == 99) {
            if (resultCode == 1) {
                sendUserOpertorPathToServer();
                sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(Main2Activity.this);
                sp.edit().putBoolean("main_activity_is_alert_dialog", true).commit();
                Main2Activity.this.finish();
                // The process is killed 200 ms after finish(), from a Handler on the main looper,
                // so finish and the broadcast are issued first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 200);
            } else if (resultCode == 3) {
                guideMask.setType(GuideMask.GuideType.JunkClean);
                guideType = GuideMask.GuideType.JunkClean;
                guideMask.setVisibility(View.GONE);
                pager.setCurrentItem(2, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Order of checks: a shown or pending guide is dismissed first, then the open drawer is
        // closed, then page 0 runs the quit logic, and any other page returns to page 0.
        if (guideMask.getVisibility() != View.GONE) {
            guideMask.setVisibility(View.GONE);
            // Dismissing on page 0 queues the JunkClean guide for the clean page; on other pages
            // it clears the guide.
            if (pager.getCurrentItem() == 0) {
                guideType = GuideType.JunkClean;
                guideMask.setType(GuideType.JunkClean);
            } else {
                guideType = GuideType.NULL;
                guideMask.setType(GuideMask.GuideType.NULL);
            }
        } else if (drawerLayout.isDrawerOpen(5)) {
            drawerLayout.closeDrawer(5);
        } else {
            if (pager.getCurrentItem() == 0) {
                long current = System.currentTimeMillis();
                // current and now are both wall-clock milliseconds, used for the daily gates and
                // the double-press window.
                long now = new Date().getTime();
                SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(this);
                long size = sp.getLong("junk_clean_size", 0);
                long allMemory = MemoryInfo.getTotalMemory(this);
                long unAvailMemory = MemoryInfo.getAvailMemory(this);
                // Share of memory in use: total 4000 and available 1000 give 3000 / 4000 × 100 =
                // 75, which passes the 70 % memory prompt. A total of 0 makes the float division
                // NaN, and Math.round(NaN) gives 0.
                int percent = (int) Math.round(((float) (allMemory - unAvailMemory) / allMemory) * 100.0);
                int temperature = 0;
                if (batteryFragment != null) temperature = batteryFragment.getTemperature();

                sp = SharedPrefsUtils.getLocalStatShared(this);
                SharedPreferences guideSp = SharedPrefsUtils.getGuideSettingShared(Main2Activity.this);
                int chargeShowId = sp.getInt("charge_show_id_version_1", -100);
                long cleanShowTime = sp.getLong("junk_clean_quit_result_time", 0);
                long cleanShowDialogTime = sp.getLong("junk_clean_quit_dialog_time", 0);
                long memoryBoostShowTime = sp.getLong("memory_boost_quit_result_time", 0);
                long memoryBoostShowDialogTime = sp.getLong("memory_boost_quit_result_dialog_time", 0);
                long batteryCoolingShowTime = sp.getLong("battery_cooling_quit_result_time", 0);
                long batteryCoolingDialogShowTime = sp.getLong("battery_cooling_quit_result_dialog_time", 0);
                long appLockSetPageTime = sp.getLong("app_locke_set_page_time", 0);
                long appLockGuideDialogTime = sp.getLong("app_locke_guide_set_page_dialog_time", 0);
                boolean lockerEnable = guideSp.getBoolean("locker_enable", false);

                // Defaults to true. Launching any prompt stores false, and every exit path stores
                // true, so after one prompt in a session later presses skip straight to the
                // double-press logic.
                boolean isAlertDialog = sp.getBoolean("main_activity_is_alert_dialog", true);

                boolean autoSaverEnabel = AppUtils2.isOpenAutoSaverLocal(this);
                long autoSaverShowDialogTime = sp.getLong("quit_dialog_auto_save_open_time", 0);

                if (isAlertDialog) {

                    // 86400000 ms is 24 hours. Only the first branch that matches runs, so the
                    // order of the branches is the priority of the prompts.
                    if (current - autoSaverShowDialogTime > 86400000 && !autoSaverEnabel) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_auto_save_prompt);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("auto_save");
                    } else if (!sp.getBoolean("guide_type_battery_clean", false)) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_clear_prompt);
                        intent.putExtra("long_data", size);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("junk_clean");
                    } else if (!sp.getBoolean("guide_type_app_lock", false)) {
                        AppLockHelper appLockHelper = new AppLockHelper(this);
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_applocke_prompt);
                        intent.putExtra("int_data", appLockHelper.getExistImportantApps().size());
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        // Storing the app-lock flag here means this no-time-gate prompt appears
                        // only once.
                        sp.edit().putBoolean("guide_type_app_lock", true).commit();
                        Analytics.MainQuitType("applock");
                    } else if (current - cleanShowTime > 86400000 && current - cleanShowDialogTime > 86400000 && size >= 256 * 8 * 1024) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_clear_prompt);
                        intent.putExtra("long_data", size);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("junk_clean");
                    } else if (current - appLockSetPageTime > 86400000 && current - appLockGuideDialogTime > 86400000 && !lockerEnable) {
                        AppLockHelper appLockHelper = new AppLockHelper(this);
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_applocke_prompt);
                        intent.putExtra("int_data", appLockHelper.getExistImportantApps().size());
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("applock");
                    } else if (current - memoryBoostShowTime > 86400000 && current - memoryBoostShowDialogTime > 86400000 && percent >= 70) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_memory_boost_prompt);
                        intent.putExtra("int_data", 70);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("memory_boost");
                    } else if (current - batteryCoolingShowTime > 86400000 && current - batteryCoolingDialogShowTime > 86400000 && temperature >= 40) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_quit_cooling_prompt);
                        intent.putExtra("int_data", 40);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("battery_cooler");
                    } else if (!sp.getBoolean("charge_show_remind_dialog_show", false) &&
                            chargeShowId == -100 && sp.getBoolean("charge_show_is_new", true)) {
                        Intent intent = new Intent(this, QuitGuideActivity.class);
                        intent.putExtra("layout_id", R.layout.dialog_charge_show_remind);
                        startActivityForResult(intent, 99);
                        sp.edit().putBoolean("charge_show_remind_dialog_show", true).apply();
                        sp.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                        Analytics.MainQuitType("charging_show");
                    } else if (now - lastBackPressTime < quitIntervalMillis) {
                        sendUserOpertorPathToServer();
                        sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                        sp.edit().putBoolean("main_activity_is_alert_dialog", true).commit();
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 200);
                    } else {
                        lastBackPressTime = now;
                        // No toast is shown while the activity is already finishing.
                        if (!this.isFinishing()) {
                            Toast t = Toast.makeText(this, getResources().getString(R.string.quithint),
                                    Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }
                } else {
                    if (now - lastBackPressTime < quitIntervalMillis) {
                        sendUserOpertorPathToServer();
                        sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                        sp.edit().putBoolean("main_activity_is_alert_dialog", true).commit();
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 200);
                    } else {
                        lastBackPressTime = now;
                        if (!this.isFinishing()) {
                            Toast t = Toast.makeText(this, getResources().getString(R.string.quithint),
                                    Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }
                }
            } else {
                pager.setCurrentItem(0);
            }
        }
    }

    /**
     * initial variables and layouts
     */
    @Override
    public void onCreate(Bundle icicle) {
        // Order matters here. The permission request comes before the guide setup, which runs at
        // once only if storage access is already granted and otherwise from the permission
        // callbacks. The handler and guideMask must exist before handleFromExtra and
        // initGuideState use them.
        super.onCreate(icicle);
        SdkInitializer.sdkInitialize(this);
        setContentView(R.layout.activity_main2);
        Analytics.flurryFunction("主界面界面", getIntent().getStringExtra("click_from"));
        showInterstitialAd = getIntent().getBooleanExtra("isShowInterstitialAd", false);
        launchFrom = getIntent().getStringExtra("from");

        // Turns boost charging on locally; onServiceConnected also sets it in the service once the
        // bind completes.
        if ("smart_lock_notification_from".equals(launchFrom)) {
            AppUtils2.openBoostCharging(this);
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_access_permission1),
                    PERMISSION_REQUEST_CODE, perms);
        }

        requestQueue = VolleyHelper.newRequestQueue(this);
        viewFinder = new ViewQuery(this);

        handler = new MessageHandler(this);
        executor = Executors.newCachedThreadPool();
        guideMask = (GuideMask) findViewById(R.id.guide_mask);
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initGuideState();
        }

        Intent serviceIntent = new Intent(this, PowerBatteryRemoteService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously, so
        // powerService is still null for the rest of onCreate.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        handleFromExtra();

        chargeTitle = (TextView) findViewById(R.id.tv_title_charge);
        cleanTitle = (TextView) findViewById(R.id.tv_title_clean);
        saveTitle = (TextView) findViewById(R.id.tv_title_save);
        cursorLayout = (LinearLayout) findViewById(R.id.ll_cursor);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pager = (ViewPager) findViewById(R.id.vp);

        // Click handlers are named by strings; each must match a public method of this activity
        // taking a View, so renaming a handler means changing its string here.
        viewFinder.id(R.id.main_more).clicked(this, "mainMoreClick");
        viewFinder.id(R.id.rl_title_save).clicked(this, "titleSaveClick");
        viewFinder.id(R.id.rl_title_clean).clicked(this, "titleCleanClick");
        viewFinder.id(R.id.rl_title_charge).clicked(this, "titleChargeClick");
        viewFinder.id(R.id.ll_lock).clicked(this, "menuAppLockClick");
        viewFinder.id(R.id.menu_back_btn).clicked(this, "menuBackClick");
        viewFinder.id(R.id.menu_setting_btn).clicked(this, "settingClick");
        viewFinder.id(R.id.menu_applock_layout).clicked(this, "menuAppLockClick");
        viewFinder.id(R.id.menu_vip_layout).clicked(this, "menuVip");
        viewFinder.id(R.id.menu_save_layout).clicked(this, "menuSave");
        viewFinder.id(R.id.menu_battery_cooler_layout).clicked(this, "menuBatteryCooler");
        viewFinder.id(R.id.menu_battery_center_layout).clicked(this, "menuBatteryCenter");
        viewFinder.id(R.id.menu_protect_layout).clicked(this, "menuPowerProtect");
        viewFinder.id(R.id.menu_mode_layout).clicked(this, "menuSaveMode");
        viewFinder.id(R.id.menu_ranking_layout).clicked(this, "menuRanking");
        viewFinder.id(R.id.menu_show_layout).clicked(this, "menuChargeShow");
        viewFinder.id(R.id.menu_skin_layout).clicked(this, "menuBatterySkin");
        viewFinder.id(R.id.menu_record_layout).clicked(this, "menuChargeRecord");
        viewFinder.id(R.id.menu_junk_clean_layout).clicked(this, "menuJunkClean");
        viewFinder.id(R.id.menu_memory_boost).clicked(this, "menuMemoryBoost");
        viewFinder.id(R.id.menu_cpu_cooler_layout).clicked(this, "menuCpuCooler");
        viewFinder.id(R.id.menu_about).clicked(this, "menuAbout");
        // initial cursor width and position
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        saveFragment = SaverFragment.newInstance();
        batteryFragment = BatteryFragment.newInstance();
        cleanFragment = JunkCleanFragment.newInstance();
        fragmentList.add(saveFragment);
        fragmentList.add(batteryFragment);
        fragmentList.add(cleanFragment);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        // One slot per fragment; the cursor animation and its width both depend on this value.
        pageWidth = screenW / fragmentList.size();

        cursorImage = new ImageView(this);
        cursorImage.setImageResource(R.drawable.main_pager_slider);
        cursorImage.setScaleType(ScaleType.MATRIX);
        int paddingLengh = getResources().getDimensionPixelSize(R.dimen.padding_small);
        // The cursor is inset by the padding on both sides, and rate stretches the pager_slider
        // bitmap to that width, e.g. 360 − 2 × 8 = 344 px over a 172 px bitmap gives 2.0.
        int cursorWidth = pageWidth - 2 * paddingLengh;
        float rate = (float) cursorWidth
                / BitmapFactory.decodeResource(getResources(), R.drawable.pager_slider).getWidth();
        LayoutParams params = new LayoutParams(cursorWidth, AppUtils2.dpToPx(this, 4));
        params.gravity = Gravity.BOTTOM;
        cursorImage.setLayoutParams(params);

        cursorLayout.addView(cursorImage, params);
        // preScale after postTranslate makes the matrix scale the bitmap first and then shift it
        // right by the padding, so it is centred in the first slot.
        Matrix matrix = new Matrix();
        matrix.postTranslate(paddingLengh, 0);
        matrix.preScale(rate, 1f);

        cursorImage.setImageMatrix(matrix);
        // initial viewpager
        MainPagerAdapter passerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        passerAdapter.setContents(fragmentList);
        pager.setAdapter(passerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(0);
        // A limit of 3 is above the two off-screen pages possible with three fragments, so every
        // fragment stays alive while paging.
        pager.setOffscreenPageLimit(3);

        // Only these two guide types appear at once; the others wait for their page to be
        // selected.
        if (guideType == GuideType.BatteryCooling || guideType == GuideType.BatterySave) {
            guideMask.setVisibility(View.VISIBLE);
        }

        Analytics.MainPageType("save");

        // Usually runs before the service connects; the sideload path then defers and resumes from
        // onServiceConnected.
        executor.execute(updateCheckTask);
        Analytics.flurryFloatPermission(SystemUtils.judgeFloatWindowPermission(this));
        // check vip info ,modify UI
        if (!AppUtils.isVip(this)) {
            ((ImageView) findViewById(R.id.vip_img)).setImageResource(R.drawable.not_vip);
            ((TextView) findViewById(R.id.vip_text)).setTextColor(getResources().getColor(R.color.text_white_66a));
            vipOrderManager = VipOrderManager.getInstance(Main2Activity.this.getApplicationContext());
            vipOrderManager.showOrderDialog(this, orderListener);
        } else {
            ((ImageView) findViewById(R.id.vip_img)).setImageResource(R.drawable.vip);
            ((TextView) findViewById(R.id.vip_text))
                    .setTextColor(getResources().getColor(R.color.battery_orange));
        }

        // Guarded so a second register call is never made; onDestroy removes the registration with
        // the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * destroy all used library
     */
    @Override
    public void onDestroy() {
        // unbindService throws if the activity is not bound, so the failure is caught and logged;
        // pending requests from this activity are then cancelled.
        super.onDestroy();

        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Event handler that redraws the drawer's VIP badge when the VIP status changes, using the
     * same rules as onCreate.
     */
    public void onEventMainThread(VipStatusEvent msg) {
        if (!AppUtils.isVip(this)) {
            ((ImageView) findViewById(R.id.vip_img)).setImageResource(R.drawable.not_vip);
            ((TextView) findViewById(R.id.vip_text)).setTextColor(getResources().getColor(R.color.text_white_66a));
        } else {
            ((ImageView) findViewById(R.id.vip_img)).setImageResource(R.drawable.vip);
            ((TextView) findViewById(R.id.vip_text))
                    .setTextColor(getResources().getColor(R.color.battery_orange));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // LocalService is started on every resume. The rate dialog needs a language other than
        // "in", user consent, fewer than 3 shows for this version, at least 3 cleans, and no
        // earlier rating. Its counters are reset and recorded before it is shown.
        super.onResume();
        startServices();
        final Configuration config = getResources().getConfiguration();
        if (!config.locale.getLanguage().equals("in")
                && RatePreferences.getIsAgreeShowDialog(this)
                && RatePreferences.getShowTimesByVersion(this) < 3
                && RatePreferences.getCleanTimes(this) >= 3
                && !RatePreferences.isShownedRating(this)) {
            RateDialogBuilder dialogBuilder = RateDialogBuilder.build();
            RatePreferences.setCleanTimes(this, 0);
            RatePreferences.addShowTimesByVersion(this);
            RatePreferences.setRatingHasShown(this);
            dialogBuilder.showRateDialog(this);
        }
        // Lets registered subscribers react to each return to the main screen.
        EventBus.getDefault().post(new MainResumeEvent());
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(this);
        // Skipped on the first resume; later resumes switch to the JunkClean guide until the user
        // has opened junk clean.
        if (!guideRefreshNeeded && !sp.getBoolean("guide_type_battery_clean", false)) {
            guideMask.setType(GuideMask.GuideType.JunkClean);
            guideType = GuideMask.GuideType.JunkClean;
        }
        guideRefreshNeeded = false;
        // Logs which page is shown on each resume.
        if (pager != null) {
            if (pager.getCurrentItem() == 0) {
                String event = saveFragment != null ? GuideMask.GuideType.BatterySave.toString()
                        : GuideType.BatterySave.toString();
                Analytics.MainPageType("save");
            } else if (pager.getCurrentItem() == 2) {
                String event = cleanFragment != null ? GuideMask.GuideType.JunkClean.toString()
                        : GuideType.JunkClean.toString();
                Analytics.MainPageType("clean");
            } else if (pager.getCurrentItem() == 1) {
                Analytics.MainPageType("charge");
            }
        }
        try {
            AnalyticsLogger.activateApp(this);
        } catch (Exception e) {
        }
        // Re-reports the current page so its screen name is recorded again after returning.
        if (pager.getCurrentItem() == 0) {
            onFragmentChange("main_save");
        } else if (pager.getCurrentItem() == 1) {
            onFragmentChange("main_charge");
        } else if (pager.getCurrentItem() == 2) {
            onFragmentChange("main_clean");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Any failure while deactivating analytics is ignored.
            AnalyticsLogger.deactivateApp(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        initGuideState();
        if (guideType == GuideMask.GuideType.BatteryCooling || guideType == GuideMask.GuideType.BatterySave) {
            guideRefreshNeeded = true;
            guideMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initGuideState();
        if (guideType == GuideMask.GuideType.BatteryCooling || guideType == GuideMask.GuideType.BatterySave) {
            guideRefreshNeeded = true;
            guideMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Closes the stored session record and sends it through the service. The JSON holds
     * app_start_time and an operator array whose last entry may have page_name HomePage and a
     * fragments list; the last fragment gets end_time and its duration in seconds. Example: start
     * 1,000,000 ms and now 1,065,500 ms give 65. Any failure, including an empty record or no
     * service connection, sends nothing and keeps the stored path.
     */
    public void sendUserOpertorPathToServer() {
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(this);
        String pathJson = sp.getString("user_operator_path", "");
        JSONObject obj;
        try {
            obj = new JSONObject(pathJson);

            JSONArray operators = obj.getJSONArray("operator");
            JSONObject lastOne = operators.getJSONObject(operators.length() - 1);

            if ("HomePage".equals(lastOne.getString("page_name"))) {
                JSONArray fragments = lastOne.getJSONArray("fragments");
                if (fragments.length() > 0) {
                    JSONObject fragment = fragments.getJSONObject(fragments.length() - 1);
                    fragment.put("end_time", System.currentTimeMillis());
                    fragment.put("operator_time", (System.currentTimeMillis() - fragment.getLong("start_time")) / 1000);
                }
            }
            obj.put("app_end_time", System.currentTimeMillis());
            obj.put("operator_time", (System.currentTimeMillis() - obj.getLong("app_start_time")) / 1000);
            obj.put("exit_type", "back_pressed");
            powerService.sendUserPathToServer(obj.toString());
            // Cleared only after a successful send, so a failed attempt leaves the record for a
            // later try.
            sp.edit().putString("user_operator_path", "").commit();
        } catch (Exception e) {
        }

    }

    /**
     * The following setters let callers drive the shared guide mask: its bitmap, click action,
     * cut-out view and visibility.
     */
    public void setGuideBmp(int resId, int bmpId) {
        guideMask.setMaskViewBmp(resId, bmpId);
    }

    public void setGuideMaskClickListener(View.OnClickListener listener) {
        guideMask.setOnClickFunction(listener);
    }

    public void setGuideMaskClickViewPosition(int viewId, int shape) {
        guideMask.setBlankClickView(viewId, shape);
    }

    public void setGuideMaskVisibility(int visibility) {
        guideMask.setVisibility(visibility);
    }

    /**
     * Changes only the activity's field; the mask's own type is set separately through
     * guideMask.setType.
     */
    public void setGuideType(GuideMask.GuideType type) {
        guideType = type;
    }

    /**
     * Opens settings and finishes this activity, so coming back from settings recreates the main
     * screen.
     */
    public void settingClick(View v) {
        Intent mainActivity = new Intent(this, SettingsActivity.class);
        startActivity(mainActivity);
        drawerLayout.closeDrawers();
        finish();
    }

    protected void startServices() {
        Intent localIntent = new Intent(this, LocalService.class);
        startService(localIntent);
    }

    public void titleChargeClick(View view) {
        pager.setCurrentItem(1);
    }

    public void titleCleanClick(View view) {
        pager.setCurrentItem(2);
    }

    public void titleSaveClick(View view) {
        pager.setCurrentItem(0);
    }

    /**
     * Static class holding a weak reference, so pending update messages do not keep a destroyed
     * activity in memory; messages are dropped once the activity is gone or finishing.
     */
    static final class MessageHandler extends Handler {

        private WeakReference<Main2Activity> activityRef;

        public MessageHandler(Main2Activity activity) {
            activityRef = new WeakReference<Main2Activity>(activity);

        }

        // 12: new version available, 13: new version introduction,
        // 16: downloaded apk ready to install, 999: download progress
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Main2Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 12) {
                ApkInstallDialog dialog = new ApkInstallDialog(activity);
                dialog.setListener(activity.installDialogListener);
                dialog.show();
                // Code 12 is sent only after updateCheckTask has assigned updateChecker, so it is
                // set here.
                dialog.setDescription(activity.updateChecker.getUpdateInfo().getTitle(), activity.updateChecker.getUpdateInfo().getDescription());
                int version = activity.updateChecker.getUpdateInfo().getNewestVersion();
                // Storing the newest version makes the check in updateCheckTask skip code 13 for
                // that same version later.
                SharedPrefsUtils.getLocalStatShared(activity).edit()
                        .putInt("new_version_introduce", version).apply();
            } else if (msg.what == 13) {
                // The introduction dialog needs both a title and a description; otherwise nothing
                // is shown and nothing is stored.
                if (activity.updateChecker != null && !TextUtils.isEmpty(activity.updateChecker.getUpdateInfo().getTitle())
                        && !TextUtils.isEmpty(activity.updateChecker.getUpdateInfo().getDescription())) {
                    NewVersionDialog dialog = new NewVersionDialog(activity, false);
                    dialog.show();
                    dialog.setTv_title(activity.updateChecker.getUpdateInfo().getTitle());
                    dialog.setTv_content(activity.updateChecker.getUpdateInfo().getDescription());
                    SharedPrefsUtils.getLocalStatShared(activity).edit()
                            .putInt("new_version_introduce", activity.updateChecker.getUpdateInfo().getNewestVersion()).apply();
                }
            } else if (msg.what == 16) {
                activity.showInstallDialog();
            } else if (msg.what == 999) {
                // Progress goes to the dialog created by updateDialogFactory, the only place
                // downloadDialog is assigned.
                activity.downloadDialog.setProgress(activity.updateChecker.getProgress());
            }
        }
    }
}
