package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * The VIP status: the subscription kept in LS vip_info, the free trial, or none.
 */
public class VipInfoDialog extends Dialog {

    public VipInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        Context c = getContext();
        // The empty default means no subscription is stored.
        String vip = SharedPrefsUtils.getLocalStatShared(c).getString("vip_info", "");
        String text;
        // A stored subscription wins over the trial. Its value, the product id saved at purchase,
        // fills the message.
        if (!TextUtils.isEmpty(vip)) {
            text = c.getString(R.string.vip_info_active, vip);
        } else if (AppUtils.isFreeTrial(c)) {
            text = c.getString(R.string.continue_trial, AppUtils.remainingDaysForTrial(c));
        } else {
            text = c.getString(R.string.vip_info_none);
        }
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.vip_info_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(text);
        // A single-button dialog: Cancel is hidden, and OK only dismisses.
        findViewById(R.id.cancel_button).setVisibility(View.GONE);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
