package com.evrovan.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Short forms of counts for the UI: below ten thousand the plain number, above it the count in
 * ten-thousands with one decimal and "万" (12345 gives "1.2万", 120000 gives "12万").
 */
public class NumberFormatUtils {

    public static final String WAN = "万";

    public static String formatCountWan(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return trimDecimal(new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN)) + WAN;
    }

    public static String formatCountInt(long count) {
        return formatCountWan(count);
    }

    /** The short count, or the default text when there is no count (0 or less). */
    public static String formatCountOrDefault(long count, String defaultText) {
        return count > 0 ? formatCountWan(count) : defaultText;
    }

    /**
     * The value in the largest of the units it reaches, with at most the given decimals and the
     * unit's symbol (e.g. 1536 with K, M and 1 decimal gives "1.5" + K's symbol). Below the first
     * unit the plain value is followed by the base symbol (if any).
     */
    public static String formatCountWithUnits(long value, int decimals, String baseSymbol, NumberUnit... units) {
        NumberUnit chosen = null;
        if (units != null) {
            for (NumberUnit unit : units) {
                if (unit.getValue() > 0 && value >= unit.getValue()
                        && (chosen == null || unit.getValue() > chosen.getValue())) {
                    chosen = unit;
                }
            }
        }
        if (chosen == null) {
            return value + (baseSymbol == null ? "" : baseSymbol);
        }
        BigDecimal scaled = new BigDecimal(value).divide(new BigDecimal(chosen.getValue()), decimals, RoundingMode.HALF_UP);
        return trimDecimal(scaled) + chosen.getSymbol();
    }

    /** "12.0" gives "12", "1.50" gives "1.5". */
    static String trimDecimal(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped.toPlainString();
    }
}
