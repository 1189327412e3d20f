package unnamed;

import android.content.Context;
import android.content.Intent;

import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

/**
 * Sets up the ":base" process: it keeps the remote service started, so the charge and screen
 * monitors run also while no screen is bound to it.
 */
public class BaseProcessManager {
    private static BaseProcessManager instance;

    /**
     * synchronized so concurrent first calls still create one instance.
     */
    public static synchronized BaseProcessManager getInstance() {
        if (instance == null) instance = new BaseProcessManager();
        return instance;
    }

    public void init(Context context) {
        try {
            // Starting a service that already runs only delivers another start command, so
            // repeated init calls are harmless.
            context.startService(new Intent(context, PowerBatteryRemoteService.class));
        } catch (Exception e) {
            // Android 8+ refuses background starts; the service then runs while screens bind it.
            e.printStackTrace();
        }
    }
}
