package unnamed;

/**
 * Posted by ScreenStateReceiver on SCREEN_ON.
 */
public class ScreenIdleEvent {
}
