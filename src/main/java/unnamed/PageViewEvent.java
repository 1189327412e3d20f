package unnamed;

/**
 * App event: a screen was shown (posted by the activity bases).
 */
public class PageViewEvent {
}
