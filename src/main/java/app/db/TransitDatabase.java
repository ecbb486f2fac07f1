/*
 * Wraps a bundled SQLite file of transit routes and stations behind one process-wide helper whose
 * database handle is opened in the constructor and shared by every query. getInstance creates the
 * helper lazily, and close clears it so the next getInstance reopens the file. Route and station
 * lookups each build a SELECT with every column wrapped in ifnull, append filters chosen by a
 * numeric type argument, and bind user text as parameters. Each cursor row is then copied into a
 * RouteInfo. findNearbyStations chains a coarse bounding-box query, a circle test from GeoUtils
 * and a sort by distance in meters.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.location.Location;
import android.text.TextUtils;

import model.RouteInfo;

import app.util.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Extends SQLiteOpenHelper at schema version 1; all query methods are final and read through the
 * single db field, so every caller of the singleton shares one connection.
 */
public final class TransitDatabase extends SQLiteOpenHelper{

    /**
     * The first construction on a device without the file runs onCreate inside getReadableDatabase
     * before this constructor returns; onCreate only uses its own db argument, so assigning
     * context afterwards does not matter to it.
     */
    public TransitDatabase(Context context) {
        // Version 1 with no cursor factory; raising this number would send an existing file
        // through onUpgrade, which is empty.
        super(context, "new_info.db", null, 1);
        // Opening here means construction touches the disk, so the first getInstance call does
        // file I/O on whatever thread makes it.
        db = this.getReadableDatabase();
        this.context = context;
    }

    /**
     * Public and mutable so close can reset it; reading the field directly skips the lazy creation
     * in getInstance and may see null.
     */
    public static TransitDatabase instance;
    /**
     * Synchronized on the class so threads racing on first use still create only one helper. Only
     * the application context is stored, so an Activity passed here is not kept alive by the
     * singleton.
     */
    public static synchronized TransitDatabase getInstance(Context context) {
        if(instance == null)
            instance = new TransitDatabase(context.getApplicationContext());
        return instance;
    }

    /**
     * Read only by findNearbyStations, to fetch the search radius from SharedPreferences.
     */
    public final Context context;
    /**
     * Fixed for the helper's lifetime; after close, rawQuery on it throws, the query methods catch
     * that and hand back empty or blank results, so callers must fetch a fresh helper through
     * getInstance.
     */
    public final SQLiteDatabase db;

    // table name
    public final String routeTable = "Route";
    public final String stationTable = "Station";

    /**
     * Every column, including distance, drivingCount and the times, is TEXT, so any numeric
     * ordering in findRoutes has to CAST explicitly.
     */
    public final String createRouteTableSql =
        "CREATE TABLE " + routeTable + " "+
            "( "+
            " region TEXT, "+
            " routeType TEXT, "+
            " routeId TEXT, "+
            " routeIdSub TEXT, "+
            " routeNumber TEXT, "+
            " routeNumberSub TEXT, "+
            " routeClass TEXT, "+
            " routeDirection TEXT, "+
            " routeArea TEXT, "+
            " distance TEXT, "+
            " drivingCount TEXT, "+
            " weekInterval TEXT, "+
            " saturInterval TEXT, "+
            " holiInterval TEXT, "+
            " startStationId TEXT, "+
            " startStation TEXT, "+
            " lastStationId TEXT, "+
            " lastStation TEXT, "+
            " turnStationId TEXT, "+
            " turnStation TEXT, "+
            " weekStartTime TEXT, "+
            " weekLastTime TEXT, "+
            " saturStartTime TEXT, "+
            " saturLastTime TEXT, "+
            " holiStartTime TEXT, "+
            " holiLastTime TEXT, "+
            " company TEXT, "+
            " tel TEXT, " +
            " fax TEXT, " +
            " routeTemp TEXT, " +
            " useYn TEXT"+
        ")";

    /**
     * Coordinates are NUMERIC; the queries read latX as latitude and longY as longitude, and
     * missing values are mapped to 0 in the SELECTs.
     */
    public final String createStationTableSql =
        "CREATE TABLE " + stationTable + " "+
            "( "+
            " region TEXT, "+
            " stationId TEXT, "+
            " stationIdSub TEXT, "+
            " stationQr TEXT, "+
            " stationName TEXT, "+
            " stationArea TEXT, "+
            " stationType TEXT, "+
            " latX NUMERIC, "+
            " longY NUMERIC, "+
            " cosLatX NUMERIC, "+
            " sinLatX NUMERIC, "+
            " cosLongY NUMERIC, "+
            " sinLongY NUMERIC, "+
            " stationTemp TEXT, " +
            " useYn TEXT" +
            ")";

    /**
     * The column name is quoted and followed by a tab in the DDL; the later unquoted Warning in
     * the INSERT refers to the same column because SQLite compares identifiers without case.
     */
    public final String createErrorTableSql = "CREATE TABLE Warning ( 'warning'\tTEXT)";
    /**
     * Writes one fixed notice row; it runs only from onCreate, so a newly created file receives
     * this row once when onCreate gets that far.
     */
    public final String insertErrorSql = "insert or replace into Warning " +
            " (  Warning " +
            " )  values " +
            " ('DB의 모든 문구 및 데이터에 대한 무단 도용 및 복제 사용을 금지합니다. " +
            "무단 복제 사용시  관계 법령에 의거 처벌을 받을 수 있습니다.' )";

    /**
     * Column order region, routeId, routeIdSub, useYn matches the route id lookups, which filter
     * on region and routeId, optionally routeIdSub, and useYn, so SQLite can use it as a prefix
     * match.
     */
    public final String routeIdIndexSql = "CREATE INDEX " + routeTable + "_idx01 ON " + routeTable +
            " (region, routeId, routeIdSub, useYn);";

    /**
     * Covers exact lookups by region and route number; findRoutes matches routeNumber with a
     * pattern that starts with %, and SQLite cannot seek a b-tree index with such a pattern.
     */
    public final String routeNumberIndexSql = "CREATE INDEX " + routeTable + "_idx02 ON " + routeTable +
            " (region, routeNumber, routeNumberSub, useYn);";

    /**
     * Matches the exact station id filters in getStation type 1 and searchStations type 7.
     */
    public final String stationIdIndexSql = "CREATE INDEX " + stationTable + "_idx01 ON " + stationTable +
            " (region, stationId, stationIdSub, useYn);";

    /**
     * UseYn and useYn name the same column here, since SQLite identifiers are case-insensitive.
     */
    public final String stationQrIndexSql =  "CREATE INDEX " + stationTable + "_idx02 ON " + stationTable +
            " (region, stationQr, UseYn);";

    /**
     * Closes the shared handle and clears the singleton so the next getInstance builds a new
     * helper; the guard is the static field, so a second call after the reset does nothing.
     */
    @Override
    public final synchronized void close() {
        if(instance != null) {
            db.close();
            instance = null;
        }
    }

    /**
     * Runs only when the file does not exist yet. Tables come first because the INSERT and the
     * CREATE INDEX statements need them. Any exception stops the remaining statements and is only
     * printed, so a failure leaves a partly built schema instead of reaching the caller.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createRouteTableSql);
            db.execSQL(createStationTableSql);

            db.execSQL(createErrorTableSql);
            db.execSQL(insertErrorSql);

            db.execSQL(routeIdIndexSql);
            db.execSQL(routeNumberIndexSql);
            db.execSQL(stationIdIndexSql);
            db.execSQL(stationQrIndexSql);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * With the version fixed at 1 this never runs on an existing file; raising the version without
     * adding statements here would leave the old schema as it is.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    /**
     * No per-connection setup runs when the file is opened.
     */
    @Override public final void onOpen(SQLiteDatabase db) {}

    /**
     * Returns the active route for region and routeId, narrowed by routeIdSub when it is
     * non-empty. If several rows match, each overwrites result, so the last row the cursor yields
     * wins. With no match, or when the query throws, the caller gets the blank RouteInfo created
     * before the query, never null.
     */
    final public RouteInfo getRouteById(String region, String routeId, String routeIdSub) {
        // ifnull turns each NULL column into '', so the getString calls below give empty strings
        // for missing values; the aliases keep the exact names that getColumnIndex looks up.
        String sql = "select " +
                " ifnull(region,'') region, " +
                " ifnull(routeType,'') routeType, " +
                " ifnull(routeId,'') routeId, " +
                " ifnull(routeIdSub,'') routeIdSub, " +
                " ifnull(routeNumber,'') routeNumber, " +
                " ifnull(routeNumberSub,'') routeNumberSub, " +
                " ifnull(routeClass,'') routeClass, " +
                " ifnull(routeDirection,'') routeDirection, " +
                " ifnull(routeArea,'') routeArea, " +
                " ifnull(distance,'') distance, " +
                " ifnull(drivingCount,'') drivingCount, " +
                " ifnull(weekInterval,'') weekInterval, " +
                " ifnull(saturInterval,'') saturInterval, " +
                " ifnull(holiInterval,'') holiInterval, " +
                " ifnull(startStationId,'') startStationId, " +
                " ifnull(startStation,'') startStation, " +
                " ifnull(lastStationId,'') lastStationId, " +
                " ifnull(lastStation,'') lastStation, " +
                " ifnull(turnStationId,'') turnStationId, " +
                " ifnull(turnStation,'') turnStation, " +
                " ifnull(weekStartTime,'') weekStartTime, " +
                " ifnull(weekLastTime,'') weekLastTime, " +
                " ifnull(saturStartTime,'') saturStartTime, " +
                " ifnull(saturLastTime,'') saturLastTime, " +
                " ifnull(holiStartTime,'') holiStartTime, " +
                " ifnull(holiLastTime,'') holiLastTime, " +
                " ifnull(company,'') company, " +
                " ifnull(tel,'') tel, " +
                " ifnull(fax,'') fax, " +
                " ifnull(routeTemp,'') routeTemp " +
                " from " + routeTable +
                " where region = ? and routeId = ? and useYn = 'Y' ";

        String[] params;
        // TextUtils.isEmpty treats both null and "" as absent, keeping the placeholder count equal
        // to params. Example: routeIdSub "" binds {region, routeId}, while "02" appends the clause
        // and binds three values.
        if(!TextUtils.isEmpty(routeIdSub)) {
            String appendSql = " and routeIdSub = ?";
            sql += appendSql;
            params = new String[] { region, routeId, routeIdSub };
        } else {
            params = new String[] { region, routeId };
        }

        // Created before the query so every exit path, including a thrown exception, returns a
        // non-null object.
        RouteInfo result = new RouteInfo();
        Cursor cursor = null;
        try {
            // Values travel as bound parameters, so quotes inside region or routeId do not alter
            // the SQL text; a null region or routeId makes binding throw, which the catch turns
            // into the blank result.
            cursor = db.rawQuery(sql, params);
            while ( cursor.moveToNext() ) {

                // getColumnIndex resolves the alias names from the SELECT; a misspelt name yields
                // -1, getString then throws, and the catch returns whatever result held at that
                // point.
                String reg = cursor.getString(cursor.getColumnIndex("region"));
                String routeType = cursor.getString(cursor.getColumnIndex("routeType"));
                String routeId_ = cursor.getString(cursor.getColumnIndex("routeId"));
                String routeIdSub_ = cursor.getString(cursor.getColumnIndex("routeIdSub"));
                String routeNumber = cursor.getString(cursor.getColumnIndex("routeNumber"));
                String routeNumberSub = cursor.getString(cursor.getColumnIndex("routeNumberSub"));
                String routeClass = cursor.getString(cursor.getColumnIndex("routeClass"));
                String routeDirection = cursor.getString(cursor.getColumnIndex("routeDirection"));
                String routeArea = cursor.getString(cursor.getColumnIndex("routeArea"));
                String distance = cursor.getString(cursor.getColumnIndex("distance"));
                String drivingCount = cursor.getString(cursor.getColumnIndex("drivingCount"));
                String weekInterval = cursor.getString(cursor.getColumnIndex("weekInterval"));
                String saturInterval = cursor.getString(cursor.getColumnIndex("saturInterval"));
                String holiInterval = cursor.getString(cursor.getColumnIndex("holiInterval"));
                String startStationId = cursor.getString(cursor.getColumnIndex("startStationId"));
                String startStation = cursor.getString(cursor.getColumnIndex("startStation"));
                String lastStationId = cursor.getString(cursor.getColumnIndex("lastStationId"));
                String lastStation = cursor.getString(cursor.getColumnIndex("lastStation"));
                String turnStationId = cursor.getString(cursor.getColumnIndex("turnStationId"));
                String turnStation = cursor.getString(cursor.getColumnIndex("turnStation"));
                String weekStartTime = cursor.getString(cursor.getColumnIndex("weekStartTime"));
                String weekLastTime = cursor.getString(cursor.getColumnIndex("weekLastTime"));
                String saturStartTime = cursor.getString(cursor.getColumnIndex("saturStartTime"));
                String saturLastTime = cursor.getString(cursor.getColumnIndex("saturLastTime"));
                String holiStartTime = cursor.getString(cursor.getColumnIndex("holiStartTime"));
                String holiLastTime = cursor.getString(cursor.getColumnIndex("holiLastTime"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                String tel = cursor.getString(cursor.getColumnIndex("tel"));
                String fax = cursor.getString(cursor.getColumnIndex("fax"));
                String routeTemp = cursor.getString(cursor.getColumnIndex("routeTemp"));

                RouteInfo route = new RouteInfo();
                route.region = reg;
                route.routeType = routeType;
                route.routeId = routeId_;
                route.routeIdSub = routeIdSub_;
                route.routeNumber = routeNumber;
                route.routeNumberSub = routeNumberSub;
                route.routeClass = routeClass;
                route.routeDirection = routeDirection;
                route.routeArea = routeArea;
                route.distance = distance;
                route.drivingCount = drivingCount;
                route.weekInterval = weekInterval;
                route.saturInterval = saturInterval;
                route.holiInterval = holiInterval;
                route.startStationId = startStationId;
                route.startStation = startStation;
                route.lastStationId = lastStationId;
                route.lastStation = lastStation;
                route.turnStationId = turnStationId;
                route.turnStation = turnStation;
                route.weekStartTime = weekStartTime;
                route.weekLastTime = weekLastTime;
                route.saturStartTime = saturStartTime;
                route.saturLastTime = saturLastTime;
                route.holiStartTime = holiStartTime;
                route.holiLastTime = holiLastTime;
                route.company = company;
                route.tel = tel;
                route.fax = fax;
                route.routeTemp = routeTemp;

                result = route;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a column read throws partway
            // through a row.
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds and runs the same query and the same row mapping as getRouteById, so it has the same
     * rules: the optional routeIdSub filter, the last matching row wins, and a miss or exception
     * returns a blank RouteInfo.
     */
    final public RouteInfo getRoute(String region, String routeId, String routeIdSub) {
        String sql = "select " +
                " ifnull(region,'') region, " +
                " ifnull(routeType,'') routeType, " +
                " ifnull(routeId,'') routeId, " +
                " ifnull(routeIdSub,'') routeIdSub, " +
                " ifnull(routeNumber,'') routeNumber, " +
                " ifnull(routeNumberSub,'') routeNumberSub, " +
                " ifnull(routeClass,'') routeClass, " +
                " ifnull(routeDirection,'') routeDirection, " +
                " ifnull(routeArea,'') routeArea, " +
                " ifnull(distance,'') distance, " +
                " ifnull(drivingCount,'') drivingCount, " +
                " ifnull(weekInterval,'') weekInterval, " +
                " ifnull(saturInterval,'') saturInterval, " +
                " ifnull(holiInterval,'') holiInterval, " +
                " ifnull(startStationId,'') startStationId, " +
                " ifnull(startStation,'') startStation, " +
                " ifnull(lastStationId,'') lastStationId, " +
                " ifnull(lastStation,'') lastStation, " +
                " ifnull(turnStationId,'') turnStationId, " +
                " ifnull(turnStation,'') turnStation, " +
                " ifnull(weekStartTime,'') weekStartTime, " +
                " ifnull(weekLastTime,'') weekLastTime, " +
                " ifnull(saturStartTime,'') saturStartTime, " +
                " ifnull(saturLastTime,'') saturLastTime, " +
                " ifnull(holiStartTime,'') holiStartTime, " +
                " ifnull(holiLastTime,'') holiLastTime, " +
                " ifnull(company,'') company, " +
                " ifnull(tel,'') tel, " +
                " ifnull(fax,'') fax, " +
                " ifnull(routeTemp,'') routeTemp " +
                " from " + routeTable +
                " where region = ? and routeId = ? and useYn = 'Y' ";

        String[] params = null;
        if(!TextUtils.isEmpty(routeIdSub)) {
            String appendSql = " and routeIdSub = ?";
            sql += appendSql;
            params = new String[] {region, routeId, routeIdSub };
        } else {
            params = new String[] {region, routeId };
        }

        RouteInfo result = new RouteInfo();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, params);
            while ( cursor.moveToNext() ) {

                String reg = cursor.getString(cursor.getColumnIndex("region"));
                String routeType = cursor.getString(cursor.getColumnIndex("routeType"));
                String routeId_ = cursor.getString(cursor.getColumnIndex("routeId"));
                String routeIdSub_ = cursor.getString(cursor.getColumnIndex("routeIdSub"));
                String routeNumber = cursor.getString(cursor.getColumnIndex("routeNumber"));
                String routeNumberSub = cursor.getString(cursor.getColumnIndex("routeNumberSub"));
                String routeClass = cursor.getString(cursor.getColumnIndex("routeClass"));
                String routeDirection = cursor.getString(cursor.getColumnIndex("routeDirection"));
                String routeArea = cursor.getString(cursor.getColumnIndex("routeArea"));
                String distance = cursor.getString(cursor.getColumnIndex("distance"));
                String drivingCount = cursor.getString(cursor.getColumnIndex("drivingCount"));
                String weekInterval = cursor.getString(cursor.getColumnIndex("weekInterval"));
                String saturInterval = cursor.getString(cursor.getColumnIndex("saturInterval"));
                String holiInterval = cursor.getString(cursor.getColumnIndex("holiInterval"));
                String startStationId = cursor.getString(cursor.getColumnIndex("startStationId"));
                String startStation = cursor.getString(cursor.getColumnIndex("startStation"));
                String lastStationId = cursor.getString(cursor.getColumnIndex("lastStationId"));
                String lastStation = cursor.getString(cursor.getColumnIndex("lastStation"));
                String turnStationId = cursor.getString(cursor.getColumnIndex("turnStationId"));
                String turnStation = cursor.getString(cursor.getColumnIndex("turnStation"));
                String weekStartTime = cursor.getString(cursor.getColumnIndex("weekStartTime"));
                String weekLastTime = cursor.getString(cursor.getColumnIndex("weekLastTime"));
                String saturStartTime = cursor.getString(cursor.getColumnIndex("saturStartTime"));
                String saturLastTime = cursor.getString(cursor.getColumnIndex("saturLastTime"));
                String holiStartTime = cursor.getString(cursor.getColumnIndex("holiStartTime"));
                String holiLastTime = cursor.getString(cursor.getColumnIndex("holiLastTime"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                String tel = cursor.getString(cursor.getColumnIndex("tel"));
                String fax = cursor.getString(cursor.getColumnIndex("fax"));
                String routeTemp = cursor.getString(cursor.getColumnIndex("routeTemp"));

                RouteInfo route = new RouteInfo();
                route.region = reg;
                route.routeType = routeType;
                route.routeId = routeId_;
                route.routeIdSub = routeIdSub_;
                route.routeNumber = routeNumber;
                route.routeNumberSub = routeNumberSub;
                route.routeClass = routeClass;
                route.routeDirection = routeDirection;
                route.routeArea = routeArea;
                route.distance = distance;
                route.drivingCount = drivingCount;
                route.weekInterval = weekInterval;
                route.saturInterval = saturInterval;
                route.holiInterval = holiInterval;
                route.startStationId = startStationId;
                route.startStation = startStation;
                route.lastStationId = lastStationId;
                route.lastStation = lastStation;
                route.turnStationId = turnStationId;
                route.turnStation = turnStation;
                route.weekStartTime = weekStartTime;
                route.weekLastTime = weekLastTime;
                route.saturStartTime = saturStartTime;
                route.saturLastTime = saturLastTime;
                route.holiStartTime = holiStartTime;
                route.holiLastTime = holiLastTime;
                route.company = company;
                route.tel = tel;
                route.fax = fax;
                route.routeTemp = routeTemp;

                result = route;


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Lists active routes, with loadType choosing filter and order: 1 excludes the listed
     * region/type pairs, 2 also matches a routeNumber substring, and 3 keeps only region '000'.
     * Any other loadType adds nothing, so every active route comes back in storage order with no
     * parameters bound. routeNumber is used only for type 2. A failing query is printed, and the
     * rows copied before the failure are still returned.
     */
    final public ArrayList<RouteInfo> findRoutes(String routeNumber, int loadType) {
        String sql = "select " +
                " ifnull(region,'') region, " +
                " ifnull(routeType,'') routeType, " +
                " ifnull(routeId,'') routeId, " +
                " ifnull(routeIdSub,'') routeIdSub, " +
                " ifnull(routeNumber,'') routeNumber, " +
                " ifnull(routeNumberSub,'') routeNumberSub, " +
                " ifnull(routeClass,'') routeClass, " +
                " ifnull(routeDirection,'') routeDirection, " +
                " ifnull(routeArea,'') routeArea, " +
                " ifnull(distance,'') distance, " +
                " ifnull(drivingCount,'') drivingCount, " +
                " ifnull(weekInterval,'') weekInterval, " +
                " ifnull(saturInterval,'') saturInterval, " +
                " ifnull(holiInterval,'') holiInterval, " +
                " ifnull(startStationId,'') startStationId, " +
                " ifnull(startStation,'') startStation, " +
                " ifnull(lastStationId,'') lastStationId, " +
                " ifnull(lastStation,'') lastStation, " +
                " ifnull(turnStationId,'') turnStationId, " +
                " ifnull(turnStation,'') turnStation, " +
                " ifnull(weekStartTime,'') weekStartTime, " +
                " ifnull(weekLastTime,'') weekLastTime, " +
                " ifnull(saturStartTime,'') saturStartTime, " +
                " ifnull(saturLastTime,'') saturLastTime, " +
                " ifnull(holiStartTime,'') holiStartTime, " +
                " ifnull(holiLastTime,'') holiLastTime, " +
                " ifnull(company,'') company, " +
                " ifnull(tel,'') tel, " +
                " ifnull(fax,'') fax, " +
                " ifnull(routeTemp,'') routeTemp " +
                " from " + routeTable +
                " where useYn = 'Y' ";

        String[] params = null;
        if(loadType == 1) {
            // The test keeps a row only when the inner expression is false (0). A row where it is
            // NULL, such as region NULL with routetype '7', is dropped too, because 1 != NULL is
            // not true. CAST sorts numerically: '2','10','9' come out 2, 9, 10 rather than the
            // text order '10','2','9'. SQLite casts '100A' to 100 and text with no leading digits
            // to 0.
            String append = " and 1 != (region = '001' and routetype in ('7','8')) order by region, routeType, CAST(routenumber AS INTEGER)";
            sql += append;

        } else if(loadType == 2) {
            // The bound value is wrapped in % on both sides, so "10" matches '10', '110' and
            // '710A'. SQLite LIKE ignores case for ASCII letters only, and % or _ in the input act
            // as wildcards because nothing escapes them. A null routeNumber cannot be bound, so
            // the query throws and an empty list comes back.
            String append = " and routeNumber like '%'|| ? " +
                    "||'%' and 1 != (region = '001' and routetype in ('7','8')) order by region, routeType, CAST(routenumber AS INTEGER)";
            sql += append;

            params = new String[]{routeNumber};

        } else if(loadType == 3) {
            // drivingCount is TEXT, so the CAST gives ascending numeric order, e.g. '5','12','30'
            // rather than '12','30','5'.
            String append = " and region = '000' " +
                    " order by region, CAST(drivingCount AS INTEGER)";

            sql += append;
        }

        Arrays.toString(params);

        // Always returned non-null; an empty list means no match or a failed query.
        ArrayList<RouteInfo> list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, params);
            while ( cursor.moveToNext() ) {

                String region = cursor.getString(cursor.getColumnIndex("region"));
                String routeType = cursor.getString(cursor.getColumnIndex("routeType"));
                String routeId = cursor.getString(cursor.getColumnIndex("routeId"));
                String routeIdSub = cursor.getString(cursor.getColumnIndex("routeIdSub"));
                String routeNumber_ = cursor.getString(cursor.getColumnIndex("routeNumber"));
                String routeNumberSub = cursor.getString(cursor.getColumnIndex("routeNumberSub"));
                String routeClass = cursor.getString(cursor.getColumnIndex("routeClass"));
                String routeDirection = cursor.getString(cursor.getColumnIndex("routeDirection"));
                String routeArea = cursor.getString(cursor.getColumnIndex("routeArea"));
                String distance = cursor.getString(cursor.getColumnIndex("distance"));
                String drivingCount = cursor.getString(cursor.getColumnIndex("drivingCount"));
                String weekInterval = cursor.getString(cursor.getColumnIndex("weekInterval"));
                String saturInterval = cursor.getString(cursor.getColumnIndex("saturInterval"));
                String holiInterval = cursor.getString(cursor.getColumnIndex("holiInterval"));
                String startStationId = cursor.getString(cursor.getColumnIndex("startStationId"));
                String startStation = cursor.getString(cursor.getColumnIndex("startStation"));
                String lastStationId = cursor.getString(cursor.getColumnIndex("lastStationId"));
                String lastStation = cursor.getString(cursor.getColumnIndex("lastStation"));
                String turnStationId = cursor.getString(cursor.getColumnIndex("turnStationId"));
                String turnStation = cursor.getString(cursor.getColumnIndex("turnStation"));
                String weekStartTime = cursor.getString(cursor.getColumnIndex("weekStartTime"));
                String weekLastTime = cursor.getString(cursor.getColumnIndex("weekLastTime"));
                String saturStartTime = cursor.getString(cursor.getColumnIndex("saturStartTime"));
                String saturLastTime = cursor.getString(cursor.getColumnIndex("saturLastTime"));
                String holiStartTime = cursor.getString(cursor.getColumnIndex("holiStartTime"));
                String holiLastTime = cursor.getString(cursor.getColumnIndex("holiLastTime"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                String tel = cursor.getString(cursor.getColumnIndex("tel"));
                String fax = cursor.getString(cursor.getColumnIndex("fax"));
                String routeTemp = cursor.getString(cursor.getColumnIndex("routeTemp"));

                RouteInfo route = new RouteInfo();
                route.region = region;
                route.routeType = routeType;
                route.routeId = routeId;
                route.routeIdSub = routeIdSub;
                route.routeNumber = routeNumber_;
                route.routeNumberSub = routeNumberSub;
                route.routeClass = routeClass;
                route.routeDirection = routeDirection;
                route.routeArea = routeArea;
                route.distance = distance;
                route.drivingCount = drivingCount;
                route.weekInterval = weekInterval;
                route.saturInterval = saturInterval;
                route.holiInterval = holiInterval;
                route.startStationId = startStationId;
                route.startStation = startStation;
                route.lastStationId = lastStationId;
                route.lastStation = lastStation;
                route.turnStationId = turnStationId;
                route.turnStation = turnStation;
                route.weekStartTime = weekStartTime;
                route.weekLastTime = weekLastTime;
                route.saturStartTime = saturStartTime;
                route.saturLastTime = saturLastTime;
                route.holiStartTime = holiStartTime;
                route.holiLastTime = holiLastTime;
                route.company = company;
                route.tel = tel;
                route.fax = fax;
                route.routeTemp = routeTemp;

                // Rows are appended in the order SQL returns them, so the ORDER BY chosen above is
                // the order callers see.
                list.add(route);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if(cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns one active station. findType 1 matches region (findParam) and stationId (findType1),
     * plus stationIdSub (findType2) when that is non-empty. findType 2 matches region, stationName
     * and stationType exactly. Any other findType leaves params null and the query unfiltered, so
     * the last active station in cursor order is returned. Only the station fields of the
     * RouteInfo are filled.
     */
    final public RouteInfo getStation(int findType, String findParam, String findType1, String findType2) {
        // ifnull(latX,0) and ifnull(longY,0) make missing coordinates come back as 0.0 from
        // getDouble; text columns fall back to ''.
        String sql = "select " +
                " ifnull(region,'') region, " +
                " ifnull(stationId,'') stationId, " +
                " ifnull(stationIdSub,'') stationIdSub, " +
                " ifnull(stationQr,'') " +
                " stationQr, " +
                " ifnull(stationName,'') stationName, " +
                " ifnull(stationArea,'') stationArea, " +
                " ifnull(stationType,'') stationType, " +
                " ifnull(latX,0) latX, " +
                " ifnull(longY,0) longY, " +
                " ifnull(stationTemp,'') stationTemp " +
                " from " + stationTable +
                " where useYn = 'Y'";

        String[] params = null;
        if(findType == 1) {
            String appendSql = " and region = ? "+
                    " and stationId = ?";
            sql += appendSql;
            params = new String[]{findParam, findType1};

            if(!TextUtils.isEmpty(findType2)) {
                String append = " and stationIdSub = ?";
                sql += append;
                // The array is rebuilt with three entries so its length matches the three
                // placeholders now in the SQL.
                params = new String[]{findParam, findType1, findType2};

            }
        } else if(findType == 2) {
            String appendSql = " and region = ? and stationName = ? and stationType = ?";
            sql += appendSql;
            // Binds findType2 with no emptiness check; a null findParam, findType1 or findType2
            // makes binding throw, and the catch below turns that into the blank result.
            params = new String[]{findParam, findType1, findType2};
        }

        RouteInfo result = new RouteInfo();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, params);
            while ( cursor.moveToNext() ) {

                String region = cursor.getString(cursor.getColumnIndex("region"));
                String stationId = cursor.getString(cursor.getColumnIndex("stationId"));
                String stationIdSub = cursor.getString(cursor.getColumnIndex("stationIdSub"));
                String stationQr = cursor.getString(cursor.getColumnIndex("stationQr"));
                String stationName = cursor.getString(cursor.getColumnIndex("stationName"));
                String stationArea = cursor.getString(cursor.getColumnIndex("stationArea"));
                String stationType = cursor.getString(cursor.getColumnIndex("stationType"));
                double latX = cursor.getDouble(cursor.getColumnIndex("latX"));
                double longY = cursor.getDouble(cursor.getColumnIndex("longY"));
                String stationTemp = cursor.getString(cursor.getColumnIndex("stationTemp"));

                RouteInfo route = new RouteInfo();
                route.region = region;
                route.stationId = stationId;
                route.stationIdSub = stationIdSub;
                route.stationQr = stationQr;
                route.stationName = stationName;
                route.stationArea = stationArea;
                route.stationType = stationType;
                route.latX = latX;
                route.longY = longY;
                route.stationTemp = stationTemp;

                // As with the route lookups, each row overwrites result, so with several matches
                // the last one wins and a miss leaves the blank object.
                result = route;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


    // Searches stations by name, QR code or id, depending on the search type
    final public ArrayList<RouteInfo> searchStations(int findType, String findType1, String findType2, String findType3, String findType4) {
        String sql = "select  " +
                " ifnull(region,'') region, " +
                " ifnull(stationId,'') stationId, " +
                " ifnull(stationIdSub,'') stationIdSub, " +
                " ifnull(stationQr,'') " +
                " stationQr, " +
                " ifnull(stationName,'') stationName, " +
                " ifnull(stationArea,'') stationArea, " +
                " ifnull(stationType,'') stationType, " +
                " ifnull(latX,0) latX, " +
                " ifnull(longY,0) longY, " +
                " ifnull(stationTemp,'') stationTemp " +
                " from " + stationTable +
                " where UseYn = 'Y' ";

        String[] params = null;

        // Type 2 matches a name containing the text, a QR code starting with it, or, for region
        // '000' only, a QR code containing it anywhere. The same value is bound three times
        // because the clause has three placeholders. Example: "12" matches QR '1234' in any
        // region, but QR '5123' only in region '000'.
        if(findType == 2) {
            String appendSql = "";
            appendSql = " and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
            sql += appendSql;

            String appendSql2 = " order by region, stationName ";
            sql += appendSql2;

            params = new String[]{findType1, findType1, findType1};
        } else if(findType == 3) {
            String appendSql = "";
            appendSql = " and region != '000' " +
                    " and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
            sql += appendSql;

            String appendSql2 = " order by region, stationName ";
            sql += appendSql2;

            params = new String[]{findType1, findType1, findType1};
        } else if(findType == 4) {
            String appendSql = "";
            appendSql = " and region != '000' " +
                    " and stationQr like ? ||'%' ";
            sql += appendSql;

            String appendSql2 = " order by region, stationQr ";
            sql += appendSql2;

            params = new String[]{findType1};
        } else if(findType == 5) {
            String appendSql = "";
            appendSql = " and region != '000' " +
                    " and stationName like '%'|| ? ||'%' ";
            sql += appendSql;

            String appendSql2 = " order by region, stationName ";
            sql += appendSql2;

            params = new String[]{findType1};
        } else if(findType == 6) {
            String appendSql = "";
            appendSql = " and region != '000' ";
            sql += appendSql;
            params = null;

        } else if(findType == 7) {
            String appendSql = "";
            appendSql = " and region = ? "+
                    " and stationId = ? ";
            sql += appendSql;

            if(!TextUtils.isEmpty(findType4)) {
                String append = " and stationIdSub = ?";
                sql += append;
                params = new String[] {findType2, findType3, findType4};

            } else {
                params = new String[]{findType2, findType3};

            }
        }

        Arrays.toString(params);

        // A findType not handled above, including 1, keeps params null and only the useYn filter,
        // so every active station is returned; on a query failure the rows copied so far are
        // returned.
        ArrayList<RouteInfo> list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, params);
            while ( cursor.moveToNext() ) {

                String region = cursor.getString(cursor.getColumnIndex("region"));
                String stationId = cursor.getString(cursor.getColumnIndex("stationId"));
                String stationIdSub = cursor.getString(cursor.getColumnIndex("stationIdSub"));
                String stationQr = cursor.getString(cursor.getColumnIndex("stationQr"));
                String stationName = cursor.getString(cursor.getColumnIndex("stationName"));
                String stationArea = cursor.getString(cursor.getColumnIndex("stationArea"));
                String stationType = cursor.getString(cursor.getColumnIndex("stationType"));
                double latX = cursor.getDouble(cursor.getColumnIndex("latX"));
                double longY = cursor.getDouble(cursor.getColumnIndex("longY"));
                String stationTemp = cursor.getString(cursor.getColumnIndex("stationTemp"));

                RouteInfo route = new RouteInfo();
                route.region = region;
                route.stationId = stationId;
                route.stationIdSub = stationIdSub;
                route.stationQr = stationQr;
                route.stationName = stationName;
                route.stationArea = stationArea;
                route.stationType = stationType;
                route.latX = latX;
                route.longY = longY;
                route.stationTemp = stationTemp;

                // Unlike getStation, every matching row is kept rather than only the last.
                list.add(route);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Raw Comparator ordering RouteInfo objects by distanceMeters ascending; Double.compare puts
     * NaN after all numbers and -0.0 before 0.0. Passing anything other than RouteInfo fails the
     * cast with ClassCastException.
     */
    public static final Comparator distanceComparator = new Comparator()
    {
        @Override
        public int compare(Object element1, Object element2)
        {
            RouteInfo mad1 = (RouteInfo)element1;
            RouteInfo mad2 = (RouteInfo)element2;

            return Double.compare(mad1.distanceMeters, mad2.distanceMeters);
        }
    };

    /**
     * Returns active stations that have a QR value and lie within the configured radius of the GPS
     * point, nearest first. The database narrows candidates with a square box,
     * GeoUtils.pointIsInCircle removes those outside the circle, and Location.distanceTo supplies
     * the sort key.
     */
    final public ArrayList<RouteInfo> findNearbyStations(double gpsLatitude, double gpsLongitude) {
        Location centerLocation  = new Location("centerLocation");
        centerLocation.setLatitude(gpsLatitude);
        centerLocation.setLongitude(gpsLongitude);
        // Mode 0 is Context.MODE_PRIVATE; RADIUS falls back to 1000 when the key was never
        // written.
        SharedPreferences sharedPref = context.getSharedPreferences("app_pref",0);
        int radius = sharedPref.getInt("RADIUS", 1000);
        double limitDistance = 1.1 * radius; // bounding box slightly larger than the radius; exact filtering follows below

        // PointF holds latitude in x and longitude in y, both narrowed to float with about seven
        // significant digits; the SQL bounds and the circle test use these floats, while distances
        // use the double coordinates.
        PointF center = new PointF((float) gpsLatitude, (float) gpsLongitude);
        // Takes points at bearings 0, 90, 180 and 270 from the center. Only north.x and south.x
        // (latitudes) and east.y and west.y (longitudes) become bounds. With RADIUS 1000,
        // limitDistance is 1100, so the box reaches 1100 along each axis and its corners lie
        // farther out.
        PointF north = GeoUtils.derivedPosition(center, limitDistance, 0.0);
        PointF east = GeoUtils.derivedPosition(center, limitDistance, 90.0);
        PointF south = GeoUtils.derivedPosition(center, limitDistance, 180.0);
        PointF west = GeoUtils.derivedPosition(center, limitDistance, 270.0);

        // Bounds are concatenated as literals; String.valueOf(float) always writes a dot decimal
        // separator regardless of locale, so SQLite parses them as numbers. The comparisons are
        // strict, so a station exactly on an edge is left out, and the stationQr test runs on the
        // raw column before ifnull.
        String sql = "select " +
                " ifnull(region,'') region, " +
                " ifnull(stationId,'') stationId, " +
                " ifnull(stationIdSub,'') stationIdSub, " +
                " ifnull(stationQr,'') " +
                " stationQr, " +
                " ifnull(stationName,'') stationName, " +
                " ifnull(stationArea,'') stationArea, " +
                " ifnull(stationType,'') stationType, " +
                " ifnull(latX,0) latX, " +
                " ifnull(longY,0) longY, " +
                " ifnull(stationTemp,'') stationTemp " +
                " from " + stationTable +
                " where useYn = 'Y' " +
                " and stationQr is not null " +
                " and  latX  > " + String.valueOf(south.x) + " " +
                " and  latX  < " + String.valueOf(north.x) + " " +
                " and  longY  < " + String.valueOf(east.y) + " " +
                " and  longY  > " + String.valueOf(west.y) + " ";

        ArrayList<RouteInfo> list = new ArrayList<RouteInfo>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);

            // One Location is reused for every row; distanceTo returns a value at once, so
            // overwriting the coordinates on the next row does not change earlier results.
            Location targetLocation = new Location("targetLocation"); //point B
            while (cursor.moveToNext()) {

                String region = cursor.getString(cursor.getColumnIndex("region"));
                String stationId = cursor.getString(cursor.getColumnIndex("stationId"));
                String stationIdSub = cursor.getString(cursor.getColumnIndex("stationIdSub"));
                String stationQr = cursor.getString(cursor.getColumnIndex("stationQr"));
                String stationName = cursor.getString(cursor.getColumnIndex("stationName"));
                String stationArea = cursor.getString(cursor.getColumnIndex("stationArea"));
                String stationType = cursor.getString(cursor.getColumnIndex("stationType"));
                double latX = cursor.getDouble(cursor.getColumnIndex("latX"));
                double longY = cursor.getDouble(cursor.getColumnIndex("longY"));
                String stationTemp = cursor.getString(cursor.getColumnIndex("stationTemp"));

                targetLocation.setLatitude(latX);
                targetLocation.setLongitude(longY);
                // distanceTo gives meters as a float, widened here to double and stored for the
                // sort.
                double distanceMeters = centerLocation.distanceTo(targetLocation); //point A(center) with point B

                RouteInfo route = new RouteInfo();
                route.region = region;
                route.stationId = stationId;
                route.stationIdSub = stationIdSub;
                route.stationQr = stationQr;
                route.stationName = stationName;
                route.stationArea = stationArea;
                route.stationType = stationType;
                route.latX = latX;
                route.longY = longY;
                route.stationTemp = stationTemp;
                route.distanceMeters = distanceMeters;

                list.add(route);
            }
        } catch (Exception e) {
            // A failure partway through the cursor keeps the rows already added, and they still
            // pass through the filtering and sort below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        list.size();

        // keep only stations inside the radius around the center
        for (int i = (list.size() - 1); i >= 0; i--) {
            // Walking from the end means list.remove(i) only shifts elements already visited, so
            // no station is skipped. An exception for one entry removes that entry and the loop
            // goes on.
            try {
                RouteInfo routeInfo = list.get(i);

                double lat = routeInfo.latX;
                double lon = routeInfo.longY;
                float x = (float) lat;
                float y = (float) lon;
                PointF pointf = new PointF(x, y);
                // Uses the raw preference value, not the enlarged limitDistance, so candidates
                // between the circle and the box edge are dropped here. Example: with RADIUS 500
                // the box reaches 550, and a station 520 from the center in the same units passes
                // the SQL but fails this test.
                boolean isInCircle = GeoUtils.pointIsInCircle(center, pointf, (double) radius);
                if (!isInCircle) {
                    list.remove(i);
                }

            } catch (Exception e) {
                e.printStackTrace();
                list.remove(i);
            }
        }

        list.size();

        // Sorting after filtering orders only the survivors; Collections.sort is stable, so
        // stations at equal distance keep their cursor order.
        Collections.sort(list, distanceComparator);
        return list;
    }

}
