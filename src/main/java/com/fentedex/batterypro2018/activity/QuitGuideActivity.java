/*
 * Shows one of several quit-time prompts over the screen, choosing the layout from the "layout_id"
 * extra and inflating it into the fl_contain container. onCreate wires the known layouts' ok, quit
 * and cancel buttons. Ok logs an analytics event, sets result 2 (or 3 in one case) and usually
 * opens a feature screen. Quit sets result 1, and cancel sets no result; both leave through the
 * shrink animation in startExitAnimation. A tap outside the dialog also leaves that way, while
 * back only shakes the container. Most prompts store their display time in the local stats
 * preferences.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.BatteryUtils;
import unnamed.SaveHost;
import unnamed.SharedPrefsUtils;

public class QuitGuideActivity extends BaseQuitGuideActivity implements View.OnClickListener {
    /**
     * Resource id of the prompt layout taken from the intent; it stays 0 when the extra is absent.
     */
    private int layoutId = 0;
    private ScaleAnimation exitAnimation;
    /**
     * Set from the animation's start callback, so once the exit animation has begun, later dismiss
     * taps do not restart it.
     */
    private boolean animationStarted;
    private ObjectAnimator shakeAnimator;
    /**
     * A value of 0 means the container's resting X has not been read yet.
     */
    private float originalX = 0;
    private View adLayout;

    /**
     * Only the presence of the "isClickHome" extra counts, not its value; it changes where the
     * clear prompt's ok button goes.
     */
    boolean fromHomeClick;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View fl_contain = findViewById(R.id.fl_contain);
            // Read once, so later focus changes keep the first position as the rest point the
            // shake starts and ends at.
            if (originalX == 0) {
                originalX = fl_contain.getX();
            }
            // Horizontal shake played when the user presses back
            if (shakeAnimator == null) {
                // Keyframes run rest, 8dp left, 8dp right, rest, over 100 ms. A repeat count of 3
                // plays the cycle four times, about 400 ms in all, before it settles back at
                // originalX.
                shakeAnimator = ObjectAnimator.ofFloat(fl_contain, "X",
                        originalX, originalX - AppUtils2.dpToPx(this, 8)
                        , originalX + AppUtils2.dpToPx(this, 8)
                        , originalX);
                shakeAnimator.setDuration(100);
                shakeAnimator.setRepeatCount(3);
            }
        }
    }

    /**
     * Built lazily on first use. It scales the container from full size to zero around its centre
     * over 300 ms, and fillAfter keeps it invisible until the end callback finishes the activity.
     */
    void startExitAnimation() {
        if (exitAnimation == null) {
            exitAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            exitAnimation.setDuration(300);
            exitAnimation.setFillAfter(true);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationStarted = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The scale has already hidden the dialog, so overridePendingTransition(0, 0)
                    // suppresses the default window close animation.
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (!animationStarted) {
            findViewById(R.id.fl_contain).startAnimation(exitAnimation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes this activity. It replays the shake, ignores presses while a shake is
        // running, and does nothing before the first window focus has built the animator.
        if (shakeAnimator != null && !shakeAnimator.isRunning()) {
            shakeAnimator.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_guide);
        if (getIntent().hasExtra("layout_id")) {
            layoutId = getIntent().getIntExtra("layout_id", 0);
        } else {
            // finish() only schedules the close; the rest of onCreate still runs with layoutId at
            // 0.
            finish();
        }
        if (getIntent().hasExtra("isClickHome")) {
            fromHomeClick = true;
        }
        adLayout = findViewById(R.id.quit_ad_layout);

        // The prompt is inflated without a parent and inserted at index 0 of fl_contain, below any
        // children the container layout already holds.
        View rootView = getLayoutInflater().inflate(layoutId, null);
        ViewGroup fl_contain = findViewById(R.id.fl_contain);
        fl_contain.addView(rootView, 0);
        // The full-screen parent acts as the outside area; a tap on it dismisses through onClick
        // below.
        findViewById(R.id.rl_parent).setOnClickListener(this);

        // Consume clicks on the dialog so they don't reach the dismissing parent
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (layoutId == R.layout.dialog_quit_clear_prompt) {

            // Written with commit(), which saves the display time synchronously before the
            // prompt's text is set up.
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("junk_clean_quit_dialog_time", System.currentTimeMillis()).commit();

            if (getIntent().hasExtra("long_data")) {
                long garbageSize = getIntent().getLongExtra("long_data", 0);
                TextView clean_content = (TextView) rootView.findViewById(R.id.quit_clean_content);
                // The generic description is used when the battery-clean guide flag is off or the
                // size is zero or negative. Otherwise the formatted size and its unit are inserted
                // into the HTML string.
                if (!SharedPrefsUtils.getLocalStatShared(this).getBoolean("guide_type_battery_clean", false) || garbageSize <=0 ) {
                    clean_content.setText(getString(R.string.junk_clean_guide_desc));
                } else {
                    String size = AppUtils2.formatSize(garbageSize) + AppUtils2.getUnitString(garbageSize);
                    clean_content.setText(Html.fromHtml(getString(R.string.dialog_quit_jink_clean_content, size)));
                }
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.MainQuitTypeClicked("junk_clean");
                    // When opened from the home click, ok always opens the junk scan and sets no
                    // result. Otherwise the guide flag decides: with it, the scan opens and the
                    // result is 2; without it, only result 3 is set.
                    if (fromHomeClick) {
                        Intent intent2 = new Intent(QuitGuideActivity.this, JunkScanActivity.class);
                        intent2.putExtra("from", "main_quite_dialog");
                        startActivity(intent2);
                    } else {
                        if (SharedPrefsUtils.getLocalStatShared(QuitGuideActivity.this).getBoolean("guide_type_battery_clean", false)) {

                            Intent intent2 = new Intent(QuitGuideActivity.this, JunkScanActivity.class);
                            intent2.putExtra("from", "main_quite_dialog");
                            startActivity(intent2);
                            setResult(2);
                        } else {
                            setResult(3);
                        }

                    }
                    // Every ok path here ends by finishing at once, with no exit animation.
                    finish();
                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result 1 tells the caller the user chose to quit; cancel below leaves the
                    // result unset, so the Activity default applies.
                    setResult(1);
                    startExitAnimation();
                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        } else if (layoutId == R.layout.dialog_quit_memory_boost_prompt) {
            // The display time is kept under a key specific to this prompt so each prompt's
            // timestamp is tracked separately.
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("memory_boost_quit_result_dialog_time", System.currentTimeMillis()).commit();
            if (getIntent().hasExtra("int_data")) {
                int mem_percent = getIntent().getIntExtra("int_data", 0);
                TextView boost_content = (TextView) rootView.findViewById(R.id.quit_boost_content);
                // The percentage is appended as text, so an extra of 45 is shown as "45%" inside
                // the HTML string.
                boost_content.setText(Html.fromHtml(getString(R.string.dialog_quit_memory_boost_content, mem_percent + "%")));
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.MainQuitTypeClicked("memory_boost");
                    setResult(2);
                    finish();
                    // API level 26 (Android O) and later get a separate boost activity; older
                    // releases use MemoryBoostActivity.
                    Intent mem_intent = android.os.Build.VERSION.SDK_INT >= 26 ? new Intent(QuitGuideActivity.this, MemoryBoostActivityForAndroidO.class)
                            : new Intent(QuitGuideActivity.this, MemoryBoostActivity.class);
                    mem_intent.putExtra("from", "main_quite_dialog");
                    startActivity(mem_intent);

                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1);
                    startExitAnimation();

                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        } else if (layoutId == R.layout.dialog_quit_cooling_prompt) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("battery_cooling_quit_result_dialog_time", System.currentTimeMillis()).commit();
            if (getIntent().hasExtra("int_data")) {
                // The int extra is widened to long. It is shown as is with °C when the app uses
                // Celsius, or converted and truncated to a whole number with °F.
                long temperature = getIntent().getIntExtra("int_data", 0);
                TextView cooling_content = (TextView) rootView.findViewById(R.id.quit_cooling_content);
                cooling_content.setText(Html.fromHtml(getString(R.string.dialog_quit_cool_content,
                        String.valueOf(((PBApplication) getApplicationContext()).isCelsiusLocal() ? (temperature + "°C") : ((int) BatteryUtils.temperatureConvert2Fahrenheit(temperature)) + "°F"))));
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.MainQuitTypeClicked("battery_cooler");
                    setResult(2);
                    finish();
                    Intent intent = new Intent(QuitGuideActivity.this, BatteryCoolingActivity.class);
                    intent.putExtra("from", "overheat");
                    intent.putExtra("click_from", "main_quit_dialog");
                    QuitGuideActivity.this.startActivity(intent);

                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1);
                    startExitAnimation();
                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        } else if (layoutId == R.layout.dialog_quit_applocke_prompt) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("app_locke_guide_set_page_dialog_time", System.currentTimeMillis()).commit();
            if (getIntent().hasExtra("int_data")) {
                int mAppCount = getIntent().getIntExtra("int_data", 0);
                // Looked up on the activity rather than rootView; this finds it because rootView
                // is already attached to fl_contain.
                TextView quit_app_locke_content = (TextView) findViewById(R.id.quit_app_locke_content);
                quit_app_locke_content.setText(getResources().getString(R.string.applock_introduction2) + ", " + Html.fromHtml(getString(R.string.applock_introduction1, mAppCount)));
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without overlay permission, ok opens the SaveHost dialog and returns. It
                    // sets no result and stays open, so the user can press ok again after
                    // granting.
                    if (!AppUtils2.canDrawOverlays(QuitGuideActivity.this)) {
                        SaveHost saveHost = new SaveHost(QuitGuideActivity.this);
                        saveHost.setListener(overlayPermissionListener);
                        saveHost.show();
                        return;
                    }
                    Analytics.MainQuitTypeClicked("applock");
                    setResult(2);
                    finish();
                    Intent intent = new Intent(QuitGuideActivity.this, ApplockerGuideStep1Activity.class);
                    intent.putExtra("click_from", "main_quit_dialog");
                    QuitGuideActivity.this.startActivity(intent);
                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1);
                    startExitAnimation();
                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        } else if (layoutId == R.layout.dialog_charge_show_remind) {
            // Unlike the other prompts, this one stores no display timestamp.
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.MainQuitTypeClicked("charging_show");
                    // Boost charging is switched on before the activity finishes and the charge
                    // show screen opens.
                    AppUtils2.openBoostCharging(QuitGuideActivity.this);
                    setResult(2);
                    finish();
                    Intent intent = new Intent(QuitGuideActivity.this, ChargeShowActivity2.class);
                    startActivity(intent);
                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1);
                    startExitAnimation();
                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        } else if (layoutId == R.layout.dialog_quit_auto_save_prompt) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("quit_dialog_auto_save_open_time", System.currentTimeMillis()).commit();
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged through Analytics.MainQuitType, while every other ok button uses
                    // MainQuitTypeClicked.
                    Analytics.MainQuitType("auto_save");
                    // The auto saver is switched on directly; no follow-up screen is started.
                    AppUtils2.openAutoSaver(QuitGuideActivity.this);
                    setResult(2);
                    finish();
                }
            });
            rootView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1);
                    startExitAnimation();

                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExitAnimation();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the outside parent is registered with this listener; taps on the prompt itself are
        // consumed by its empty click handler.
        int id = v.getId();
        switch (id) {
            case R.id.rl_parent:
                startExitAnimation();
        }
    }


    /**
     * Called from SaveHost when the user agrees. It opens the system overlay-permission screen for
     * this package. FLAG_ACTIVITY_NO_HISTORY keeps that screen out of the back stack once the user
     * leaves it.
     */
    SaveHost.SaveListener overlayPermissionListener = new SaveHost.SaveListener() {
        @Override
        public void openPopupWindow() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    };

}
