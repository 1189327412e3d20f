/*
 * Turns a byte count into a short localized size string. It divides by 1024 up to five times while
 * the value exceeds 900, choosing a unit resource at each step. It then picks the number of
 * decimals from the scaled value and joins number and unit through a format resource.
 */
package unnamed;

import android.content.Context;

import java.text.DecimalFormat;

public final class FileSizeFormatter {

    public static DecimalFormat integerFormat = new DecimalFormat("0");
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");

    public static String formatFileSize(Context context, long fileSize, boolean needOneDecimal, String... param) {
        // A null context returns an empty string before any work.
        if (context == null) {
            return "";
        }
        String strReturn;
        if (fileSize > 0L) {
            float size = (float) fileSize;
            String dscWatermelon = "%.2f";
            int intActualUnit = AppResources.StringIds.byteShort;
            // Each step runs only when the previous one left the value above 900. For example,
            // 950,000 bytes becomes 927.7 after one division and 0.906 after a second, which stops
            // at the megabyte unit.
            if (size > 900.0F) {
                intActualUnit = AppResources.StringIds.kilobyteShort;
                size /= 1.024E3F;
            }

            if (size > 900.0F) {
                intActualUnit = AppResources.StringIds.megabyteShort;
                size /= 1.024E3F;
            }
            if (size > 900.0F) {
                intActualUnit = AppResources.StringIds.gigabyteShort;
                size /= 1.024E3F;
            }
            if (size > 900.0F) {
                intActualUnit = AppResources.StringIds.terabyteShort;
                size /= 1.024E3F;
            }
            if (size > 900.0F) {
                intActualUnit = AppResources.StringIds.petabyteShort;
                size /= 1.024E3F;
            }

            // Values below 1 always get two decimals, so 0.906 prints "0.91". From 1 to under 100
            // they get one decimal when needOneDecimal is set and two otherwise. At 100 and above
            // they get none, so 512 bytes prints "512".
            if (size < 1.0F) {
                dscWatermelon = "%.2f";
                strReturn = String.format(dscWatermelon, size);
            } else if (size < 10.0F) {
                if (needOneDecimal) {
                    dscWatermelon = "%.1f";
                    strReturn = String.format(dscWatermelon, size);
                } else {
                    dscWatermelon = "%.2f";
                    strReturn = String.format(dscWatermelon, size);
                }
            } else if (size < 100.0F) {
                if (needOneDecimal) {
                    dscWatermelon = "%.1f";
                    strReturn = String.format(dscWatermelon, size);
                } else {
                    dscWatermelon = "%.2f";
                    strReturn = String.format(dscWatermelon, size);
                }
            } else {
                dscWatermelon = "%.0f";
                strReturn = String.format(dscWatermelon, size);
            }

            String strUnit = context.getString(intActualUnit);
            strReturn = context.getResources().getString(AppResources.StringIds.fileSizeSuffix, strReturn, strUnit);
        } else {
            // Zero and negative sizes skip the unit lookup and yield "0B" directly.
            strReturn = String.format("%dB", 0);
        }

        return strReturn;
    }
}
