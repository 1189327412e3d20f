package unnamed;

/**
 * Wheel items for the numbers min..max, each shown with the given format.
 */
public class NumericWheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends count: min 0 and max 59 give 60 items.
        return max - min + 1;
    }

    public String getItem(int index) {
        // Index 0 is min. With format "%02d" and min 0, index 5 shows "05".
        return String.format(format, min + index);
    }
}
