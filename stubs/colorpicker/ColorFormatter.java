/*
 * Stand-in for the colour picker's formatter (the picker library isn't served): a colour as "#AARRGGBB",
 * or "#RRGGBB" without alpha.
 */
package colorpicker;

public final class ColorFormatter {
    private ColorFormatter() {
    }

    public static String format(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
