package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.fentedex.batterypro2018.R;

/**
 * Explains what the battery saver does.
 */
public class IntroduceDialog extends AlertDialog {

    public IntroduceDialog(Context context) {
        super(context);
        setTitle(R.string.save_battery);
        setMessage(context.getString(R.string.saver_introduce));
        // A null listener makes OK only close the dialog; the cast picks the OnClickListener
        // overload of setButton.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
