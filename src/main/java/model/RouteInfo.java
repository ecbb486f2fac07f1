/*
 * Carries every value a screen needs in public, mutable fields and moves whole object graphs with
 * Java serialization, both as Serializable and inside a Parcel. Because writeToParcel writes one
 * serialized object, the nested RouteInfo references and the results list go with it.
 * Serialization keeps shared or cyclic references by identity, so a link back to a parent neither
 * loops nor duplicates. A receiver always gets a new object, never the sender's instance. clone
 * and the Parcel path are therefore different kinds of copy: clone shares nested objects, while a
 * parcelled copy rebuilds them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One route, stop, arrival, bookmark or schedule row. The screens, adapters, loaders and both
 * databases share this one class and read or write the public fields they need; a field no one
 * set stays "" (text), 0 or null. It travels between screens as the Parcelable extra "VO".
 */
public class RouteInfo implements Parcelable, Cloneable, Serializable {

    /**
     * Text defaults to "" so callers can compare or concatenate without null checks. The cost is
     * that a field never set can't be told apart from one set to an empty value; tests such as
     * "true,,," rely on that empty rendering.
     */
    public String alarmTime = "", alignType = "";
    public String areaName = "", arrivalNote = "", arrivalSeconds = "", arrivalState1 = "", arrivalState2 = "";
    public String arrivalStatus = "", arrivalStatus1 = "", arrivalStatus2 = "", arrivalTime = "", arrivalTime1 = "", arrivalTime2 = "";
    public String arsId = "", branch = "", branchType = "", busNote = "";
    public String busPosition = "", busState = "", busStatus = "", busType = "", busType1 = "", busType2 = "";
    public String busTypeCode = "", categoryCodes = "", cityCode = "";
    public String colorHex = "", company = "", congestion1 = "", congestion2 = "", congestionCodes = "", congestionLevel = "";
    public String contentColor = "", currentPosition = "", currentStation = "", currentStation1 = "", currentStation2 = "";
    public String currentStationId = "", currentStationName = "", currentStationName1 = "", currentStationName2 = "", day1 = "";
    public String day2 = "", day3 = "", day4 = "", day5 = "", day6 = "", day7 = "";
    public String destinationName = "", destName = "", direction = "", directionCode = "";
    public String directionLabel = "", distance = "", distanceFromPrev = "", distanceNote = "", distanceSum = "", door = "";
    public String downTrainDetails = "", downTrainLabels = "", downTrainTypes = "", drivingCount = "";
    public String endStation = "", endStationId = "", endStationName = "", errorMessage = "", extra = "", extra1 = "";
    public String extra2 = "", extraFlag = "", extraInfo1 = "", favoriteFlag = "", fax = "", finalStation = "";
    public String firstCongestion = "", firstLastRoute = "", firstLowFloor = "", firstPlace = "";
    public String firstRemain = "", firstStation = "", firstTime = "", footer = "";
    public String hasBus = "", historyDate = "", historyText = "", historyTime = "";
    public String holiInterval = "", holiLastTime = "", holiStartTime = "";
    public String hour = "", interval = "", isLast1 = "";
    public String isLast2 = "", isLastRoute = "", kindCode = "";
    public String laneCode = "", laneType = "", laneTypeCode = "", lastBus1 = "", lastBus2 = "", lastRouteFlag = "";
    public String lastStation = "", lastStationId = "", lastStationName = "", lastTime = "", leftStations = "";
    public String lowFloor = "", lowFloor1 = "", lowFloor2 = "", lowFloorCode = "", lowFloorFlag = "", memo = "";
    public String message1 = "", message2 = "", mobileNo = "", nextStation = "", nextStationName = "";
    public String note = "", originName = "", plateNo1 = "", plateNo2 = "";
    public String plateNumber = "", position2 = "", providerCode = "", qrName = "";
    public String regDate = "", region = "", regionCode = "", regSelectDate = "";
    public String regSelectTime = "", remainCode1 = "", remainCode2 = "", remainingSeats = "";
    public String remainSeat1 = "", remainSeat2 = "", remainSeatCodes = "", remainStation1 = "", remainStation2 = "", remainStationCount1 = "";
    public String remainStationCount2 = "", routeArea = "", routeCategory = "", routeClass = "";
    public String routeColor = "", routeDestName = "", routeDirection = "", routeEndName = "", routeExtra = "", routeFlag = "";
    public String routeId = "", routeIdSub = "", routeLabel = "", routeMemo = "", routeName = "", routeNo = "";
    public String routeNote = "", routeNumber = "", routeNumberSub = "", routeStartName = "";
    public String routeSuffix = "", routeSummary = "", routeTemp = "", routeType = "";
    public String saturInterval = "", saturLastTime = "", saturStartTime = "";
    public String saveKey = "", saveType = "", scheduleTemp = "", scheduleTime = "", seatCount = "";
    public String seatCount1 = "", seatCount2 = "", seatInfo = "", secondArrivalSec = "", secondArrivalTime = "", secondaryId = "";
    public String secondBusPosition = "", secondBusStatus = "", secondCongestion = "", secondLastRoute = "", secondLeftStations = "", secondLoad = "";
    public String secondLowFloor = "", secondNextPlace = "", secondPlace = "", secondPlateNumber = "", secondRemain = "", secondSeatCount = "";
    public String secondStation = "", secondStatus = "", secondVehicleId = "", sectDistance = "", selectedFlag = "";
    public String speedClass = "", speedText = "", startStation = "", startStationId = "", startStationName = "", startTime = "";
    public String stateMessage = "", stationAddress = "", stationAlias = "", stationArea = "", stationCode = "";
    public String stationDesc = "", stationDescription = "", stationId = "", stationIdSub = "", stationName = "";
    public String stationName1 = "", stationName2 = "", stationNo = "", stationNote = "", stationNumber = "", stationOrder = "";
    public String stationPrefix = "", stationQr = "", stationsBefore = "", stationSub = "", stationSubName = "";
    public String stationTemp = "", stationType = "", status = "", status2 = "", statusMessage = "";
    public String stopCount = "", stopsLeft = "", subArea = "";
    public String target = "", tel = "", tertiaryId = "", time = "";
    public String timeFrom = "", timeText = "", timeTo = "", title = "";
    public String titleColor = "", turnStation = "";
    public String turnStationId = "", type = "", typeCode = "", upDown = "", upTrainDetails = "", upTrainLabels = "";
    public String upTrainTypes = "", useYn = "", vehicleId = "", vehicleNumber = "", viewName = "";
    public String weekInterval = "", weekLastTime = "", weekStartTime = "";
    public String widgetUse = "";

    /**
     * Doubles default to 0.0. A coordinate or distance of 0 therefore also means "not filled in",
     * and code reading latitude or longitude cannot tell that case from a real zero.
     */
    public double currentLatitude, currentLongitude, distanceFromStart, distanceMeters;
    public double latitude, latX;
    public double longitude, longY, remainingDistance, speedKmh, startLatitude, startLongitude;
    public double stopLatitude, stopLongitude, targetLatitude, targetLongitude, totalDistance, x;
    public double y;

    /**
     * Ints default to 0. A stored schedule's id comes back positive from the user database, so 0
     * here means the row was not read from storage.
     */
    public int busCount, id, sort;
    public int stationSequence;

    /**
     * Nested references start out null, unlike the text fields. Readers such as bookmark and
     * schedule lists fill route and then read route.routeNumber, so code must null-check any of
     * these it did not set itself.
     */
    public RouteInfo arrivalInfo, bookmarkVo, fromStation, initialRoute;
    public RouteInfo linkedRoute, previous, route, routeVo;
    public RouteInfo savedInfo, station, stationVo, stop;

    /**
     * Stays null until a loader assigns a list. It is serialized along with the object, so a large
     * list makes every parcel of this object larger too.
     */
    public ArrayList<RouteInfo> results;

    /**
     * Leaves every field at its declared default: "" for text, 0 for numbers, null for references.
     */
    public RouteInfo() {
    }

    /** A shallow copy: nested RouteInfo fields are shared with the original. */
    @Override
    public RouteInfo clone() {
        // super.clone copies each field slot, so the strings and doubles are independent
        // afterwards, but the nested RouteInfo objects and results are the same instances.
        try {
            return (RouteInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; the catch exists only because
            // the checked exception must be handled.
            throw new AssertionError(e);
        }
    }

    // Parcelled as one serialized object, so nested RouteInfo fields and lists travel too.
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, only a serialized byte stream.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field type must stay Serializable; adding a field of a non-serializable type would
        // make this call fail when an extra is built, not when it compiles.
        dest.writeSerializable(this);
    }

    /**
     * Android looks this field up by the exact name CREATOR to rebuild the object from an Intent
     * or Bundle.
     */
    public static final Creator<RouteInfo> CREATOR = new Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel in) {
            // Reads back the single object written above; the cast matches because writeToParcel
            // only ever writes this class.
            return (RouteInfo) in.readSerializable();
        }

        @Override
        public RouteInfo[] newArray(int size) {
            // Array slots start as null; the framework fills them one by one through
            // createFromParcel.
            return new RouteInfo[size];
        }
    };
}
