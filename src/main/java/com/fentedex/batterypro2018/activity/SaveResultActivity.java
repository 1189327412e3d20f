/*
 * Shows the result of a battery-saving run: the seconds saved this run, a running total kept in
 * shared preferences, promotional app cards, and a chained intro animation that plays before the
 * result content appears. onCreate reads the "save_time" extra in milliseconds and turns it into
 * whole seconds. It adds those seconds to the stored total, fills both text panels, and then binds
 * a remote service whose connection callback stores a result record along with the cached
 * location. A 400 ms delayed runnable starts a chain of animators, each started from the end
 * callback of the one before. The last animator enables back navigation 800 ms after it finishes.
 * Until then, back from the system key, the home button or the back icon is ignored; afterwards it
 * returns to the main screen.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.BatterySaverResultBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.List;

import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.AdOffer;
import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.EventBus;
import unnamed.SaveTimeEvent;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class SaveResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Offers loaded in onCreate. Their count picks the card layout, and each card's click handler
     * reads its package from this same list by index at the time of the tap.
     */
    private List<AdOffer> adList;
    private LinearLayout lionAdLayout;
    private View blankView;
    ValueAnimator fadeOutAnimator;
    ValueAnimator fadeInAnimator;
    private TextView secondPanelText;
    private TextView currentCleanSizeView;
    private View backIconView;
    /**
     * Seconds saved this run: the "save_time" extra divided by 1000, with the fraction dropped. A
     * value of 0 switches the current-time panel to the optimized message, and no result record is
     * written.
     */
    private long saveTimeSeconds;
    /**
     * True when onCreate received a saved-state bundle. In that case the run's seconds are not
     * added to the total again and the service callback writes no record.
     */
    private boolean restored = false;
    View twinkleView;
    View resultView;
    private View adView;
    View resultScroll;
    private View adLayoutInner;
    private LinearLayout nativeAdContainer;
    private FrameLayout admobLayoutInner;
    View flickerView;
    private View layoutDone;
    View rotationView;
    private View hollowCircleBg;
    private Button backToHomeButton;
    View resultInfoLayout;
    private ViewQuery adViewHelper;
    private float progress = 0.0F;
    private String fromSource = "";
    /**
     * Gate read by onBackPressed. It is set false in onCreate and becomes true only 800 ms after
     * the last intro animator ends.
     */
    boolean backAllowed = false;
    private int counter = 0;
    /**
     * Stage of the intro chain, 1 through 5 as each animator starts, and 6 when the final fade-in
     * ends.
     */
    int animationStep = 0;
    private View chargingShowLayout = null;
    private View protectLayout = null;
    private View saverModeLayout = null;
    /**
     * Height of the result scroll view, measured in the delayed runnable. It stays 0 if that view
     * is gone, and it is applied to the inner ad layout.
     */
    private int scrollHeight = 0;

    /**
     * Plain decimal text with no padding or grouping, for example 5 gives "5". Used for the hour
     * and minute numbers in secToTimeH.
     */
    public static String unitFormath(long param) {
        return String.valueOf(param);
    }

    /**
     * Chooses the layout by offer count: exactly one offer gets the large single card, anything
     * else gets the multi card. onCreate only calls this with a non-null, non-empty list, so the
     * multi path always has at least two offers.
     */
    public void addLionAdCard() {
        if (adList.size() == 1) {
            addLionAdCardOne();
        } else {
            addLionAdCardMore();
        }
    }

    /**
     * Builds a row of up to three app tiles. Offers 0 and 1 are read unconditionally, and offer 2
     * only when a third exists; otherwise the third tile is hidden. Binding errors are caught and
     * printed, and the view is still added, so a partly filled card can appear.
     */
    public void addLionAdCardMore() {
        // 创建 View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; layout params are supplied when the view is added to
        // lionAdLayout at the end.
        View view = inflater.inflate(R.layout.item_lion_ad_more, null);

        View view1 = view.findViewById(R.id.app_1);
        view.findViewById(R.id.ll_app_one_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        View view2 = view.findViewById(R.id.app_2);
        view.findViewById(R.id.ll_app_two_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        View view3 = view.findViewById(R.id.app_3);
        view.findViewById(R.id.ll_app_three_bg).setBackgroundResource(R.drawable.card_background_bg_two);

        // Sponsored label wrapped in parentheses. It is set on the card only after all the tiles
        // bind without an exception.
        String detail = "(" + getResources().getString(R.string.sponsored_txt) + ")";

        ViewQuery adViewHelper2 = new ViewQuery(view);

        try {
            ((ViewQuery) adViewHelper2.id(R.id.app_logo_1)).image(adList.get(0).logo, false, true);
            ((ViewQuery) adViewHelper2.id(R.id.app_name_1)).text(adList.get(0).title);
            // When the offer has no button text, the button keeps the text defined in its layout.
            if (!TextUtils.isEmpty(adList.get(0).buttonText)){((ViewQuery) adViewHelper2.id(R.id.app_btn_1)).text(adList.get(0).buttonText);}

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read when the tile is tapped, not when the listener is built.
                    goToLionFamily(adList.get(0).packageName);
                }
            });

            ((ViewQuery) adViewHelper2.id(R.id.app_logo_2)).image(adList.get(1).logo, false, true);
            ((ViewQuery) adViewHelper2.id(R.id.app_name_2)).text(adList.get(1).title);
            if (!TextUtils.isEmpty(adList.get(1).buttonText)){((ViewQuery) adViewHelper2.id(R.id.app_btn_2)).text(adList.get(1).buttonText);}

            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(adList.get(1).packageName);
                }
            });

            if (adList.size() > 2) {
                ((ViewQuery) adViewHelper2.id(R.id.app_logo_3)).image(adList.get(2).logo, false, true);
                ((ViewQuery) adViewHelper2.id(R.id.app_name_3)).text(adList.get(2).title);
                if (!TextUtils.isEmpty(adList.get(2).buttonText)){((ViewQuery) adViewHelper2.id(R.id.app_btn_3)).text(adList.get(2).buttonText);}

                view3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLionFamily(adList.get(2).packageName);
                    }
                });
            } else {
                view3.setVisibility(View.GONE);
            }

            TextView sponsoredTextView = (TextView) view.findViewById(R.id.sponsored_txt);
            sponsoredTextView.setText(detail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wired outside the try, so this button works even when tile binding failed. It always
        // opens with the first offer's package.
        view.findViewById(R.id.detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLionFamily(adList.get(0).packageName);
            }
        });

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lionAdLayout.addView(view, mLayoutParams);

    }

    /**
     * Single-offer card filled from the first offer: banner, logo, name, description and review
     * count. A binding error is printed and the card is still added.
     */
    public void addLionAdCardOne() {
        // 创建 View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_lion_ad_one, null);

        ViewQuery adViewHelper2 = new ViewQuery(view);

        {
            AdOffer bean = this.adList.get(0);
            try {
                ((ViewQuery) adViewHelper2.id(R.id.app_big_img)).image(bean.banner, false, true);
                ((ViewQuery) adViewHelper2.id(R.id.app_logo)).image(this.adList.get(0).logo, false, true);
                ((ViewQuery) adViewHelper2.id(R.id.app_name)).text(bean.title);
                ((ViewQuery) adViewHelper2.id(R.id.app_desc)).text(bean.description);
                ((ViewQuery) adViewHelper2.id(R.id.app_comments_count)).text(" " + bean.reviewCount);
                if (!TextUtils.isEmpty(bean.buttonText)){
                    ((ViewQuery) adViewHelper2.id(R.id.app_btn)).text(bean.buttonText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The whole inflated card is the tap target and opens the family screen with the first
        // offer's package.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLionFamily(adList.get(0).packageName);
            }
        });

        // 设置布局参数
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lionAdLayout.addView(view, mLayoutParams);

    }

    /**
     * Assigned when the service connects; null until then.
     */
    private BatteryService remoteService = null;

    /**
     * Bound in onCreate after setTotalTimeView has already saved the new total. getTotalTime here
     * therefore reads a total that already includes this run, for example 690 after a 90 s run on
     * a stored 600.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            remoteService = BatteryService.Stub.asInterface(service);
            String location_address_str = SharedPrefsUtils.getLocalStatShared(SaveResultActivity.this).getString("location_address", "");
            // Without cached location JSON, the connection is kept but no record is stored.
            if (TextUtils.isEmpty(location_address_str)) {
                return;
            }
            // Records only a run that saved time, and only on first creation, so a recreated
            // activity does not store the same run twice.
            if (saveTimeSeconds > 0 && !restored) {
                try {
                    // Each of the four getString calls throws if its key is missing. The catch
                    // then skips the save entirely, and no partial record is sent.
                    JSONObject location_address = new JSONObject(location_address_str);
                    String city_string = location_address.getString("city");
                    String cityCode_string = location_address.getString("city_code");
                    String country_string = location_address.getString("country");
                    String countryCode_string = location_address.getString("country_code");
                    BatterySaverResultBean result = new BatterySaverResultBean();
                    // Timestamp in whole seconds, the same unit as saveTime and totalTime.
                    result.timestamp = System.currentTimeMillis() / 1000;
                    result.totalTime = getTotalTime();
                    result.saveTime = saveTimeSeconds;
                    result.city = city_string;
                    result.cityCode = cityCode_string;
                    result.country = country_string;
                    result.countryCode = countryCode_string;
                    result.status = 0;
                    result.date = AppUtils2.getDateStringForToday2();
                    // The service's return value becomes the record id. A remote failure lands in
                    // the catch below.
                    result.id = remoteService.saveBatterySaverResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Nothing is reset on disconnect, so remoteService keeps the old proxy.
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Total saved seconds from the private preferences file "total_save_time_sf", or 0 when it was
     * never written. saveTotalTime writes the same key.
     */
    public Long getTotalTime() {
        SharedPreferences sf = getSharedPreferences("total_save_time_sf", MODE_PRIVATE);
        return sf.getLong("total_save_time", 0L);
    }

    /**
     * Opens the family screen, passing the tapped offer's package as the "top_pkg" extra.
     */
    public void goToLionFamily(String topPkg) {
        Intent intent = new Intent(SaveResultActivity.this, LionFamilyActivity.class);
        intent.putExtra("top_pkg", topPkg);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Ignored while the intro animation runs. Once allowed, CLEAR_TOP finishes any activities
        // above an existing main screen in the task, and this screen finishes too.
        if (backAllowed) {
            Intent intent = new Intent(this, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated. This flag stops the total and
        // the stored record from counting the run twice.
        restored = bundle != null;
        adViewHelper = new ViewQuery(this);
        // May return null or an empty list; both are checked before any card is built.
        adList = AdManager.getInstance(this).getMultiAds("LION_FAMILY", true);
        backAllowed = false;
        fromSource = getIntent().getStringExtra("from");
        // Broadcasts the removal action for every caller except "consump_app", including when the
        // extra is missing.
        if (!"consump_app".equals(fromSource)) {
            Intent sendIntent = new Intent("action_remove_optimizable");
            sendBroadcast(sendIntent);
        }
        setContentView(R.layout.activity_save_result);

        Bundle eventValue = new Bundle();
        eventValue.putString("item_name", "fullscreen-ad");
        eventValue.putString("content_type", "type");
        // Logs the result page type event with fixed values, before any views are looked up.
        analytics.logEvent("ResultPage_Type", eventValue);

        resultInfoLayout = findViewById(R.id.result_info_layout);
        adView = findViewById(R.id.ad_view);
        resultView = findViewById(R.id.result_view);
        resultScroll = findViewById(R.id.result_scroll);
        adLayoutInner = findViewById(R.id.adlayout_inner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainerInner);
        admobLayoutInner = (FrameLayout) findViewById(R.id.layout_admob_inner);
        lionAdLayout = (LinearLayout) findViewById(R.id.lion_ad_layout);
        lionAdLayout.setVisibility(View.VISIBLE);
        //lion ad
        if (adList != null && adList.size() > 0) {
            addLionAdCard();
        }

        chargingShowLayout = findViewById(R.id.charging_show_layout);
        chargingShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaveResultActivity.this, ChargeShowActivity2.class);
                startActivity(intent);
            }
        });

        ImageView chargingShowImg = (ImageView) chargingShowLayout.findViewById(R.id.charging_show_img);

        protectLayout = findViewById(R.id.protect_layout);
        protectLayout.findViewById(R.id.protect_img);

        saverModeLayout = findViewById(R.id.saver_mode_layout);
        saverModeLayout.findViewById(R.id.saver_mode_img);

        // Only the charging-show entry is visible; the protect and saver-mode entries are hidden.
        chargingShowLayout.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);
        saverModeLayout.setVisibility(View.GONE);

        // Theme is stored as a string and defaults to "0". Theme 0 gives the icon a white
        // background; any other number uses the alternative result color.
        int theme = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this).getString("theme", "0"));

        int bgColor = theme == 0 ? getResources().getColor(R.color.battery_white) :
                getResources().getColor(R.color.common_result_charging_show_icon_bg);

        // Draws the show icon into the charging image at size 22 with the chosen background color.
        AppUtils2.setbgSvg(chargingShowImg, this, R.xml.show_icon,
                22, bgColor);


        backToHomeButton = (Button) findViewById(R.id.back_to_home_btn);
        backToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveResultActivity.this.onBackPressed();
            }
        });

        blankView = findViewById(R.id.blank_view);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        flickerView = findViewById(R.id.flicker_view);
        layoutDone = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        hollowCircleBg = findViewById(R.id.hollow_circle_bg);

        ImageView junkCleanSelected = (ImageView) findViewById(R.id.junk_clean_img);
        // Selected icon drawn at size 40, tinted with the theme's icon_color attribute.
        AppUtils2.setbgSvg(junkCleanSelected, this,
                R.xml.selected2_icon, 40, AppUtils2.getIntColor(this, R.attr.icon_color));

        // Reads the theme's main_color, with a light green fallback. The TypedArray is recycled
        // right after the read because the platform pools these arrays.
        final TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
        final int color = typedArray.getColor(0, getResources().getColor(R.color.battery_green_light));
        typedArray.recycle();

        FontIconDrawable fontImage = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);

        // The hollow circle glyph is drawn at 128 dp in the theme color and set as the background
        // of hollowCircleBg.
        fontImage.setTextColor(color);
        fontImage.setTextSize(AppUtils2.dpToPx(this, 128));
        hollowCircleBg.setBackgroundDrawable(fontImage);

        // The extra is in milliseconds, for example 90500 becomes 90 seconds after truncation.
        long saveTime = getIntent().getLongExtra("save_time", 0);
        saveTimeSeconds = saveTime / 1000;
        // A negative extra hides both panel texts. saveTimeSeconds is then negative, or 0 for
        // values from -999 to -1 because of truncation, and setTotalTimeView still writes the
        // total.
        if (saveTime < 0) {
            findViewById(R.id.first_panel_text).setVisibility(View.GONE);
            findViewById(R.id.second_panel_text).setVisibility(View.GONE);
        }
        secondPanelText = (TextView) findViewById(R.id.second_panel_text);
        currentCleanSizeView = (TextView) findViewById(R.id.current_clean_size);
        // Order matters: the new total must be saved before the service binds, because the
        // connection callback reads it.
        setTotalTimeView();
        setCurrentTimeView();
        // BIND_AUTO_CREATE starts the service if it is not running; the binding is released in
        // onDestroy.
        bindService(new Intent(SaveResultActivity.this,
                        PowerBatteryRemoteService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        saveTimeSeconds = getIntent().getLongExtra("save_time", 0) / 1000;
        secondPanelText = (TextView) findViewById(R.id.second_panel_text);
        currentCleanSizeView = (TextView) findViewById(R.id.current_clean_size);
        backIconView = findViewById(R.id.img_back_icon_save_result);
        backIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // The 400 ms delay lets the first layout pass finish, so the getTop, getBottom and
        // getHeight calls below return measured values instead of 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The end value is negative: top minus bottom is minus the height of layoutDone,
                // then the flicker height is subtracted. For example, a 300 px layout and a 40 px
                // flicker give 0 to -340, sliding the flicker upward.
                ValueAnimator flickerViewAnimator = ValueAnimator.ofInt(0, layoutDone.getTop() - layoutDone.getBottom() - flickerView.getHeight());
                flickerViewAnimator.setDuration(400);
                flickerViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        flickerView.setTranslationY(value);
                    }
                });
                flickerViewAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        flickerView.setVisibility(View.VISIBLE);
                        animationStep = 1;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Turns to 45 degrees with overshoot tension 5, so the angle swings past
                        // 45 before settling. Alpha follows angle divided by 45, reaching 1 at 45.
                        ValueAnimator rotationViewAnimator = ValueAnimator.ofInt(0, 45);
                        rotationViewAnimator.setDuration(400);
                        rotationViewAnimator.setInterpolator(new OvershootInterpolator(5.0f));
                        rotationViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();
                                rotationView.setRotation(value);
                                rotationView.setAlpha(value / 45.0f);
                            }
                        });
                        rotationViewAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotationView.setVisibility(View.VISIBLE);
                                animationStep = 2;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                twinkleView.setVisibility(View.VISIBLE);
                                // Scale rises from 0 to 1 and back to 0 over 800 ms while the
                                // rotate_anim2 view animation spins the same view.
                                ValueAnimator twinkleViewAnimator = ValueAnimator.ofFloat(0, 1, 0);
                                twinkleViewAnimator.setDuration(800);
                                twinkleViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (Float) animation.getAnimatedValue();
                                        twinkleView.setScaleX(value);
                                        twinkleView.setScaleY(value);

                                    }
                                });
                                twinkleViewAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        final Animation rotate = AnimationUtils.loadAnimation(SaveResultActivity.this, R.anim.rotate_anim2);
                                        twinkleView.startAnimation(rotate);
                                        animationStep = 3;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The twinkle is hidden, then resultView is shown and
                                        // faded from 1 to 0 over 800 ms. At the end of the fade it
                                        // is hidden and the fade-in starts.
                                        twinkleView.setVisibility(View.GONE);
                                        resultView.setVisibility(View.VISIBLE);
                                        // fadeInAnimator is assigned below, before
                                        // fadeOutAnimator.start(), so it already exists when the
                                        // fade-out end callback starts it.
                                        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
                                        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = 0f;
                                                // If reading the animated value fails, the catch
                                                // leaves alpha at its last value.
                                                try {
                                                    value = (Float) animation.getAnimatedValue();
                                                    resultView.setAlpha(value);
                                                } catch (Exception e) {

                                                }

                                            }
                                        });
                                        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                animationStep = 4;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                resultView.setVisibility(View.GONE);
                                                fadeInAnimator.start();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });

                                        fadeOutAnimator.setDuration(800);

                                        // Fades resultInfoLayout from 0 to 1 over 800 ms. The
                                        // layout is made visible as the fade-in starts.
                                        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
                                        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = 1f;
                                                try {
                                                    value = (Float) animation.getAnimatedValue();
                                                    resultInfoLayout.setAlpha(value);
                                                } catch (Exception e) {

                                                }

                                            }
                                        });
                                        fadeInAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                animationStep = 5;
                                                resultInfoLayout.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Final stage: shows the scroll area, then allows
                                                // back navigation 800 ms later.
                                                animationStep = 6;
                                                resultScroll.setVisibility(View.VISIBLE);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        backAllowed = true;
                                                    }
                                                }, 800);

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });

                                        fadeInAnimator.setDuration(800);
                                        fadeOutAnimator.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                twinkleViewAnimator.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        rotationViewAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                flickerViewAnimator.start();
                // Measured at the 400 ms mark, right after the chain starts. If the scroll view is
                // gone, the earlier value, initially 0, is kept.
                if (resultScroll != null && resultScroll.getVisibility() != View.GONE) {
                    scrollHeight = resultScroll.getHeight();
                }
                // The inner ad layout takes that height at full width and is then hidden.
                adLayoutInner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight));
                adLayoutInner.setVisibility(View.GONE);
            }
        }, 400);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException when the connection is not bound. It is
        // swallowed so the rest of onDestroy and super.onDestroy still run.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {

        }
        if (adViewHelper != null) {
            // Releases the activity-level view helper created in onCreate.
            adViewHelper.clear();

        }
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
     * Overwrites the stored total rather than adding to it, using a synchronous commit. It then
     * posts a SaveTimeEvent carrying the same value to EventBus subscribers. Returns false if any
     * step throws; the caller here ignores the result.
     */
    public Boolean saveTotalTime(long length) {
        try {

            SharedPreferences sf = getSharedPreferences("total_save_time_sf", MODE_PRIVATE);
            SharedPreferences.Editor edit = sf.edit();
            edit.putLong("total_save_time", length);
            edit.commit();
            SaveTimeEvent event = new SaveTimeEvent();
            event.setTime(length);
            EventBus.getDefault().post(event);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String secToTimeH(long seconds) {
        // Zero or negative input gives "0" followed by the minute unit.
        if (seconds <= 0L) {
            return "0 " + getString(R.string.main_text_minute_unit);
        }
        long minutes = seconds / 60L;
        StringBuilder builder;
        // Under an hour, a partial minute rounds up: 90 gives 2 minutes. 3599 gives 59 plus 1,
        // shown as 60 minutes, because this branch is chosen before rounding.
        if (minutes < 60L) {
            // round partial minutes up
            if (seconds % 60L != 0L) {
                minutes += 1L;
            }
            builder = new StringBuilder();
        } else {
            // An hour or more is split into hours and leftover minutes, and the remaining seconds
            // round the minutes up. For example, 3661 gives 1 hour, 1 minute and 1 second left
            // over, which becomes 1 hour 2 minutes.
            long hours = minutes / 60L;
            minutes %= 60L;
            long remainder = seconds - 60L * (60L * hours) - 60L * minutes;
            if (remainder != 0L) {
                minutes += 1L;
            }
            // Carries a rounded-up 60 into the hours: 7199 is 1 hour 59 minutes with 59 seconds
            // left over, which rounds to 60 and becomes 2 hours 0 minutes.
            if (minutes == 60L) { hours++; minutes = 0L; }
            builder = new StringBuilder().append(unitFormath(hours)).append(" ").append(getString(R.string.main_text_hour_unit)).append(" ");
        }
        return builder.append(unitFormath(minutes)).append(" ").append(getString(R.string.main_text_minute_unit)).toString();
    }

    public void setCurrentTimeView() {
        // Zero seconds hides the count, its description and the clock, and shows the optimized
        // message. Any other value shows the formatted text and an HH:MM clock.
        if (saveTimeSeconds == 0) {
            currentCleanSizeView.setVisibility(View.GONE);
            findViewById(R.id.current_description).setVisibility(View.GONE);
            TextView description = (TextView) findViewById(R.id.description_text);
            description.setText(R.string.activity_result_optimized);
            findViewById(R.id.linear_time).setVisibility(View.GONE);
        } else {
            currentCleanSizeView.setVisibility(View.VISIBLE);
            findViewById(R.id.current_description).setVisibility(View.VISIBLE);
            currentCleanSizeView.setText(secToTimeH(saveTimeSeconds));
            TextView description = (TextView) findViewById(R.id.description_text);
            description.setText(R.string.activity_result_saved_time);
            findViewById(R.id.linear_time).setVisibility(View.VISIBLE);
            // The clock uses the same round-up rule, computed separately. For example, 3725 gives
            // hour 1; the remaining 125 seconds give 2 minutes, plus 1 for the leftover 5 seconds,
            // shown as "01" and "03".
            long hour = saveTimeSeconds / 3600;
            long min = saveTimeSeconds % 3600 % 60 == 0 ? saveTimeSeconds % 3600 / 60 : saveTimeSeconds % 3600 / 60 + 1;
            // Carries a rounded 60 minutes into the hour: 3599 gives 0 hours and 60 minutes, shown
            // as "01" and "00".
            if (min == 60) { hour++; min = 0; }
            TextView hour_text = (TextView) findViewById(R.id.text_hour);
            TextView min_text = (TextView) findViewById(R.id.text_minute);
            // Hours and minutes are zero-padded to two digits; 100 or more hours print all their
            // digits.
            hour_text.setText(hour < 10 ? "0" + hour : hour + "");
            if (min < 10) {
                min_text.setText("0" + min);
            } else {
                min_text.setText(min + "");
            }
        }
    }

    /**
     * Adds this session's seconds to the stored total and saves it. A recreated activity shows the
     * stored total, which already includes this session.
     */
    public void setTotalTimeView() {
        // Example: a stored 600 plus 90 this run gives 690, shown as 12 minutes (11.5 rounded up).
        // That total is written back, and saveTotalTime also posts it.
        long currentCleanSize = restored ? getTotalTime() : getTotalTime() + saveTimeSeconds;

        secondPanelText.setText(secToTimeH(currentCleanSize));

        saveTotalTime(currentCleanSize);

    }

}
