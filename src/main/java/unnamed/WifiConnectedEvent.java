package unnamed;

/**
 * Posted by WifiConnectReceiver when Wi-Fi connects; ScenePopupManager shows the Wi-Fi scene on it.
 */
public class WifiConnectedEvent {
}
