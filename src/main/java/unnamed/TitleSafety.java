/*
 * Immutable pair of a title string and a safe flag, both set only in the constructor.
 */
package unnamed;

public final class TitleSafety {
    private String title;
    private boolean safe;

    public TitleSafety(String title, boolean safe) {
        this.title = title;
        this.safe = safe;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isSafe() {
        return this.safe;
    }


}
