package unnamed;

/**
 * Posted by ScreenStateReceiver on SCREEN_OFF; arms ScreenEventHandler.
 */
public class ScreenOnEvent {
}
