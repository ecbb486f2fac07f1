/*
 * Stand-in for the colour picker's channel order (the picker library isn't served): ARGB, the only
 * order the app asks for, gives alpha, red, green and blue sliders.
 */
package colormode;

public enum ColorOrder {
    ARGB
}
