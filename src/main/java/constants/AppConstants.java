package constants;

/** Constants shared by the widget colour screen. */
public final class AppConstants {

    /** White with alpha 0 (0x00FFFFFF), the widgets' "no colour chosen" value. */
    public static final int DEFAULT_COLOR = 0x00FFFFFF;
}
