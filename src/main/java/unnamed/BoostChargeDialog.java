package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;

/**
 * Offers to turn boost charging (the charging show) on; OK switches it on and opens the shows.
 */
public class BoostChargeDialog extends Dialog {

    public BoostChargeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.boost_charge_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.boost_charge_desc);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is set before the show list starts, so it is already on there.
                AppUtils2.openBoostCharging(getContext());
                // Starting without FLAG_ACTIVITY_NEW_TASK works only when the dialog's context is
                // an Activity.
                getContext().startActivity(new Intent(getContext(), ChargeShowActivity2.class));
                dismiss();
            }
        });
        // Cancel only closes; nothing is switched.
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
