package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One thing the saver can act on: type 0 holds the running apps, types 1-7 are settings
 * (1 Wi-Fi, 2 Bluetooth, 3 screen timeout, 4 brightness, 5 sync, 6 mobile data, 7 boost charging).
 */
public class SaveItem implements Serializable {
    public int type;
    public boolean selected;
    /**
     * Meant for type 0; the settings types 1 to 7 hold no apps.
     */
    public List<RunningAppInfo> apps;
}
