package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The app's small shared helpers: theme, messages, code-to-name lookups and time text. */
public final class AppUtils {

    /** The one toast of showToast, so a new message replaces the last. */
    public static Toast toast;

    /** Radius choices (metres) in the order of R.array.radius / R.array.radiusValues. */
    private static final String[] RADIUS_VALUES = {"100", "200", "300", "500", "1000", "2000"};

    /** Lays the app's colours over the activity's theme (before its views are made). */
    public static void applyTheme(Activity activity) {
        activity.getTheme().applyStyle(R.style.AppThemeColors, true);
    }

    /** The language the app shows its screens in. */
    public static String getAppLocale(Context context) {
        return "ko";
    }

    public static int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public static void showToast(Context context, String message) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** A snackbar shown for the given seconds, with an OK button that closes it when closable. */
    public static void showSnackbar(Activity activity, String message, boolean closable, int seconds) {
        Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), message, seconds * 1000);
        if (closable) bar.setAction(android.R.string.ok, v -> { });
        bar.show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** The text drawn in bold white on a transparent bitmap just large enough for it. */
    public static Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        float baseline = -paint.ascent();
        int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
        int height = Math.max(1, (int) (baseline + paint.descent() + 0.5f));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    /** A drawable (vector or bitmap) as a map marker icon. */
    public static BitmapDescriptor toBitmapDescriptor(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** Region code to its name: "000" metro, "001" Seoul, "002" Gyeonggi, "003" Incheon, "010" Chuncheon. */
    public static String getRegionName(String region) {
        switch (region) {
            case "000": return "지하철";
            case "001": return "서울";
            case "002": return "경기";
            case "003": return "인천";
            case "010": return "춘천";
            default: return "";
        }
    }

    /** Route type code (Seoul one-digit and Gyeonggi two-digit codes) to its name. */
    public static String getBusTypeName(String routeType) {
        switch (routeType) {
            case "0": return "공용";
            case "1": return "공항";
            case "2": case "30": return "마을";
            case "3": return "간선";
            case "4": return "지선";
            case "5": return "순환";
            case "6": return "광역";
            case "7": return "인천";
            case "8": return "경기";
            case "11": return "직행좌석";
            case "12": return "좌석";
            case "13": return "일반";
            case "14": return "광역급행";
            case "21": return "농어촌직행좌석";
            case "22": return "농어촌좌석";
            case "23": return "농어촌";
            case "41": return "고속시외";
            case "42": return "좌석시외";
            case "43": return "일반시외";
            case "51": return "공항리무진";
            case "52": return "공항좌석";
            case "53": return "공항일반";
            default: return "기타";
        }
    }

    /** Route type code to its colour as "#RRGGBB". */
    public static String getRouteColorHex(String routeType) {
        switch (routeType) {
            case "3": case "12": return "#3D5BAB";
            case "4": case "2": case "13": case "23": return "#5BB025";
            case "6": case "11": case "14": case "21": return "#E60012";
            case "5": case "30": return "#F2B70A";
            case "1": case "51": case "52": case "53": return "#00A0E9";
            case "41": case "42": case "43": return "#8E44AD";
            default: return "#333333";
        }
    }

    /** Station type code to its name; an unknown code is shown as it is. */
    public static String getLaneTypeName(String stationType) {
        switch (stationType) {
            case "0": return "공용";
            case "1": return "일반";
            case "2": return "좌석";
            case "3": return "직행";
            case "4": return "시외";
            case "5": return "중앙차로";
            case "6": return "가로변";
            case "7": return "마을";
            default: return stationType;
        }
    }

    /** Metro line code to its name ("1001" is line 1); any other code is shown as it is. */
    public static String getRouteNumberLabel(String line) {
        switch (line) {
            case "1063": return "경의중앙선";
            case "1065": return "공항철도";
            case "1067": return "경춘선";
            case "1075": return "수인분당선";
            case "1077": return "신분당선";
        }
        return line.matches("100[1-9]") ? line.charAt(3) + "호선" : line;
    }

    /** Vehicle kind code to its name: "0" standard, "1" low floor, "2" articulated, "4" double decker. */
    public static String getBusKindName(String code) {
        switch (code) {
            case "0": return "일반";
            case "1": return "저상";
            case "2": return "굴절";
            case "4": return "2층";
            default: return "";
        }
    }

    /** The drawable of a route's vehicle on the realtime list. */
    public static int getRouteIconRes(String routeId) {
        return R.drawable.ic_custom_route_real_ff0054ff_16dp;
    }

    /** Position of a radius (metres) in R.array.radius, -1 when it is none of them. */
    public static int getRadiusIndex(String radius) {
        return Arrays.asList(RADIUS_VALUES).indexOf(radius);
    }

    /** Congestion code to text. Seoul ("001") sends 3 to 6, the other regions 1 to 4. */
    public static String getCongestionText(String region, String code) {
        String[] names = {"여유", "보통", "혼잡", "매우혼잡"};
        int first = "001".equals(region) ? 3 : 1;
        try {
            int level = Integer.parseInt(code) - first;
            return level >= 0 && level < names.length ? names[level] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Unit after a seat count: Gyeonggi ("002") counts empty seats, the others passengers. */
    public static String getSeatStatusText(Context context, String region) {
        return "002".equals(region) ? "석" : "명";
    }

    /** Seconds as "M분 S초" ("" when not a number). */
    public static String formatSecondsDuration(String seconds) {
        try {
            int s = Integer.parseInt(seconds.trim());
            if (s < 60) return s + "초";
            return s % 60 == 0 ? s / 60 + "분" : s / 60 + "분 " + s % 60 + "초";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Minutes as "M분" or "H시간 M분"; "-1" when not a non-negative number. */
    public static String formatMinutes(String minutes) {
        try {
            int m = Integer.parseInt(minutes.trim());
            if (m < 0) return "-1";
            return m < 60 ? m + "분" : m / 60 + "시간 " + m % 60 + "분";
        } catch (NumberFormatException e) {
            return "-1";
        }
    }

    /** The clock time ("HH:mm") the given seconds from now; "" when not a number. */
    public static String arrivalTimeAfterSeconds(String seconds) {
        try {
            long ms = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(System.currentTimeMillis() + ms));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The clock time ("HH:mm") the given minutes from now; "" when not a number. */
    public static String arrivalTimeAfterMinutes(String minutes) {
        try {
            return arrivalTimeAfterSeconds(String.valueOf(Long.parseLong(minutes.trim()) * 60L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** value read with the pattern from and written with the pattern to; "" when it doesn't parse. */
    public static String reformatDate(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.KOREA).format(new SimpleDateFormat(from, Locale.KOREA).parse(value));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Whole days from start to end, both "yyyyMMdd"; 0 when either doesn't parse. */
    public static long daysBetween(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        try {
            return Math.round((format.parse(end).getTime() - format.parse(start).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyyMMddHHmmss" as milliseconds; throws IllegalArgumentException when it doesn't parse. */
    public static long parseTimestamp(String value) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(value, e);
        }
    }

    /** Weekdays from 7:00 to 8:59. */
    public static boolean isMorningRush() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY && hour >= 7 && hour < 9;
    }

    /** Metres as "N m" below 1 km, else "N.N km". */
    public static String formatDistance(double metres) {
        return metres < 1000 ? (int) metres + " m" : String.format(Locale.KOREA, "%.1f km", metres / 1000);
    }

    public static String formatSpeed(double kmh) {
        return String.format(Locale.KOREA, "%.1f km/h", kmh);
    }

    public static boolean isEmpty(Object value) {
        return value == null;
    }

    /** "#RRGGBB" or "#AARRGGBB". */
    public static boolean isHexColor(String value) {
        return value != null && value.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    public static void checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("empty");
    }

    /** Data Saver keeps this app from using data in the background. */
    public static boolean isBackgroundRestricted(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= 24 && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }

    public static int getRingerModeLevel(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    /** Battery optimisation still applies to the app, so its alarms may come late. */
    public static boolean needsBatteryOptimizationExemption(Context context) {
        return Build.VERSION.SDK_INT >= 23
                && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Asks the user to exempt the app from battery optimisation and opens the system request. */
    public static void showDozeModeDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("알람이 제때 울리도록 배터리 최적화에서 이 앱을 제외해 주세요.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The national service's arrtime (seconds) in whole minutes, the unit of arrivalTime; "-1" (no bus) stays. */
    public static String minutesToHours(String seconds) {
        int s = Integer.parseInt(seconds);
        return s < 0 ? seconds : String.valueOf(s / 60);
    }

    /** A number in text; a text that is none sorts last. */
    private static int sortKey(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Arrivals by arrivalTime (minutes), soonest first; those without a time last. */
    public static class ArrivalComparator implements java.util.Comparator<model.RouteInfo> {
        @Override public int compare(model.RouteInfo a, model.RouteInfo b) {
            return Integer.compare(sortKey(a.arrivalTime), sortKey(b.arrivalTime));
        }
    }

    /** By stationOrder, ascending. */
    public static class OrderAscComparator implements java.util.Comparator<model.RouteInfo> {
        @Override public int compare(model.RouteInfo a, model.RouteInfo b) {
            return Integer.compare(sortKey(a.stationOrder), sortKey(b.stationOrder));
        }
    }

    /** By stationOrder, descending. */
    public static class OrderDescComparator implements java.util.Comparator<model.RouteInfo> {
        @Override public int compare(model.RouteInfo a, model.RouteInfo b) {
            return Integer.compare(sortKey(b.stationOrder), sortKey(a.stationOrder));
        }
    }
}
