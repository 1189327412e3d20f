package unnamed;

import android.content.Context;

/** Creates the request queue an activity uses for its network requests. */
public class VolleyHelper {

    public static RequestManager newRequestQueue(Context context) {
        // Each call returns a new queue; nothing is shared.
        return new RequestManager();
    }
}
