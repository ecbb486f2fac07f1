package app.util;

import android.graphics.PointF;
import android.location.Location;

/** Search-area geometry for the nearby-stop lookup. A PointF holds latitude in x and longitude in y. */
public final class GeoUtils {

    private static final double EARTH_RADIUS = 6371009.0;

    /** The point reached from center after moving the given metres along the bearing (degrees from north). */
    public static PointF derivedPosition(PointF center, double range, double bearing) {
        double lat1 = Math.toRadians(center.x);
        double lon1 = Math.toRadians(center.y);
        double dist = range / EARTH_RADIUS;
        double brg = Math.toRadians(bearing);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(dist) + Math.cos(lat1) * Math.sin(dist) * Math.cos(brg));
        double lon2 = lon1 + Math.atan2(Math.sin(brg) * Math.sin(dist) * Math.cos(lat1),
                Math.cos(dist) - Math.sin(lat1) * Math.sin(lat2));
        return new PointF((float) Math.toDegrees(lat2), (float) Math.toDegrees(lon2));
    }

    /** Whether point lies within radius metres of center. */
    public static boolean pointIsInCircle(PointF center, PointF point, double radius) {
        float[] result = new float[1];
        Location.distanceBetween(center.x, center.y, point.x, point.y, result);
        return result[0] <= radius;
    }
}
