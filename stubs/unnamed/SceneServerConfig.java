/*
 * Stand-in for the server's scene settings of the popup library, which the app never receives (no
 * server can be had): every scene is on, at most 3 shows a day, 60 minutes apart, from a day after
 * the first start.
 */
package unnamed;

public class SceneServerConfig implements MagicManager.ServerConfigProvider {

    @Override
    public boolean isCommercialValid() {
        return false;
    }

    @Override
    public MagicManager.ServerCommonBean getServerCommon() {
        return new MagicManager.ServerCommonBean(true, true, 3, true);
    }

    @Override
    public MagicManager.DisableConfig getServerConfig(MagicManager.FeatureCode code) {
        // enabled, minInstallDays, minutesBetweenShows, dailyShowCap, closeShowDelay (ms),
        // closeHidePercent (shows with the close button hidden at first), cooldown (days)
        return new MagicManager.DisableConfig(true, 1, 60, 3, 3000, 0, 1);
    }
}
