package unnamed;

/**
 * Broadcast actions sent when the saver mode changes.
 */
public final class BroadcastActions {
    /**
     * Receivers match these strings exactly, so changing one cuts them off.
     */
    public static final String SAVER_MODE_CHANGED = "com.fentedex.batterypro2018.action.SAVER_MODE_CHANGED";
    public static final String SCHEDULE_MODE_SWITCHED = "com.fentedex.batterypro2018.action.SCHEDULE_MODE_SWITCHED";
}
