// Stand-in for Catnip: number formatting for tooltips
package net.createmod.catnip.lang;

import java.text.NumberFormat;
import java.util.Locale;

public final class LangNumberFormat {
    private LangNumberFormat() {
    }

    public static String format(double d) {
        // Fixed to US; Catnip follows the game's language.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        format.setGroupingUsed(true);
        return format.format(d).replace("\u00a0", " ");
    }
}
