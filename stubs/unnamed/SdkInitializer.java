/*
 * Stand-in for outside code: the Facebook SDK's FacebookSdk, which the app carries under this
 * name. It is an analytics service and is not rebuilt; sdkInitialize does nothing.
 */
package unnamed;

import android.content.Context;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void sdkInitialize(Context context) {
    }
}
