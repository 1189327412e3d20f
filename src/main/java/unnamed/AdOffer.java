package unnamed;

/** One cross-promotion offer as the ad server describes it. */
public class AdOffer {

    /**
     * Public mutable fields; unset numbers stay 0 and unset text stays null.
     */
    public int id;
    public String packageName;
    public String title;
    public String description;
    public String url;
    public String logo;
    public String banner;
    public String rating;
    public String download;
    public String category;
    public String buttonText;
    public String feature;
    public int showingCount;
    public int reviewCount;
    public boolean isLionProduct;
    public boolean isTop;
    public long showTime;

    @Override
    public String toString() {
        // Only id, package, title and the show counters are printed; descriptions, links and other
        // text are left out.
        return "AdOffer{id=" + id + ", packageName=" + packageName + ", title=" + title
                + ", showingCount=" + showingCount + ", showTime=" + showTime + "}";
    }
}
