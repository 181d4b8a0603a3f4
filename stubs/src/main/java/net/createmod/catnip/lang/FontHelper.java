// Stand-in for Catnip: tooltip text palettes
package net.createmod.catnip.lang;

import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class FontHelper {
    private FontHelper() {
    }

    public record Palette(Style primary, Style highlight) {
        public static final Palette STANDARD_CREATE = new Palette(styleFromColor(0xC9974C), styleFromColor(0xF1DD79));

        public static Style styleFromColor(int hex) {
            return Style.EMPTY.withColor(TextColor.fromRgb(hex));
        }
    }
}
