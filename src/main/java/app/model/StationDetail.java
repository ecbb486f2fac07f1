package app.model;

/** A metro station's facility details, shown in the station screen's info popup. */
public class StationDetail {
    public String summary = "", address = "", branchOfficeName = "", toilet = "", tel = "", fax = "", minwon = "";
    public String infoDesk = "", culture = "", ticket = "", obstacle = "", meetPlace = "", parking = "", office = "";
    public String nursing = "", elevator = "", escalator = "", wheelchair = "", muin = "", speedGate = "", bicycle = "";
    public String ure = "";
}
