/*
 * Keeps per-device user data in a local SQLite file through one shared SQLiteOpenHelper: saved
 * bookmarks, schedules with seven day flags, notices with a read flag, and route and station
 * history tables. getInstance builds the helper once from the application context. Its constructor
 * opens the writable handle at once, so on a fresh install onCreate runs then and builds the five
 * tables, the bookmark index and one seeded notice. Writers turn empty strings into NULL or into
 * defaults, and readers wrap most columns in ifnull, so callers get '' or 0 back. Most methods
 * catch and print their own exceptions, while updateScheduleUseYn and insertNotice let exceptions
 * reach the caller.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import model.RouteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All state lives in the static instance and the single database handle it owns, so every caller
 * that goes through getInstance reads and writes over the same connection.
 */
public final class UserDatabase extends SQLiteOpenHelper {

    /**
     * Set lazily by getInstance and cleared by close; after close the next getInstance call builds
     * a new helper and reopens the file.
     */
    public static UserDatabase instance;

    /**
     * Writable handle obtained once in the constructor and used by every query and write in this
     * class; it stays open until close is called.
     */
    public final SQLiteDatabase database;

    /**
     * The table names are instance fields, but they are final literals, so the DDL strings below,
     * which are initialised after them in declaration order, see the real names rather than null.
     */
    public final String noticeTable = "Notice";

    public final String bookmarkTable = "BookMark";

    public final String routeHistoryTable = "RouteHistory";

    public final String stationHistoryTable = "StationHistory";

    public final String scheduleTable = "Schedule";

    /**
     * Notice rows get their id from autoincrement; no other column is unique, so every insert adds
     * a new row.
     */
    public final String createNoticeSql = " CREATE TABLE " + noticeTable
            + " ("
            + "  id integer PRIMARY KEY autoincrement,"
            + "  title text,"
            + "  content text,"
            + "  url text,"
            + "  readYn text,"
            + "  regdate date"
            + "  )";

    /**
     * Seeds a single notice with an empty url and readYn already 'Y', so it starts out read; it
     * references noticeTable and must run only after createNoticeSql.
     */
    public final String insertNoticeSql = "insert or replace into " + noticeTable + " "
            + " ("
            + "  title,"
            + " content,"
            + " url,"
            + " readYn,"
            + " regdate ) "
            + " values "
            + " ('춘천버스 스마트입니다.' "
            + " , '안녕하세요. 춘천버스 스마트입니다. \n\n다양한 기능을 제공합니다. \n\n"
            + "빠르고 정확한 정보를 제공합니다. \n\n"
            + "앞으로 똑똑한 동반자가 되겠습니다. \n\n"
            + "자세한 내용은 마켓에서 확인하세요.'"
            + " ,'' "
            + " ,'Y' "
            + " , datetime('now', 'localtime'));";

    /**
     * The unique key is (region, saveKey) only, so saving a bookmark with the same region and
     * saveKey but a different saveType replaces the existing row instead of adding a second one.
     */
    public final String bookmarkSql = " CREATE TABLE " + bookmarkTable
            + " ("
            + "  id integer PRIMARY KEY autoincrement,"
            + "  saveType text,"
            + "  saveKey text,"
            + "  viewName text,"

            + "  region text,"
            + " routeType text,"
            + " routeId text,"
            + " routeIdSub text,"
            + " routeNumber text,"
            + " routeNumberSub text,"
            + " routeClass text,"
            + " routeDirection text,"
            + " routeArea text,"

            + " stationId text,"
            + " stationIdSub text,"
            + " stationQr text,"
            + " stationName text,"
            + " stationArea text,"
            + " stationType text,"
            + " stationOrder text,"

            + "  routeTemp text,"
            + "  stationTemp text,"

            + "  sort integer,"
            + "  regdate date,"
            + "  UNIQUE (region,saveKey)"
            + " )";

    /**
     * Indexes the same column pair as the bookmark unique constraint; SQLite matches column names
     * without regard to case, so savekey here is the saveKey column.
     */
    public final String bookmarkSql_idx01 ="CREATE INDEX Bookmark_idx01 ON "+ bookmarkTable +" (region, savekey);";

    /**
     * Route history rows are unique per (region, routeId, routeIdSub), so a later
     * insert-or-replace of the same route would overwrite the earlier row.
     */
    public final String createHistorySql = " CREATE TABLE " + routeHistoryTable
            + " ("
            + "  id integer PRIMARY KEY autoincrement,"

            + "  region text,"
            + " routeType text,"
            + " routeId text,"
            + " routeIdSub text,"
            + " routeNumber text,"
            + " routeNumberSub text,"
            + " routeClass text,"
            + " routeDirection text,"
            + " routeArea text,"

            + " distance text,"
            + " drivingCount text,"
            + " weekInterval text,"
            + " saturInterval text,"
            + " holiInterval text,"

            + " startStationId text,"
            + " startStation text,"
            + " lastStationId text,"
            + " lastStation text,"
            + " turnStationId text,"
            + " turnStation text,"

            + " weekStartTime text,"
            + " weekLastTime text,"
            + " saturStartTime text,"
            + " saturLastTime text,"
            + " holiStartTime text,"
            + " holiLastTime text,"

            + " company text,"
            + " tel text, "
            + " fax text, "

            + " routeTemp text, "

            + " regdate date,"

            + " UNIQUE (region,routeId,routeIdSub) "
            + " )";

    /**
     * Station history rows are unique per (region, stationId, stationIdSub); getStationHistory
     * reads only latX and longY of the coordinate columns and defaults them to 0 when null.
     */
    public final String createStationSql = " CREATE TABLE " + stationHistoryTable
            + "("
            + " id integer PRIMARY KEY autoincrement, "

            + " region text,"
            + " stationId text,"
            + " stationIdSub text,"
            + " stationQr text,"
            + " stationName text,"
            + " stationArea text,"
            + " stationType text,"

            + " latX NUMERIC,"
            + " longY NUMERIC,"

            + " cosLatX NUMERIC,"
            + " sinLatX NUMERIC,"
            + " cosLongY NUMERIC,"
            + " sinLongY NUMERIC, "
            + " stationTemp text, "

            + " regdate date,"
            + " UNIQUE (region,stationId, stationIdSub)"
            + " )";

    /**
     * Schedule rows have no unique key beyond id, so several schedules for the same station and
     * route can coexist; saveSchedule decides between insert and update purely by the id it is
     * given.
     */
    public final String scheduleSql = " CREATE TABLE " + scheduleTable
            + " ("
            + "  id integer PRIMARY KEY autoincrement,"
            + "  viewName text,"

            + "  region text,"
            + " stationId text ,"
            + "  stationIdSub text ,"
            + "  stationQr text,"
            + "  stationName text,"
            + "  stationArea text,"
            + "  stationType text,"
            + "  stationOrder text,"
            + "  stationtemp text,"

            + "  routeType text,"
            + "  routeId text ,"
            + "  routeIdSub text ,"

            + "  routeNumber text,"
            + " routeNumberSub text,"
            + " routeClass text,"
            + " routeDirection text,"
            + " routeArea text,"
            + "  distance text,"
            + "  drivingCount text,"

            + "  weekInterval text,"
            + "  saturInterval text,"
            + "  holiInterval text,"

            + "  startStationId text,"
            + "  startStation text,"
            + "  lastStationId text,"
            + " lastStation text,"
            + " turnStationId text,"
            + " turnStation text,"
            + " routeTemp text,"

            + "  alarmTime Time,"
            + "  day1 text,"
            + "  day2 text,"
            + "  day3 text,"
            + "  day4 text,"
            + "  day5 text,"
            + "  day6 text,"
            + "  day7 text,"
            + "  useYn text,"
            + "  scheduleTemp text,"

            + "  sort integer,"
            + "  regdate date"
            + "  )";

    /**
     * Callers are expected to go through getInstance; calling this directly creates a second
     * helper with its own open handle on the same file.
     */
    public UserDatabase(final Context context) {
        // Fixed file name and schema version 1; because onUpgrade is empty, raising this number
        // would run no migration.
        super(context, "new_user.db", null, 1);
        // Opening the writable database here triggers onCreate when the file does not yet exist,
        // so the schema is ready before any other method runs.
        database = this.getWritableDatabase();
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers; the application
     * context is used so the singleton does not hold on to an Activity.
     */
    public static synchronized UserDatabase getInstance(final Context context) {
        if (UserDatabase.instance == null) {
            UserDatabase.instance = new UserDatabase(context.getApplicationContext());
        }

        return UserDatabase.instance;
    }

    /**
     * Runs only when the database file is first created.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All statements share one try block, so if one fails the remaining ones are skipped and
        // the exception is only printed; onCreate then returns normally, and the helper records
        // version 1 with whatever tables were made.
        try {
            // The tables are created before the seed insert and the index because both of those
            // refer to tables that must already exist.
            db.execSQL(bookmarkSql);
            db.execSQL(createHistorySql);
            db.execSQL(createStationSql);
            db.execSQL(scheduleSql);
            db.execSQL(createNoticeSql);
            db.execSQL(insertNoticeSql);
            db.execSQL(bookmarkSql_idx01);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
    }

    /**
     * Closes the handle opened in the constructor and drops the singleton, guarded so a second
     * call on a cleared singleton does nothing.
     */
    @Override
    public synchronized void close() {
        if (UserDatabase.instance != null) {
            database.close();
            UserDatabase.instance = null;
        }
    }

    // When isJump is set, the bookmark's own regDate is kept instead of the current time.
    public void saveBookmark(final String saveType, final String saveKey, final String viewName,
                             final RouteInfo bookmark, final Boolean isJump) {
        // Any exception, including a null route on the bookmark or a null isJump being unboxed, is
        // caught and printed, and no row is written.
        try {
            // Insert-or-replace on the (region, saveKey) unique key deletes a clashing row and
            // inserts a new one, so an updated bookmark gets a fresh autoincrement id and loses
            // any column not supplied here.
            final String sql = "insert or replace into " + bookmarkTable
                    + " ( "
                    + " saveType,"
                    + " saveKey,"
                    + " viewName,"

                    + " region ,"
                    + " routeType ,"
                    + " routeId ,"
                    + " routeIdSub ,"
                    + " routeNumber ,"
                    + " routeNumberSub ,"
                    + " routeClass , "
                    + " routeDirection , "
                    + " routeArea , "

                    + " stationId ,"
                    + " stationIdSub ,"
                    + " stationQr ,"
                    + " stationName ,"
                    + " stationArea ,"
                    + " stationType , "

                    + " stationOrder , "
                    + " routeTemp , "
                    + " stationTemp , "
                    + " sort , "
                    + " regdate ) "
                    + " values ("
                    + "? ,"
                    + "? ,"
                    + "? ,"
                    + "?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,"
                    + "?,"
                    + "?,?,"
                    + "?,"
                    + (isJump ? "?);"
                    : " datetime('now', 'localtime'));");

            // Argument order must match the column list exactly: three save fields, region plus
            // eight route fields, six station fields, stationOrder, routeTemp, stationTemp and
            // sort make 22 values, and isJump adds a 23rd for regdate.
            final ArrayList<Object> args = new ArrayList<>();
            args.add(saveType);
            args.add(saveKey);
            args.add(viewName);
            // Empty strings are stored as NULL; getBookmarks maps NULL back to '' with ifnull, so
            // an empty field survives the round trip unchanged.
            args.add(TextUtils.isEmpty(bookmark.region) ? null : bookmark.region);
            args.add(TextUtils.isEmpty(bookmark.route.routeType) ? null : bookmark.route.routeType);
            args.add(TextUtils.isEmpty(bookmark.route.routeId) ? null : bookmark.route.routeId);
            args.add(TextUtils.isEmpty(bookmark.route.routeIdSub) ? null : bookmark.route.routeIdSub);
            args.add(TextUtils.isEmpty(bookmark.route.routeNumber) ? null : bookmark.route.routeNumber);
            args.add(TextUtils.isEmpty(bookmark.route.routeNumberSub) ? null : bookmark.route.routeNumberSub);
            args.add(TextUtils.isEmpty(bookmark.route.routeClass) ? null : bookmark.route.routeClass);
            args.add(TextUtils.isEmpty(bookmark.route.routeDirection) ? null : bookmark.route.routeDirection);
            args.add(TextUtils.isEmpty(bookmark.route.routeArea) ? null : bookmark.route.routeArea);

            args.add(TextUtils.isEmpty(bookmark.stationId) ? null : bookmark.stationId);
            args.add(TextUtils.isEmpty(bookmark.stationIdSub) ? null : bookmark.stationIdSub);
            args.add(TextUtils.isEmpty(bookmark.stationQr) ? null : bookmark.stationQr);
            args.add(TextUtils.isEmpty(bookmark.stationName) ? null : bookmark.stationName);
            args.add(TextUtils.isEmpty(bookmark.stationArea) ? null : bookmark.stationArea);
            args.add(TextUtils.isEmpty(bookmark.stationType) ? null : bookmark.stationType);

            // stationOrder is taken from the nested route object, not from the bookmark itself,
            // matching where getBookmarks puts it back.
            args.add(TextUtils.isEmpty(bookmark.route.stationOrder) ? null : bookmark.route.stationOrder);

            args.add(TextUtils.isEmpty(bookmark.route.routeTemp) ? null : bookmark.route.routeTemp);
            args.add(TextUtils.isEmpty(bookmark.stationTemp) ? null : bookmark.stationTemp);

            // A sort of 0 is stored as NULL and read back as 0 by ifnull(sort,0), so 0
            // round-trips; for example sort 3 is bound as the string "3" and comes back as the
            // integer 3 through the integer column.
            args.add(bookmark.sort != 0 ? String.valueOf(bookmark.sort) : null);
            // Only in the isJump case does the SQL end with a placeholder, so the extra argument
            // is added under the same condition to keep the placeholder count and argument count
            // equal.
            if (isJump) {
                args.add(bookmark.regDate);
            }

            database.execSQL(sql, args.toArray());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by region, saveType and saveKey together, so a row stored under another saveType
     * with the same region and key is left in place; column names match without regard to case.
     */
    public boolean deleteBookmark(final String region, final String saveType, final String saveKey) {
        final String sql = "delete from " + bookmarkTable + " where Region=? and saveType= ? and savekey =?;";
        try {
            // execSQL reports no row count, so the method returns true even when no row matched;
            // false means only that the statement threw.
            database.execSQL(sql, new Object[]{region, saveType, saveKey});
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * gubun is matched against saveType, so this checks the same three-part key that
     * deleteBookmark uses.
     */
    public boolean hasBookmark(final String region, final String gubun, final String key){
        final String sql = "select id from " + bookmarkTable
            + " where region = ? and saveType = ? and savekey = ?";
        Cursor c = null;
        boolean bRet = false;
        try {
            // Any failure leaves bRet false, so a query error looks the same to the caller as a
            // missing bookmark.
            c = database.rawQuery(sql, new String[]{region,gubun,key});
            if(c.getCount() > 0){
                bRet = true;
            }
        }catch (final Exception e){
            e.printStackTrace();
        }finally {
            if(c != null){
                c.close();
            }
        }
        return bRet;
    }

    /**
     * A null or empty bookmarkGubun returns bookmarks of every saveType; otherwise only rows whose
     * saveType equals it.
     */
    public ArrayList<RouteInfo> getBookmarks(final String bookmarkGubun) {
        // Each nullable text column is wrapped in ifnull so the cursor yields '' instead of null;
        // regdate is not, and strftime splits it into a month-day part and an hour-minute part,
        // both null when regdate is null or not a date SQLite can parse.
        String sql = "select id, "
                + " ifnull(saveType,'') saveType,"
                + " ifnull(saveKey,'') saveKey,"
                + " ifnull(viewName,'') viewName,"

                + " ifnull(region, '') region,"
                + " ifnull(routeType, '') routeType,"
                + " ifnull(routeId, '') routeId,"
                + " ifnull(routeIdSub, '') routeIdSub,"
                + " ifnull(routeNumber, '') routeNumber,"
                + " ifnull(routeNumberSub, '') routeNumberSub,"
                + " ifnull(routeClass, '') routeClass,"
                + " ifnull(routeDirection, '') routeDirection,"
                + " ifnull(routeArea, '') routeArea,"

                + " ifnull(stationId, '') stationId,"
                + " ifnull(stationIdSub, '') stationIdSub,"
                + " ifnull(stationQr, '') stationQr,"
                + " ifnull(stationName, '') stationName,"
                + " ifnull(stationArea, '') stationArea,"
                + " ifnull(stationType, '') stationType,"

                + " ifnull(stationOrder,'') stationOrder,"

                + " ifnull(routeTemp,'') routeTemp,"
                + " ifnull(stationTemp,'') stationTemp,"

                + " ifnull(sort,0) sort,"
                + " regdate regdate,"
                + " strftime('%m-%d', regdate) regSelectDate,"
                + " strftime('%H:%M', regdate) regSelectTime"

                + " from " + bookmarkTable;
        String[] whereArgs = null;

        if(!TextUtils.isEmpty(bookmarkGubun)) {
            sql = sql + " where saveType = ?";
            whereArgs = new String[] {bookmarkGubun};
        }

        // Ascending sort puts lower sort values first and id desc shows newer rows first within a
        // tie; for example rows (id 3, sort 0), (id 5, sort 0) and (id 2, sort 1) come back in the
        // order 5, 3, 2.
        sql = sql + " order by sort asc, id desc";

        final ArrayList<RouteInfo> bookmarks = new ArrayList<>();

        Cursor c = null;
        try {
            // whereArgs stays null when there is no filter, which rawQuery accepts because the SQL
            // then has no placeholders.
            c = database.rawQuery(sql, whereArgs);
            // If a row throws partway through, the catch below returns only the rows read before
            // it.
            while (c.moveToNext()) {

                final int id = c.getInt(c.getColumnIndex("id"));
                final String saveType = c.getString(c.getColumnIndex("saveType"));
                final String saveKey = c.getString(c.getColumnIndex("saveKey"));
                final String viewName = c.getString(c.getColumnIndex("viewName"));
                final String region = c.getString(c.getColumnIndex("region"));

                final String stationId = c.getString(c.getColumnIndex("stationId"));
                final String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                final String stationQr = c.getString(c.getColumnIndex("stationQr"));
                final String stationName = c.getString(c.getColumnIndex("stationName"));
                final String stationArea = c.getString(c.getColumnIndex("stationArea"));
                final String stationType = c.getString(c.getColumnIndex("stationType"));
                final String stationTemp = c.getString(c.getColumnIndex("stationTemp"));

                final int sort = c.getInt(c.getColumnIndex("sort"));
                final String regDate = c.getString(c.getColumnIndex("regdate"));
                final String regSelectDate = c.getString(c.getColumnIndex("regSelectDate"));
                final String regSelectTime = c.getString(c.getColumnIndex("regSelectTime"));

                final String routeType = c.getString(c.getColumnIndex("routeType"));
                final String routeId = c.getString(c.getColumnIndex("routeId"));
                final String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                final String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                final String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                final String routeClass = c.getString(c.getColumnIndex("routeClass"));
                final String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                final String routeArea = c.getString(c.getColumnIndex("routeArea"));
                final String routeTemp = c.getString(c.getColumnIndex("routeTemp"));
                final String stationOrder = c.getString(c.getColumnIndex("stationOrder"));

                // The outer object holds the save, station and date fields, and a second RouteInfo
                // for the route columns is attached as its route, the same shape saveBookmark
                // reads from.
                RouteInfo b = new RouteInfo();
                b.id = id;
                b.saveType = saveType;
                b.saveKey = saveKey;
                b.viewName = viewName;
                b.region = region;

                b.stationId = stationId;
                b.stationIdSub = stationIdSub;
                b.stationQr = stationQr;
                b.stationName = stationName;
                b.stationArea = stationArea;
                b.stationType = stationType;
                b.stationTemp = stationTemp;
                b.sort = sort;
                b.regDate = regDate;
                b.regSelectDate = regSelectDate;
                b.regSelectTime = regSelectTime;
                // Every bookmark read here is tagged with the same status string before being
                // returned.
                b.status = "BOOKMARK_FIRST";

                RouteInfo r = new RouteInfo();
                // region is copied onto both objects, since saveBookmark reads it from the outer
                // object while route-level code may read it from the inner one.
                r.region = region;
                r.routeType = routeType;
                r.routeId = routeId;
                r.routeIdSub = routeIdSub;
                r.routeNumber = routeNumber;
                r.routeNumberSub = routeNumberSub;
                r.routeClass = routeClass;
                r.routeDirection = routeDirection;
                r.routeArea = routeArea;

                r.routeTemp = routeTemp;
                r.stationOrder = stationOrder;

                b.route = r;

                bookmarks.add(b);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bookmarks;
    }

    /**
     * searchMain 1 returns all rows and 2 drops rows whose region is '000'; any other value adds
     * no filter and so behaves like 1.
     */
    public ArrayList<RouteInfo> getStationHistory(final int searchMain) {
        String sql = "select id,"
                + " ifnull(region,'') region,"
                + " ifnull(stationId,'') stationId,"
                + " ifnull(stationIdSub,'') stationIdSub,"
                + " ifnull(stationQr,'')  stationQr,"
                + " ifnull(stationName,'') stationName,"
                + " ifnull(stationArea,'') stationArea,"
                + " ifnull(stationType,'') stationType,"

                + " ifnull(latX,0) latX, " //정류소 X좌표
                + " ifnull(longY,0) longY, " //정류소 Y좌표

                + " ifnull(stationTemp,'') stationTemp,"
                + " ifnull(regdate,'') regdate,"
                + " strftime('%m-%d', regdate) regSelectDate,"
                + " strftime('%H:%M', regdate) regSelectTime"

                + " from " + stationHistoryTable;
        switch (searchMain) {
            case 1: { //all
                break;
            }
            case 2: {//excluding region '000'
                sql += " where region != '000' ";
                break;
            }
        }
        // Newest rows come first because id grows with each insert.
        sql += " order by id desc";

        final ArrayList<RouteInfo> stationArrayList = new ArrayList<>();

        Cursor c = null;
        try {
            // The query has no placeholders, so null selection arguments are passed.
            c = database.rawQuery(sql, null);
            while (c.moveToNext()) {

                final int id = c.getInt(c.getColumnIndex("id"));

                final String region = c.getString(c.getColumnIndex("region"));
                final String stationId = c.getString(c.getColumnIndex("stationId"));
                final String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                final String stationQr = c.getString(c.getColumnIndex("stationQr"));
                final String stationName = c.getString(c.getColumnIndex("stationName"));
                final String stationArea = c.getString(c.getColumnIndex("stationArea"));
                final String stationType = c.getString(c.getColumnIndex("stationType"));
                final double latX = c.getDouble(c.getColumnIndex("latX"));
                final double longY = c.getDouble(c.getColumnIndex("longY"));
                final String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                final String regDate = c.getString(c.getColumnIndex("regdate"));
                final String regSelectDate = c.getString(c.getColumnIndex("regSelectDate"));
                final String regSelectTime = c.getString(c.getColumnIndex("regSelectTime"));

                // Unlike bookmarks and schedules, station history is returned as a flat RouteInfo
                // with no nested route object.
                RouteInfo s = new RouteInfo();

                s.id = id;
                s.region = region;
                s.stationId = stationId;
                s.stationIdSub = stationIdSub;
                s.stationQr = stationQr;
                s.stationName = stationName;
                s.stationArea = stationArea;
                s.stationType = stationType;

                s.latX = latX;
                s.longY = longY;
                s.stationTemp = stationTemp;

                s.regDate = regDate;
                s.regSelectDate = regSelectDate;
                s.regSelectTime = regSelectTime;

                stationArrayList.add(s);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return stationArrayList;
    }

    // Updates the schedule row when id > 0, otherwise inserts a new one; returns -1 on failure.
    public long saveSchedule(final int id, final RouteInfo bookmark) {
        // Building the values and writing them are in separate try blocks, so a null bookmark or
        // null route fails in the first block and returns -1 before any database call.
        final ContentValues values;
        try {
            values = new ContentValues();
            values.put("alarmTime", TextUtils.isEmpty(bookmark.alarmTime) ? "" : bookmark.alarmTime);
            // Day flags and useYn default to "N" when empty, while the other text fields default
            // to "", so stored schedules never hold NULL in these columns.
            values.put("day1", TextUtils.isEmpty(bookmark.day1) ? "N" : bookmark.day1);
            values.put("day2", TextUtils.isEmpty(bookmark.day2) ? "N" : bookmark.day2);
            values.put("day3", TextUtils.isEmpty(bookmark.day3) ? "N" : bookmark.day3);
            values.put("day4", TextUtils.isEmpty(bookmark.day4) ? "N" : bookmark.day4);
            values.put("day5", TextUtils.isEmpty(bookmark.day5) ? "N" : bookmark.day5);
            values.put("day6", TextUtils.isEmpty(bookmark.day6) ? "N" : bookmark.day6);
            values.put("day7", TextUtils.isEmpty(bookmark.day7) ? "N" : bookmark.day7);
            values.put("useYn", TextUtils.isEmpty(bookmark.useYn) ? "N" : bookmark.useYn);
            values.put("scheduleTemp", TextUtils.isEmpty(bookmark.scheduleTemp) ? "" : bookmark.scheduleTemp);
            // sort is stored as given, including 0, unlike saveBookmark which turns 0 into NULL.
            values.put("sort", bookmark.sort);

            // The timestamp is formatted on the device's default time zone in the same yyyy-MM-dd
            // HH:mm:ss shape that SQLite datetime produces, so strftime in getSchedules can split
            // it.
            final SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            final String time = sdfNow.format(new Date());
            // The key regDate reaches the regdate column because SQLite matches column names
            // without regard to case.
            values.put("regDate", time);

            values.put("viewName", TextUtils.isEmpty(bookmark.viewName) ? "" : bookmark.viewName);

            values.put("region", TextUtils.isEmpty(bookmark.region) ? "" : bookmark.region);

            values.put("stationId", TextUtils.isEmpty(bookmark.stationId) ? "" : bookmark.stationId);
            values.put("stationIdSub", TextUtils.isEmpty(bookmark.stationIdSub) ? "" : bookmark.stationIdSub);
            values.put("stationQr", TextUtils.isEmpty(bookmark.stationQr) ? "" : bookmark.stationQr);
            values.put("stationName", TextUtils.isEmpty(bookmark.stationName) ? "" : bookmark.stationName);
            values.put("stationArea", TextUtils.isEmpty(bookmark.stationArea) ? "" : bookmark.stationArea);
            values.put("stationType", TextUtils.isEmpty(bookmark.stationType) ? "" : bookmark.stationType);
            values.put("stationTemp", TextUtils.isEmpty(bookmark.stationTemp) ? "" : bookmark.stationTemp);
            // stationOrder is read through bookmark.route before r is assigned, so a null route
            // already fails here and returns -1.
            values.put("stationOrder", TextUtils.isEmpty(bookmark.route.stationOrder) ? "" : bookmark.route.stationOrder);

            final RouteInfo r = bookmark.route;
            values.put("routeType", TextUtils.isEmpty(r.routeType) ? "" : r.routeType);
            values.put("routeId", TextUtils.isEmpty(r.routeId) ? "" : r.routeId);
            values.put("routeIdSub", TextUtils.isEmpty(r.routeIdSub) ? "" : r.routeIdSub);
            values.put("routeNumber", TextUtils.isEmpty(r.routeNumber) ? "" : r.routeNumber);
            values.put("routeNumberSub", TextUtils.isEmpty(r.routeNumberSub) ? "" : r.routeNumberSub);
            values.put("routeClass", TextUtils.isEmpty(r.routeClass) ? "" : r.routeClass);
            values.put("routeDirection", TextUtils.isEmpty(r.routeDirection) ? "" : r.routeDirection);
            values.put("routeArea", TextUtils.isEmpty(r.routeArea) ? "" : r.routeArea);
            values.put("distance", TextUtils.isEmpty(r.distance) ? "" : r.distance);
            values.put("drivingCount", TextUtils.isEmpty(r.drivingCount) ? "" : r.drivingCount);
            values.put("weekInterval", TextUtils.isEmpty(r.weekInterval) ? "" : r.weekInterval);

            values.put("saturInterval", TextUtils.isEmpty(r.saturInterval) ? "" : r.saturInterval);
            values.put("holiInterval", TextUtils.isEmpty(r.holiInterval) ? "" : r.holiInterval);

            values.put("startStationId", TextUtils.isEmpty(r.startStationId) ? "" : r.startStationId);
            values.put("startStation", TextUtils.isEmpty(r.startStation) ? "" : r.startStation);
            values.put("lastStationId", TextUtils.isEmpty(r.lastStationId) ? "" : r.lastStationId);
            values.put("lastStation", TextUtils.isEmpty(r.lastStation) ? "" : r.lastStation);
            values.put("turnStationId", TextUtils.isEmpty(r.turnStationId) ? "" : r.turnStationId);
            values.put("turnStation", TextUtils.isEmpty(r.turnStation) ? "" : r.turnStation);

            values.put("routeTemp", TextUtils.isEmpty(r.routeTemp) ? "" : r.routeTemp);

            values.toString();
        } catch (final Exception e) {
            e.printStackTrace();
            return -1L;
        }

        try {
            // For an update the result is the number of rows changed, 0 when no row has that id,
            // while for an insert it is the new row id or -1, so callers must read the value
            // according to which branch ran.
            return id > 0
                    ? database.update(scheduleTable, values, " id = " + id, null)
                    : database.insert(scheduleTable, "", values);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Returns every schedule, ordered by sort ascending then newest id first, with null columns
     * turned into '' or 0 by ifnull.
     */
    public ArrayList<RouteInfo> getSchedules() {
        final String sql = "select  id, "
                + " ifnull(viewName,'') viewName, "

                + "ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(stationTemp,'') stationTemp, "

                + "ifnull(routeType,'') routeType, "
                + "ifnull(routeId,'') routeId, "
                + "ifnull(routeIdSub,'') routeIdSub, "
                + "ifnull(routeNumber,'') routeNumber, "
                + "ifnull(routeNumberSub,'') routeNumberSub, "
                + "ifnull(routeClass,'') routeClass, "
                + "ifnull(routeDirection,'') routeDirection, "
                + "ifnull(routeArea,'') routeArea, "

                + "ifnull(distance,'') distance, "
                + "ifnull(drivingCount,'') drivingCount, "

                + "ifnull(weekInterval,'') weekInterval, "
                + "ifnull(saturInterval,'') saturInterval, "
                + "ifnull(holiInterval,'') holiInterval, "

                + "ifnull(startStationId,'') startStationId, "
                + "ifnull(startStation,'') startStation, "
                + "ifnull(lastStationId,'') lastStationId, "
                + "ifnull(lastStation,'') lastStation, "
                + "ifnull(turnStationId,'') turnStationId, "
                + "ifnull(turnStation,'') turnStation, "

                + "ifnull(routeTemp,'') routeTemp,  "
                + "ifnull(stationOrder,'') stationOrder, "

                + "ifnull(alarmTime,'') alarmTime, "
                + "ifnull(day1,'') day1, "
                + "ifnull(day2,'') day2, "
                + "ifnull(day3,'') day3, "
                + "ifnull(day4,'') day4, "
                + "ifnull(day5,'') day5, "
                + "ifnull(day6,'') day6, "
                + "ifnull(day7,'') day7, "
                + "ifnull(useYn,'') useYn, "
                + "ifnull(scheduleTemp,'') scheduleTemp, "

                + "ifnull(sort,0) sort, "
                + "regdate regdate, "
                + "strftime('%m-%d', regdate) regSelectDate, "
                + "strftime('%H:%M', regdate) regSelectTime"

                + " from " + scheduleTable
                + " order by sort asc, id desc";

        // The list is named bookmarks but holds schedule rows; it may be partial if a row throws
        // while being read.
        final ArrayList<RouteInfo> bookmarks = new ArrayList<>();

        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            while (c.moveToNext()) {

                final int id = c.getInt(c.getColumnIndex("id"));
                final String viewName = c.getString(c.getColumnIndex("viewName"));

                final String region = c.getString(c.getColumnIndex("region"));
                final String stationId = c.getString(c.getColumnIndex("stationId"));
                final String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                final String stationQr = c.getString(c.getColumnIndex("stationQr"));
                final String stationName = c.getString(c.getColumnIndex("stationName"));
                final String stationArea = c.getString(c.getColumnIndex("stationArea"));
                final String stationType = c.getString(c.getColumnIndex("stationType"));
                final String stationOrder = c.getString(c.getColumnIndex("stationOrder"));
                final String stationTemp = c.getString(c.getColumnIndex("stationTemp"));


                final String routeType = c.getString(c.getColumnIndex("routeType"));
                final String routeId = c.getString(c.getColumnIndex("routeId"));
                final String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                final String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                final String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                final String routeClass = c.getString(c.getColumnIndex("routeClass"));
                final String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                final String routeArea = c.getString(c.getColumnIndex("routeArea"));

                final String distance = c.getString(c.getColumnIndex("distance"));
                final String drivingCount = c.getString(c.getColumnIndex("drivingCount"));
                final String weekInterval = c.getString(c.getColumnIndex("weekInterval"));
                final String saturInterval = c.getString(c.getColumnIndex("saturInterval"));
                final String holiInterval = c.getString(c.getColumnIndex("holiInterval"));

                final String startStationId = c.getString(c.getColumnIndex("startStationId"));
                final String startStation = c.getString(c.getColumnIndex("startStation"));
                final String lastStationId = c.getString(c.getColumnIndex("lastStationId"));
                final String lastStation = c.getString(c.getColumnIndex("lastStation"));
                final String turnStationId = c.getString(c.getColumnIndex("turnStationId"));
                final String turnStation = c.getString(c.getColumnIndex("turnStation"));

                final String routeTemp = c.getString(c.getColumnIndex("routeTemp"));

                final String alarmTime = c.getString(c.getColumnIndex("alarmTime"));
                final String day1 = c.getString(c.getColumnIndex("day1"));
                final String day2 = c.getString(c.getColumnIndex("day2"));
                final String day3 = c.getString(c.getColumnIndex("day3"));
                final String day4 = c.getString(c.getColumnIndex("day4"));
                final String day5 = c.getString(c.getColumnIndex("day5"));
                final String day6 = c.getString(c.getColumnIndex("day6"));
                final String day7 = c.getString(c.getColumnIndex("day7"));
                final String useYn = c.getString(c.getColumnIndex("useYn"));
                final String scheduleTemp = c.getString(c.getColumnIndex("scheduleTemp"));

                final int sort = c.getInt(c.getColumnIndex("sort"));
                final String regDate = c.getString(c.getColumnIndex("regdate"));
                final String regSelectDate = c.getString(c.getColumnIndex("regSelectDate"));
                final String regSelectTime = c.getString(c.getColumnIndex("regSelectTime"));

                // The outer object carries station, alarm, day-flag and date fields, and the route
                // columns go onto a nested RouteInfo, the same shape saveSchedule reads from.
                RouteInfo b = new RouteInfo();
                b.id = id;
                b.viewName = viewName;
                b.region = region;
                b.stationId = stationId;
                b.stationIdSub = stationIdSub;
                b.stationQr = stationQr;
                b.stationName = stationName;
                b.stationArea = stationArea;
                b.stationType = stationType;
                b.stationTemp = stationTemp;
                b.alarmTime = alarmTime;
                b.day1 = day1;
                b.day2 = day2;
                b.day3 = day3;
                b.day4 = day4;
                b.day5 = day5;
                b.day6 = day6;
                b.day7 = day7;
                b.useYn = useYn;
                b.scheduleTemp = scheduleTemp;

                b.sort = sort;
                b.regDate = regDate;
                b.regSelectDate = regSelectDate;
                b.regSelectTime = regSelectTime;

                RouteInfo r = new RouteInfo();
                r.region = region;
                r.routeType = routeType;
                r.routeId = routeId;
                r.routeIdSub = routeIdSub;
                r.routeNumber = routeNumber;
                r.routeNumberSub = routeNumberSub;
                r.routeClass = routeClass;
                r.routeDirection = routeDirection;
                r.routeArea = routeArea;
                r.distance = distance;

                r.drivingCount = drivingCount;
                r.weekInterval = weekInterval;
                r.saturInterval = saturInterval;
                r.holiInterval = holiInterval;

                r.startStationId = startStationId;
                r.startStation = startStation;
                r.lastStationId = lastStationId;
                r.lastStation = lastStation;
                r.turnStationId = turnStationId;
                r.turnStation = turnStation;

                r.routeTemp = routeTemp;
                // stationOrder is placed on the nested route, matching saveSchedule, which reads
                // it from bookmark.route.
                r.stationOrder = stationOrder;

                b.route = r;

                bookmarks.add(b);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return bookmarks;
    }

    /**
     * Also refreshes regdate to local now, which changes only the displayed date and time, not the
     * sort order, since that uses sort and id.
     */
    public void updateScheduleUseYn(final String useYn, final int id) {
        String sql = "update " + scheduleTable + " set "
                + " useYn = ?,"
                + " regDate = datetime('now', 'localtime') where id = " + id + ";";

        // This call is not wrapped in a try, so a database error reaches the caller; an id with no
        // row changes nothing and reports nothing.
        database.execSQL(sql, new Object[]{useYn});
    }

    /* notice start */
    public boolean markNoticeRead(final int noticeId) {
        // Marks the notice read and overwrites its regdate with the current local time.
        String sql = "update " + noticeTable + " set "
                + " readYn = 'Y',"
                + " regdate = datetime('now', 'localtime') where id = " + noticeId + ";";
        try {
            // Returns true whenever the statement runs, even if no notice has that id, because
            // execSQL does not report how many rows changed.
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * New notices start unread with readYn 'N' and a regdate of local now.
     */
    public void insertNotice(String title, String content, String url) {
        // No id is supplied and Notice has no other unique column, so insert-or-replace always
        // adds a new row here rather than replacing one.
        String sql = "insert or replace into " + noticeTable + " ("
                + " title,"
                + " content,"
                + " url,"
                + " readYn,"
                + " regdate )"
                + " values ("
                + "?,"
                + "?,"
                + "?,"
                + " 'N'"
                + " ,  datetime('now', 'localtime'));";

        // Empty title, content or url are stored as NULL; with no try block here, any database
        // error is thrown to the caller.
        database.execSQL(sql, new Object[]{
                TextUtils.isEmpty(title) ? null : title,
                TextUtils.isEmpty(content) ? null : content,
                TextUtils.isEmpty(url) ? null : url});
    }

    /* notice end */
}
