package app.bus.route;

/** The bus service of region 001; the app has no live source for it, only these values read by callers. */
public class BusApi {
    public static int division;
    public static int status;
}
