/*
 * Stand-in for the colour picker's listener (the picker library isn't served): told the colour the
 * user chose.
 */
package colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
