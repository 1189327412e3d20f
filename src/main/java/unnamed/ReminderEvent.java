package unnamed;

/**
 * The unlock reminder: posted on USER_PRESENT and by ScreenEventHandler; ScenePopupManager shows the unlock scenes on it.
 */
public class ReminderEvent {
}
