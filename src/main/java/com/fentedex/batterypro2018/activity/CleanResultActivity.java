/*
 * Shows the outcome of a junk clean: it reads the cleaned byte count from the launching intent,
 * formats it into size and unit labels, and fills the promoted app offers into either one large
 * card or a card of up to three entries, each opening LionFamilyActivity for that offer's package.
 * After setup, a Runnable posted 400 ms later drives a chain of animators in which each end
 * callback starts the next one: the flicker view slides up, the rotation view turns in, the
 * twinkle view pulses, the result view fades out and the result info fades in. The animationPhase
 * field records the stage reached, from 1 to 6, and readyToExit becomes true 800 ms after the last
 * fade. The system back key, the back-to-home button and the back icon all go through
 * onBackPressed, which ignores them until that flag is set and then returns to Main2Activity.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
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

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdOffer;
import unnamed.AppUtils2;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class CleanResultActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Both fade animators are built inside the twinkle end callback, and the fade-out end callback
   * starts fadeInAnimator through this field, so the field must be assigned before the fade-out
   * starts.
   */
  ValueAnimator fadeInAnimator;
  ValueAnimator fadeOutAnimator;
  private View adLayoutInner;
  /**
   * Filled once in onCreate from the "LION_FAMILY" request; may be null or empty, in which case no
   * offer card is added. Click listeners read it at click time by index rather than keeping their
   * own reference to an offer.
   */
  private List<AdOffer> adList;
  private FrameLayout admobLayoutInner;
  private View backIconView;
  private Button backToHomeButton;
  private View chargingShowLayout = null;
  /**
   * Byte count from the "clean_junk_size" extra; stays 0 when the extra is absent.
   */
  private long junkSize = 0L;
  View flickerView;
  private View doneLayout;
  private View hollowCircleView;
  private LinearLayout lionAdLayout;
  private float offset = 0.0F;
  private LinearLayout nativeAdContainer;
  private View placeholderView = null;
  private ViewQuery query;
  /**
   * Gate for onBackPressed; false until 800 ms after the result info has fully faded in.
   */
  boolean readyToExit = false;
  private View adView;
  View resultInfoLayout;
  private View protectLayout = null;
  View resultScrollView;
  View resultView;
  View rotationView;
  /**
   * Height of the result scroll view measured when the animation chain starts; used as the height
   * of the inner ad layout.
   */
  private int scrollHeight = 0;
  private int unusedCounter = 0;
  View twinkleView;
  /**
   * Stage of the result animation: 1 flicker slide, 2 rotation, 3 twinkle, 4 result fade-out, 5
   * info fade-in, 6 finished.
   */
  int animationPhase = 0;

  /**
   * Called only when adList holds at least one offer, so exactly one offer gets the large single
   * card and two or more get the multi-entry card.
   */
  public void addLionAdCard()
  {
    if (adList.size() == 1) {
      addLionAdCardOne();
    } else {
      addLionAdCardMore();
    }
  }

  /**
   * Reached only with at least two offers, so indices 0 and 1 are always read; a third slot is
   * filled only when a third offer exists and is hidden otherwise, and offers past the third are
   * not shown.
   */
  public void addLionAdCardMore()
  {
    View rootView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lion_ad_more, null);
    rootView.findViewById(R.id.ll_app_one_bg).setBackgroundResource(R.drawable.card_background_bg_two);
    rootView.findViewById(R.id.ll_app_two_bg).setBackgroundResource(R.drawable.card_background_bg_two);
    rootView.findViewById(R.id.ll_app_three_bg).setBackgroundResource(R.drawable.card_background_bg_two);
    View app1View = rootView.findViewById(R.id.app_1);
    View app2View = rootView.findViewById(R.id.app_2);
    View app3View = rootView.findViewById(R.id.app_3);
    // Wraps the localized sponsored label in parentheses before it is set on the card.
    String sponsoredTxt = "(" + getResources().getString(R.string.sponsored_txt) + ")";
    ViewQuery ql = new ViewQuery(rootView);
    // Any failure while filling the slots is printed and swallowed; the card is still added below,
    // possibly half filled.
    try {
      ql.id(R.id.app_logo_1).image(adList.get(0).logo, false, true);
      ql.id(R.id.app_name_1).text(adList.get(0).title);
      // Offers without button text keep whatever label the layout defines.
      if (!TextUtils.isEmpty(adList.get(0).buttonText)) {
        ql.id(R.id.app_btn_1).text(adList.get(0).buttonText);
      }
      app1View.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View v)
        {
          CleanResultActivity.this.goToLionFamily(CleanResultActivity.this.adList.get(0).packageName);
        }
      });
      ql.id(R.id.app_logo_2).image(adList.get(1).logo, false, true);
      ql.id(R.id.app_name_2).text(adList.get(1).title);
      if (!TextUtils.isEmpty(adList.get(1).buttonText)) {
        ql.id(R.id.app_btn_2).text(adList.get(1).buttonText);
      }
      app2View.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View v)
        {
          CleanResultActivity.this.goToLionFamily(CleanResultActivity.this.adList.get(1).packageName);
        }
      });
      if (adList.size() > 2) {
        ql.id(R.id.app_logo_3).image(adList.get(2).logo, false, true);
        ql.id(R.id.app_name_3).text(adList.get(2).title);
        if (!TextUtils.isEmpty(adList.get(2).buttonText))
          ql.id(R.id.app_btn_3).text(adList.get(2).buttonText);
        app3View.setOnClickListener(new View.OnClickListener()
        {
          public final void onClick(View v)
          {
            CleanResultActivity.this.goToLionFamily(CleanResultActivity.this.adList.get(2).packageName);
          }
        });
      } else {
        // With exactly two offers the third slot is removed from layout instead of showing empty
        // placeholders.
        app3View.setVisibility(View.GONE);
      }
      ((TextView)rootView.findViewById(R.id.sponsored_txt)).setText(sponsoredTxt);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Set outside the try block, so the detail button works even if filling the slots failed; it
    // always opens the first offer's package.
    rootView.findViewById(R.id.detail_btn).setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        CleanResultActivity.this.goToLionFamily(CleanResultActivity.this.adList.get(0).packageName);
      }
    });
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);
    lionAdLayout.addView(rootView, lp);
  }

  /**
   * Shows banner, logo, title, description, review count and button text of the first offer; a
   * failure while setting any of these is printed and the remaining fields are left as the layout
   * defines them.
   */
  public void addLionAdCardOne()
  {
    View rootView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lion_ad_one, null);
    ViewQuery q = new ViewQuery(rootView);
    AdOffer adOffer = adList.get(0);
    try {
      q.id(R.id.app_big_img).image(adOffer.banner, false, true);
      q.id(R.id.app_logo).image(adOffer.logo, false, true);
      q.id(R.id.app_name).text(adOffer.title);
      q.id(R.id.app_desc).text(adOffer.description);
      // The leading space separates the count from whatever precedes it in the layout; reviewCount
      // is turned into text by string concatenation.
      q.id(R.id.app_comments_count).text(" " + adOffer.reviewCount);
      if (!TextUtils.isEmpty(adOffer.buttonText))
        q.id(R.id.app_btn).text(adOffer.buttonText);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The whole card is clickable, not just the button.
    rootView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        CleanResultActivity.this.goToLionFamily(CleanResultActivity.this.adList.get(0).packageName);
      }
    });
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);
    lionAdLayout.addView(rootView, lp);
  }

  /**
   * The package name goes to LionFamilyActivity under the "top_pkg" extra.
   */
  public void goToLionFamily(String appKey)
  {
    Intent i = new Intent(this, LionFamilyActivity.class);
    i.putExtra("top_pkg", appKey);
    this.startActivity(i);
  }

  /**
   * The base implementation is never called, so back does nothing until readyToExit is set. Once
   * set, FLAG_ACTIVITY_CLEAR_TOP brings an existing Main2Activity to the front and closes
   * activities above it, and this screen finishes either way.
   */
  public void onBackPressed()
  {
    if (readyToExit) {
      Intent Intent = new Intent(CleanResultActivity.this, Main2Activity.class);
      Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      CleanResultActivity.this.startActivity(Intent);
      CleanResultActivity.this.finish();
    }
  }

  public void onClick(View v) {
    v.getId();
  }


  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Reading the extras and requesting offers comes before setContentView, and the offer card is
    // added only after lionAdLayout has been looked up.
    this.junkSize = this.getIntent().getLongExtra("clean_junk_size", 0L);
    this.query = new ViewQuery(this);
    this.adList = AdManager.getInstance(this).getMultiAds("LION_FAMILY",true);
    this.readyToExit = false;
    this.setContentView(R.layout.activity_clean_result);

    Bundle params = new Bundle();
    params.putString("item_name", "fullscreen-ad");
    params.putString("content_type", "type");
    analytics.logEvent("ResultPage_Type", params);

    this.resultInfoLayout = this.findViewById(R.id.result_info_layout);
    this.adView = this.findViewById(R.id.ad_view);
    this.resultView = this.findViewById(R.id.result_view);
    this.resultScrollView = this.findViewById(R.id.result_scroll);
    this.adLayoutInner = this.findViewById(R.id.adlayout_inner);

    this.nativeAdContainer = (LinearLayout) this.findViewById(R.id.nativeAdContainerInner);
    this.admobLayoutInner = (FrameLayout) this.findViewById(R.id.layout_admob_inner);

    this.lionAdLayout = (LinearLayout) this.findViewById(R.id.lion_ad_layout);

    this.lionAdLayout.setVisibility(View.VISIBLE);
    if (this.adList != null && adList.size() > 0) {
      addLionAdCard();
    }

    this.chargingShowLayout = this.findViewById(R.id.charging_show_layout);
    this.chargingShowLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(CleanResultActivity.this, ChargeShowActivity2.class);
        startActivity(intent);
      }
    });
    ImageView chargingShowIcon = (ImageView) chargingShowLayout.findViewById(R.id.charging_show_img);
    this.protectLayout = this.findViewById(R.id.protect_layout);

    this.protectLayout.findViewById(R.id.protect_img);

    this.chargingShowLayout.setVisibility(View.VISIBLE);
    this.protectLayout.setVisibility(View.GONE);

    // The theme preference is stored as a string; "0" selects the white charging icon and any
    // other number selects the themed color.
    int theme = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this).getString("theme", "0"));

    AppUtils2.setbgSvg(chargingShowIcon, this, R.xml.show_icon, 22,
      theme == 0 ? getResources().getColor(R.color.battery_white) : getResources().getColor(R.color.common_result_charging_show_icon_bg));

    this.backToHomeButton = (Button) this.findViewById(R.id.back_to_home_btn);
    this.backToHomeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        CleanResultActivity.this.onBackPressed();
      }
    });

    this.flickerView = this.findViewById(R.id.flicker_view);
    this.doneLayout = this.findViewById(R.id.layout_done);
    this.twinkleView = this.findViewById(R.id.twinkle_view);
    this.rotationView = this.findViewById(R.id.rotation_view);
    this.hollowCircleView = this.findViewById(R.id.hollow_circle_bg);

    ImageView selected = (ImageView) this.findViewById(R.id.iv_junk_clean);
    AppUtils2.setbgSvg(selected, this, R.xml.selected2_icon, 40, AppUtils2.getIntColor(this, R.attr.icon_color));

    TextView sizeTextView = (TextView) this.findViewById(R.id.tv_junk_size);
    TextView unitTextView = (TextView) this.findViewById(R.id.tv_junk_unit);

    // Empty results fall back to "KB" for the unit and "N/A" for the size, so the labels never
    // show blank text.
    String unit = AppUtils2.getUnitString(this.junkSize);
    String formatSize = AppUtils2.formatSize(this.junkSize);
    if (TextUtils.isEmpty(unit))
      unit = "KB";
    if (TextUtils.isEmpty(formatSize))
      formatSize = "N/A";

    TextView currentCleanSize = (TextView) this.findViewById(R.id.current_clean_size);
    currentCleanSize.setText(formatSize + " " + unit);

    sizeTextView.setText(formatSize);
    unitTextView.setText(unit);

    // Reads the theme's main_color with a green fallback; the TypedArray is recycled right after
    // its single value is read.
    TypedArray array = this.getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
    int circle_color = array.getColor(0, this.getResources().getColor(R.color.battery_green_light));
    array.recycle();
    FontIconDrawable cboxDrawable = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);
    cboxDrawable.setTextColor(circle_color);
    // 128 dp is converted to pixels for the current screen density before it becomes the icon's
    // text size.
    cboxDrawable.setTextSize(AppUtils2.dpToPx(this, 128));
    this.hollowCircleView.setBackgroundDrawable(cboxDrawable);

    array = this.getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
    int bgColor = array.getColor(0, this.getResources().getColor(R.color.battery_green_light));
    array.recycle();
    cboxDrawable = FontIconDrawable.inflate(this, R.xml.hollow_circle_icon);
    cboxDrawable.setTextColor(bgColor);
    cboxDrawable.setTextSize(AppUtils2.dpToPx(this, 128));
    this.hollowCircleView.setBackgroundDrawable(cboxDrawable);



    this.backIconView = this.findViewById(R.id.img_back_icon_save_result);
    this.backIconView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CleanResultActivity.this.onBackPressed();
      }
    });

    // Chained result animation: flicker slide, check rotation, twinkle, then fade to the result info.
    new android.os.Handler().postDelayed(new Runnable() {
      public void run() {
        // The end value is negative: the layout's top minus its bottom is minus its height, less
        // the flicker height. For a done layout from 100 to 400 px and a 50 px flicker, the view
        // moves from 0 to 100 - 400 - 50 = -350 px, upward, over 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, doneLayout.getTop() - doneLayout.getBottom() - flickerView.getHeight());
        animator.setDuration(400);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          public final void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            flickerView.setTranslationY(value);
          }
        });
        animator.addListener(new Animator.AnimatorListener() {
          public final void onAnimationCancel(Animator animation) {
          }

          public final void onAnimationEnd(Animator animation) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 45);
            animator.setDuration(400);
            // The overshoot tension of 5 swings past 45 degrees before settling; values are
            // integers because of ofInt.
            animator.setInterpolator(new OvershootInterpolator(5.0f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              public final void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                rotationView.setRotation(value);
                // Fades in together with the turn: 0 degrees gives alpha 0, 45 gives 1, and 22
                // gives about 0.49.
                rotationView.setAlpha(value / 45.0f);
              }
            });
            animator.addListener(new Animator.AnimatorListener() {
              public final void onAnimationCancel(Animator animation) {
              }

              public final void onAnimationEnd(Animator animation) {
                twinkleView.setVisibility(View.VISIBLE);

                // The keyframes 0, 1, 0 make the twinkle grow to full size by the halfway point
                // and shrink back to nothing over the 800 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
                animator.setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  public final void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    twinkleView.setScaleX(value);
                    twinkleView.setScaleY(value);
                  }
                });
                animator.addListener(new Animator.AnimatorListener() {
                  public final void onAnimationCancel(Animator animation) {
                  }

                  public final void onAnimationEnd(Animator animation) {
                    twinkleView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);

                    fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                      public final void onAnimationUpdate(ValueAnimator animation) {
                        // Exceptions in the fade updates are swallowed so one failing frame does
                        // not stop the animator.
                        try {
                          float value = (Float) animation.getAnimatedValue();
                          resultView.setAlpha(value);
                        } catch (Exception e) {
                        }
                      }
                    });
                    fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                      public final void onAnimationCancel(Animator animation) {
                      }

                      public final void onAnimationEnd(Animator animation) {
                        // GONE after the fade releases the space of the result view before the
                        // info layout appears.
                        resultView.setVisibility(View.GONE);

                        // Safe to start here because fadeInAnimator is assigned before
                        // fadeOutAnimator.start is called further down.
                        fadeInAnimator.start();
                      }

                      public final void onAnimationRepeat(Animator animation) {
                      }

                      public final void onAnimationStart(Animator animation) {
                        animationPhase = 4;
                      }
                    });
                    fadeOutAnimator.setDuration(800);

                    fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                      public final void onAnimationUpdate(ValueAnimator animation) {
                        try {
                          float value = (Float) animation.getAnimatedValue();
                          resultInfoLayout.setAlpha(value);
                        } catch (Exception e) {
                        }
                      }
                    });
                    fadeInAnimator.addListener(new Animator.AnimatorListener() {
                      public final void onAnimationCancel(Animator animation) {
                      }

                      public final void onAnimationEnd(Animator animation) {
                        animationPhase = 6;

                        // Adding the 400 ms post delay, 400 ms slide, 400 ms turn, 800 ms twinkle
                        // and two 800 ms fades, the scroll view appears about 3600 ms after
                        // onCreate and exit is allowed about 800 ms later, at 4400 ms.
                        resultScrollView.setVisibility(View.VISIBLE);

                        new android.os.Handler().postDelayed(new Runnable() {
                          public void run() {
                            readyToExit = true;
                          }
                        }, 800);
                      }

                      public final void onAnimationRepeat(Animator animation) {
                      }

                      // The info layout is made visible at the start of its fade rather than at
                      // the end, so the alpha ramp from 0 can be seen.
                      public final void onAnimationStart(Animator animation) {
                        animationPhase = 5;

                        resultInfoLayout.setVisibility(View.VISIBLE);
                      }
                    });
                    fadeInAnimator.setDuration(800);

                    fadeOutAnimator.start();
                  }

                  public final void onAnimationRepeat(Animator animation) {
                  }

                  public final void onAnimationStart(Animator animation) {
                    // The rotate animation runs on the twinkle view together with the scale
                    // animator, so it spins while it pulses.
                    Animation rotate = AnimationUtils.loadAnimation(CleanResultActivity.this, R.anim.rotate_anim2);
                    twinkleView.startAnimation(rotate);
                    animationPhase = 3;
                  }
                });
                animator.start();
              }

              public final void onAnimationRepeat(Animator animation) {
              }

              public final void onAnimationStart(Animator animation) {
                rotationView.setVisibility(View.VISIBLE);

                animationPhase = 2;

              }
            });
            animator.start();
          }

          public final void onAnimationRepeat(Animator animation) {
          }

          public final void onAnimationStart(Animator animation) {
            flickerView.setVisibility(View.VISIBLE);

            animationPhase = 1;

          }
        });
        animator.start();

        // Runs as soon as the slide starts, not after the chain ends; the inner ad layout gets the
        // scroll view's measured height but is then hidden.
        scrollHeight = resultScrollView.getHeight();
        LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight);
        adLayoutInner.setLayoutParams(levelParams);
        adLayoutInner.setVisibility(View.GONE);
      }
    }, 400);
  }

  protected void onDestroy()
  {
    // query is created in onCreate, so the null check covers a destroy that happens before that
    // point; it is cleared before the base class teardown.
    if (query != null)
      query.clear();
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume() {
    super.onResume();
  }
}
