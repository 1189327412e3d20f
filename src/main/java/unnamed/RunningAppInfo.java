package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/** One running user app; travels in intents, so the icon is not serialised. */
public class RunningAppInfo implements Serializable {

    public String packageName;
    public String appName;
    public int pid;
    /**
     * Transient: it is not serialised, so a copy that arrives through an intent has a null icon.
     */
    public transient Drawable icon;
}
