package unnamed;

/**
 * Name of the schedule preference file.
 */
public final class PrefConstants {
    /**
     * Changing this points readers at a new file and leaves stored schedules behind.
     */
    public static final String PREFS_NAME = "schedule_prefs";
}
