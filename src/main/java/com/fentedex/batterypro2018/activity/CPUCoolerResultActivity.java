/*
 * Shows the result screen after a CPU cooling run. It works out how many degrees the CPU dropped,
 * fills a card of ad offers, and plays a chain of entrance animations before the user may leave.
 * onCreate reads the cooler type and builds the drop text first. It then inflates the layout,
 * builds the offer card from AdManager's "LION_FAMILY" list and tints the icons. After a 400 ms
 * delay, a series of animators runs one after another, each started from the previous one's end
 * callback, and animStage advances from 1 to 6. canGoBack turns true only 800 ms after the last
 * fade-in, and every back path goes through onBackPressed, which checks it.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.List;
import java.util.Random;

import unnamed.AdManager;
import unnamed.AdOffer;
import unnamed.AppUtils2;
import unnamed.BatteryUtils;
import unnamed.LockScreenHelper;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class CPUCoolerResultActivity extends BaseActivity implements View.OnClickListener {
    private View backIconView;
    /**
     * Created in onCreate over the activity and cleared in onDestroy; the card builders make their
     * own ViewQuery over each inflated card instead.
     */
    private ViewQuery adHelper;

    /**
     * Receives one inflated offer card, either the single-offer layout or the multi-offer layout.
     */
    private LinearLayout lionAdLayout;

    private View adLayoutInner;
    private LinearLayout nativeAdContainerInner;

    private FrameLayout admobLayoutInner;

    private View doneLayout;
    private Button backToHomeButton;
    private View chargingShowLayout = null;
    private View protectLayout = null;
    private View hollowCircleBg;
    private int stateCounter = 0;
    private float progressValue = 0;
    /**
     * Height of the result scroll view, read once inside the delayed runnable and reused as the
     * fixed height of adLayoutInner.
     */
    private int resultScrollHeight = 0;

    /**
     * Drop text such as "4°C", computed once in onCreate before the layout exists and later shown
     * by setCurrentTempView in two text views.
     */
    private String coolDownTempText;

    View flickerView;
    View rotationView;
    View twinkleView;
    View resultView;
    View resultInfoLayout;
    View resultScrollView;

    /**
     * May be null or empty, in which case no card is added; click listeners index into it again at
     * click time, so it must keep its entries after the card is built.
     */
    private List<AdOffer> adList;

    private long startTime = 0;

    /**
     * Gate for onBackPressed: reset to false in onCreate and set true only by the runnable posted
     * after the final fade-in.
     */
    boolean canGoBack = false;
    /**
     * From the "type" extra. 1 computes and saves a drop, 0 shows the "excellent" state, and any
     * other value shows a drop of 0.
     */
    private int coolerType = 0;
    /**
     * Stage marker of the entrance animation: 1 flicker slide, 2 rotation, 3 twinkle, 4 result
     * fade-out, 5 info fade-in, 6 finished.
     */
    int animStage = 0;

    /**
     * Picks the layout by offer count: exactly one offer gets the large banner card, and two or
     * more get the list card. The list must be non-null and non-empty, which onCreate checks
     * before calling.
     */
    public void addLionAdCard() {
        if (adList.size() == 1) {
            addLionAdCardOne();
            return;
        }

        addLionAdCardMore();
    }

    /**
     * Fills up to three rows from the first three offers, and hides the third row when there are
     * exactly two. If filling throws, the exception is printed and the partly filled card is still
     * added.
     */
    public void addLionAdCardMore() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_lion_ad_more, null);
        View layoutAppOne = layoutView.findViewById(R.id.app_1);
        View layoutAppOneBg = layoutView.findViewById(R.id.ll_app_one_bg);
        layoutAppOneBg.setBackgroundResource(R.drawable.card_background_bg_two);
        View layoutAppTwo = layoutView.findViewById(R.id.app_2);
        View layoutAppTwoBg = layoutView.findViewById(R.id.ll_app_two_bg);

        layoutAppTwoBg.setBackgroundResource(R.drawable.card_background_bg_two);
        View layoutAppThree = layoutView.findViewById(R.id.app_3);
        View layoutAppThreeBg = layoutView.findViewById(R.id.ll_app_three_bg);
        layoutAppThreeBg.setBackgroundResource(R.drawable.card_background_bg_two);
        // The localized sponsored label is shown wrapped in parentheses.
        String sponsoredTxt = "(" + this.getResources().getString(R.string.sponsored_txt) + ")";
        ViewQuery query = new ViewQuery(layoutView);

        try {
            // Index 1 is read below without a size check, so this builder needs at least two
            // offers; a one-offer list goes to addLionAdCardOne.
            query.id(R.id.app_logo_1).image(adList.get(0).logo, false, true);
            query.id(R.id.app_name_1).text(adList.get(0).title);

            // Button text is replaced only when the offer supplies one; otherwise the layout's
            // default text stays.
            if (!TextUtils.isEmpty(adList.get(0).buttonText)) {
                query.id(R.id.app_btn_1).text(adList.get(0).buttonText);
            }

            // The listener looks up adList at click time instead of holding the offer, so it opens
            // whatever package is at index 0 when tapped.
            layoutAppOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(adList.get(0).packageName);
                }
            });

            query.id(R.id.app_logo_2).image(adList.get(1).logo, false, true);
            query.id(R.id.app_name_2).text(adList.get(1).title);

            if (!TextUtils.isEmpty(adList.get(1).buttonText)) {
                query.id(R.id.app_btn_2).text(adList.get(1).buttonText);
            }

            layoutAppTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(adList.get(1).packageName);
                }
            });

            // The third row appears only with three or more offers; offers past the third are
            // never shown.
            if (adList.size() > 2) {
                query.id(R.id.app_logo_3).image(adList.get(2).logo, false, true);
                query.id(R.id.app_name_3).text(adList.get(2).title);

                if (!TextUtils.isEmpty(adList.get(2).buttonText)) {
                    query.id(R.id.app_btn_3).text(adList.get(2).buttonText);
                }

                layoutAppThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLionFamily(adList.get(2).packageName);
                    }
                });
            } else {
                layoutAppThree.setVisibility(View.GONE);
            }


            TextView sponsoredTextView = (TextView) layoutView.findViewById(R.id.sponsored_txt);
            sponsoredTextView.setText(sponsoredTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wired outside the try, so the detail button opens the first offer even when filling the
        // rows failed.
        View layoutDetailButton = layoutView.findViewById(R.id.detail_btn);
        layoutDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View firstListView) {
                goToLionFamily(adList.get(0).packageName);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lionAdLayout.addView(layoutView, params);
    }

    /**
     * Builds the large card for one offer (banner, logo, title, description, review count). A tap
     * anywhere on the card opens that offer's package.
     */
    public void addLionAdCardOne() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_lion_ad_one, null);
        ViewQuery query = new ViewQuery(layoutView);
        AdOffer lionAdOffer = adList.get(0);

        try {
            query.id(R.id.app_big_img).image(lionAdOffer.banner, false, true);
            query.id(R.id.app_logo).image(lionAdOffer.logo, false, true);
            query.id(R.id.app_name).text(lionAdOffer.title);
            query.id(R.id.app_desc).text(lionAdOffer.description);
            query.id(R.id.app_comments_count).text(" " + lionAdOffer.reviewCount);

            if (!TextUtils.isEmpty(lionAdOffer.buttonText)) {
                query.id(R.id.app_btn).text(lionAdOffer.buttonText);
            }

        } catch (Exception e) {
            // Failures while loading images or text are printed, and the card is still added with
            // its click listener.
            e.printStackTrace();
        }

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLionFamily(adList.get(0).packageName);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lionAdLayout.addView(layoutView, params);
    }

    /**
     * Returns the drop as display text. For type 1, it also stores the reported end temperature
     * and the current time in the local stats preferences. The start temperature comes from the
     * "startTemp" extra (0 if absent), and the end temperature from a fresh CPU reading.
     */
    public String getCoolDownTempStr() {
        Intent intent = getIntent();
        int startTemp = intent.getIntExtra("startTemp", 0);
        int endTemp = BatteryUtils.getCpuTemp(this, LockScreenHelper.LockShowType.LOCAL);

        int coolDownTemp = 0;
        if (coolerType == 1) {
            coolDownTemp = startTemp - endTemp;

            // Always report a drop of at least 3 degrees
            if (coolDownTemp < 3) {
                // nextInt(5) yields 0 to 4, and modulo 3 maps these to 0,1,2,0,1, so the drop
                // becomes 3, 4 or 5, with 3 and 4 twice as likely as 5. Example: start 40 and
                // reading 39 give 1, which is replaced by, say, 4.
                coolDownTemp = 3 + ((new Random().nextInt(5)) % 3);
            }
            // End temperature is recomputed from the reported drop, so the saved value matches the
            // shown one: start 40 with drop 4 saves 36.
            endTemp = startTemp - coolDownTemp;
            // Time and temperature go through two separate commits, each of which writes
            // synchronously before returning.
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_cpu_cooler_time", System.currentTimeMillis()).commit();
            SharedPrefsUtils.getLocalStatShared(this).edit().putInt("last_cpu_cooler_temp", endTemp).commit();
        }

        // Celsius shows the drop unchanged; for any type other than 1 it is still 0, giving "0°C".
        if (((PBApplication) getApplication()).isCelsiusLocal()) {
            return coolDownTemp + "\u00b0C";
        } else {
            // Both end points are converted and each is truncated to int before subtracting, so
            // the Fahrenheit figure is a difference of truncated values, not a scaled Celsius
            // drop.
            int i = (int) BatteryUtils.temperatureConvert2Fahrenheit(startTemp);
            int j = (int) BatteryUtils.temperatureConvert2Fahrenheit(startTemp - coolDownTemp);
            return (i - j) + "\u00b0F";
        }

    }

    /**
     * Opens LionFamilyActivity with the offer's package in the "top_pkg" extra; every card row and
     * the detail button land here.
     */
    public void goToLionFamily(String pkg) {
        Intent goToLionFamilyIntent = new Intent(this, LionFamilyActivity.class);
        goToLionFamilyIntent.putExtra("top_pkg", pkg);
        startActivity(goToLionFamilyIntent);
    }

    /**
     * Does nothing until canGoBack is set. After that it starts Main2Activity with CLEAR_TOP,
     * which removes activities above an existing instance, and finishes this one. The back icon
     * and the back-to-home button also route here, so they do nothing during the animation.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored until the result animation has finished
        if (canGoBack) {
            Intent mainIntent = new Intent(this, Main2Activity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Both are assigned inside the twinkle end callback. The fade-out's end starts fadeInAnimator,
     * so fadeInAnimator must be assigned before fadeOutAnimator.start is called, as it is below.
     */
    ValueAnimator fadeOutAnimator;
    ValueAnimator fadeInAnimator;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before getCoolDownTempStr, which branches on it.
        coolerType = getIntent().getIntExtra("type", 0);
        // Computed once per creation; for type 1 this call also writes the cooling stats, so every
        // creation of the activity records one run.
        coolDownTempText = getCoolDownTempStr();
        adHelper = new ViewQuery(this);
        // May yield null or an empty list; the card is built only when at least one offer is
        // present.
        adList = AdManager.getInstance(this).getMultiAds("LION_FAMILY", true);
        canGoBack = false;
        startTime = 0;
        setContentView(R.layout.activity_cpucooler_result);

        Bundle params = new Bundle();
        params.putString("item_name", "fullscreen-ad");
        params.putString("content_type", "type");
        // Logs one "ResultPage_Type" event each time the result page is created.
        analytics.logEvent("ResultPage_Type", params);

        resultInfoLayout = findViewById(R.id.result_info_layout);

        View adView = findViewById(R.id.ad_view);
        resultView = findViewById(R.id.result_view);
        resultScrollView = findViewById(R.id.result_scroll);
        adLayoutInner = findViewById(R.id.adlayout_inner);
        nativeAdContainerInner = (LinearLayout) findViewById(R.id.nativeAdContainerInner);
        admobLayoutInner = (FrameLayout) findViewById(R.id.layout_admob_inner);

        lionAdLayout = (LinearLayout) findViewById(R.id.lion_ad_layout);
        // Shown even when no offer is added, in which case it stays empty.
        lionAdLayout.setVisibility(View.VISIBLE);

        if (adList != null && adList.size() > 0) {
            addLionAdCard();
        }

        chargingShowLayout = findViewById(R.id.charging_show_layout);
        chargingShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CPUCoolerResultActivity.this, ChargeShowActivity2.class);
                startActivity(intent);
            }
        });
        ImageView chargingShowImg = (ImageView) chargingShowLayout.findViewById(R.id.charging_show_img);

        protectLayout = findViewById(R.id.protect_layout);
        protectLayout.findViewById(R.id.protect_img);

        chargingShowLayout.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);
        // Theme is stored as a string and parsed: "0", also the default, picks battery_white, and
        // any other number picks the result-page icon color. A non-numeric value makes parseInt
        // throw.
        int curTheme = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this).getString("theme", "0"));
        int color;
        if (curTheme == 0) {
            color = getResources().getColor(R.color.battery_white);
        } else {
            color = getResources().getColor(R.color.common_result_charging_show_icon_bg);
        }
        // Draws the charging-show icon from R.xml.show_icon in the color chosen above.
        AppUtils2.setbgSvg(chargingShowImg, this, R.xml.show_icon, 22f, color);


        backToHomeButton = (Button) findViewById(R.id.back_to_home_btn);
        backToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        flickerView = findViewById(R.id.flicker_view);
        doneLayout = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        hollowCircleBg = findViewById(R.id.hollow_circle_bg);
        ImageView imageView = (ImageView) findViewById(R.id.junk_clean_img);
        int color1 = AppUtils2.getIntColor(this, R.attr.icon_color);

        AppUtils2.setbgSvg(imageView, this, R.xml.selected2_icon, 40, color1);

        int[] attributes = new int[]{R.attr.main_color};
        // Reads main_color from the current theme with battery_green_light as fallback, and
        // recycles the TypedArray right after reading, as the platform requires.
        TypedArray ta = getTheme().obtainStyledAttributes(attributes);
        int colorCircle = ta.getColor(0, getResources().getColor(R.color.battery_green_light));
        ta.recycle();
        FontIconDrawable iconDrawable = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);
        iconDrawable.setTextColor(colorCircle);
        // Circle glyph is sized at 128 dp converted to pixels for the screen density.
        iconDrawable.setTextSize(AppUtils2.dpToPx(this, 128));
        hollowCircleBg.setBackgroundDrawable(iconDrawable);

        backIconView = findViewById(R.id.img_back_icon_save_result);
        backIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Needs coolDownTempText and the inflated views, so it runs after getCoolDownTempStr and
        // setContentView.
        setCurrentTempView();

        final Handler mHandler = new Handler();
        // The 400 ms delay lets the first layout pass run, so the positions and heights read below
        // are measured values rather than zero.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Target is top minus bottom minus flicker height, that is minus (done layout
                // height + flicker height). With a 300 px done layout and a 20 px flicker, the
                // flicker slides up 320 px over 400 ms.
                ValueAnimator animator = ValueAnimator.ofInt(0, doneLayout.getTop() - doneLayout.getBottom() - flickerView.getHeight());
                animator.setDuration(400);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int offset = (Integer) animation.getAnimatedValue();
                        flickerView.setTranslationY(offset);
                    }
                });

                // Each stage starts the next from its onAnimationEnd, so stages run strictly in
                // order and animStage names the one running.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        flickerView.setVisibility(View.VISIBLE);
                        animStage = 1;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Rotates from 0 to 45 degrees while fading in; the overshoot interpolator
                        // with tension 5 swings past 45 before settling. Alpha tracks the angle,
                        // so 30 degrees gives about 0.67.
                        ValueAnimator fate = ValueAnimator.ofInt(0, 45);
                        fate.setDuration(400);
                        fate.setInterpolator(new OvershootInterpolator(5));
                        fate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int fate_num = (Integer) animation.getAnimatedValue();
                                rotationView.setRotation(fate_num);
                                rotationView.setAlpha(1.0f * fate_num / 45);
                            }
                        });

                        fate.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotationView.setVisibility(View.VISIBLE);
                                animStage = 2;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                twinkleView.setVisibility(View.VISIBLE);

                                // Scale goes 0 to 1 and back to 0 over 800 ms, while the
                                // rotate_anim2 resource animation spins the same view at the same
                                // time.
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f, 0);
                                valueAnimator.setDuration(800);

                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float scale = (Float) animation.getAnimatedValue();

                                        twinkleView.setScaleX(scale);
                                        twinkleView.setScaleY(scale);
                                    }
                                });

                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                        Animation aaa = AnimationUtils.loadAnimation(CPUCoolerResultActivity.this, R.anim.rotate_anim2);

                                        twinkleView.startAnimation(aaa);
                                        animStage = 3;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // The twinkle is hidden and the result view is shown, then
                                        // faded from alpha 1 to 0.
                                        twinkleView.setVisibility(View.GONE);
                                        resultView.setVisibility(View.VISIBLE);

                                        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0);
                                        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // Any exception while setting alpha is caught and
                                                // ignored, so the animator keeps running to its end
                                                // callback.
                                                try {
                                                    float alpha = (Float) animation.getAnimatedValue();
                                                    resultView.setAlpha(alpha);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });

                                        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                animStage = 4;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // The faded result view is removed from layout, and
                                                // then the info fade-in starts.
                                                resultView.setVisibility(View.GONE);
                                                fadeInAnimator.start();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }

                                        });

                                        fadeOutAnimator.setDuration(800);

                                        fadeInAnimator = ValueAnimator.ofFloat(0, 1f);
                                        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                try {
                                                    float alpha = (Float) animation.getAnimatedValue();
                                                    resultInfoLayout.setAlpha(alpha);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });

                                        fadeInAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                animStage = 5;
                                                // The info layout is made visible as its fade
                                                // begins; the animator drives its alpha from 0 to 1.
                                                resultInfoLayout.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                animStage = 6;
                                                // The scroll area with the offer card appears only
                                                // once the info fade-in has finished.
                                                resultScrollView.setVisibility(View.VISIBLE);

                                                // Posted on the same handler that started the chain,
                                                // so back is enabled 800 ms after the info fade
                                                // ends.
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        canGoBack = true;
                                                    }
                                                }, 800);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }

                                        });

                                        fadeInAnimator.setDuration(800);
                                        // Started only after both animators and their listeners
                                        // exist, because the fade-out's end callback starts
                                        // fadeInAnimator.
                                        fadeOutAnimator.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });

                                valueAnimator.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        fate.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
                // Read right after the first animator starts, inside the delayed runnable;
                // adLayoutInner takes this height and is then hidden.
                resultScrollHeight = resultScrollView.getHeight();
                adLayoutInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resultScrollHeight));
                adLayoutInner.setVisibility(View.GONE);
            }

        }, 400);

    }

    @Override
    protected void onDestroy() {
        // Calls clear on adHelper, when it exists, before the base class runs its own teardown.
        if (adHelper != null) {
            adHelper.clear();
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
     * Type 0 hides the drop texts and the time row and shows the "excellent" string. Any other
     * type shows coolDownTempText in both current_clean_size and text_cooler_temp.
     */
    public void setCurrentTempView() {
        if (coolerType == 0) {
            findViewById(R.id.current_description).setVisibility(View.GONE);
            findViewById(R.id.current_clean_size).setVisibility(View.GONE);
            TextView current_title = (TextView) findViewById(R.id.description_text);

            current_title.setText(R.string.excellent);
            findViewById(R.id.linear_time).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.current_description).setVisibility(View.VISIBLE);
        findViewById(R.id.current_clean_size).setVisibility(View.VISIBLE);
        TextView savedsizeText = (TextView) findViewById(R.id.current_clean_size);
        savedsizeText.setText(coolDownTempText);

        findViewById(R.id.linear_time).setVisibility(View.VISIBLE);
        TextView timeTextView = (TextView) findViewById(R.id.text_cooler_temp);
        timeTextView.setText(coolDownTempText);
    }

}
