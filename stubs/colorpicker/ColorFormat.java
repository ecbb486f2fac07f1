/*
 * Stand-in for the colour picker's indicator format (the picker library isn't served): HEX shows the
 * colour as #AARRGGBB.
 */
package colorpicker;

public enum ColorFormat {
    HEX
}
