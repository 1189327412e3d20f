package unnamed;

/**
 * App event: the main screen resumed.
 */
public class MainResumeEvent {
}
