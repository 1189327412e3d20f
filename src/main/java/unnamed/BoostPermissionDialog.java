package unnamed;

import android.content.Context;

import com.fentedex.batterypro2018.R;

/**
 * The floating hint over the accessibility settings: which switch to turn on.
 */
public class BoostPermissionDialog extends OverlayDialog {

    public BoostPermissionDialog(Context context) {
        // Only the hint text sets this apart as an overlay dialog.
        super(context, R.string.boost_permission_hint);
    }
}
