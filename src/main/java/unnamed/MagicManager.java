package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * Process-wide holder for the host app's callbacks and server config; popup features stay off
 * until init succeeds.
 */
public class MagicManager {

    private static MagicManager instance;

    private BroadcastCallback broadcastCallback;
    private SharedPrefCallback sharedPrefCallback;
    private MagicOccurCallback magicCallback;
    private ServerConfigProvider serverConfigProvider;

    private String storageFileName;
    private boolean initialized;
    private Context context;

    public static MagicManager getInstance() {
        if (instance == null) {
            synchronized (MagicManager.class) {
                if (instance == null) {
                    instance = new MagicManager();
                }
            }
        }
        return instance;
    }

    // 기본 비활성화 설정
    public DisableConfig createDefaultDisableConfig() {
        // This default has enabled false and the show and close limits at Integer.MAX_VALUE; it is
        // used whenever the provider gives no config.
        return new DisableConfig(false, Integer.MAX_VALUE, Integer.MAX_VALUE, -1, 0, 0, -1);
    }

    public boolean didInited() {
        return initialized;
    }

    public boolean getBeforeViewPopup(FeatureCode code) {
        // With no callback registered, popups are treated as not allowed.
        return magicCallback != null && magicCallback.beforeViewPopup(code);
    }

    public BroadcastCallback getBroadcastCallback() {
        return broadcastCallback;
    }

    public Context getContext() {
        return context;
    }

    public boolean getIsCommercialValid() {
        return serverConfigProvider != null && serverConfigProvider.isCommercialValid();
    }

    public MagicOccurCallback getMagicOccurCallback() {
        return magicCallback;
    }

    public ServerCommonBean getServerCommonBean() {
        // When no serverConfigProvider is set, the fallback below is returned.
        if (serverConfigProvider == null || serverConfigProvider.getServerCommon() == null) {
            // The fallback has every flag true and maxCount at Integer.MAX_VALUE.
            return new ServerCommonBean(true, true, Integer.MAX_VALUE, true);
        } else {
            return serverConfigProvider.getServerCommon();
        }
    }

    public DisableConfig getServerConfig(FeatureCode code) {
        // getServerConfig is called twice on the provider; the second result is the one returned.
        return serverConfigProvider != null && serverConfigProvider.getServerConfig(code) != null
                ? serverConfigProvider.getServerConfig(code)
                : createDefaultDisableConfig();
    }

    public SharedPrefCallback getSharedPreferenceCallback() {
        return sharedPrefCallback;
    }

    public String getStorageFileName() {
        return storageFileName;
    }

    public void hideCurrentPopup() {
        if (!initialized) return;
        ScenePopupManager.getInstance().hideCurrentPopup(true);
    }

    /**
     * Set the broadcast and magic callbacks before calling this; without them init fails and may
     * be retried.
     */
    public boolean init(Context ctx) {
        synchronized (MagicManager.class) {
            // Repeated calls after a success return true without touching the context again.
            if (initialized) return true;

            context = ctx;
            if (getBroadcastCallback() != null &&
                    getMagicOccurCallback() != null &&
                    getServerConfig(FeatureCode.M_BS) != null) {

                initialized = true;

                if (getSharedPreferenceCallback() != null) {
                    // The key map is installed before the first PrefsUtils read below, so those
                    // lookups use it.
                    PrefsUtils.setKeyMap(getSharedPreferenceCallback().getSharedPrefKeyMap());
                }

                // Records the first successful init time once; later inits keep the original
                // value.
                if (!PrefsUtils.hasKey(ctx, "TOF_INST_ALL")) {
                    PrefsUtils.setLong(ctx, "TOF_INST_ALL", System.currentTimeMillis());
                }

                // Creates the popup and screen-event singletons now that the context is set.
                ScenePopupManager.getInstance();
                ScreenEventHandler.getInstance(ctx);
                return true;
            }

            Logger.e("magic_action", "failed to initialize");
            return false;
        }
    }

    public boolean responseAppInstalled(boolean isKt, String pkgName) {
        // These response methods return true when no broadcast callback is registered.
        return broadcastCallback == null || broadcastCallback.OnAppInstalled(isKt, pkgName);
    }

    public boolean responseAppUnInstalled(boolean isKt, String pkgName) {
        return broadcastCallback == null || broadcastCallback.OnAppUnInstalled(isKt, pkgName);
    }

    public boolean responseCallEndEvent(String phone, long duration) {
        return broadcastCallback == null || broadcastCallback.OnCallEndEvent(phone, duration);
    }

    public boolean responseHomeKeyPressed() {
        return broadcastCallback == null || broadcastCallback.OnHomeKeyPressed();
    }

    public boolean responseScreenUnlocked() {
        return broadcastCallback == null || broadcastCallback.OnScreenUnlocked();
    }

    public boolean responseWifiConnectionChange() {
        return broadcastCallback == null || broadcastCallback.OnWifiConnectionChange();
    }

    public void setBroadcastCallback(BroadcastCallback callback) {
        broadcastCallback = callback;
    }

    public void setMagicOccurCallback(MagicOccurCallback callback) {
        magicCallback = callback;
    }

    public void setServerConfigCallback(ServerConfigProvider provider) {
        serverConfigProvider = provider;
    }

    public interface BroadcastCallback {
        boolean OnAppInstalled(boolean isKt, String packageName);
        boolean OnAppUnInstalled(boolean isKt, String packageName);
        boolean OnCallEndEvent(String phone, long duration);
        boolean OnHomeKeyPressed();
        boolean OnScreenUnlocked();
        boolean OnWifiConnectionChange();
    }

    public static final class DisableConfig {
        public boolean enabled;
        public int minInstallDays;
        public int minutesBetweenShows;
        public int dailyShowCap;
        public int closeShowDelay;
        public int closeHidePercent;
        public int cooldown;

        public DisableConfig(boolean enabled, int minInstallDays, int minutesBetweenShows, int dailyShowCap, int closeShowDelay, int closeHidePercent, int cooldown) {
            this.enabled = enabled;
            this.minInstallDays = minInstallDays;
            this.minutesBetweenShows = minutesBetweenShows;
            this.dailyShowCap = dailyShowCap;
            this.closeShowDelay = closeShowDelay;
            this.closeHidePercent = closeHidePercent;
            this.cooldown = cooldown;
        }
    }

    public enum FeatureCode {
        M_AB, M_AC, M_BR, M_BS, M_CS, M_DW, M_EC, M_NM, M_WS
    }

    public enum HideReason {
        M_AD, M_CLOSE, M_HOME, M_ORIENTATION
    }

    public interface MagicOccurCallback {
        boolean beforeViewPopup(FeatureCode code);
        void onFeatureDisabled(FeatureCode code, boolean reset);
        void onViewHide(FeatureCode code, HideReason reason);
        void onViewPopup(FeatureCode code, View view, LinearLayout overlay, Activity activity);
    }

    public static final class ServerCommonBean {
        public boolean enabled;
        public boolean valid;
        public int maxCount;
        public boolean allowed;
        public boolean disableBackClose;
        public boolean disableHomeClose;

        public ServerCommonBean(boolean enabled, boolean valid, int maxCount, boolean allowed) {
            this.enabled = enabled;
            this.valid = valid;
            this.maxCount = maxCount;
            this.allowed = allowed;
        }
    }

    public interface ServerConfigProvider {
        boolean isCommercialValid();
        ServerCommonBean getServerCommon();
        DisableConfig getServerConfig(FeatureCode code);
    }

    public interface SharedPrefCallback {
        Map<String, String> getSharedPrefKeyMap();
    }
}
