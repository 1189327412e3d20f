/*
 * Presents weekly, monthly and yearly subscription plans, tracks which one the user has
 * highlighted and passes that product id to an OrderListener when order is tapped. The yearly plan
 * is shown as a per-month price computed by formatYearPrice, and it may also show a higher
 * pre-discount price taken from a discount ratio stored as JSON. Close swaps the order panel for a
 * cancel panel, and continue swaps back. Whether the free-trial button or a button for a companion
 * app appears depends on trial state kept in local stat preferences. Order, quit and download
 * report to the listener; only the trial button dismisses the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONObject;

public final class OrderDialog extends Dialog {

    private Context context;

    /**
     * Any of the three plans may be null, and its title and price views then keep their layout
     * text.
     */
    private ProductPlan weekPlan;

    private ProductPlan monthPlan;

    private ProductPlan yearPlan;

    private OrderListener listener;

    /**
     * Filled by formatYearPrice and stays null when the yearly price cannot be parsed.
     */
    private String yearMonthPrice;

    /**
     * Set only when a positive discount ratio for the yearly product is stored.
     */
    private String originalPrice;

    /**
     * Tapping order without picking a plan sends this yearly id.
     */
    private String selectedProductId = "powerbatterypro_noad_yearly";

    private View yearLayout;
    private View monthLayout;
    private View weekLayout;
    private View orderLayout;
    private View cancelLayout;

    private TextView downloadText;

    public OrderDialog(Context paramContext, ProductPlan paramProductPlan1, ProductPlan paramProductPlan2, ProductPlan paramProductPlan3, OrderListener paramOrderListener) {
        super(paramContext);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = paramContext;
        this.weekPlan = paramProductPlan1;
        this.monthPlan = paramProductPlan2;
        this.yearPlan = paramProductPlan3;
        this.listener = paramOrderListener;
    }

    /**
     * Splits the yearly price string at its first digit: the part before it is kept as the
     * currency prefix, and the rest, with commas removed, is parsed and divided by 12. For
     * example, "$30.00" gives prefix "$", 30 / 12 = 2.5, and a per-month price of "$2.5". Any
     * parse error is caught, leaving both price fields unset.
     */
    public final void formatYearPrice() {
        if (this.yearPlan != null) {
            try {
                String str1 = this.yearPlan.getPrice();
                String str2 = "";
                // the first digit separates the currency prefix from the amount
                int i = -1;
                // Scans for the first ASCII digit, and i stays -1 if the string has none.
                for (int j = 0; j < str1.length(); j++) {
                    if ((str1.charAt(j) >= '0') && (str1.charAt(j) <= '9')) {
                        i = j;
                        break;
                    }
                }
                double d = 0.0;
                // The check needs i > 0, so a price that starts with a digit, such as "30 €", also
                // leaves d at 0 and sets nothing.
                if (i > 0) {
                    d = Double.parseDouble(str1.substring(i).replace(",", ""));
                    str2 = str1.substring(0, i);
                }
                if (d > 0.0D) {
                    d = d / 12.0;
                    NumberFormat localNumberFormat = NumberFormat.getNumberInstance();
                    localNumberFormat.setMaximumFractionDigits(2);
                    // Rounding UP never shows less than the true monthly amount; 59.99 / 12 =
                    // 4.9991… rounds up to 5.00 and is formatted as "5".
                    localNumberFormat.setRoundingMode(RoundingMode.UP);
                    this.yearMonthPrice = (str2 + localNumberFormat.format(d));

                    // The stored JSON maps product ids to a ratio; when the key is absent, the
                    // empty default skips this block.
                    String str3 = SharedPrefsUtils.getLocalStatShared(this.context).getString("order_discount_info", "");
                    if (!TextUtils.isEmpty(str3)) {
                        try {
                            JSONObject localJSONObject = new JSONObject(str3);
                            // getDouble throws if the key is missing, and the catch below then
                            // leaves originalPrice null.
                            double d2 = localJSONObject.getDouble("powerbatterypro_noad_yearly");
                            if (d2 > 0.0D) {
                                // The original price is the monthly price divided by the ratio, so
                                // 2.5 with ratio 0.5 gives "$5".
                                this.originalPrice = (str2 + localNumberFormat.format(d / d2));
                            }
                        } catch (Exception localException) {
                            localException.printStackTrace();
                        }
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_order);
        this.orderLayout = findViewById(R.id.order_layout);
        this.cancelLayout = findViewById(R.id.cancel_layout);
        ((TextView) findViewById(R.id.vip_title)).setText(Html.fromHtml(this.context.getString(R.string.vip_message1)));
        // This must run before the yearly views are filled, since they read yearMonthPrice and
        // originalPrice.
        formatYearPrice();
        if (this.weekPlan != null) {
            ((TextView) findViewById(R.id.week_title)).setText(this.weekPlan.getDescription());
            ((TextView) findViewById(R.id.week_price)).setText(this.weekPlan.getPrice());
        }
        if (this.monthPlan != null) {
            ((TextView) findViewById(R.id.month_title)).setText(this.monthPlan.getDescription());
            ((TextView) findViewById(R.id.month_price)).setText(this.monthPlan.getPrice());
        }
        if (this.yearPlan != null) {
            ((TextView) findViewById(R.id.year_title)).setText(this.yearPlan.getDescription());
            ((TextView) findViewById(R.id.year_price)).setText(this.context.getString(R.string.year_per_mon, new Object[]{this.yearMonthPrice}));
            // 0 is View.VISIBLE, so the pre-discount line is shown only when a discount was
            // computed.
            if (!TextUtils.isEmpty(this.originalPrice)) {
                ((TextView) findViewById(R.id.year_original_cost)).setText(Html.fromHtml(this.context.getString(R.string.original_cost, new Object[]{this.originalPrice})));
                ((TextView) findViewById(R.id.year_original_cost)).setVisibility(0);
            }
        }

        this.yearLayout = findViewById(R.id.year_layout);
        this.monthLayout = findViewById(R.id.month_layout);
        this.weekLayout = findViewById(R.id.week_layout);

        // Each plan tap highlights its own layout, clears the other two and records that plan's
        // product id.
        findViewById(R.id.year_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OrderDialog.this.yearLayout.setBackgroundResource(R.drawable.order_selected_bg);
                OrderDialog.this.monthLayout.setBackground(null);
                OrderDialog.this.weekLayout.setBackground(null);
                OrderDialog.this.selectedProductId = "powerbatterypro_noad_yearly";
            }
        });
        findViewById(R.id.month_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OrderDialog.this.monthLayout.setBackgroundResource(R.drawable.order_selected_bg);
                OrderDialog.this.yearLayout.setBackground(null);
                OrderDialog.this.weekLayout.setBackground(null);
                OrderDialog.this.selectedProductId = "powerbatterypro_noad_monthly";
            }
        });
        findViewById(R.id.week_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OrderDialog.this.weekLayout.setBackgroundResource(R.drawable.order_selected_bg);
                OrderDialog.this.yearLayout.setBackground(null);
                OrderDialog.this.monthLayout.setBackground(null);
                OrderDialog.this.selectedProductId = "powerbatterypro_noad_weekly";
            }
        });
        findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // The order button only reports the chosen id and leaves the dialog open, so
                // closing it is up to the listener.
                OrderDialog.this.listener.order(OrderDialog.this.selectedProductId);
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the close and continue buttons toggle
                // the two panels.
                OrderDialog.this.orderLayout.setVisibility(8);
                OrderDialog.this.cancelLayout.setVisibility(0);
            }
        });
        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OrderDialog.this.orderLayout.setVisibility(0);
                OrderDialog.this.cancelLayout.setVisibility(8);
            }
        });
        TextView trialBtn = (TextView) findViewById(R.id.free_btn);
        // If the key has never been written, neither branch runs and the trial, download and close
        // views keep their layout defaults.
        if (SharedPrefsUtils.getLocalStatShared(this.context).contains("is_free_trial")) {
            boolean isFreeTrial = AppUtils.isFreeTrial(this.context);
            // During an active trial, the button shows the days remaining and the download and
            // close views are hidden; after the trial, the download and close views are shown
            // instead.
            if (isFreeTrial) {
                int n = AppUtils.remainingDaysForTrial(this.context);
                trialBtn.setText(this.context.getString(R.string.continue_trial, new Object[]{Integer.valueOf(n)}));
                trialBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.download_btn).setVisibility(View.GONE);
                findViewById(R.id.close_layout).setVisibility(View.GONE);
            } else {
                trialBtn.setVisibility(View.GONE);
                findViewById(R.id.download_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.message_for_3day_free).setVisibility(View.GONE);
                findViewById(R.id.close_layout).setVisibility(View.VISIBLE);
            }
        }

        // When the companion package is already installed, the download button's text changes to
        // the launch wording.
        if (AppUtils2.isAppInstalled(this.context, "com.fentedex.battery")) {
            downloadText = (TextView) findViewById(R.id.download_text);
            downloadText.setText(this.context.getString(R.string.launch_pb));
        }

        trialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // Writing the key marks the trial as started, so the next time the dialog opens,
                // the trial check above runs.
                SharedPrefsUtils.getLocalStatShared(OrderDialog.this.context).edit().putBoolean("is_free_trial", true).commit();
                EventBus.getDefault().post(new FreeTrialEvent());
                OrderDialog.this.dismiss();
            }
        });

        findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // Opens the companion app if it is installed; otherwise it tries the Play Store
                // market URI and falls back to the web URL when no activity handles the market
                // scheme.
                if (AppUtils2.isAppInstalled(OrderDialog.this.context, "com.fentedex.battery")) {
                    Intent localIntent1 = OrderDialog.this.context.getPackageManager().getLaunchIntentForPackage("com.fentedex.battery");
                    OrderDialog.this.context.startActivity(localIntent1);
                } else {
                    try {
                        Uri localUri = Uri.parse("market://details?id=com.fentedex.battery&referrer=channel%3Dpower_battery_pro%26sub_ch%3Dorder");
                        Intent localIntent2 = new Intent("android.intent.action.VIEW", localUri);
                        OrderDialog.this.context.startActivity(localIntent2);
                    } catch (ActivityNotFoundException e2) {
                        Uri localUri = Uri.parse("https://play.google.com/store/apps/details?id=com.fentedex.battery&referrer=channel%3Dpower_battery_pro%26sub_ch%3Dorder");
                        Intent localIntent2 = new Intent("android.intent.action.VIEW", localUri);
                        OrderDialog.this.context.startActivity(localIntent2);
                    }
                }
                // The listener's cancel runs after either path, and the dialog does not dismiss
                // itself here.
                OrderDialog.this.listener.cancel();
            }
        });

        findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OrderDialog.this.listener.cancel();
            }
        });
    }

    public interface OrderListener {
        void cancel();

        void order(String productId);
    }
}
