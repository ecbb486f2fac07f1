package testdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.db.TransitDatabase;
import app.db.UserDatabase;

/**
 * The shared made-up route database: new_info.db with TransitDatabase's
 * own schema (its onCreate), written into the app's databases directory.
 */
public final class TestData {

    public static final String REGION = "010";
    /** City Hall, stop 25002: the "here" point of the nearby tests. */
    public static final double HERE_LAT = 37.8813, HERE_LNG = 127.7298;

    // region, stationId, stationQr, stationName, stationType, latX, longY, cosLatX, sinLatX, stationTemp (a metro
    // station's lines, comma-separated route ids), useYn
    static final Object[][] STATIONS = {
            {"010", "25001", "1001", "Chuncheon Station", "", 37.8849, 127.7170, null, null, "", "Y"},
            {"010", "25002", "1002", "City Hall", "", 37.8813, 127.7298, null, null, "", "Y"},
            {"010", "25003", "1003", "Myeongdong", "", 37.8790, 127.7280, null, null, "", "Y"},
            {"010", "25004", "1004", "Bus Terminal", "", 37.8625, 127.7218, null, null, "", "Y"},
            {"010", "25005", "1005", "University", "", 37.8885, 127.7389, null, null, "", "Y"},
            {"010", "25006", "1006", "Old Market", "", 37.8800, 127.7300, null, null, "", "N"},
            {"000", "90001", "K101", "Line1 North", "1001", 37.9050, 127.7300, 1, 0, "1001", "Y"},
            {"000", "90002", "K102", "Line1 Center", "1001", 37.8950, 127.7300, 2, 0, "1001,1002", "Y"},
            {"000", "90003", "K103", "Line1 South", "1001", 37.8550, 127.7300, 3, 0, "1001", "Y"},
    };

    // routeId, routeNumber, region, startStationId, startStation, turnStationId, turnStation,
    // lastStationId, lastStation, drivingCount, useYn
    static final String[][] ROUTES = {
            {"91001", "11", "010", "25001", "Chuncheon Station", "25004", "Bus Terminal", "25001", "Chuncheon Station", "40", "Y"},
            {"91002", "12", "010", "25004", "Bus Terminal", "25005", "University", "25004", "Bus Terminal", "20", "Y"},
            {"91003", "13", "010", "25002", "City Hall", "25003", "Myeongdong", "25002", "City Hall", "10", "N"},
            {"1001", "1", "000", "90001", "Line1 North", "90003", "Line1 South", "90003", "Line1 South", "1", "Y"},
    };

    /**
     * Closes both database singletons (so the app reopens them in this test's data directory),
     * writes new_info.db and returns the file.
     */
    public static File installRouteDb(Context context) {
        if (TransitDatabase.instance != null) TransitDatabase.instance.close();
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        context.deleteDatabase("new_info.db");
        TransitDatabase helper = TransitDatabase.getInstance(context);
        SQLiteDatabase db = helper.db;
        for (Object[] s : STATIONS) {
            db.execSQL("insert into Station (region, stationId, stationIdSub, stationQr, stationName, stationArea,"
                    + " stationType, latX, longY, cosLatX, sinLatX, stationTemp, useYn)"
                    + " values (?, ?, '', ?, ?, 'Chuncheon', ?, ?, ?, ?, ?, ?, ?)", s);
        }
        for (String[] r : ROUTES) {
            db.execSQL("insert into Route (routeId, routeNumber, region, startStationId, startStation, turnStationId,"
                    + " turnStation, lastStationId, lastStation, drivingCount, useYn, routeType, routeIdSub,"
                    + " routeNumberSub, routeClass, routeDirection, routeArea, distance, weekInterval, saturInterval,"
                    + " holiInterval, weekStartTime, weekLastTime, saturStartTime, saturLastTime, holiStartTime,"
                    + " holiLastTime, company, tel, fax, routeTemp)"
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1', '', '', '', '', 'Chuncheon', '12', '15', '20',"
                    + " '25', '06:00', '22:30', '06:00', '22:30', '06:00', '22:30', 'Chuncheon Bus', '033-000-0000',"
                    + " '', '')", r);
        }
        File file = context.getDatabasePath("new_info.db");
        helper.close();
        return file;
    }
}
