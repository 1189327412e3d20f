/*
 * Stand-in for Google Play billing (the in-app billing v3 helper behind VipOrderManager.billingHelper).
 * Billing is not rebuilt: every purchase answers unpaid. Only a test's own call to setPaidForTest
 * makes an SKU answer paid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean paid, String sku);
    }

    private static final Set<String> PAID = new HashSet<>();

    private int pendingRequestCode = -1;
    private String pendingSku;
    private OnPurchaseFinishedListener pendingListener;

    public IabHelper(Context context) {
    }

    /** For tests only: makes the given SKU answer paid. */
    public static synchronized void setPaidForTest(String sku, boolean paid) {
        if (paid) {
            PAID.add(sku);
        } else {
            PAID.remove(sku);
        }
    }

    public synchronized boolean isPaid(String sku) {
        return PAID.contains(sku);
    }

    /** No store is reached: the result comes back at once through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingListener = listener;
        handleActivityResult(requestCode, isPaid(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode || pendingListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = pendingListener;
        String sku = pendingSku;
        pendingListener = null;
        pendingRequestCode = -1;
        listener.onPurchaseFinished(resultCode == Activity.RESULT_OK && isPaid(sku), sku);
        return true;
    }
}
