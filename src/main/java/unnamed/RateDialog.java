/*
 * Runs a rating prompt in a dialog with five star buttons, an OK button that acts only once a star
 * is chosen, later and cancel buttons, and a button that opens the app's store page. onCreate
 * binds the views and registers this class as the listener for every button, so onClick is the
 * single dispatcher. setStar updates the star images and the starSelected and fiveStars flags that
 * onClick reads when OK is pressed. A five-star OK switches the dialog to a second panel instead
 * of closing it. The outcomes are persisted through RatePreferences.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

public final class RateDialog extends Dialog implements android.view.View.OnClickListener {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Stays false until setStar runs. While it is false, pressing OK does nothing.
     */
    private boolean starSelected;
    /**
     * Is true only after the fifth star is picked. A later lower pick sets it back to false, so
     * only the last tap counts.
     */
    private boolean fiveStars;

    private boolean shouldShow;

    public RateDialog(Context context, boolean shouldShow) {
        super(context);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.shouldShow = shouldShow;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_1:
                setStar(1);
                break;

            case R.id.rate_2:
                setStar(2);
                break;

            case R.id.rate_3:
                setStar(3);
                break;

            case R.id.rate_4:
                setStar(4);
                break;

            case R.id.rate_5:
                setStar(5);
                break;

            // Later and cancel behave the same: they store a timestamp and the current day, reset
            // the clean count to 0, and close the dialog. They leave the agree flag as it is.
            case R.id.later_button:
            case R.id.cancel_button:
                RatePreferences.setRemindInterval(getContext());
                RatePreferences.setRemindDay(getContext());
                RatePreferences.setCleanTimes(getContext(), 0);
                dismiss();
                break;

            // Either way, OK stores the agree flag as false. A five-star rating hides the first
            // two messages and the star and button rows, shows the other messages and the store
            // panel, and keeps the dialog open so now_button can be pressed. A lower rating just
            // closes the dialog.
            case R.id.ok_button:
                if (starSelected) {
                    RatePreferences.setAgreeShowDialog(getContext(), false);
                    if (fiveStars) {
                        findViewById(R.id.message_1).setVisibility(View.GONE);
                        findViewById(R.id.message_2).setVisibility(View.GONE);
                        findViewById(R.id.message_3).setVisibility(View.VISIBLE);
                        findViewById(R.id.message_4).setVisibility(View.VISIBLE);
                        findViewById(R.id.star_layout).setVisibility(View.GONE);
                        findViewById(R.id.button_layout).setVisibility(View.GONE);
                        findViewById(R.id.gp_rate_layout).setVisibility(View.VISIBLE);
                    } else {
                        dismiss();
                    }
                }
                break;
            // Opens the store listing for this app's package with an ACTION_VIEW intent. It then
            // stores the agree flag as false and closes the dialog.
            case R.id.now_button:
                String packageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, packageName == null ? null : Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                getContext().startActivity(intent);
                RatePreferences.setAgreeShowDialog(getContext(), false);
                dismiss();
                break;

        }

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or the lookups return null.
        setContentView(R.layout.dialog_rating);

        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);

        findViewById(R.id.rate_1).setOnClickListener(this);
        findViewById(R.id.rate_2).setOnClickListener(this);
        findViewById(R.id.rate_3).setOnClickListener(this);
        findViewById(R.id.rate_4).setOnClickListener(this);
        findViewById(R.id.rate_5).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.later_button).setOnClickListener(this);
        findViewById(R.id.now_button).setOnClickListener(this);
    }

    /**
     * Redraws all five stars every time, so a lower pick clears the higher ones. For example,
     * setStar(3) lights stars 1 to 3, dims stars 4 and 5, and sets fiveStars to false. A number
     * outside 1 to 5 leaves the stars unchanged but still runs the steps after the switch.
     */
    public final void setStar(int starNumber) {
        int selectedResourceId = R.drawable.rate_star_on;
        int unselectedResourceId = R.drawable.rate_star_off;
        switch (starNumber) {
            case 1:
                star1.setImageResource(selectedResourceId);
                star2.setImageResource(unselectedResourceId);
                star3.setImageResource(unselectedResourceId);
                star4.setImageResource(unselectedResourceId);
                star5.setImageResource(unselectedResourceId);
                fiveStars = false;
                break;

            case 2:
                star1.setImageResource(selectedResourceId);
                star2.setImageResource(selectedResourceId);
                star3.setImageResource(unselectedResourceId);
                star4.setImageResource(unselectedResourceId);
                star5.setImageResource(unselectedResourceId);
                fiveStars = false;
                break;

            case 3:
                star1.setImageResource(selectedResourceId);
                star2.setImageResource(selectedResourceId);
                star3.setImageResource(selectedResourceId);
                star4.setImageResource(unselectedResourceId);
                star5.setImageResource(unselectedResourceId);
                fiveStars = false;
                break;

            case 4:
                star1.setImageResource(selectedResourceId);
                star2.setImageResource(selectedResourceId);
                star3.setImageResource(selectedResourceId);
                star4.setImageResource(selectedResourceId);
                star5.setImageResource(unselectedResourceId);
                fiveStars = false;
                break;

            case 5:
                star1.setImageResource(selectedResourceId);
                star2.setImageResource(selectedResourceId);
                star3.setImageResource(selectedResourceId);
                star4.setImageResource(selectedResourceId);
                star5.setImageResource(selectedResourceId);
                fiveStars = true;
                break;

            default:
                break;
        }
        // Changes OK's background and marks a star as chosen, which OK requires before it will
        // act.
        findViewById(R.id.ok_button).setBackgroundResource(R.drawable.rate_us_button_green_bg);
        this.starSelected = true;
        // Reports the star number on every tap, including repeated taps on the same star.
        Analytics.flurryRating(starNumber);
    }

}
