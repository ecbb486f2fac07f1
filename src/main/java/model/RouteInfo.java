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

    public String alarmEnabled = "", alarmFlag = "", alarmTime = "", alarmUse = "", alarmYn = "", alignType = "";
    public String area = "", areaName = "", arrivalNote = "", arrivalSeconds = "", arrivalState1 = "", arrivalState2 = "";
    public String arrivalStatus = "", arrivalStatus1 = "", arrivalStatus2 = "", arrivalTime = "", arrivalTime1 = "", arrivalTime2 = "";
    public String arsId = "", backgroundColor = "", bookmarkName = "", branch = "", branchType = "", busNote = "";
    public String busPosition = "", busState = "", busStatus = "", busType = "", busType1 = "", busType2 = "";
    public String busTypeCode = "", categoryCodes = "", cityBusId = "", cityCode = "", cityName = "", clsName = "";
    public String colorHex = "", company = "", congestion1 = "", congestion2 = "", congestionCodes = "", congestionLevel = "";
    public String contact = "", contentColor = "", currentPosition = "", currentStation = "", currentStation1 = "", currentStation2 = "";
    public String currentStationId = "", currentStationName = "", currentStationName1 = "", currentStationName2 = "", dateLabel = "", day1 = "";
    public String day2 = "", day3 = "", day4 = "", day5 = "", day6 = "", day7 = "";
    public String dayFlag1 = "", dayFlag2 = "", dayFlag3 = "", dayFlag4 = "", dayFlag5 = "", dayFlag6 = "";
    public String dayFlag7 = "", departureTime = "", destinationName = "", destName = "", direction = "", directionCode = "";
    public String directionLabel = "", distance = "", distanceFromPrev = "", distanceNote = "", distanceSum = "", door = "";
    public String downTrainDetails = "", downTrainLabels = "", downTrainTypes = "", driveType = "", driving = "", drivingCount = "";
    public String endStation = "", endStationId = "", endStationName = "", errorMessage = "", extra = "", extra1 = "";
    public String extra2 = "", extraFlag = "", extraInfo1 = "", favoriteFlag = "", fax = "", finalStation = "";
    public String firstArrivalSec = "", firstCongestion = "", firstLastRoute = "", firstLowFloor = "", firstNextPlace = "", firstPlace = "";
    public String firstRemain = "", firstStation = "", firstStatus = "", firstTime = "", footer = "", friday = "";
    public String hasBus = "", historyDate = "", historyLabel = "", historyNote = "", historyText = "", historyTime = "";
    public String holidayFirst = "", holidayInterval = "", holidayLast = "", holiInterval = "", holiLastTime = "", holiStartTime = "";
    public String hour = "", info = "", infoColor = "", interval = "", isLast1 = "";
    public String isLast2 = "", isLastRoute = "", key = "", kind = "", kindCode = "", label = "";
    public String laneCode = "", laneType = "", laneTypeCode = "", lastBus1 = "", lastBus2 = "", lastRouteFlag = "";
    public String lastStation = "", lastStationId = "", lastStationName = "", lastTime = "", leftStations = "", lineName = "";
    public String linkedBusType = "", linkedDestination = "", linkedRouteNumber = "", listBackgroundColor = "", listColor = "", listKind = "";
    public String lowFloor = "", lowFloor1 = "", lowFloor2 = "", lowFloorCode = "", lowFloorFlag = "", memo = "";
    public String message1 = "", message2 = "", mobileNo = "", monday = "", nextStation = "", nextStationName = "";
    public String note = "", origin = "", originName = "", pageToken = "", plateNo1 = "", plateNo2 = "";
    public String plateNumber = "", position1 = "", position2 = "", providerCode = "", qrName = "", realtime = "";
    public String realtimeFlag = "", refStationId = "", regDate = "", region = "", regionCode = "", regSelectDate = "";
    public String regSelectTime = "", regTime = "", remainCode1 = "", remainCode2 = "", remainDistance = "", remainingSeats = "";
    public String remainSeat1 = "", remainSeat2 = "", remainSeatCodes = "", remainStation1 = "", remainStation2 = "", remainStationCount1 = "";
    public String remainStationCount2 = "", returnStationId = "", routeArea = "", routeBgColor = "", routeCategory = "", routeClass = "";
    public String routeColor = "", routeDestName = "", routeDirection = "", routeEndName = "", routeExtra = "", routeFlag = "";
    public String routeId = "", routeIdSub = "", routeLabel = "", routeMemo = "", routeName = "", routeNo = "";
    public String routeNoPrefix = "", routeNoSuffix = "", routeNote = "", routeNumber = "", routeNumberSub = "", routeStartName = "";
    public String routeSuffix = "", routeSummary = "", routeTemp = "", routeType = "", saturday = "", saturdayFirst = "";
    public String saturdayInterval = "", saturdayLast = "", saturInterval = "", saturLastTime = "", saturStartTime = "", savedDateTime = "";
    public String saveKey = "", saveKeyType = "", saveType = "", scheduleTemp = "", scheduleTime = "", seatCount = "";
    public String seatCount1 = "", seatCount2 = "", seatInfo = "", secondArrivalSec = "", secondArrivalTime = "", secondaryId = "";
    public String secondBusPosition = "", secondBusStatus = "", secondCongestion = "", secondLastRoute = "", secondLeftStations = "", secondLoad = "";
    public String secondLowFloor = "", secondNextPlace = "", secondPlace = "", secondPlateNumber = "", secondRemain = "", secondSeatCount = "";
    public String secondStation = "", secondStatus = "", secondVehicleId = "", sectDistance = "", selectedFlag = "", speed = "";
    public String speedClass = "", speedText = "", startStation = "", startStationId = "", startStationName = "", startTime = "";
    public String stateMessage = "", stationAddress = "", stationAlias = "", stationArea = "", stationBgColor = "", stationCode = "";
    public String stationColor = "", stationDesc = "", stationDescription = "", stationId = "", stationIdSub = "", stationName = "";
    public String stationName1 = "", stationName2 = "", stationNo = "", stationNote = "", stationNumber = "", stationOrder = "";
    public String stationPrefix = "", stationQr = "", stationsBefore = "", stationSub = "", stationSubName = "", stationSuffix = "";
    public String stationTemp = "", stationType = "", status = "", status1 = "", status2 = "", statusMessage = "";
    public String stopCount = "", stopId = "", stopsLeft = "", subArea = "", subName = "", sunday = "";
    public String target = "", targetDistance = "", tel = "", tertiaryId = "", thursday = "", time = "";
    public String timeFrom = "", timeLabel = "", timeText = "", timeTo = "", title = "", titleBackgroundColor = "";
    public String titleColor = "", transferRoutes = "", tuesday = "", turn1 = "", turn2 = "", turnStation = "";
    public String turnStationId = "", type = "", typeCode = "", upDown = "", upTrainDetails = "", upTrainLabels = "";
    public String upTrainTypes = "", useYn = "", vehicleId = "", vehicleNumber = "", viewName = "", wednesday = "";
    public String weekdayFirst = "", weekdayInterval = "", weekdayLast = "", weekInterval = "", weekLastTime = "", weekStartTime = "";
    public String widgetUse = "";

    public double alightLat, alightLng, currentLatitude, currentLongitude, distanceFromStart, distanceMeters;
    public double endLatitude, endLongitude, lat, latitude, latX, lng;
    public double longitude, longY, remainingDistance, speedKmh, startLatitude, startLongitude;
    public double stopLatitude, stopLongitude, targetLatitude, targetLongitude, totalDistance, x;
    public double y;

    public int bookmarked, busCount, id, scheduleId, sort, sortOrder;
    public int stationSequence;

    public RouteInfo arrivalInfo, bookmarkVo, busRoute, depthVO, firstResult, fromStation, initialRoute;
    public RouteInfo linked, linkedRoute, parentRoute, previous, route, routeVo;
    public RouteInfo savedInfo, source, station, stationVo, stop, targetVo;

    public ArrayList<RouteInfo> results;

    public RouteInfo() {
    }

    /** A shallow copy: nested RouteInfo fields are shared with the original. */
    @Override
    public RouteInfo clone() {
        try {
            return (RouteInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Parcelled as one serialized object, so nested RouteInfo fields and lists travel too.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RouteInfo> CREATOR = new Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel in) {
            return (RouteInfo) in.readSerializable();
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
}
