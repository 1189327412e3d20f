/*
 * Holds a media entry's numeric id and file path, exposing only the path.
 */
package unnamed;

public final class MediaItem {
    long id;
    String path;

    public final String getPath() {
        return this.path;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
