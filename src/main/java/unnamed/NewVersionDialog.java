/*
 * Shows a dialog with a title, a content text, an OK button and an optional second button whose
 * visibility is fixed when the dialog is constructed. OK only closes the dialog, while the second
 * button first notifies the listener if one is set and then closes. The text setters work only
 * after onCreate has looked up the views.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

public final class NewVersionDialog extends Dialog implements View.OnClickListener {

    private TextView okButton;

    private TextView viewButton;

    private TextView contentText;

    private TextView titleText;

    private boolean showViewButton = false;

    private ViewClickListener listener;

    private Context context;

    public NewVersionDialog(Context context, boolean showButton) {
        super(context);
        // A transparent window background leaves only the layout's own drawn shape visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.showViewButton = showButton;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
            case R.id.btn_view:
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (listener != null) {
                    listener.onView();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_newversion_introduce);

        okButton = (TextView) findViewById(R.id.btn_ok);
        viewButton = (TextView) findViewById(R.id.btn_view);

        contentText = (TextView) findViewById(R.id.tv_content);
        titleText = (TextView) findViewById(R.id.tv_title);

        okButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);

        // GONE removes the button from the layout entirely, so no blank space is left where it
        // would be.
        viewButton.setVisibility(showViewButton ? View.VISIBLE : View.GONE);

    }

    public final void setTv_content(String text) {
        // Before onCreate the view is still null, so text set before the dialog is shown is
        // dropped without error.
        if (contentText != null) {
            contentText.setText(text);
        }
    }

    public final void setTv_title(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    interface ViewClickListener {
        void onView();
    }
}
