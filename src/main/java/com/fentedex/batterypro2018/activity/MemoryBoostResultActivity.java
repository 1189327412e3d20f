/*
 * Shows the result screen after a memory boost. It reads the freed byte count from the launching
 * intent, turns it into size and unit labels, and adds sponsored app cards built from an ad list.
 * Then it plays a chain of animations before the result content appears. The chain starts 400 ms
 * after onCreate, and each animator's end callback builds and starts the next one: a flicker
 * slide, a rotation with overshoot, a twinkle scale, a fade-out of the result view and a fade-in
 * of the info layout. animationStep records the running stage, and animationsDone becomes true 800
 * ms after the last fade ends, which is what lets back navigation return to the main screen.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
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
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdOffer;
import unnamed.AppUtils2;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class MemoryBoostResultActivity extends BaseActivity implements View.OnClickListener {
    View twinkleView;
    View flickerView;
    View rotationView;
    View resultView;
    View resultScroll;
    View resultInfoLayout;
    private float progress = 0;
    /**
     * Gate for onBackPressed. It is reset in onCreate and set to true only from the delayed
     * runnable after the final fade-in ends, so back, the back icon and the home button do nothing
     * until then.
     */
    boolean animationsDone = false;
    private int pendingCount = 0;
    /**
     * Stage marker written by the animation callbacks: 1 for the flicker slide, 2 for the
     * rotation, 3 for the twinkle, 4 for the result fade-out, 5 for the info fade-in and 6 when
     * the chain has ended.
     */
    int animationStep = 0;
    private View hollowCircleBg;
    private View doneLayout;
    private View adView;
    private View backIcon;
    private View adLayoutInner;
    private FrameLayout admobContainer;
    private LinearLayout nativeAdContainer;
    /**
     * Offers fetched in onCreate for the "LION_FAMILY" slot. The click listeners read this field
     * when tapped, so they see whatever list it holds at that moment.
     */
    private List<AdOffer> ads;
    private LinearLayout lionAdLayout;


    private Button backToHomeButton;
    private View chargingShowLayout = null;
    private View protectLayout = null;
    /**
     * Height of the result scroll view, read inside the delayed runnable and applied as the height
     * of the inner ad layout.
     */
    private int resultScrollHeight = 0;
    /**
     * Freed byte count passed in the intent. It is 0 when the extra is absent, which hides the
     * cleaned-size row.
     */
    private long junkSize = 0;
    private long elapsedTime = 0;
    private ViewQuery query;
    /**
     * Both fades are assigned inside the twinkle end callback. The fade-out's end starts
     * fadeInAnimator, so fadeInAnimator must already be assigned before the fade-out is started;
     * the code creates both before calling fadeOutAnimator.start().
     */
    ValueAnimator fadeInAnimator;
    ValueAnimator fadeOutAnimator;

    /**
     * Picks the card layout by offer count: exactly one offer gets the large single card, and any
     * other count gets the row card. onCreate calls this only when the list is non-null and
     * non-empty.
     */
    public void addLionAdCard() {
        if (ads.size() == 1) addLionAdCardOne();
        else addLionAdCardMore();
    }

    /**
     * Builds a row card with up to three app entries. Entries one and two are always filled, and
     * entry three is filled only when there are more than two offers. For example, with two
     * offers, entries 1 and 2 get logo, name and click handlers, and app_3 is set to GONE. An
     * exception inside the try block is printed, and the card is still added with whatever was set
     * before it.
     */
    public void addLionAdCardMore() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemlionad = vi.inflate(R.layout.item_lion_ad_more, null);
        View bg1 = itemlionad.findViewById(R.id.app_1);
        View bg2 = itemlionad.findViewById(R.id.app_2);
        View bg3 = itemlionad.findViewById(R.id.app_3);

        // All three entry backgrounds get the same card drawable.
        itemlionad.findViewById(R.id.ll_app_one_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        itemlionad.findViewById(R.id.ll_app_two_bg).setBackgroundResource(R.drawable.card_background_bg_two);
        itemlionad.findViewById(R.id.ll_app_three_bg).setBackgroundResource(R.drawable.card_background_bg_two);

        // The sponsored label is the localized string wrapped in parentheses, for example "(" +
        // text + ")".
        String sponsored_txt = "(" + getResources().getString(R.string.sponsored_txt) + ")";
        ViewQuery vq2 = new ViewQuery(itemlionad);
        try {
            vq2.id(R.id.app_logo_1).image(ads.get(0).logo, false, true);
            vq2.id(R.id.app_name_1).text(ads.get(0).title);
            // The button label is replaced only when the offer supplies non-empty text; otherwise
            // the layout's own label stays.
            if (!TextUtils.isEmpty(ads.get(0).buttonText)) {
                vq2.id(R.id.app_btn_1).text(ads.get(0).buttonText);
            }
            // The listener indexes the ads field at tap time instead of capturing the offer
            // object.
            bg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(ads.get(0).packageName);
                }
            });

            vq2.id(R.id.app_logo_2).image(ads.get(1).logo, false, true);
            vq2.id(R.id.app_name_2).text(ads.get(1).title);
            if (!TextUtils.isEmpty(ads.get(1).buttonText)) {
                vq2.id(R.id.app_btn_2).text(ads.get(1).buttonText);
            }
            bg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLionFamily(ads.get(1).packageName);
                }
            });

            // Only the third entry is optional; the first two are filled unconditionally once this
            // method runs.
            if (ads.size() > 2) {
                vq2.id(R.id.app_logo_3).image(ads.get(2).logo, false, true);
                vq2.id(R.id.app_name_3).text(ads.get(2).title);
                if (!TextUtils.isEmpty(ads.get(2).buttonText)) {
                    vq2.id(R.id.app_btn_3).text(ads.get(2).buttonText);
                }
                bg3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLionFamily(ads.get(2).packageName);
                    }
                });
            } else bg3.setVisibility(View.GONE);

            TextView sponsored_txt_tv = (TextView) itemlionad.findViewById(R.id.sponsored_txt);
            sponsored_txt_tv.setText(sponsored_txt);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The detail button always opens the first offer. It is attached outside the try block, so
        // it is wired even if filling the entries threw.
        itemlionad.findViewById(R.id.detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLionFamily(ads.get(0).packageName);
            }
        });
        // The card was inflated with a null parent, so width and height are supplied here as
        // match-parent by wrap-content when it is added.
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lionAdLayout.addView(itemlionad, layoutParam2);
    }

    /**
     * Builds one large card for a single offer from its banner, logo, title, description and
     * review count. The whole card, not just its button, opens the offer.
     */
    public void addLionAdCardOne() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemlionad = vi.inflate(R.layout.item_lion_ad_one, null);
        ViewQuery vq2 = new ViewQuery(itemlionad);
        AdOffer ao = ads.get(0);
        try {
            vq2.id(R.id.app_big_img).image(ao.banner, false, true);
            vq2.id(R.id.app_logo).image(ao.logo, false, true);
            vq2.id(R.id.app_name).text(ao.title);
            vq2.id(R.id.app_desc).text(ao.description);
            // A leading space is prepended to the review count, so a count of 120 shows as " 120".
            vq2.id(R.id.app_comments_count).text(" " + ao.reviewCount);
            if (!TextUtils.isEmpty(ao.buttonText)) {
                vq2.id(R.id.app_btn).text(ao.buttonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try block, so the card stays clickable even if binding its content
        // failed.
        itemlionad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLionFamily(ads.get(0).packageName);
            }
        });
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lionAdLayout.addView(itemlionad, layoutParam2);

    }

    /**
     * Opens LionFamilyActivity and passes the chosen offer's package name under the "top_pkg"
     * extra.
     */
    public void goToLionFamily(String pkg) {
        Intent mIntent = new Intent(this, LionFamilyActivity.class);
        mIntent.putExtra("top_pkg", pkg);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        // back is ignored until the result animation has finished
        if (animationsDone) {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing Main2Activity in the task forward and
            // removes the activities above it. This activity is then finished so the result screen
            // is not left in the back stack.
            Intent mIntent = new Intent(this, Main2Activity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Registered through the interface, but the switch has no cases, so clicks that reach it have
     * no effect; the real handlers are the anonymous listeners set in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "boostResult" extra yields 0, which later hides the cleaned-size row.
        junkSize = getIntent().getLongExtra("boostResult", 0);

        query = new ViewQuery(this);

        // The offers are fetched before setContentView, but the cards are added only after
        // lionAdLayout is looked up, because both card builders add into it.
        ads = AdManager.getInstance(this).getMultiAds("LION_FAMILY", true);
        animationsDone = false;
        elapsedTime = 0;
        setContentView(R.layout.activity_memory_boost_result);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "fullscreen-ad");
        bundle.putString("content_type", "type");
        analytics.logEvent("ResultPage_Type", bundle);
        resultInfoLayout = findViewById(R.id.result_info_layout);
        adView = findViewById(R.id.ad_view);
        resultView = findViewById(R.id.result_view);
        resultScroll = findViewById(R.id.result_scroll);
        adLayoutInner = findViewById(R.id.adlayout_inner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainerInner);
        admobContainer = (FrameLayout) findViewById(R.id.layout_admob_inner);
        lionAdLayout = (LinearLayout) findViewById(R.id.lion_ad_layout);
        lionAdLayout.setVisibility(View.VISIBLE);

        // The null and empty check keeps addLionAdCard from running with no offers.
        if (ads != null && ads.size() > 0) {
            addLionAdCard();
        }

        chargingShowLayout = (View) findViewById(R.id.charging_show_layout);
        chargingShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemoryBoostResultActivity.this, ChargeShowActivity2.class);
                startActivity(intent);

            }
        });
        ImageView chargingshowImg = (ImageView) chargingShowLayout.findViewById(R.id.charging_show_img);
        protectLayout = (View) findViewById(R.id.protect_layout);
        protectLayout.findViewById(R.id.protect_img);

        // On this screen the charging-show entry is shown and the protect entry is hidden.
        chargingShowLayout.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);

        SharedPreferences local_settings = SharedPrefsUtils.getLocalSettingShared(this);
        // The theme is stored as a string with default "0". Theme 0 tints the charging-show icon
        // white, and any other number uses the result-specific icon color. Integer.parseInt throws
        // on a non-numeric value.
        String theme = local_settings.getString("theme", "0");
        if (Integer.parseInt(theme) == 0) {
            AppUtils2.setbgSvg(chargingshowImg, this, R.xml.show_icon, 22, getResources().getColor(R.color.battery_white));
        } else {
            AppUtils2.setbgSvg(chargingshowImg, this, R.xml.show_icon, 22, getResources().getColor(R.color.common_result_charging_show_icon_bg));

        }
        backToHomeButton = (Button) findViewById(R.id.back_to_home_btn);
        backToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        flickerView = findViewById(R.id.flicker_view);
        doneLayout = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        hollowCircleBg = findViewById(R.id.hollow_circle_bg);
        ImageView tick = (ImageView) findViewById(R.id.iv_junk_clean);
        AppUtils2.setbgSvg(tick, MemoryBoostResultActivity.this,
                R.xml.selected2_icon, 40, AppUtils2.getIntColor(MemoryBoostResultActivity.this, R.attr.icon_color));

        TextView junkCleanSize = (TextView) findViewById(R.id.tv_junk_size);
        TextView junkCleanUnit = (TextView) findViewById(R.id.tv_junk_unit);
        // Unit and number are derived separately from the same byte count. If either helper
        // returns an empty string, the fallbacks "KB" and "N/A" are used, so the labels never show
        // blank.
        String unit = AppUtils2.getUnitString(junkSize);
        String size = AppUtils2.formatSize(junkSize);
        if (TextUtils.isEmpty(unit))
            unit = "KB";
        if (TextUtils.isEmpty(size))
            size = "N/A";

        TextView curCleanSize = (TextView) findViewById(R.id.current_clean_size);
        // With zero bytes freed, the current size line and the count row are hidden. Their text is
        // still set below, but it is not visible.
        if (junkSize == 0) {
            curCleanSize.setVisibility(View.GONE);
            findViewById(R.id.ll_clean_count).setVisibility(View.GONE);
        }
        // Shown as number, space, unit, for example "12.5 MB" if the helpers return "12.5" and
        // "MB".
        curCleanSize.setText(size + " " + unit);

        junkCleanSize.setText(size);
        junkCleanUnit.setText(unit);

        // Reads the theme's main_color attribute and falls back to battery_green_light when the
        // theme does not define it. The TypedArray is recycled right after the single read.
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
        int themecolor = a.getColor(0, this.getResources().getColor(R.color.battery_green_light));
        a.recycle();

        // The hollow circle is a font-icon drawable tinted with the theme color and sized to 128
        // dp, then set as the view's background.
        FontIconDrawable fd = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);
        fd.setTextColor(themecolor);
        fd.setTextSize(AppUtils2.dpToPx(this, 128));
        hollowCircleBg.setBackgroundDrawable(fd);

        backIcon = findViewById(R.id.img_back_icon_save_result);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The 400 ms delay runs the chain after onCreate returns. By then the views have normally
        // been laid out, so the getTop, getBottom and getHeight calls below return real sizes
        // instead of 0.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The end value is top minus bottom minus the flicker height, which is the
                // negative of the done layout's height plus the flicker height. For example, a 300
                // px done layout and a 50 px flicker view give 0 to -350, so the flicker slides
                // upward over 400 ms.
                final ValueAnimator animator = ValueAnimator.ofInt(0, (int) (doneLayout.getTop() - doneLayout.getBottom() - flickerView.getHeight()));
                animator.setDuration(400);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int currentValue = (Integer) valueAnimator.getAnimatedValue();
                        flickerView.setTranslationY(currentValue);
                    }
                });

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        // The flicker is made visible only when its slide starts, so it does not
                        // appear at its untranslated position first.
                        flickerView.setVisibility(View.VISIBLE);
                        animationStep = 1;
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // Rotates from 0 to 45 degrees in 400 ms while alpha follows value/45, so
                        // at 18 degrees the view is at 0.4 opacity. OvershootInterpolator with
                        // tension 5 pushes the value past 45 before it settles back.
                        final ValueAnimator animator = ValueAnimator.ofInt(0, 45);
                        animator.setDuration(400);
                        animator.setInterpolator(new OvershootInterpolator(5));
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                                rotationView.setRotation(currentValue);
                                rotationView.setAlpha((float) currentValue / 45f);
                            }
                        });

                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {
                                rotationView.setVisibility(View.VISIBLE);
                                animationStep = 2;
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                twinkleView.setVisibility(View.VISIBLE);

                                // The keyframes 0, 1, 0 make the twinkle grow to full scale by
                                // about 400 ms and shrink back to nothing by 800 ms.
                                final ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1, 0);
                                animator2.setDuration(800);

                                animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        float currentValue = (Float) valueAnimator.getAnimatedValue();
                                        twinkleView.setScaleX(currentValue);
                                        twinkleView.setScaleY(currentValue);
                                    }
                                });
                                animator2.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator arg0) {
                                        // The rotate_anim2 view animation plays alongside the
                                        // scale animator, so the twinkle spins while it pulses.
                                        Animation anim = AnimationUtils.loadAnimation(MemoryBoostResultActivity.this, R.anim.rotate_anim2);
                                        twinkleView.startAnimation(anim);
                                        animationStep = 3;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator arg0) {
                                        // Once the twinkle is gone, the result view is shown so
                                        // the following fade-out has something to fade.
                                        twinkleView.setVisibility(View.GONE);
                                        resultView.setVisibility(View.VISIBLE);

                                        // Fades the result view from fully opaque to transparent.
                                        // Exceptions in the update are swallowed, so a failed
                                        // frame does not stop the animator.
                                        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
                                        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                try {
                                                    float currentValue = (Float) valueAnimator.getAnimatedValue();
                                                    resultView.setAlpha(currentValue);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                        fadeOutAnimator.addListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator arg0) {
                                                animationStep = 4;
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator arg0) {
                                                // The result view is hidden after its fade, and only
                                                // then does the fade-in start, so the two 800 ms
                                                // fades run one after the other rather than
                                                // overlapping.
                                                resultView.setVisibility(View.GONE);
                                                fadeInAnimator.start();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator arg0) {
                                            }
                                        });

                                        // Fades the info layout from 0 to 1. It is made visible in
                                        // onAnimationStart so the alpha changes are seen from the
                                        // first frame.
                                        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
                                        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                try {
                                                    float currentValue = (Float) valueAnimator.getAnimatedValue();
                                                    resultInfoLayout.setAlpha(currentValue);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                        fadeInAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator arg0) {
                                                animationStep = 5;
                                                resultInfoLayout.setVisibility(View.VISIBLE);

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator arg0) {
                                                // Marks the chain as finished and reveals the scroll
                                                // content. Back navigation is enabled 800 ms later
                                                // by the nested postDelayed.
                                                animationStep = 6;
                                                resultScroll.setVisibility(View.VISIBLE);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        animationsDone = true;
                                                    }

                                                }, 800);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator arg0) {
                                            }
                                        });

                                        fadeOutAnimator.setDuration(800);
                                        fadeInAnimator.setDuration(800);
                                        // Only the fade-out is started here; the fade-in is
                                        // started from the fade-out's end callback.
                                        fadeOutAnimator.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator arg0) {
                                    }
                                });
                                animator2.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {

                            }
                        });
                        animator.start();

                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                // Starts the flicker slide. The two steps after it run right away in the same
                // runnable and do not wait for the animation chain.
                animator.start();

                // The inner ad layout is given the scroll view's height as measured at this moment
                // and then hidden, so its size is fixed before any later reveal.
                resultScrollHeight = resultScroll.getHeight();

                adLayoutInner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        resultScrollHeight));
                adLayoutInner.setVisibility(View.GONE);

            }
        }, 400);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // query is assigned in onCreate; it is cleared before super.onDestroy so it runs while the
        // activity is still being torn down.
        if (query != null)
            query.clear();
        super.onDestroy();
    }

}
