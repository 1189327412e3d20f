/*
 * Shows a fixed overheat introduction made of an icon and HTML-formatted text from a string
 * resource, which the OK button dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

public final class OverheatIntroduceDialog extends Dialog {

    private Context context;

    private ImageView packageIcon;

    private TextView contentText;

    public OverheatIntroduceDialog(Context paramContext) {
        super(paramContext, R.style.ProcessCleanDialog);
        this.context = paramContext;
        // The transparent window background leaves only the layout's own drawn shape visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_overheat_introduce);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                OverheatIntroduceDialog.this.dismiss();
            }
        });

        this.packageIcon = ((ImageView) findViewById(R.id.package_icon));
        // The icon is drawn from an XML vector resource at size 24.
        AppUtils2.setSvg(this.packageIcon, this.context, R.xml.power_protect_icon, 24.0F);

        contentText = ((TextView) findViewById(R.id.introduce_dialog_content));
        // Html.fromHtml renders the markup inside the string resource rather than showing the tags
        // as text.
        contentText.setText(Html.fromHtml(context.getResources().getString(R.string.overheat_introduce)));
    }

}
