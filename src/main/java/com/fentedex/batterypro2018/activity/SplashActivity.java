/*
 * Launch screen that counts app starts, waits 1.5 seconds and then opens a screen chosen from the
 * launch intent's extras, the stored first_enter_guide key and AppUtils.isVip. onCreate reads the
 * extras into fields, picks the layout, wires the two smart-lock panel buttons and posts the
 * delayed routing runnable, which later reads those fields. While the preference
 * splash_smart_lock_display is still false, the runnable shows the smart-lock panel instead, and
 * the activity stays open until one of the panel's buttons sends the user to Main2Activity. A
 * DiscountInfoTask also runs on a background thread.
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.LocalService;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.EventBus;
import unnamed.MemoryInfo;
import unnamed.SharedPrefsUtils;
import unnamed.BoostChargingEvent;

public class SplashActivity extends BaseActivity {
    /**
     * Value of the "from" extra, or null when it is absent; every comparison calls equals on the
     * literal, so null falls through to the plain Main2Activity route.
     */
    private String fromSource;
    private View    topAdLayout;
    /**
     * Value of the "to_module" extra, -1 when it is missing; only values above 0 take the module
     * switch in the routing runnable.
     */
    private int     toModule;
    /**
     * Panel shown instead of the splash layout on the start where the smart-lock prompt appears;
     * its two buttons are then the only way out, because back is ignored.
     */
    private View    smartLockerLayout=null;
    private View    splashLayout =null;
    /**
     * True only when the stored launch counter was 0 before this start.
     */
    private boolean firstLaunch  = false;
    private boolean splashDone   = false;

    /**
     * Back is swallowed, so the user cannot leave before the delayed runnable routes or a
     * smart-lock button is used.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        toModule = getIntent().getIntExtra("to_module", -1);

        try {
            // A failure while reading the extras is caught and only logged, which leaves
            // fromSource null; the class loader is set before the string is read.
            if (getIntent().hasExtra("from")) {
                getIntent().setExtrasClassLoader(String.class.getClassLoader());
                fromSource = getIntent().getStringExtra("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences local_stat_pref = SharedPrefsUtils.getLocalStatShared(SplashActivity.this);
        // The same key string is used for the write below; changing only one of them would make
        // every start look like the first.
        int               launchTimes     = local_stat_pref.getInt("lanuch_times", 0);

        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        if (launchTimes == 0) {
            firstLaunch = true;
        } else {
            firstLaunch = false;
        }

        // The pre-increment stores the new count, so a stored 0 becomes 1 and only that start sees
        // firstLaunch true. commit() writes synchronously, before the layout is chosen.
        local_stat_pref.edit().putInt("lanuch_times", ++launchTimes).commit();
        // The first launch shows splash_layout_new and later launches show splash_layout; only the
        // chosen one is made visible.
        splashLayout= findViewById(firstLaunch
                                   ? R.id.splash_layout_new
                                   : R.id.splash_layout);
        splashLayout.setVisibility(View.VISIBLE);
        smartLockerLayout=findViewById(R.id.smart_locker_layout);
        topAdLayout = findViewById(R.id.top_ad_layout);

        // smart lock dialog icons
        AppUtils2.setSvgOnlySmartLock(findViewById(R.id.iv_smartlock_dialog_content_optimize), this,
                R.xml.residual_icon, 24);
        AppUtils2.setSvgOnlySmartLock(findViewById(R.id.iv_smartlock_dialog_content_finished), this,
                R.xml.charging_icon, 24);
        AppUtils2.setSvgOnlySmartLock(findViewById(R.id.iv_smartlock_dialog_content_time), this,
                R.xml.temperature_icon, 24);

        // The battery icon is sized from the splash_smart_lock_circle_size dimension, which
        // getDimension resolves to pixels.
        AppUtils2.setSvgOnlySmartLockBatteryIcon2(findViewById(R.id.charging_icon_bg), this, R.xml
                .charging_battery_icon, getResources().getDimension
                (R.dimen.splash_smart_lock_circle_size));

        // Accept button of the smart-lock panel: it logs a Flurry event, calls the four
        // AppUtils2.open methods, records first_enter_guide if it is missing and replaces this
        // screen with Main2Activity.
        smartLockerLayout.findViewById(R.id.btn_smartlock_dialog).setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("open_charging_splash");
                AppUtils2.openBoostCharging(SplashActivity.this);
                AppUtils2.openLowBattery(SplashActivity.this);
                AppUtils2.openChargingFinish(SplashActivity.this);
                AppUtils2.openChargingSlowly(SplashActivity.this);

                SharedPreferences local_stat_pref1 = SharedPrefsUtils.getLocalStatShared(SplashActivity.this);
                // first_enter_guide is written only when absent, so its presence marks that the
                // first-entry routing has already happened; the routing runnable checks the same
                // key.
                if (!local_stat_pref1.contains("first_enter_guide")) {
                    SharedPrefsUtils.getLocalStatShared(SplashActivity.this).edit().
                            putBoolean("first_enter_guide", false).commit();
                }

                Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });
        // Close button: the same bookkeeping and navigation as the accept button, without the
        // Flurry event or the four open calls.
        smartLockerLayout.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences local_stat_pref2 = SharedPrefsUtils.getLocalStatShared(SplashActivity.this);
                if (!local_stat_pref2.contains("first_enter_guide")) {
                    SharedPrefsUtils.getLocalStatShared(SplashActivity.this).edit().
                            putBoolean("first_enter_guide", false).commit();
                }
                Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // The Handler is created in onCreate, so the runnable runs on the main thread 1.5 s later;
        // apart from the panel buttons, all navigation happens here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The smart-lock prompt shows only while splash_smart_lock_display is false. The
                // flag is set to true at once, and the show time is stored under
                // splash_sl_close_time, so the prompt appears on one start only unless the
                // preferences are cleared.
                if (!SharedPrefsUtils.getLocalStatShared(SplashActivity.this)
                        .getBoolean("splash_smart_lock_display", false)) {
                    SharedPrefsUtils.getLocalStatShared(SplashActivity.this)
                            .edit().putBoolean("splash_smart_lock_display", true)
                            .commit();
                    SharedPrefsUtils.getLocalStatShared(SplashActivity.this).edit()
                                    .putLong("splash_sl_close_time", System.currentTimeMillis())
                                    .commit();
                    // When AppUtils2.isSLDefaultOpen is true, boost charging is turned on and a
                    // BoostChargingEvent with switcher true is posted on the EventBus.
                    if (AppUtils2.isSLDefaultOpen(SplashActivity.this)) {
                        AppUtils2.openBoostCharging(SplashActivity.this);

                        BoostChargingEvent event1 = new BoostChargingEvent();
                        event1.setSwitcher(true);
                        EventBus.getDefault().post(event1);
                    }

                    // The null checks keep the swap from failing if the layout lacks one of these
                    // views.
                    if(smartLockerLayout!=null)
                        smartLockerLayout.setVisibility(View.VISIBLE);
                    if(splashLayout!=null)
                         splashLayout.setVisibility(View.GONE);
                    if(topAdLayout!=null)
                        topAdLayout.setVisibility(View.GONE);
                    View skipLayout=findViewById(R.id.skip_layout);
                    if(skipLayout!=null)
                        skipLayout.setVisibility(View.GONE);
                    // Returns without calling finish(), so the activity stays up and navigation is
                    // left to the two panel buttons.
                    return;
                }

                // Service start for the first launch; later launches start the service in onCreate
                // instead, and only when AppUtils.isVip is false. If the smart-lock branch above
                // returned, this call is not reached.
                if (firstLaunch) {
                    startServices();
                }

                Intent intent = null;
                SharedPreferences local_stat_pref1 = SharedPrefsUtils.getLocalStatShared(SplashActivity.this);
                // When this key is missing, the user goes to Main2Activity regardless of extras or
                // VIP status, and the key is stored so later starts use the extras.
                if (!local_stat_pref1.contains("first_enter_guide")) {
                    SharedPrefsUtils.getLocalStatShared(SplashActivity.this).edit().
                            putBoolean("first_enter_guide", false).commit();
                    intent = new Intent(SplashActivity.this, Main2Activity.class);
                }else {

                    // The extras drive deeper routing only when AppUtils.isVip returns true;
                    // otherwise every start lands on Main2Activity.
                    if (!AppUtils.isVip(SplashActivity.this)) {
                        intent = new Intent(SplashActivity.this, Main2Activity.class);
                    } else {
                        // to_module numbering differs from toolbar_type below: here 1 opens
                        // BatterySaverActivity and 2 opens ConsumptionHomeActivity. Any other
                        // positive value, such as 7, falls to Main2Activity, and every intent in
                        // this switch carries from=toolbar.
                        if (toModule > 0) {
                            switch (toModule) {
                                case 2:// consumption
                                    intent = new Intent(SplashActivity.this, ConsumptionHomeActivity.class);
                                    intent.putExtra("from","toolbar");
                                    break;
                                case 1:// saver
                                    intent = new Intent(SplashActivity.this, BatterySaverActivity.class);
                                    intent.putExtra("from","toolbar");
                                    break;
                                case 3:// power protect
                                    intent = new Intent(SplashActivity.this, PowerProtectActivity.class);
                                    intent.putExtra("from","toolbar");
                                    break;
                                case 4:// junk
                                    intent = new Intent(SplashActivity.this, JunkScanActivity.class);
                                    intent.putExtra("from","toolbar");
                                    break;
                                default:
                                    intent = new Intent(SplashActivity.this, Main2Activity.class);
                                    intent.putExtra("from","toolbar");
                                    break;
                            }
                        } else if ("toolbar".equals(fromSource)) {
                            // toolbar_type defaults to -1, which reaches the default case and
                            // Main2Activity; 18 picks the Android O memory boost screen on API 26
                            // and above.
                            int type = getIntent().getIntExtra("toolbar_type", -1);
                            switch (type) {
                                case 1:// consumption
                                    intent = new Intent(SplashActivity.this, ConsumptionHomeActivity.class);
                                    break;
                                case 2:// saver
                                    intent = new Intent(SplashActivity.this, BatterySaverActivity.class);
                                    break;
                                case 3:// power protect log
                                    intent = new Intent(SplashActivity.this, PowerProtectLogActivity.class);
                                    break;
                                case 4:// power protect
                                    intent = new Intent(SplashActivity.this, PowerProtectActivity.class);
                                    break;
                                case 14:
                                    intent = new Intent(SplashActivity.this, ChargeShowActivity2.class);
                                    break;
                                case 15:
                                    intent = new Intent(SplashActivity.this, BatteryCoolingActivity.class);
                                    break;
                                case 17:
                                    intent = new Intent(SplashActivity.this, CPUCoolerActivity.class);
                                    break;
                                case 13:
                                    intent = new Intent(SplashActivity.this, LionFamilyActivity.class);
                                    break;
                                case 18:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        intent = new Intent(SplashActivity.this, MemoryBoostActivityForAndroidO.class);
                                    } else {
                                        intent = new Intent(SplashActivity.this, MemoryBoostActivity.class);
                                    }
                                    break;
                                case 16:
                                    intent = new Intent(SplashActivity.this, JunkScanActivity.class);
                                    break;
                                default:
                                    intent = new Intent(SplashActivity.this, Main2Activity.class);
                                    break;
                            }
                            // Every toolbar route, the fallback included, carries both the
                            // click_from and the from extras.
                            intent.putExtra("click_from", "tool_bar");
                            intent.putExtra("from", "toolbar");
                        } else if ("toolbar_main_jump".equals(fromSource)) {
                            // The raw toolbar_type is forwarded unchanged to Main2Activity along
                            // with the source.
                            int type = getIntent().getIntExtra("toolbar_type", -1);
                            intent = new Intent(SplashActivity.this, Main2Activity.class);
                            intent.putExtra("toolbar_type", type);
                            intent.putExtra("from", "toolbar_main_jump");
                        } else if ("smart_lock_notification_from".equals(fromSource)) {
                            // Performs the same boost-charging enable and event post as the first
                            // smart-lock display, then opens the main screen with the source kept
                            // in from.
                            AppUtils2.openBoostCharging(SplashActivity.this);
                            BoostChargingEvent event = new BoostChargingEvent();
                            event.setSwitcher(true);
                            EventBus.getDefault().post(event);
                            intent = new Intent(SplashActivity.this, Main2Activity.class);
                            intent.putExtra("from", "smart_lock_notification_from");
                        } else if ("swipe".equals(fromSource)) {
                            // The swipe branch starts its activity itself; an unknown or missing
                            // "to" value leaves intent null, so nothing starts and the splash just
                            // finishes.
                            String to = getIntent().getStringExtra("to");
                            if ("charge_show".equals(to)) {
                                intent = new Intent(SplashActivity.this, ChargeShowActivity2.class);
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            } else if ("applock".equals(to)) {
                                intent = new Intent();
                                // guide_type_app_lock is set before either app-lock screen opens;
                                // locker_enable in the guide setting preferences chooses
                                // AppLockerPreActivity over the first guide step.
                                SharedPrefsUtils.getLocalStatShared(SplashActivity.this).edit().putBoolean("guide_type_app_lock", true).commit();
                                if (SharedPrefsUtils.getGuideSettingShared(SplashActivity.this).getBoolean("locker_enable", false)) {
                                    intent.setClass(SplashActivity.this, AppLockerPreActivity.class);
                                } else {
                                    intent.setClass(SplashActivity.this, ApplockerGuideStep1Activity.class);
                                }
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            } else if ("memory_boost".equals(to)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent = new Intent(SplashActivity.this, MemoryBoostActivityForAndroidO.class);
                                } else {
                                    intent = new Intent(SplashActivity.this, MemoryBoostActivity.class);
                                }
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            } else if ("battery_cooler".equals(to)) {
                                intent = new Intent(SplashActivity.this, BatteryCoolingActivity.class);
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            } else if ("junk_clean".equals(to)) {
                                intent = new Intent(SplashActivity.this, JunkScanActivity.class);
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            } else if ("battery_saver".equals(to)) {
                                intent = new Intent(SplashActivity.this, BatterySaverActivity.class);
                                intent.putExtra("from", "swipe");
                                startActivity(intent);
                            }

                        } else {
                            intent = new Intent(SplashActivity.this, Main2Activity.class);
                        }
                    }

                }
                if (intent != null && !"swipe".equals(fromSource)) { // the swipe routes started theirs above
                    startActivity(intent);
                }
                // finish() runs on every route that reaches this point, removing the splash from
                // the back stack.
                finish();
            }
        }, 1500);


        // Non-first launches start LocalService and set up the shortcut right away, before the 1.5
        // s runnable fires, but only when AppUtils.isVip is false.
        if (!firstLaunch && !AppUtils.isVip(this)) {
            startServices();

            MemoryInfo.setUpQuickSavingShortCut(this);
        }

        // The discount lookup runs on its own thread so onCreate does not wait for it; that thread
        // holds a reference to this activity until DiscountInfoTask.run returns.
        new Thread(new DiscountInfoTask(this)).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts LocalService; calling this while the service is already running delivers another
     * start command rather than creating a second instance.
     */
    protected void startServices() {
        Intent localServiceIntent = new Intent(SplashActivity.this, LocalService.class);
        startService(localServiceIntent);
    }

}
