/*
 * Parses color strings such as #RRGGBB through Android's Color.parseColor.
 */
package common.lib.app.util;

import android.graphics.Color;

public class ColorParser {
    public static int parse(String color) {
        return Color.parseColor(color);
    }
}
