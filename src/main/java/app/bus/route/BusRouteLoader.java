/*
 * Fetches a bus route's stop list, the live positions of its buses, arrival predictions for a stop
 * and a route timetable from two remote services, one answering in XML and one in JSON, and turns
 * each answer into an ArrayList of RouteInfo rows. Every fetch builds its URL by appending the
 * caller's id to a fixed prefix. It then calls BusApiBase.httpGet inside a loop that allows one
 * retry after a 500 ms sleep, and parses the text into rows. The stop loaders mark the last stop
 * before the direction changes and fill station details and coordinates from TransitDatabase,
 * while the arrival loaders fill route details from the same database and sort the rows. The
 * WithBuses loaders merge in the results of the bus-location fetchers, and fetchArrivals and
 * fetchRouteArrivals try the JSON loader first and fall back to the XML one. All work blocks the
 * calling thread; loader failures leave through sneakyThrow, while the two bus-location fetchers
 * print and swallow theirs.
 */
package app.bus.route;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import api.ApiException;
import ads.AdState;
import app.db.TransitDatabase;
import model.RouteInfo;
import app.util.AppUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 노선정보, 시간표, 경로 등 텍스트 데이터 전용 로더
 * 모든 API 중계 메서드가 BusApiBase.httpGet() 직접 사용
 */
public final class BusRouteLoader extends BusApiBase {

    /** 노선 경유지 정보 */
    public static ArrayList<RouteInfo> loadRouteStopsXml(Context ins, String routeid, String routeNo) {
        // Returns the stops of route routeid from the XML service in the order the response lists
        // them, each with a direction, the turn marker and database details. Stops for which the
        // database has no nonzero coordinates are dropped. The id is appended after the CCB prefix
        // in the URL, and the same prefix is removed from the returned node ids, so stationId
        // holds the bare id used for the database lookup. routeNo is only copied into each row's
        // routeType. numOfRows=1000 asks for the stops in a single page, and no further page is
        // requested.
        String serviceUrl = "http://apis.data.go.kr/1613000/BusRouteInfoInqireService/getRouteAcctoThrghSttnList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&routeId=CCB";
        serviceUrl += routeid;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=1000";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답 XML, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // i counts attempts. The first failure raises it to 2 and sleeps 500 ms, and the
            // second failure rethrows, so at most two requests are made. Only the download and the
            // parser setup are inside this retry; errors raised while parsing below are not
            // retried.
            int i = 1;
            boolean conn_error = false;
            do {
                // Cleared at the start of every pass, so a successful second attempt ends the
                // loop.
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        // The last failure goes to the outer catch, which passes it to
                        // sneakyThrow, so the caller receives the original exception and no
                        // partial list.
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            // These hold the current item's field texts between TEXT events. They are cleared
            // after each item, so a field missing from one item comes out as an empty string
            // instead of the previous item's value.
            String nodeid = "";
            String nodenm = "";
            String nodeno = "";
            String nodeord = "";
            String updowncd = "";

            // foundItem decides which TEXT events are read. It turns on at header as well as at
            // item, so the resultCode inside the header is seen, and it turns off only when an
            // item closes.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem)
                            switch (openTag) {
                                case "resultCode":
                                    // Any resultCode other than 00 aborts the whole load with
                                    // ApiException code 2004. The empty statement makes the
                                    // accepted case do nothing.
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;
                                case "nodeid":
                                    // Node ids come back with the CCB prefix that the URL put in
                                    // front of the route id. Removing it leaves the bare id that
                                    // stationId and the TransitDatabase lookup use.
                                    nodeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "nodenm":
                                    nodenm = xpp.getText();
                                    break;
                                case "nodeno":
                                    nodeno = xpp.getText();
                                    break;
                                case "nodeord":
                                    nodeord = xpp.getText();
                                    break;
                                case "updowncd":
                                    updowncd = xpp.getText();
                                    break;
                            }
                        break;

                    case XmlPullParser.END_TAG:
                        // An item is complete only at its closing tag, so the row is built here
                        // from whatever fields its TEXT events filled in.
                        openTag = xpp.getName();
                        if (openTag.equals("item")) {
                            foundItem = false;

                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            itemInfo.regionCode = "010";
                            itemInfo.stationId = nodeid;
                            itemInfo.stationName = nodenm;
                            itemInfo.stationNo = nodeno;
                            itemInfo.stationOrder = nodeord;

                            // 초기화
                            itemInfo.turnStationId = "";
                            // endStationId starts empty on every stop, like turnStationId above
                            // it. Only turnStationId is set later, by the turn pass, and on at
                            // most one stop.
                            itemInfo.endStationId = "";

                            // 상행/하행
                            if ("0".equals(updowncd)) {
                                itemInfo.direction = "up";
                            } else if ("1".equals(updowncd)) {
                                itemInfo.direction = "down";
                            } else {
                                // Any updowncd other than 0 or 1, including a missing one, also
                                // gives up. Every row therefore has a non-null direction for the
                                // turn comparison below.
                                itemInfo.direction = "up";
                            }

                            arrItems.add(itemInfo);

                            // item 5개 필드 초기화
                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";
                        }
                        break;
                }
                eventType = xpp.next();
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Walks adjacent pairs and marks only the first place where the direction changes.
                // With directions up, up, down, down, the second stop gets a turnStationId equal
                // to its own stationId and the loop stops. A route listed in one direction
                // throughout gets no marker. This runs before the database pass removes stops, so
                // the marker is placed using the full list.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 유형/좌표값 보완
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                // The loop runs from the end, so removing index idx never shifts the entries still
                // to be visited; a forward loop would skip the stop after each removal.
                RouteInfo api_data = arrItems.get(idx);
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                // Each stop costs one TransitDatabase query on the calling thread, so a route of
                // 80 stops makes 80 queries. An empty or null stationCode is passed as "" beside
                // the station id.
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;

                // A stop is kept only when both database coordinates are nonzero. With latX set
                // but longY 0, the stop is removed, so the returned list can be shorter than the
                // response, or empty.
                if (db_data.latX != 0 && db_data.longY != 0) {
                    api_data.latitude = db_data.latX;
                    api_data.longitude = db_data.longY;
                } else {
                    arrItems.remove(idx);
                }
            }
        } catch (Exception e) {
            // Every exception, checked or not, leaves unchanged through sneakyThrow, which is why
            // the method needs no throws clause.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /**
     * Builds the same stop list as loadRouteStopsXml from the JSON service, whose stops already
     * carry bare numeric ids and their own coordinates. The current time in milliseconds is
     * appended as the last query value, so each request URL differs from the one before. The flow
     * otherwise matches the XML loader: a fetch with one retry, one row per array element, the
     * turn marker, then the database pass that can drop stops.
     */
    public static ArrayList<RouteInfo> loadRouteStopsJson(Context ins, String routeid, String routeNo) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/route-station?entity.routeId=";
        serviceUrl += routeid;
        serviceUrl += "&true&_=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart. A response that is not a JSON array also counts
            // as a failure, because the JSONArray constructor throws inside the retried block.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String entityId = "";
            // These are declared outside the loop and cleared at its end. Because entityId and
            // stationOrder are "" each time an element is read, the concatenation below yields
            // just the number: an entityId of 4021 becomes "4021".
            String stationName = "";
            String mobileNumber = "";
            String directionType = "";
            String stationOrder = "";
            Double latitude = 0.0;
            Double longitude = 0.0;

            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // isNull is true for both a missing key and a JSON null, and either gives an empty
                // id. A non-numeric entityId makes getInt throw, which aborts the whole load
                // through the outer catch.
                entityId = !jsonObject.isNull("entityId") ? entityId + jsonObject.getInt("entityId") : "";
                stationName = !jsonObject.isNull("stationName") ? jsonObject.getString("stationName") : "";
                mobileNumber = !jsonObject.isNull("mobileNumber") ? jsonObject.getString("mobileNumber") : "";
                directionType = !jsonObject.isNull("directionType") ? jsonObject.getString("directionType") : "";
                stationOrder = !jsonObject.isNull("stationOrder") ? stationOrder + jsonObject.getInt("stationOrder") : "";
                // Missing coordinates become 0. The database pass later overwrites every kept
                // stop's coordinates or removes the stop, so these response values never reach the
                // caller on their own.
                latitude = !jsonObject.isNull("latitude") ? jsonObject.getDouble("latitude") : 0d;
                longitude = !jsonObject.isNull("longitude") ? jsonObject.getDouble("longitude") : 0d;

                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.regionCode = "010";
                itemInfo.stationId = entityId;
                itemInfo.stationName = stationName;
                itemInfo.stationNo = mobileNumber;
                itemInfo.stationOrder = stationOrder;
                itemInfo.latitude = latitude;
                itemInfo.longitude = longitude;

                // 상행/하행
                //"2.하행" 그외.상행
                if ("1".equals(directionType)) {
                    itemInfo.direction = "up";
                } else if ("2".equals(directionType)) {
                    itemInfo.direction = "down";
                } else {
                    // Here 1 is up and 2 is down, unlike 0 and 1 in the XML service; every other
                    // value is up.
                    itemInfo.direction = "up";
                }

                arrItems.add(itemInfo);

                entityId = "";
                stationName = "";
                mobileNumber = "";
                directionType = "";
                stationOrder = "";
                latitude = 0.0;
                longitude = 0.0;
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Same turn rule as the XML loader: only the first direction change is marked, on
                // the stop just before it.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 좌표값 보완
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                // The loop runs backward so that removals keep the unvisited indices valid. A stop
                // without nonzero database coordinates is removed even when the response gave it
                // coordinates.
                RouteInfo api_data = arrItems.get(idx);
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;

                if (db_data.latX != 0 && db_data.longY != 0) {
                    api_data.latitude = db_data.latX;
                    api_data.longitude = db_data.longY;
                } else {
                    arrItems.remove(idx);
                }

            }
        } catch (Exception e) {
            // As in the other loaders, the failure reaches the caller unchanged and no partial
            // list is returned.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 노선 경유지별 출입중간거리 계산 데이터 */
    public static ArrayList<RouteInfo> loadRouteStopsXmlWithDistance(Context ins, String routeid, String routeNo, String station_id_from) {
        // Loads the stops exactly as loadRouteStopsXml does, then adds distances. Each stop after
        // the first gets distanceFromPrev. Each stop before or after station_id_from gets
        // distanceSum, the whole-number running total of those gaps counted from that stop.
        // station_id_from is compared with stationId, so it must be the bare id without the CCB
        // prefix.
        String serviceUrl = "http://apis.data.go.kr/1613000/BusRouteInfoInqireService/getRouteAcctoThrghSttnList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&routeId=CCB";
        serviceUrl += routeid;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=1000";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답 XML, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // At most two attempts, 500 ms apart, covering only the download and the parser setup.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            // Cleared after every item, so no value leaks from one stop into the next.
            String nodeid = "";
            String nodenm = "";
            String nodeno = "";
            String nodeord = "";
            String updowncd = "";

            // Set at header so the resultCode check runs, and cleared when each item closes.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem)
                            switch (openTag) {
                                case "resultCode":
                                    // A resultCode other than 00 ends the load with ApiException
                                    // 2004 before any distance is computed.
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;
                                case "nodeid":
                                    // Stripping the prefix here is what lets station_id_from,
                                    // given as a bare id, match a stop later.
                                    nodeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "nodenm":
                                    nodenm = xpp.getText();
                                    break;
                                case "nodeno":
                                    nodeno = xpp.getText();
                                    break;
                                case "nodeord":
                                    nodeord = xpp.getText();
                                    break;
                                case "updowncd":
                                    updowncd = xpp.getText();
                                    break;
                            }
                        break;

                    case XmlPullParser.END_TAG:
                        // The row is created only when item closes, after all its fields have been
                        // read.
                        openTag = xpp.getName();
                        if (openTag.equals("item")) {
                            foundItem = false;

                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            itemInfo.regionCode = "010";
                            itemInfo.stationId = nodeid;
                            itemInfo.stationName = nodenm;
                            itemInfo.stationNo = nodeno;
                            itemInfo.stationOrder = nodeord;

                            // 초기화
                            itemInfo.turnStationId = "";
                            itemInfo.endStationId = "";

                            // 상행/하행
                            if ("0".equals(updowncd)) {
                                itemInfo.direction = "up";
                            } else if ("1".equals(updowncd)) {
                                itemInfo.direction = "down";
                            } else {
                                // Missing or unknown direction codes default to up.
                                itemInfo.direction = "up";
                            }

                            arrItems.add(itemInfo);

                            // item 5개 필드 초기화
                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";
                        }
                        break;
                }
                eventType = xpp.next();
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Marks only the first direction change, on the stop before it, using the list
                // before any stop is removed.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 유형/좌표값 보완
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                // Backward, so removing a stop does not disturb the indices still to come.
                RouteInfo api_data = arrItems.get(idx);
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;

                // Only stops with both database coordinates nonzero survive, so every later gap is
                // measured between database coordinates.
                if (db_data.latX != 0 && db_data.longY != 0) {
                    api_data.latitude = db_data.latX;
                    api_data.longitude = db_data.longY;
                } else {
                    arrItems.remove(idx);
                }
            }

            // 정류장간 거리 계산
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Gaps are measured after the removals, so each distanceFromPrev is taken from the
                // previous kept stop, and the first stop never gets one. The result of
                // AdState.distanceBetween is stored as text and parsed back with
                // Double.parseDouble by the sum passes.
                try {
                    String distance = "" + AdState.distanceBetween(
                            arrItems.get(idx - 1).latitude,
                            arrItems.get(idx - 1).longitude,
                            arrItems.get(idx).latitude,
                            arrItems.get(idx).longitude
                    );
                    arrItems.get(idx).distanceFromPrev = distance;
                } catch (Exception e) {
                    // A failed measurement leaves only that stop without distanceFromPrev; the
                    // loop continues.
                    e.printStackTrace();
                }
            }

            // 해당정류장까지 거리 계산
            double distance_sum = 0;

            // found_station and distance_sum are shared by both passes and reset between them.
            boolean found_station = false;
            // Walks from the last stop back to station_id_from and then on to the first stop,
            // adding for each stop the gap to the next one. With stops A, B, C, D whose
            // distanceFromPrev values are B 200, C 150 and D 300, and station_id_from C: D is
            // skipped, C resets the sum, B gets "150", and A gets "350". Each total is truncated
            // to an int before it is stored as text.
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                try {
                    RouteInfo data = arrItems.get(idx);

                    String station_id = data.stationId;

                    // A match resets the sum, so if the id appears twice, stops before the earlier
                    // occurrence count from that occurrence. The matching stop itself is never
                    // given a distanceSum.
                    if (station_id_from.equals(station_id)) {
                        found_station = true;
                        distance_sum = 0;
                        continue;
                    }

                    if (!found_station)
                        continue;

                    // idx + 1 always exists here, because the matching stop lies after idx. If
                    // parsing the next stop's distanceFromPrev fails, this stop is skipped, and
                    // earlier stops continue from the total without that gap.
                    RouteInfo data_next = arrItems.get(idx + 1);
                    distance_sum += Double.parseDouble(data_next.distanceFromPrev);
                    data.distanceSum = (int) distance_sum + "";
                    data.distanceNote = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 해당정류장에서 거리 계산
            distance_sum = 0;
            // Reset so the forward pass sets found_station again only when it reaches the matching
            // stop.
            found_station = false;
            // This forward pass sums from station_id_from onwards. Continuing the example above,
            // D.distanceSum becomes "300", and C itself gets no distanceSum from either pass. If
            // the id never appears, no stop gets a distanceSum. If the id appears twice, the
            // sum starts again at each occurrence.
            for (int idx = 0; idx < arrItems.size(); idx++) {
                try {
                    RouteInfo data = arrItems.get(idx);

                    String station_id = data.stationId;

                    if (station_id_from.equals(station_id)) {
                        found_station = true;
                        distance_sum = 0;
                        continue;
                    }

                    if (!found_station)
                        continue;

                    // Each stop adds its own gap, which runs back to the stop before it. A stop
                    // whose gap cannot be parsed gets no distanceSum, but later stops continue
                    // from the last good total.
                    distance_sum += Double.parseDouble(data.distanceFromPrev);
                    data.distanceSum = (int) distance_sum + "";
                    data.distanceNote = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Failures before the distance passes abort the load; failures inside the passes were
            // already caught per stop.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /**
     * JSON counterpart of loadRouteStopsXmlWithDistance. Stops are parsed as in
     * loadRouteStopsJson, then the same gap and running-sum passes run around station_id_from.
     * station_id_from is compared with the entity id turned into text, so it must be given as the
     * bare number.
     */
    public static ArrayList<RouteInfo> loadRouteStopsJsonWithDistance(Context ins, String routeid, String routeNo, String station_id_from) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/route-station?entity.routeId=";
        serviceUrl += routeid;
        serviceUrl += "&true&_=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // Two attempts at most, 500 ms apart; a reply that does not parse as a JSON array also
            // triggers the retry.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String entityId = "";
            String stationName = "";
            String mobileNumber = "";
            String directionType = "";
            String stationOrder = "";
            Double latitude = 0.0;
            Double longitude = 0.0;

            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // The entity id becomes stationId, the value that station_id_from must equal for
                // the sums to start.
                entityId = !jsonObject.isNull("entityId") ? entityId + jsonObject.getInt("entityId") : "";
                stationName = !jsonObject.isNull("stationName") ? jsonObject.getString("stationName") : "";
                mobileNumber = !jsonObject.isNull("mobileNumber") ? jsonObject.getString("mobileNumber") : "";
                directionType = !jsonObject.isNull("directionType") ? jsonObject.getString("directionType") : "";
                stationOrder = !jsonObject.isNull("stationOrder") ? stationOrder + jsonObject.getInt("stationOrder") : "";
                latitude = !jsonObject.isNull("latitude") ? jsonObject.getDouble("latitude") : 0d;
                longitude = !jsonObject.isNull("longitude") ? jsonObject.getDouble("longitude") : 0d;

                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.regionCode = "010";
                itemInfo.stationId = entityId;
                itemInfo.stationName = stationName;
                itemInfo.stationNo = mobileNumber;
                itemInfo.stationOrder = stationOrder;
                itemInfo.latitude = latitude;
                itemInfo.longitude = longitude;

                // 상행/하행
                //"2.하행" 그외.상행
                if ("1".equals(directionType)) {
                    itemInfo.direction = "up";
                } else if ("2".equals(directionType)) {
                    itemInfo.direction = "down";
                } else {
                    // Direction codes other than 1 and 2 fall back to up.
                    itemInfo.direction = "up";
                }

                arrItems.add(itemInfo);

                entityId = "";
                stationName = "";
                mobileNumber = "";
                directionType = "";
                stationOrder = "";
                latitude = 0.0;
                longitude = 0.0;
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // First direction change only, marked on the stop before it.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 유형/좌표값 보완
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                // Backward removal. The database coordinates replace the response's, and stops the
                // database cannot place are dropped before any gap is measured.
                RouteInfo api_data = arrItems.get(idx);
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;

                // Both database values must be nonzero; a stop with only one of them is removed.
                if (db_data.latX != 0 && db_data.longY != 0) {
                    api_data.latitude = db_data.latX;
                    api_data.longitude = db_data.longY;
                } else {
                    arrItems.remove(idx);
                }
            }

            // 정류장간 거리 계산
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Every surviving stop had its coordinates copied from the database above, so the
                // gaps use database positions only.
                try {
                    String distance = "" + AdState.distanceBetween(
                            arrItems.get(idx - 1).latitude,
                            arrItems.get(idx - 1).longitude,
                            arrItems.get(idx).latitude,
                            arrItems.get(idx).longitude
                    );
                    arrItems.get(idx).distanceFromPrev = distance;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 해당정류장까지 거리 계산
            double distance_sum = 0;

            boolean found_station = false;
            // Same rule as the XML variant: with gaps B 200, C 150, D 300 and station C, B ends
            // with "150" and A with "350", while C and D get nothing from this pass.
            for (int idx = arrItems.size() - 1; idx >= 0; idx--) {
                try {
                    RouteInfo data = arrItems.get(idx);

                    String station_id = data.stationId;

                    if (station_id_from.equals(station_id)) {
                        found_station = true;
                        distance_sum = 0;
                        continue;
                    }

                    if (!found_station)
                        continue;

                    // The next stop always exists once the match has been seen. A gap that fails
                    // to parse skips only this stop.
                    RouteInfo data_next = arrItems.get(idx + 1);
                    distance_sum += Double.parseDouble(data_next.distanceFromPrev);
                    data.distanceSum = (int) distance_sum + "";
                    data.distanceNote = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 해당정류장에서 거리 계산
            distance_sum = 0;
            found_station = false;
            // Starting after the matching stop, each stop adds its own gap. In the example above D
            // gets "300" and the matching stop gets nothing, and an id that never appears leaves
            // every distanceSum unset.
            for (int idx = 0; idx < arrItems.size(); idx++) {
                try {
                    RouteInfo data = arrItems.get(idx);

                    String station_id = data.stationId;

                    if (station_id_from.equals(station_id)) {
                        found_station = true;
                        distance_sum = 0;
                        continue;
                    }

                    if (!found_station)
                        continue;

                    // Truncation happens on the stored text only; distance_sum keeps the fractions
                    // for the next stop.
                    distance_sum += Double.parseDouble(data.distanceFromPrev);
                    data.distanceSum = (int) distance_sum + "";
                    data.distanceNote = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Errors outside the per-stop trys abort the load with the original exception.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 노선 경유지별 버스정보 데이터 */
    public static ArrayList<RouteInfo> loadRouteStopsXmlWithBuses(Context ins, String routeid, String routeNo) {
        // Loads the stops as loadRouteStopsXml does, then merges the route's current buses from
        // fetchBusLocationsXml onto them by matching stationOrder. Unlike the coordinate-checking
        // loaders, it neither removes stops without database coordinates nor sets any coordinates,
        // so every parsed stop is returned.
        String serviceUrl = "http://apis.data.go.kr/1613000/BusRouteInfoInqireService/getRouteAcctoThrghSttnList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&routeId=CCB";
        serviceUrl += routeid;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=1000";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답 XML, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // At most two attempts, 500 ms apart, for the stop list only; the bus fetch below has
            // its own retry.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            String nodeid = "";
            String nodenm = "";
            String nodeno = "";
            String nodeord = "";
            String updowncd = "";

            // In this method foundItem is cleared inside the item branch, after the row is stored;
            // the parse result is the same as in the other XML loaders.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem)
                            switch (openTag) {
                                case "resultCode":
                                    // A resultCode other than 00 aborts the stop load, whatever
                                    // the bus service would have returned.
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;
                                case "nodeid":
                                    nodeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "nodenm":
                                    nodenm = xpp.getText();
                                    break;
                                case "nodeno":
                                    nodeno = xpp.getText();
                                    break;
                                case "nodeord":
                                    nodeord = xpp.getText();
                                    break;
                                case "updowncd":
                                    updowncd = xpp.getText();
                                    break;
                            }
                        break;

                    case XmlPullParser.END_TAG:
                        // The row is stored when item closes, using the fields read since it
                        // opened.
                        openTag = xpp.getName();
                        if (openTag.equals("item")) {
                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            itemInfo.regionCode = "010";
                            itemInfo.stationId = nodeid;
                            itemInfo.stationName = nodenm;
                            itemInfo.stationNo = nodeno;
                            itemInfo.stationOrder = nodeord;

                            // 초기화
                            itemInfo.turnStationId = "";
                            itemInfo.endStationId = "";

                            // 상행/하행
                            if ("0".equals(updowncd)) {
                                itemInfo.direction = "up";
                            } else if ("1".equals(updowncd)) {
                                itemInfo.direction = "down";
                            } else {
                                // Unknown or missing direction codes give up.
                                itemInfo.direction = "up";
                            }

                            arrItems.add(itemInfo);

                            // item 5개 필드 초기화
                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";

                            // Cleared last, after the field variables have been reset.
                            foundItem = false;
                        }
                        break;
                }
                eventType = xpp.next();
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Marks the first direction change, on the stop before it; no stop is removed in
                // this method, so the marker always refers to a returned stop.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 버스위치 식별정보
            ArrayList<RouteInfo> arrItems2 = fetchBusLocationsXml(routeid);

            // 위치값이 같은집단에서 동시운행 버스대수 보완
            for (RouteInfo data : arrItems) {
                // A failed bus fetch does not abort this load: fetchBusLocationsXml prints its
                // failure and returns what it had, possibly an empty list, and the stops then
                // carry no bus fields. Every stop is compared with every bus. Two buses at order
                // 12 with plates P1 and P2 and low-floor flags "1" and "" give plateNumber P1, a
                // newline, P2, lowFloor "1^" and busCount 2.
                for (RouteInfo bus : arrItems2) {
                    if (data.stationOrder.equals(bus.stationOrder)) {
                        // An empty hasBus marks that no bus has been merged into this stop yet;
                        // the first match sets it to "true".
                        if (TextUtils.isEmpty(data.hasBus)) {
                            data.hasBus = "true";
                            data.busCount = 1;

                            // item 저장
                            data.plateNumber = bus.plateNumber;
                            data.lowFloor = bus.lowFloor;
                            data.busStatus = bus.busStatus;
                            data.seatCount = bus.seatCount;
                            data.busPosition = bus.busPosition;
                            data.busNote = bus.busNote;
                        } else {
                            // busStatus and seatCount keep the first bus's values, while plate,
                            // low-floor flag, position and note are joined with each further bus.
                            data.busCount += 1;

                            // item 저장
                            data.plateNumber += "\n" + bus.plateNumber;
                            data.lowFloor += "^" + bus.lowFloor;
                            data.busPosition += "^" + bus.busPosition;
                            data.busNote += "^" + bus.busNote;
                        }
                    }
                }
            }

            // 유형
            for (RouteInfo api_data : arrItems) {
                // Fills the route type and station details from TransitDatabase for every stop,
                // with one query per stop; coordinates are not read and nothing is removed.
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;
            }
        } catch (Exception e) {
            // Stop-list failures reach the caller; bus-list failures never do, as they are
            // swallowed in the fetcher.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /**
     * JSON counterpart of loadRouteStopsXmlWithBuses: stops as in loadRouteStopsJson, buses from
     * fetchBusLocationsJson merged by stationOrder, then station details from the database. Stops
     * keep the coordinates the response gave them, including 0 for missing ones, because this
     * variant has no coordinate pass and removes nothing.
     */
    public static ArrayList<RouteInfo> loadRouteStopsJsonWithBuses(Context ins, String routeid, String routeNo) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/route-station?entity.routeId=";
        serviceUrl += routeid;
        serviceUrl += "&true&_=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart; a reply that is not a JSON array counts as a
            // failure.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String entityId = "";
            String stationName = "";
            String mobileNumber = "";
            String directionType = "";
            String stationOrder = "";
            Double latitude = 0.0;
            Double longitude = 0.0;

            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // entityId becomes the stop's stationId; a missing one gives "".
                entityId = !jsonObject.isNull("entityId") ? entityId + jsonObject.getInt("entityId") : "";
                stationName = !jsonObject.isNull("stationName") ? jsonObject.getString("stationName") : "";
                mobileNumber = !jsonObject.isNull("mobileNumber") ? jsonObject.getString("mobileNumber") : "";
                directionType = !jsonObject.isNull("directionType") ? jsonObject.getString("directionType") : "";
                stationOrder = !jsonObject.isNull("stationOrder") ? stationOrder + jsonObject.getInt("stationOrder") : "";
                latitude = !jsonObject.isNull("latitude") ? jsonObject.getDouble("latitude") : 0d;
                longitude = !jsonObject.isNull("longitude") ? jsonObject.getDouble("longitude") : 0d;

                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.regionCode = "010";
                itemInfo.stationId = entityId;
                itemInfo.stationName = stationName;
                itemInfo.stationNo = mobileNumber;
                itemInfo.stationOrder = stationOrder;
                itemInfo.latitude = latitude;
                itemInfo.longitude = longitude;

                // 상행/하행
                //"2.하행" 그외.상행
                if ("1".equals(directionType)) {
                    itemInfo.direction = "up";
                } else if ("2".equals(directionType)) {
                    itemInfo.direction = "down";
                } else {
                    // Anything other than 1 or 2 counts as up.
                    itemInfo.direction = "up";
                }

                arrItems.add(itemInfo);

                entityId = "";
                stationName = "";
                mobileNumber = "";
                directionType = "";
                stationOrder = "";
                latitude = 0.0;
                longitude = 0.0;
            }

            // 방향이 바뀌기 직전 정류장에 자신의 station id 저장한다.
            for (int idx = 1; idx < arrItems.size(); idx++) {
                // Only the first direction change is marked.
                RouteInfo data = arrItems.get(idx - 1);
                RouteInfo data_next = arrItems.get(idx);

                if (!data.direction.equals(data_next.direction)) {
                    data.turnStationId = data.stationId;
                    break;
                }
            }

            // 버스위치 식별정보
            ArrayList<RouteInfo> arrItems2 = fetchBusLocationsJson(routeid);

            // 위치값이 같은집단에서 동시운행 버스대수 보완
            for (RouteInfo arrItem : arrItems) {
                // fetchBusLocationsJson swallows its own failures, so an unreachable bus service
                // leaves the stops without bus fields. routeType is set here and again in the
                // database pass below, with the same value.
                arrItem.routeType = routeNo;

                for (RouteInfo arrItem2 : arrItems2) {
                    // For later buses only plateNumber and lowFloor are joined, with a newline and
                    // ^, while seatCount keeps the first bus's value. Two buses whose entity ids
                    // 501 and 502 sit at the same order give the stop plateNumber 501, a newline,
                    // 502 and busCount 2.
                    if (arrItem.stationOrder.equals(arrItem2.stationOrder)) {
                        if (TextUtils.isEmpty(arrItem.hasBus)) {
                            arrItem.hasBus = "true";
                            arrItem.busCount = 1;

                            // item 저장
                            arrItem.plateNumber = arrItem2.plateNumber;
                            arrItem.lowFloor = arrItem2.lowFloor;
                            arrItem.seatCount = arrItem2.seatCount;

                        } else {
                            arrItem.busCount += 1;

                            // item 저장
                            arrItem.plateNumber += "\n" + arrItem2.plateNumber;
                            arrItem.lowFloor += "^" + arrItem2.lowFloor;
                        }
                    }
                }
            }

            // 유형
            for (RouteInfo api_data : arrItems) {
                // Station details come from the database; the response's coordinates are left
                // untouched.
                api_data.regionCode = "010";
                api_data.routeType = routeNo;

                String station_id = api_data.stationId;
                String station_no = TextUtils.isEmpty(api_data.stationCode) ? "" : api_data.stationCode;
                RouteInfo db_data = TransitDatabase.getInstance(ins).getStation(1, "010", station_id, station_no);

                api_data.stationCode = db_data.stationCode;
                api_data.stationDesc = db_data.stationDesc;
                api_data.stationArea = db_data.stationArea;
                api_data.stationType = db_data.stationType;
            }
        } catch (Exception e) {
            // Only stop-list and database errors arrive here; bus fetch errors were swallowed
            // earlier.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 운행(자동차) 식별정보 */
    public static ArrayList<RouteInfo> fetchBusLocationsXml(String routeid) {
        // Lists the buses now running on route routeid, one row per item, with the stop id,
        // stationOrder, plate number and a low-floor flag. The merge in loadRouteStopsXmlWithBuses
        // matches on stationOrder only. numOfRows=50 caps one page at 50 buses. Any failure,
        // including a resultCode other than 00, is printed and the rows parsed so far are
        // returned, so no Exception leaves this method.
        String serviceUrl = "http://apis.data.go.kr/1613000/BusLcInfoInqireService/getRouteAcctoBusLcList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&routeId=CCB";
        serviceUrl += routeid;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=50";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // At most two attempts, 500 ms apart; the failure after the second is caught at the
            // end of the method rather than passed on.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            // Cleared after every item, so a bus without, for example, vehicletp gets an empty
            // low-floor flag.
            String vehicleno = "";
            String nodeid = "";
            String nodeord = "";
            String low = "";

            // Turned on at header so the resultCode is checked, and turned off when each item
            // closes.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem) {
                            switch (openTag) {
                                case "resultCode":
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;
                                case "vehicleno":
                                    vehicleno = xpp.getText();
                                    break;
                                // The text of nodenm and routetp is read and dropped; no field
                                // keeps it.
                                case "nodenm":
                                case "routetp":
                                    xpp.getText();
                                    break;
                                case "nodeid":
                                    nodeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "nodeord":
                                    nodeord = xpp.getText();
                                    break;
                                case "vehicletp":
                                    // A vehicle type whose text contains the low-floor marker
                                    // becomes "1", and anything else becomes "". The arrival
                                    // loaders use the same rule.
                                    low = xpp.getText().contains("저상") ? "1" : "";
                                    break;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        openTag = xpp.getName();
                        // Each closing item yields one bus row built from the fields gathered
                        // since it opened.
                        if (openTag.equals("item")) {
                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            itemInfo.stationId = nodeid;
                            itemInfo.plateNumber = vehicleno;
                            itemInfo.lowFloor = low;
                            // busStatus, seatCount and busPosition get empty strings, so when the
                            // merge joins them with "^" it adds only the separator and the other
                            // bus's value.
                            itemInfo.busStatus = "";
                            itemInfo.seatCount = "";

                            itemInfo.arrivalTime = "";
                            itemInfo.busPosition = "";

                            // stationOrder is the key the merge matches against the stop's
                            // stationOrder, as text.
                            itemInfo.stationOrder = nodeord;

                            arrItems.add(itemInfo);

                            // item 필드 초기화
                            vehicleno = "";
                            nodeid = "";
                            nodeord = "";
                            low = "";

                            // Cleared so text between items is not taken as bus fields.
                            foundItem = false;
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // A failed second attempt, a parse error or a bad resultCode all end here, and the
            // method returns the rows collected so far.
            e.printStackTrace();
        }
        return arrItems;
    }

    /**
     * Lists the route's buses from the JSON service, one row per array element, with stationOrder,
     * the bus's entityId stored in plateNumber, lowPlateTypeCode as lowFloor, and seatCount "0".
     * Like the XML fetcher, it swallows every exception and returns what it collected, possibly
     * nothing. The current time is appended to the URL, so each request differs.
     */
    public static ArrayList<RouteInfo> fetchBusLocationsJson(String routeid) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/operation/route/";
        serviceUrl += routeid;
        serviceUrl += "/buses?true&_=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart; after that the failure is printed at the end of
            // the method.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // stationOrder is turned into text in the same way as in the stop loaders, so 7
                // here matches "7" there. A missing order gives "" and matches only a stop whose
                // order is also empty.
                String stationOrder = !jsonObject.isNull("stationOrder") ? jsonObject.getInt("stationOrder") + "" : "";
                String entityId = !jsonObject.isNull("entityId") ? jsonObject.getInt("entityId") + "" : "";
                String lowPlateTypeCode = !jsonObject.isNull("lowPlateTypeCode") ? jsonObject.getString("lowPlateTypeCode") + "" : "";

                // 항목별로 저장
                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.stationOrder = stationOrder;
                // plateNumber receives the bus's entityId, so the merged stops list these ids
                // under plateNumber.
                itemInfo.plateNumber = entityId + "";
                itemInfo.lowFloor = lowPlateTypeCode + "";
                // The merge in loadRouteStopsJsonWithBuses copies seatCount only from the first
                // bus at a stop.
                itemInfo.seatCount = "0";

                arrItems.add(itemInfo);
            }
        } catch (Exception e) {
            // Printed and swallowed; elements parsed before the failure stay in the list.
            e.printStackTrace();
        }
        return arrItems;
    }

    /** 도착정보 */
    public static ArrayList<RouteInfo> fetchArrivalsXml(Context ins, String station_id) {
        // Lists predicted arrivals at stop station_id from the XML service, one row per item, with
        // route id, route name, stops left, arrival time and low-floor flag; the other display
        // fields are set to empty strings. Route details then come from TransitDatabase and the
        // rows are sorted. Any failure, including a resultCode other than 00, leaves through
        // sneakyThrow, which lets fetchArrivals report it. numOfRows=100 limits the answer to 100
        // arrivals.
        String serviceUrl = "http://apis.data.go.kr/1613000/ArvlInfoInqireService/getSttnAcctoArvlPrearngeInfoList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&nodeId=CCB";
        serviceUrl += station_id;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=100";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // At most two attempts, 500 ms apart.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            // Cleared after each item, so a missing arrtime reaches the conversion below as "".
            String routeid = "";
            String routenm = "";
            String arrprevstationcnt = "";
            String arrtime = "";
            String vehicletp = "";

            // Header turns it on for the resultCode; each closing item turns it off.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem) {
                            switch (openTag) {
                                case "resultCode":
                                    // A resultCode other than 00 ends the load with ApiException
                                    // 2004.
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;

                                case "routeid":
                                    // The prefix is removed so the id can serve as the getRoute
                                    // key below.
                                    routeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "routeno":
                                    // The route number text is kept as routeName, while routeNo
                                    // stays empty.
                                    routenm = xpp.getText();
                                    break;
                                case "routetp":
                                // These texts are read and dropped.
                                case "nodenm":
                                case "nodeid":
                                    xpp.getText();
                                    break;
                                case "arrprevstationcnt":
                                    arrprevstationcnt = xpp.getText();
                                    break;
                                case "arrtime":
                                    arrtime = xpp.getText();
                                    break;
                                case "vehicletp":
                                    vehicletp = xpp.getText().contains("저상") ? "1" : "";
                                    break;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("item")) {
                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            // Each row starts with every display field set, mostly to "", so
                            // screens reading them find text in every field.
                            itemInfo.regionCode = "010";

                            itemInfo.routeId = routeid;
                            itemInfo.routeNo = "";
                            itemInfo.routeName = routenm;

                            itemInfo.routeLabel = "";
                            itemInfo.routeMemo = "";
                            itemInfo.directionCode = "";
                            itemInfo.routeType = "";
                            itemInfo.lowFloor = vehicletp;
                            itemInfo.secondLowFloor = "";
                            itemInfo.busStatus = "";

                            itemInfo.secondBusStatus = "";
                            itemInfo.seatCount = "";

                            itemInfo.secondSeatCount = "";

                            itemInfo.currentStationId = "";
                            itemInfo.currentStationName = "";
                            // The raw arrtime passes through AppUtils.minutesToHours before the
                            // check. Only a converted value of exactly "-1" marks the row EMPTY
                            // with a blank time, and any other result is shown as the arrival
                            // time.
                            arrtime = AppUtils.minutesToHours(arrtime);
                            if ("-1".equals(arrtime)) {
                                itemInfo.busState = "EMPTY";
                                itemInfo.arrivalTime = "";
                            } else {
                                itemInfo.busState = "OK";
                                itemInfo.arrivalTime = arrtime;
                            }
                            itemInfo.stateMessage = "";
                            // The count is stored as given; the JSON loaders instead blank a count
                            // of 0.
                            itemInfo.leftStations = arrprevstationcnt;
                            itemInfo.secondArrivalTime = "";
                            itemInfo.secondLeftStations = "";

                            itemInfo.busPosition = "";
                            itemInfo.secondBusPosition = "";

                            itemInfo.arrivalNote = "";

                            itemInfo.finalStation = "";

                            itemInfo.stationOrder = "";
                            itemInfo.vehicleId = "";

                            itemInfo.secondVehicleId = "";
                            itemInfo.plateNumber = "";
                            itemInfo.secondPlateNumber = "";

                            arrItems.add(itemInfo);

                            // item 필드 초기화
                            routeid = "";
                            routenm = "";
                            arrprevstationcnt = "";
                            arrtime = "";
                            vehicletp = "";

                            // Cleared so whitespace between items is not stored as fields.
                            foundItem = false;
                        }
                        break;
                }
                eventType = xpp.next();
            }

            // 노선 식별번호 기준 노선정보 보완
            for (RouteInfo data : arrItems) {
                // One getRoute query per row, keyed by region 010, the bare route id and routeNo,
                // which is always empty here. Empty database values fall back to defaults:
                // routeFlag 0, empty names and note, and routeType 9.
                String route_id = data.routeId;
                String route_no = data.routeNo;

                RouteInfo db_data = TransitDatabase.getInstance(ins).getRoute("010", route_id, route_no);

                data.regionCode = "010";
                // Screens read the region, route number and low-floor flag under these names.
                data.region = data.regionCode;
                data.routeNumber = db_data.routeNumber;
                data.lowFloor1 = data.lowFloor;

                // The database lookup is assumed to return a row object; an empty field takes the
                // default on the right.
                data.routeFlag = TextUtils.isEmpty(db_data.routeFlag) ? "0" : db_data.routeFlag;
                data.routeStartName = TextUtils.isEmpty(db_data.routeStartName) ? "" : db_data.routeStartName;
                data.routeEndName = TextUtils.isEmpty(db_data.routeEndName) ? "" : db_data.routeEndName;
                data.routeNote = TextUtils.isEmpty(db_data.routeNote) ? "" : db_data.routeNote;
                data.routeType = TextUtils.isEmpty(db_data.routeType) ? "9" : db_data.routeType;
            }

            // 도착정보 정렬
            Collections.sort(arrItems, new AppUtils.ArrivalComparator());
            // The ArrivalComparator sort above runs first. Collections.sort is stable, so this
            // second sort sets the final order, and rows it ranks equal keep the order the first
            // sort gave them.
            Collections.sort(arrItems, new AppUtils.OrderDescComparator());

        } catch (Exception e) {
            // The caller gets the original exception; fetchArrivals relies on this to report
            // failure.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /**
     * Lists predicted arrivals at stop station_id from the JSON service, one row per array
     * element. Compared with fetchArrivalsXml, it also fills directionCode, vehicleId, plateNumber
     * and finalStation, decides EMPTY from the vehicle id rather than the time, and sorts with
     * OrderAscComparator alone. An empty array is a normal result and gives an empty list, which
     * fetchArrivals returns without trying the XML service.
     */
    public static ArrayList<RouteInfo> fetchArrivalsJson(Context ins, String station_id) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/predict/arrival?entity.stationId=";
        serviceUrl += station_id;
        serviceUrl += "&=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답		
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart; a non-array reply counts as a failure.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String entityId = "";
            // Declared outside the loop and cleared at its end, so no element inherits another's
            // values.
            String routeName = "";
            String predictMinute = "";
            String leftStationCount = "";
            String directionTypeCode = "";
            String routeType = "";
            String plateNumber = "";
            String vehicleId = "";
            String finalArrivalStation = "";

            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // Each element's entityId becomes the row's routeId and the key for getRoute
                // below.
                entityId = !jsonObject.isNull("entityId") ? "" + jsonObject.getInt("entityId") : "";
                routeName = !jsonObject.isNull("routeName") ? jsonObject.getString("routeName") : "";
                // The marker text is removed from the predicted minutes before the -1 check, so a
                // value that carried it is judged on what remains.
                predictMinute = !jsonObject.isNull("predictMinute") ? jsonObject.getString("predictMinute").replace("차고지", "") : "";
                leftStationCount = !jsonObject.isNull("leftStationCount") ? jsonObject.getString("leftStationCount") : "";
                directionTypeCode = !jsonObject.isNull("directionTypeCode") ? jsonObject.getString("directionTypeCode") : "";
                routeType = !jsonObject.isNull("routeType") ? jsonObject.getString("routeType") : "";
                plateNumber = !jsonObject.isNull("plateNumber") ? jsonObject.getString("plateNumber") : "";
                vehicleId = !jsonObject.isNull("vehicleId") ? "" + jsonObject.getInt("vehicleId") : "";
                finalArrivalStation = !jsonObject.isNull("finalArrivalStation") ? jsonObject.getString("finalArrivalStation") : "";

                // A count of 0 is blanked and a prediction of -1 is shown as 1. predictMinute -1
                // with leftStationCount 0 becomes arrivalTime "1" with empty leftStations.
                if (leftStationCount.equals("0"))
                    leftStationCount = "";
                if (predictMinute.equals("-1")) {
                    predictMinute = "1";
                }

                // Only a vehicle id of exactly 0 marks the row EMPTY; a missing vehicleId gives ""
                // and the row counts as OK.
                String state_bus = vehicleId.equals("0") ? "EMPTY" : "OK";

                // 항목별로 저장
                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.regionCode = "010";

                itemInfo.routeId = entityId;
                itemInfo.routeNo = "";
                itemInfo.routeName = routeName;

                itemInfo.routeLabel = "";

                // The direction code is copied as text; it does not affect sorting or the EMPTY
                // state.
                itemInfo.directionCode = directionTypeCode + "";
                itemInfo.routeType = routeType;

                itemInfo.lowFloor = "";
                itemInfo.secondLowFloor = "";
                itemInfo.busStatus = "";

                itemInfo.secondBusStatus = "";
                itemInfo.seatCount = "";

                itemInfo.secondSeatCount = "";

                itemInfo.busState = state_bus;
                itemInfo.stateMessage = "";
                itemInfo.currentStationId = "";
                itemInfo.currentStationName = "";
                itemInfo.arrivalTime = predictMinute + "";
                itemInfo.leftStations = leftStationCount;
                itemInfo.secondArrivalTime = "";
                itemInfo.secondLeftStations = "";

                itemInfo.busPosition = "";
                itemInfo.secondBusPosition = "";

                itemInfo.arrivalNote = "";
                itemInfo.finalStation = finalArrivalStation;
                // The arrival rows show the destination under this name.
                itemInfo.direction = finalArrivalStation;
                itemInfo.stationOrder = "";

                itemInfo.vehicleId = vehicleId + "";
                itemInfo.plateNumber = plateNumber + "";

                arrItems.add(itemInfo);

                entityId = "";
                routeName = "";
                predictMinute = "";
                leftStationCount = "";
                directionTypeCode = "";
                routeType = "";
                plateNumber = "";
                vehicleId = "";
                finalArrivalStation = "";
            }

            // 노선 식별번호 기준 노선정보 보완
            for (RouteInfo data : arrItems) {
                // Rows are enriched in response order, before the final sort.
                String route_id = data.routeId;
                String route_no = data.routeNo;

                // Rows without a route id skip the query and keep this 99. Rows with an id take
                // the database routeType, or 99 when it is empty.
                String route_type = "99";
                if (!TextUtils.isEmpty(route_id)) {
                    RouteInfo db_data = TransitDatabase.getInstance(ins).getRoute("010", route_id, route_no);

                    data.regionCode = "010";
                    // Screens read the region and route number under these names.
                    data.region = data.regionCode;
                    data.routeNumber = db_data.routeNumber;

                    data.routeFlag = TextUtils.isEmpty(db_data.routeFlag) ? "0" : db_data.routeFlag;
                    data.routeStartName = TextUtils.isEmpty(db_data.routeStartName) ? "" : db_data.routeStartName;
                    data.routeEndName = TextUtils.isEmpty(db_data.routeEndName) ? "" : db_data.routeEndName;
                    data.routeNote = TextUtils.isEmpty(db_data.routeNote) ? "" : db_data.routeNote;

                    route_type = !TextUtils.isEmpty(db_data.routeType) ? db_data.routeType : "99";
                }
                // The response's own routeType is overwritten here in both cases, so the value
                // read from JSON never reaches the caller.
                data.routeType = route_type;
            }

            // 도착정보 정렬
            Collections.sort(arrItems, new AppUtils.OrderAscComparator());
        } catch (Exception e) {
            // Any failure, including a parse error in one element, aborts the whole list.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 노선별 도착정보 */
    public static ArrayList<RouteInfo> fetchRouteArrivalsXml(Context ins, String station_id, String route_id) {
        // Same parsing and database pass as fetchArrivalsXml, but the service is asked about one
        // route at one stop, with both ids sent after the CCB prefix, and numOfRows=10. The rows
        // are sorted only by ArrivalComparator.
        String serviceUrl = "http://apis.data.go.kr/1613000/ArvlInfoInqireService/getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList?serviceKey=YOUR_SERVICE_KEY&cityCode=32010&nodeId=CCB";
        serviceUrl += station_id;
        serviceUrl += "&routeId=CCB";
        serviceUrl += route_id;
        serviceUrl += "&_type=xml&pageNo=1&numOfRows=10";

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답, 파싱준비 (실패시 1회 재시도)
            XmlPullParser xpp = null;
            // At most two attempts, 500 ms apart.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    String xml = BusApiBase.httpGet(3, 25, serviceUrl);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(xml));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // XML 분석
            String openTag = "";
            // Cleared after every item, so each arrival row holds only its own values.
            String routeid = "";
            String routenm = "";
            String arrprevstationcnt = "";
            String arrtime = "";
            String vehicletp = "";

            // On at header for the resultCode check, off after each item.
            boolean foundItem = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("header")) {
                            foundItem = true;
                        }
                        if (openTag.equals("item")) {
                            foundItem = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (foundItem) {
                            switch (openTag) {
                                case "resultCode":
                                    // A resultCode other than 00 ends the load with ApiException
                                    // 2004, which sends fetchRouteArrivals to its own error path.
                                    if ("00".equals(xpp.getText())) ;
                                    else throw new ApiException("2004");
                                    break;

                                case "routeid":
                                    // The bare route id is the getRoute key below.
                                    routeid = xpp.getText().replace("CCB", "");
                                    break;
                                case "routeno":
                                    // The route number text becomes routeName; routeNo is left
                                    // empty.
                                    routenm = xpp.getText();
                                    break;
                                case "routetp":
                                case "nodenm":
                                case "nodeid":
                                    xpp.getText();
                                    break;
                                case "arrprevstationcnt":
                                    arrprevstationcnt = xpp.getText();
                                    break;
                                case "arrtime":
                                    arrtime = xpp.getText();
                                    break;
                                case "vehicletp":
                                    vehicletp = xpp.getText().contains("저상") ? "1" : "";
                                    break;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        openTag = xpp.getName();
                        if (openTag.equals("item")) {
                            // item 저장
                            RouteInfo itemInfo = new RouteInfo();

                            itemInfo.regionCode = "010";

                            // Appending "" gives the same text; routeId is the bare id.
                            itemInfo.routeId = routeid + "";
                            itemInfo.routeNo = "";
                            itemInfo.routeName = routenm;

                            itemInfo.routeLabel = "";
                            itemInfo.routeMemo = "";
                            itemInfo.directionCode = "";

                            itemInfo.routeType = "";
                            itemInfo.lowFloor = vehicletp;
                            itemInfo.secondLowFloor = "";
                            itemInfo.busStatus = "";

                            itemInfo.secondBusStatus = "";
                            itemInfo.seatCount = "";

                            itemInfo.secondSeatCount = "";

                            itemInfo.currentStationId = "";
                            itemInfo.currentStationName = "";
                            // Only a converted value of exactly "-1" marks the row EMPTY with a
                            // blank arrival time.
                            arrtime = AppUtils.minutesToHours(arrtime);
                            if ("-1".equals(arrtime)) {
                                itemInfo.busState = "EMPTY";
                                itemInfo.arrivalTime = "";
                            } else {
                                itemInfo.busState = "OK";
                                itemInfo.arrivalTime = arrtime;
                            }
                            itemInfo.stateMessage = "";
                            // Stops left are stored as given, without the blanking of 0 the JSON
                            // loaders do.
                            itemInfo.leftStations = arrprevstationcnt;
                            itemInfo.secondArrivalTime = "";
                            itemInfo.secondLeftStations = "";

                            itemInfo.busPosition = "";
                            itemInfo.secondBusPosition = "";

                            itemInfo.arrivalNote = "";

                            itemInfo.finalStation = "";

                            itemInfo.stationOrder = "";
                            itemInfo.vehicleId = "";

                            itemInfo.secondVehicleId = "";
                            itemInfo.plateNumber = "";
                            itemInfo.secondPlateNumber = "";

                            arrItems.add(itemInfo);

                            // item 필드 초기화
                            routeid = "";
                            routenm = "";
                            arrprevstationcnt = "";
                            arrtime = "";
                            vehicletp = "";

                            // Cleared so that text between items is ignored.
                            foundItem = false;
                        }
                        break;
                }
                eventType = xpp.next();
            }

            // 노선 식별번호 기준 노선정보 보완
            for (RouteInfo data : arrItems) {
                // One database query per row. Defaults for empty values are routeFlag 0, empty
                // names and note, and routeType 9.
                String route_id2 = data.routeId;
                String route_no = data.routeNo;

                RouteInfo db_data = TransitDatabase.getInstance(ins).getRoute("010", route_id2, route_no);

                data.regionCode = "010";
                // Screens read the region and route number under these names.
                data.region = data.regionCode;
                data.routeNumber = db_data.routeNumber;

                data.routeFlag = TextUtils.isEmpty(db_data.routeFlag) ? "0" : db_data.routeFlag;
                data.routeStartName = TextUtils.isEmpty(db_data.routeStartName) ? "" : db_data.routeStartName;
                data.routeEndName = TextUtils.isEmpty(db_data.routeEndName) ? "" : db_data.routeEndName;
                data.routeNote = TextUtils.isEmpty(db_data.routeNote) ? "" : db_data.routeNote;

                data.routeType = TextUtils.isEmpty(db_data.routeType) ? "9" : db_data.routeType;
            }

            // 도착정보 정렬
            Collections.sort(arrItems, new AppUtils.ArrivalComparator());
        } catch (Exception e) {
            // The original exception reaches fetchRouteArrivals, which then answers with
            // ApiException 2004.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /**
     * Fetches every arrival at the stop from the same JSON endpoint as fetchArrivalsJson and keeps
     * only the elements whose entityId text equals route_id. route_id must therefore be the bare
     * number, e.g. "4021" rather than "CCB4021". Kept rows are built as in fetchArrivalsJson,
     * except that direction is not set, and the list is returned unsorted, in response order.
     */
    public static ArrayList<RouteInfo> fetchRouteArrivalsJson(Context ins, String station_id, String route_id) {
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/predict/arrival?entity.stationId=";
        serviceUrl += station_id;
        serviceUrl += "&=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서비스접속 - 응답
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    jsonArray = new JSONArray(BusApiBase.httpGet(3, 5, serviceUrl));
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String entityId = "";
            // Cleared at the end of each kept element; skipped elements leave them as they were.
            String routeName = "";
            String predictMinute = "";
            String leftStationCount = "";
            String directionTypeCode = "";
            String routeType = "";
            String plateNumber = "";
            String vehicleId = "";
            String finalArrivalStation = "";

            // 한건씩 끊어서 변수 저장
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonObject = jsonArray.getJSONObject(idx);

                // Only entityId is read before the filter, so a skipped element costs one field
                // parse.
                entityId = !jsonObject.isNull("entityId") ? "" + jsonObject.getInt("entityId") : "";

                // The comparison is on text, so route_id " 4021" or "CCB4021" matches nothing and
                // the result is empty. An empty route_id keeps exactly the elements without an
                // entityId.
                if (!entityId.equals(route_id))
                    continue;

                routeName = !jsonObject.isNull("routeName") ? jsonObject.getString("routeName") : "";
                predictMinute = !jsonObject.isNull("predictMinute") ? jsonObject.getString("predictMinute").replace("차고지", "") : "";
                leftStationCount = !jsonObject.isNull("leftStationCount") ? jsonObject.getString("leftStationCount") : "";
                directionTypeCode = !jsonObject.isNull("directionTypeCode") ? jsonObject.getString("directionTypeCode") : "";
                routeType = !jsonObject.isNull("routeType") ? jsonObject.getString("routeType") : "";
                plateNumber = !jsonObject.isNull("plateNumber") ? jsonObject.getString("plateNumber") : "";
                vehicleId = !jsonObject.isNull("vehicleId") ? "" + jsonObject.getInt("vehicleId") : "";
                finalArrivalStation = !jsonObject.isNull("finalArrivalStation") ? jsonObject.getString("finalArrivalStation") : "";

                // 0 stops left becomes "" and a -1 prediction becomes "1", as in
                // fetchArrivalsJson.
                if (leftStationCount.equals("0"))
                    leftStationCount = "";
                if (predictMinute.equals("-1")) {
                    predictMinute = "1";
                }

                // A vehicle id of 0 marks the row EMPTY; every other value, including a missing
                // one, gives OK.
                String state_bus = vehicleId.equals("0") ? "EMPTY" : "OK";

                // 항목별로 저장
                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                itemInfo.regionCode = "010";

                itemInfo.routeId = entityId;
                itemInfo.routeNo = "";
                itemInfo.routeName = routeName;

                itemInfo.routeLabel = "";

                itemInfo.directionCode = directionTypeCode + "";
                itemInfo.routeType = routeType;

                itemInfo.lowFloor = "";
                itemInfo.secondLowFloor = "";
                itemInfo.busStatus = "";

                itemInfo.secondBusStatus = "";
                itemInfo.seatCount = "";

                itemInfo.secondSeatCount = "";

                itemInfo.busState = state_bus;
                itemInfo.stateMessage = "";
                itemInfo.currentStationId = "";
                itemInfo.currentStationName = "";
                itemInfo.arrivalTime = predictMinute + "";
                itemInfo.leftStations = leftStationCount;
                itemInfo.secondArrivalTime = "";
                itemInfo.secondLeftStations = "";

                itemInfo.busPosition = "";
                itemInfo.secondBusPosition = "";

                itemInfo.arrivalNote = "";
                // finalStation is filled, but unlike fetchArrivalsJson, direction is not copied
                // from it.
                itemInfo.finalStation = finalArrivalStation;
                itemInfo.stationOrder = "";

                itemInfo.vehicleId = vehicleId + "";
                itemInfo.plateNumber = plateNumber + "";

                arrItems.add(itemInfo);

                entityId = "";
                routeName = "";
                predictMinute = "";
                leftStationCount = "";
                directionTypeCode = "";
                routeType = "";
                plateNumber = "";
                vehicleId = "";
                finalArrivalStation = "";
            }

            // 노선 식별번호 기준 노선정보 보완
            for (RouteInfo data : arrItems) {
                // After the filter every row normally shares the same route id, so these lookups
                // repeat one query per row.
                String route_id2 = data.routeId;
                String route_no = data.routeNo;

                // routeType is overwritten only when a route id is present, with the database
                // value or 99; a row with an empty id keeps the response's routeType. An empty id
                // reaches this point only when route_id itself is "".
                if (!TextUtils.isEmpty(route_id2)) {
                    RouteInfo db_data = TransitDatabase.getInstance(ins).getRoute("010", route_id2, route_no);

                    data.regionCode = "010";
                    // Screens read the region and route number under these names.
                    data.region = data.regionCode;
                    data.routeNumber = db_data.routeNumber;

                    data.routeFlag = TextUtils.isEmpty(db_data.routeFlag) ? "0" : db_data.routeFlag;
                    data.routeStartName = TextUtils.isEmpty(db_data.routeStartName) ? "" : db_data.routeStartName;
                    data.routeEndName = TextUtils.isEmpty(db_data.routeEndName) ? "" : db_data.routeEndName;
                    data.routeNote = TextUtils.isEmpty(db_data.routeNote) ? "" : db_data.routeNote;

                    // 99 replaces an empty database routeType, as in fetchArrivalsJson.
                    data.routeType = !TextUtils.isEmpty(db_data.routeType) ? db_data.routeType : "99";
                }
            }
        } catch (Exception e) {
            // Failures reach the caller unchanged, so fetchRouteArrivals can report them.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 시간표 */
    public static ArrayList<RouteInfo> loadTimetable(String routeid, String day) {
        // Returns the departure times of route routeid for the day key day, as rows pairing the
        // n-th departure from start point 1, in timeFrom, with the n-th departure from start point
        // 2, in timeTo. The response holds one entry per dayOfWeek; only the first whose dayOfWeek
        // equals day is used, and if none matches, the result is empty. Only schedule entries at
        // stationOrder 1 with a non-empty allocTime count as departures.
        String serviceUrl = "https://ccbus.chuncheon.go.kr/rest/api/v1/rbs/operation/plan/schedule/time/times?useYn=Y&entity.routeId=";
        serviceUrl += routeid;
        serviceUrl += "&_=";
        serviceUrl += System.currentTimeMillis();

        ArrayList<RouteInfo> arrItems = new ArrayList<>();

        try {
            // 서버에 연결하여 응답텍스트를 배열로 가져옴
            JSONArray jsonArray = new JSONArray();
            // At most two attempts, 500 ms apart. The day selection runs inside the retried block,
            // so a malformed day entry also triggers the second attempt.
            int i = 1;
            boolean conn_error = false;
            do {
                conn_error = false;
                try {
                    // httpGet is called here with 15 and 15 rather than the 3 and 5 used by the
                    // other JSON calls.
                    JSONArray jsonArray_tmp = new JSONArray(BusApiBase.httpGet(15, 15, serviceUrl));

                    // 요일마다 따로 저장
                    for (int idx = 0; idx < jsonArray_tmp.length(); idx++) {
                        JSONObject jsonObject = jsonArray_tmp.getJSONObject(idx);

                        // A missing dayOfWeek gives "", which matches only a day of "".
                        String dayOfWeek = !jsonObject.isNull("dayOfWeek") ? jsonObject.getString("dayOfWeek") : "";

                        // day is compared exactly, so it must be given in the same form as the
                        // response's dayOfWeek.
                        if (day.equals(dayOfWeek)) {
                            // 배열 데이터 저장
                            if (jsonObject.isNull("busSchedules"))
                                jsonArray = new JSONArray();
                            else
                                jsonArray = jsonObject.getJSONArray("busSchedules");

                            // break keeps the first matching entry. A null busSchedules gives an
                            // empty timetable rather than an error.
                            break;
                        }

                    }
                } catch (Exception e) {
                    conn_error = true;
                    if (i < 2) {
                        i++;
                        SystemClock.sleep(500);
                    } else {
                        throw e;
                    }
                }
            } while (conn_error);

            // Json텍스트에서 항목별로 변수에 저장
            String allocTime = "";
            // Overwritten for every entry, so no value carries over between entries.
            String stationOrder = "";
            String startPoint = "";

            // 한건씩 처리
            ArrayList<RouteInfo> arrTimes1 = new ArrayList<>();
            // arrTimes1 collects start point 1 departures and arrTimes2 those of start point 2,
            // each in response order.
            ArrayList<RouteInfo> arrTimes2 = new ArrayList<>();

            // Each entry is parsed in its own try, so one bad entry is printed and skipped while
            // the rest still count.
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(idx);

                    // allocTime is kept as the response's text; no time parsing or sorting happens
                    // here.
                    allocTime = !jsonObject.isNull("allocTime") ? jsonObject.getString("allocTime") : "";
                    stationOrder = !jsonObject.isNull("stationOrder") ? jsonObject.getString("stationOrder") : "";
                    startPoint = !jsonObject.isNull("startPoint") ? jsonObject.getString("startPoint") : "";

                    // 첫번째 정류장만
                    if (!"".equals(allocTime) && "1".equals(stationOrder)) {
                        // 기점 정류장구분(1, 2)
                        // 기점 1
                        if ("1".equals(startPoint)) {
                            // Start point 1 fills timeFrom and start point 2 fills timeTo; entries
                            // with any other startPoint are dropped.
                            RouteInfo tmpItem = new RouteInfo();
                            tmpItem.timeFrom = allocTime;
                            arrTimes1.add(tmpItem);
                        }

                        // 기점 2
                        if ("2".equals(startPoint)) {
                            RouteInfo tmpItem = new RouteInfo();
                            tmpItem.timeTo = allocTime;
                            arrTimes2.add(tmpItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pairs the two lists by position up to the longer length. With departures 06:00,
            // 06:30 and 07:00 from point 1 and 06:15 and 06:45 from point 2, three rows result,
            // and the third has an empty timeTo. Two empty lists give an empty timetable.
            int max = arrTimes1.size() > arrTimes2.size() ? arrTimes1.size() : arrTimes2.size();
            for (int idx = 0; idx < max; idx++) {
                String time_from_source = "";
                try {
                    // An index past the shorter list throws, and the empty catch leaves "" for
                    // that side.
                    time_from_source = arrTimes1.get(idx).timeFrom;
                } catch (Exception e) {

                }

                String time_to_source = "";
                try {
                    time_to_source = arrTimes2.get(idx).timeTo;
                } catch (Exception e) {

                }

                // item 저장
                RouteInfo itemInfo = new RouteInfo();

                // Each output row holds only regionCode and the two times.
                itemInfo.regionCode = "010";
                itemInfo.timeFrom = time_from_source;
                itemInfo.timeTo = time_to_source;

                arrItems.add(itemInfo);
            }

        } catch (Exception e) {
            // A second failed fetch aborts with the original exception; per-entry errors were
            // already skipped above.
            throw sneakyThrow(e);
        }
        return arrItems;
    }

    /** 정류장별 도착정보 */
    public static ArrayList<RouteInfo> fetchArrivals(Context ins, String station_id) throws ApiException {
        // Tries the JSON service first and the XML one only when the JSON loader throws; an empty
        // JSON result is returned as is. When both throw, both traces are printed and the caller
        // gets ApiException 2004, the same code a bad XML resultCode produces.
        try {
            return fetchArrivalsJson(ins, station_id);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The XML loader runs with the same station_id, which it sends after the CCB
                // prefix.
                return fetchArrivalsXml(ins, station_id);
            } catch (Exception e2) {
                e2.printStackTrace();
                // The caller sees only code 2004, whichever failure came first; both causes were
                // printed above.
                throw new ApiException("2004");
            }
        }
    }

    /** 노선별 도착정보 */
    public static ArrayList<RouteInfo> fetchRouteArrivals(Context ins, String station_id, String route_id) throws ApiException {
        // Same fallback order for a single route: JSON, then XML on an exception, then
        // ApiException 2004. The two loaders match the route differently: the JSON one filters by
        // entityId text, and the XML one passes route_id to the service after the CCB prefix.
        try {
            return fetchRouteArrivalsJson(ins, station_id, route_id);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Reached only when the JSON loader threw; an empty JSON result does not lead
                // here.
                return fetchRouteArrivalsXml(ins, station_id, route_id);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ApiException("2004");
            }
        }
    }

    // 검사 예외를 선언 없이 그대로 다시 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler accepts rethrowing
        // a checked exception without a throws clause. At run time the cast is erased and the
        // original exception object is thrown unchanged. The declared RuntimeException return type
        // lets callers write throw in front of the call; the method itself never returns normally.
        throw (T) thrown;
    }

}
