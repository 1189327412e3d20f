package unnamed;

/**
 * App event: LocalService shows its overlay hint dialog.
 */
public class ShowDialogEvent {
}
