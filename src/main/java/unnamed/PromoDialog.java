package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * Promotion notice of the first launch (only a store build named in Main2Activity shows it).
 */
public class PromoDialog extends Dialog {

    public PromoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set in onCreate, so these views exist only once the dialog is first
        // shown.
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.promo_desc);
        // Only OK is shown, and it just closes the dialog.
        findViewById(R.id.cancel_button).setVisibility(View.GONE);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
