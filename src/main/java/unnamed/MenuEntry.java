package unnamed;

/** One row of an {@link ActionMenu}. */
public class MenuEntry {
    /**
     * Null until setName is called.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
