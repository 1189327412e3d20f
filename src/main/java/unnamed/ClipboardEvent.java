package unnamed;

/**
 * Memory scan protocol: the clipboard holds this text.
 */
public class ClipboardEvent {

    /**
     * Kept exactly as given; this class does not check it for null.
     */
    private final String text;

    public ClipboardEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
