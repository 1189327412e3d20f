package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists for the memory boost screen: the RAM colour gradient (index 0-120, blue through
 * green and orange to red) and the maker's own packages, which are never offered for killing.
 */
public class AppListConfig {

    /**
     * Only indexes 0 to 120 exist. Any other index throws.
     */
    public static final int[][] colorTable = new int[121][];

    private static final int[][] STOPS = {{60, 130, 220}, {80, 200, 80}, {250, 170, 40}, {240, 60, 50}};
    private static final int[] STOP_AT = {0, 60, 90, 120};

    static {
        for (int i = 0; i <= 120; i++) {
            // 0-60 runs blue to green, 61-90 green to orange, 91-120 orange to red. Index 60 ends
            // the first span at pure green.
            int s = i <= 60 ? 0 : (i <= 90 ? 1 : 2);
            // Example: i = 75 gives s = 1 and f = (75 - 60) / 30 = 0.5, so the colour is {165,
            // 185, 60}.
            float f = (i - STOP_AT[s]) / (float) (STOP_AT[s + 1] - STOP_AT[s]);
            colorTable[i] = new int[3];
            for (int c = 0; c < 3; c++) {
                colorTable[i][c] = Math.round(STOPS[s][c] + (STOPS[s + 1][c] - STOPS[s][c]) * f);
            }
        }
    }

    private static final List<String> FENTEDEX = Arrays.asList(
            "com.fentedex.batterypro2018", "com.fentedex.battery", "com.fentedex.powerclean");

    /**
     * The same fixed-size list is returned each time, so add or remove throws.
     */
    public static List<String> getFentedexList() {
        return FENTEDEX;
    }
}
