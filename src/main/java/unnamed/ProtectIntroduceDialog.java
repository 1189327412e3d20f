/*
 * Shows a fixed power-protection introduction with an icon and an OK button that dismisses the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

public final class ProtectIntroduceDialog extends Dialog {

    private Context context;

    private ImageView packageIcon;



    public ProtectIntroduceDialog(Context paramContext) {
        super(paramContext, R.style.ProcessCleanDialog);
        this.context = paramContext;
        // The transparent window background leaves only the layout's own drawn shape visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_protect_introduce);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                ProtectIntroduceDialog.this.dismiss();
            }
        });

        this.packageIcon = ((ImageView) findViewById(R.id.package_icon));
        // The icon is drawn from an XML vector resource at size 24.
        AppUtils2.setSvg(this.packageIcon, this.context, R.xml.power_protect_icon, 24.0F);
    }

}
