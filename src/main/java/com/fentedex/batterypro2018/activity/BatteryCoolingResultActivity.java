/*
 * Shows the result screen after battery cooling as a chain of animations and adds ad cards for the
 * "LION_FAMILY" offer list. onCreate loads the offers, fills the static views and posts a delayed
 * runnable. That runnable runs five chained animators and then a fade, each started from the end
 * listener of the one before. animState records the current stage, and returnToMain is set only
 * after the last fade plus a further delay. Back navigation, from the system key or either button,
 * works only once that flag is set, and then restarts the main screen.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdOffer;
import unnamed.AppUtils2;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class BatteryCoolingResultActivity extends BaseActivity implements View.OnClickListener {
    View resultScroll;
    View resultView;
    View resultInfoLayout;
    private float progress = 0;
    private FrameLayout admobContainer;
    private LinearLayout nativeAdContainer;
    private View adLayoutInner;
    /**
     * Set to true 800 ms after the final fade-in ends, and read by onBackPressed. Counting every
     * delay and duration in the chain, 400 + 400 + 400 + 800 + 800 + 800 + 800, back stays ignored
     * for about 4400 ms after onCreate.
     */
    boolean returnToMain = false;
    private View adView;
    private ViewQuery viewQuery;
    /**
     * Offers returned by AdManager for "LION_FAMILY". Ad card click listeners read this field when
     * the click happens, not when the card is built.
     */
    private List<AdOffer> adList;
    /**
     * Parent layout that receives the single-offer card or the multi-offer card.
     */
    private LinearLayout lionAdLayout;

    /**
     * Picks the card layout by the offer count. onCreate calls this only for a non-null, non-empty
     * list, so the else branch always sees at least two offers.
     */
    public void addLionAdCard() {

        if (adList.size() == 1) {
            addLionAdCardOne();
        } else {
            addLionAdCardMore();
        }
    }

    /**
     * Fills up to three app slots, each with logo, title and optional button label. Slots one and
     * two are filled without a size check because addLionAdCard routes here only when there are
     * two or more offers. With exactly two offers the third slot is hidden.
     */
    public void addLionAdCardMore() {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lionAdLayout2 = mInflater.inflate(R.layout.item_lion_ad_more, null);
        lionAdLayout2.findViewById(R.id.ll_app_one_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        lionAdLayout2.findViewById(R.id.ll_app_two_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        lionAdLayout2.findViewById(R.id.ll_app_three_bg).setBackgroundResource(R.drawable.card_background_bg_two);


        View layout_one = lionAdLayout2.findViewById(R.id.app_1);
        View layout_two = lionAdLayout2.findViewById(R.id.app_2);
        View layout_three = lionAdLayout2.findViewById(R.id.app_3);
        // Sponsored label wrapped in brackets, set on the card near the end of the try block.
        String sponseredStr = "(" + getResources().getString(R.string.sponsored_txt) + ")";
        ViewQuery aq = new ViewQuery(lionAdLayout2);
        // Any exception while filling the slots is printed and swallowed. The card is still
        // attached below with whatever views were filled before the failure.
        try {
            aq.id(R.id.app_logo_1).image(adList.get(0).logo, false, true);
            aq.id(R.id.app_name_1).text(adList.get(0).title);
            if (!TextUtils.isEmpty(adList.get(0).buttonText)) {
                aq.id(R.id.app_btn_1).text(adList.get(0).buttonText);
            }
            layout_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(adList.get(0).packageName);
                }
            });

            aq.id(R.id.app_logo_2).image(adList.get(1).logo, false, true);
            aq.id(R.id.app_name_2).text(adList.get(1).title);
            if (!TextUtils.isEmpty(adList.get(1).buttonText)) {
                aq.id(R.id.app_btn_2).text(adList.get(1).buttonText);
            }
            layout_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(adList.get(1).packageName);
                }
            });

            // A list of two leaves the third slot without a click listener and hides it. A list of
            // three or more fills it, and any offers past index 2 are never shown.
            if (adList.size() > 2) {
                aq.id(R.id.app_logo_3).image(adList.get(2).logo, false, true);
                aq.id(R.id.app_name_3).text(adList.get(2).title);
                if (!TextUtils.isEmpty(adList.get(2).buttonText)) {
                    aq.id(R.id.app_btn_3).text(adList.get(2).buttonText);
                }
                layout_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLionFamily(adList.get(2).packageName);
                    }
                });
            } else {
                layout_three.setVisibility(View.GONE);
            }

            TextView sponsoredTxt = (TextView) lionAdLayout2.findViewById(R.id.sponsored_txt);
            sponsoredTxt.setText(sponseredStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The detail button always opens the first offer's package, whichever slot the user looked
        // at.
        lionAdLayout2.findViewById(R.id.detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLionFamily(adList.get(0).packageName);
            }
        });

        // Full width and content height, so the card stacks inside lionAdLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lionAdLayout.addView(lionAdLayout2, lp);

    }

    /**
     * Builds the large single-offer card with banner, logo, title, description and review count.
     * The whole card is clickable and opens the first offer.
     */
    public void addLionAdCardOne() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lionAdLayout1 = mInflater.inflate(R.layout.item_lion_ad_one, null);

        ViewQuery aq = new ViewQuery(lionAdLayout1);
        AdOffer AdOffer = adList.get(0);
        try {
            aq.id(R.id.app_big_img).image(AdOffer.banner, false, true);
            aq.id(R.id.app_logo).image(AdOffer.logo, false, true);
            aq.id(R.id.app_name).text(AdOffer.title);
            aq.id(R.id.app_desc).text(AdOffer.description);
            // A leading space separates the count from whatever precedes it in the layout.
            aq.id(R.id.app_comments_count).text(" " + AdOffer.reviewCount);
            if (!TextUtils.isEmpty(AdOffer.buttonText)) {
                aq.id(R.id.app_btn).text(AdOffer.buttonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lionAdLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLionFamily(adList.get(0).packageName);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lionAdLayout.addView(lionAdLayout1, lp);

    }

    /**
     * The package name travels as the "top_pkg" extra for LionFamilyActivity to read.
     */
    public void goToLionFamily(String pkg) {
        Intent intent = new Intent(this, LionFamilyActivity.class);
        intent.putExtra("top_pkg", pkg);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // back is ignored until the result animation has finished
        if (returnToMain) {
            // CLEAR_TOP brings an existing Main2Activity in the task to the front and removes the
            // activities above it. finish then closes this screen as well.
            Intent intent = new Intent(this, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // No ids are handled here; the buttons get their own listeners in onCreate.
        switch (v.getId()) {
            default:
                break;
        }
    }

    View flickerView;
    private View layoutDone;
    View twinkleView;
    View rotationView;

    /**
     * Created only inside the animation chain. resultfadeOut's end listener starts resultfadeIn,
     * so resultfadeIn must be assigned before resultfadeOut.start runs.
     */
    ValueAnimator resultfadeIn;
    ValueAnimator resultfadeOut;

    private View hollowCircleBg;


    /**
     * Stage marker for the result animation: 1 flicker, 2 rotation, 3 twinkle, 4 fade-out, 5
     * fade-in, 6 finished.
     */
    int animState = 0;

    private View backIconView;
    private Button backHomeButton;

    private View chargeShowLayout = null;
    private View protectLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewQuery = new ViewQuery(this);
        // Offers are requested before the layout is set. Cards are added later, once lionAdLayout
        // is found.
        adList = AdManager.getInstance(this).getMultiAds("LION_FAMILY", true);

        // Both values are reset on every create, so a recreated activity blocks back again until
        // its own animation completes.
        returnToMain = false;
        startTime = 0l;
        setContentView(R.layout.activity_battery_cooling_result);

        // Records when this result screen was shown, keyed "battery_cooling_quit_result_time".
        // commit writes synchronously before the rest of setup runs.
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("battery_cooling_quit_result_time", System.currentTimeMillis()).commit();

        Intent intent = getIntent();
        // A caller passing "check" = true gets the title that says no further cooling is needed
        // instead of the layout's default text.
        boolean isCheck = intent.getBooleanExtra("check", false);

        if (isCheck) {
            TextView checkLayout = (TextView) findViewById(R.id.protected_apps_title);
            checkLayout.setText(R.string.do_not_need_to_cooling_again);
        }

        // Sends the "action_remove_optimizable" broadcast, then logs a "ResultPage_Type" event
        // through the inherited analytics object.
        this.sendBroadcast(new Intent("action_remove_optimizable"));
        Bundle params3 = new Bundle();
        params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "fullscreen-ad");
        params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "type");
        analytics.logEvent("ResultPage_Type", params3);

        adLayoutInner = findViewById(R.id.adlayout_inner);
        adView = findViewById(R.id.ad_view);
        resultInfoLayout = findViewById(R.id.result_info_layout);

        resultView = findViewById(R.id.result_view);
        resultScroll = findViewById(R.id.result_scroll);

        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainerInner);
        admobContainer = (FrameLayout) findViewById(R.id.layout_admob_inner);
        lionAdLayout = (LinearLayout) findViewById(R.id.lion_ad_layout);

        lionAdLayout.setVisibility(View.VISIBLE);

        // With no offers, lionAdLayout stays visible but empty.
        if (!(adList == null || adList.size() <= 0)) {
            addLionAdCard();
        }


        chargeShowLayout = findViewById(R.id.charging_show_layout);
        chargeShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryCoolingResultActivity.this, ChargeShowActivity2.class);
                startActivity(intent);
            }
        });

        ImageView resultBigIcon = (ImageView) chargeShowLayout.findViewById(R.id.charging_show_img);
        protectLayout = findViewById(R.id.protect_layout);
        protectLayout.findViewById(R.id.protect_img);
        // The charging-show entry is displayed and the protect entry is hidden. protectLayout's
        // inner lookup result is not used.
        chargeShowLayout.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);
        // The "theme" setting is stored as a string and parsed. Theme 0 draws the icon in white,
        // and any other number uses the result icon colour. A non-numeric value would throw here.
        if (Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this).getString("theme", "0")) == 0) {
            AppUtils2.setbgSvg(resultBigIcon, this, R.xml.show_icon, 22, getResources().getColor(R.color.battery_white));
        } else {
            AppUtils2.setbgSvg(resultBigIcon, this, R.xml.show_icon, 22, getResources().getColor(R.color.common_result_charging_show_icon_bg));

        }


        backHomeButton = (Button) findViewById(R.id.back_to_home_btn);
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        flickerView = findViewById(R.id.flicker_view);
        layoutDone = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        hollowCircleBg = findViewById(R.id.hollow_circle_bg);

        // Reads main_color from the current theme, falling back to battery_green_light. The
        // TypedArray is recycled right after the single read.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
        int attributeResourceId = a.getColor(0, getResources().getColor(R.color.battery_green_light));
        a.recycle();

        // The hollow circle is drawn as a font icon sized 128 dp, tinted with the theme colour.
        FontIconDrawable likeIconDraw = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);
        likeIconDraw.setTextColor(attributeResourceId);
        likeIconDraw.setTextSize(AppUtils2.dpToPx(BatteryCoolingResultActivity.this, 128));
        hollowCircleBg.setBackgroundDrawable(likeIconDraw);

        backIconView = findViewById(R.id.img_back_icon_save_result);
        backIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The chain starts after 400 ms so that layoutDone and flickerView have been laid out and
        // their top, bottom and height are real numbers, not zero.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //动画1
                ValueAnimator va = ValueAnimator.ofInt(0, layoutDone.getTop() - layoutDone.getBottom() - flickerView.getHeight());
                va.setDuration(400);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        int currValue = (Integer) valueAnimator.getAnimatedValue();
                        flickerView.setTranslationY(currValue);

                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        flickerView.setVisibility(View.VISIBLE);
                        animState = 1;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画2
                        ValueAnimator va2 = ValueAnimator.ofInt(0, 45);
                        va2.setDuration(400);
                        // Overshoot tension 5 makes the angle pass 45 briefly before settling
                        // back.
                        va2.setInterpolator(new OvershootInterpolator(5));
                        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int currValue = (Integer) valueAnimator.getAnimatedValue();
                                rotationView.setRotation(currValue);
                                rotationView.setAlpha(currValue / 45f);
                            }
                        });
                        va2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotationView.setVisibility(View.VISIBLE);
                                animState = 2;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                //动画3
                                twinkleView.setVisibility(View.VISIBLE);

                                // Scales the twinkle from 0 up to full size and back to 0 over 800
                                // ms, so it ends invisible before being set GONE.
                                ValueAnimator va3 = ValueAnimator.ofFloat(0f, 1f, 0f);
                                va3.setDuration(800);
                                va3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        float currValue = (float) valueAnimator.getAnimatedValue();
                                        twinkleView.setScaleX(currValue);
                                        twinkleView.setScaleY(currValue);

                                    }
                                });
                                va3.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // A separate view animation spins the twinkle while the
                                        // scale animator runs.
                                        Animation operatingAnim = AnimationUtils.loadAnimation(BatteryCoolingResultActivity.this, R.anim.rotate_anim2);
                                        twinkleView.startAnimation(operatingAnim);
                                        animState = 3;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        //第四个动画
                                        twinkleView.setVisibility(View.GONE);
                                        // resultView is made visible at full alpha so that
                                        // resultfadeOut can fade it from 1 to 0 over 800 ms.
                                        resultView.setVisibility(View.VISIBLE);

                                        resultfadeOut = ValueAnimator.ofFloat(1f, 0f);
                                        resultfadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // Any exception while setting alpha is ignored, so
                                                // the animator keeps running.
                                                try {
                                                    float currValue = (float) animation.getAnimatedValue();
                                                    resultView.setAlpha(currValue);
                                                } catch (Exception e) {

                                                }

                                            }
                                        });
                                        resultfadeOut.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                animState = 4;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // resultView is hidden only after it reaches alpha
                                                // 0, and then the info fade-in takes over.
                                                resultView.setVisibility(View.GONE);
                                                resultfadeIn.start();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        resultfadeOut.setDuration(800);

                                        resultfadeIn = ValueAnimator.ofFloat(0f, 1f);
                                        resultfadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                try {
                                                    float currValue = (float) animation.getAnimatedValue();
                                                    resultInfoLayout.setAlpha(currValue);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                        resultfadeIn.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                animState = 5;
                                                // Made visible at the start of the fade, when its
                                                // alpha is first set to 0.
                                                resultInfoLayout.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                animState = 6;
                                                // The scrollable result becomes visible, and the 800
                                                // ms delay then lets back navigation work.
                                                resultScroll.setVisibility(View.VISIBLE);

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            returnToMain = true;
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


                                        resultfadeIn.setDuration(800);

                                        resultfadeOut.start();

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                va3.start();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        va2.start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                });
                va.start();
                // Read after the first animator has been started. The inner ad layout gets the
                // scroll view's current height and is hidden right away.
                scrollHeight = resultScroll.getHeight();
                adLayoutInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight));
                adLayoutInner.setVisibility(View.GONE);

            }
        }, 400);


    }

    private int lastFrame = 0;

    private int scrollHeight = 0;


    @Override
    protected void onDestroy() {
        // viewQuery is created in onCreate, so the check covers a destroy that happens before that
        // assignment.
        if (viewQuery != null) {
            viewQuery.clear();
        }
        super.onDestroy();
    }

    private long startTime = 0l;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
