package unnamed;

/**
 * One priced subscription plan, as the store describes it.
 */
public class ProductPlan {
    /**
     * All three are kept as given, with no check or default here, so an empty price stays empty.
     */
    private final String productId;
    private final String price;
    private final String description;

    public ProductPlan(String productId, String price, String description) {
        this.productId = productId;
        this.price = price;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    /** Formatted with its currency, e.g. "$59.99"; empty when the store gave none. */
    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
