package unnamed;

import android.app.Activity;
import android.content.Context;

import com.fentedex.batterypro2018.R;

/**
 * The no-ads subscription: offers the weekly, monthly and yearly plans in OrderDialog and buys
 * the chosen one through the billing helper (request code 10001, result through
 * Main2Activity.onActivityResult). A purchase stores LS vip_info and posts VipStatusEvent and
 * VipInfoEvent.
 */
public class VipOrderManager {
    public static final int REQUEST_CODE = 10001;
    /**
     * SKUS and TITLES are parallel: index 0 is weekly, 1 monthly and 2 yearly, the order plan(i)
     * and the dialog use.
     */
    private static final String[] SKUS = {"powerbatterypro_noad_weekly", "powerbatterypro_noad_monthly", "powerbatterypro_noad_yearly"};
    private static final int[] TITLES = {R.string.plan_weekly, R.string.plan_monthly, R.string.plan_yearly};
    private static VipOrderManager instance;
    private final Context context;
    public IabHelper billingHelper;
    private OrderDialog dialog;

    private VipOrderManager(Context context) {
        this.context = context;
        billingHelper = new IabHelper(context);
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized VipOrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipOrderManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The billing stand-in reaches no store, so no price is known. */
    private ProductPlan plan(int i) {
        return new ProductPlan(SKUS[i], "", context.getString(TITLES[i]));
    }

    public void showOrderDialog(final Activity activity, final OrderListener listener) {
        // A dialog already showing is kept, so a second call opens nothing and its listener is
        // ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new OrderDialog(activity, plan(0), plan(1), plan(2), new OrderDialog.OrderListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
                listener.onCancel();
            }

            @Override
            public void order(final String productId) {
                billingHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid, String sku) {
                        // A failed purchase leaves the dialog open and tells the listener nothing.
                        if (!paid) {
                            return;
                        }
                        // commit() writes before the events are posted, so their handlers read the
                        // new vip_info.
                        SharedPrefsUtils.getLocalStatShared(context).edit().putString("vip_info", sku).commit();
                        EventBus.getDefault().post(new VipStatusEvent());
                        EventBus.getDefault().post(new VipInfoEvent());
                        // dialog is the latest one shown, which is the one this purchase came
                        // from.
                        dialog.dismiss();
                        listener.orderSuccess();
                    }
                });
            }
        });
        dialog.show();
    }

    public interface OrderListener {
        void onCancel();

        void orderSuccess();
    }
}
