/*
 * Holds one defect history record as eighteen strings, built from one element of the server's
 * result array in HistoryDefect. HistoryAdapter reads it in three places. Nine fields feed the
 * row's text views and the search text, and sixteen feed the "__"-joined string sent to the popup.
 * Date and status are used only for display and search. Trade, element, subcon, desc, the two
 * picture fields, condesc, defid and defcat go only to the popup.
 */
package com.example.defectapp1;

public class HistoryListAdapter {
    /**
     * Some JSON keys differ from these names: trade comes from "trd", element from "ele", subcon
     * from "scon" and defpicture from "defpic".
     */
    private String proj,ori,loc1,loc2,loc3,loc4,trade,element,defect,subcon,desc,defpicture,condesc,condefpic,defid,defcat,date,status;

    /**
     * Every parameter is a String, so the call in HistoryDefect must list them in exactly this
     * order or values land in the wrong fields without any compile error.
     */
    public HistoryListAdapter(String proj,String ori,String loc1,String loc2,String loc3,String loc4,String trade, String element, String defect, String subcon, String desc, String defpicture, String condesc, String condefpic,String defid,String defcat,String date,String status) {
        this.proj = proj;
        this.ori = ori;
        this.loc1=loc1;
        this.loc2=loc2;
        this.loc3=loc3;
        this.loc4=loc4;
        this.trade = trade;
        this.element = element;
        this.defect = defect;
        this.subcon = subcon;
        this.desc = desc;
        this.defpicture = defpicture;
        this.condesc = condesc;
        this.condefpic = condefpic;
        // defid and defcat are sent only to the popup and are never shown in the list row.
        this.defid=defid;
        this.defcat=defcat;
        // date and status appear in the list row and the search text but are not part of the popup
        // string.
        this.date=date;
        this.status=status;
    }

    public String getProj() {
        return proj;
    }

    /**
     * Setters change the record in place. Because HistoryAdapter holds the same object in its full
     * and visible lists, a change shows in both once the adapter is notified.
     */
    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getOri() {
        return ori;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public String getLoc1() {
        return loc1;
    }

    public void setLoc1(String loc1) {
        this.loc1 = loc1;
    }

    public String getLoc2() {
        return loc2;
    }

    public void setLoc2(String loc2) {
        this.loc2 = loc2;
    }

    public String getLoc3() {
        return loc3;
    }

    public void setLoc3(String loc3) {
        this.loc3 = loc3;
    }

    public String getLoc4() {
        return loc4;
    }

    public void setLoc4(String loc4) {
        this.loc4 = loc4;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getDefect() {
        return defect;
    }

    public void setDefect(String defect) {
        this.defect = defect;
    }

    public String getSubcon() {
        return subcon;
    }

    public void setSubcon(String subcon) {
        this.subcon = subcon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * In the popup string this value follows a "__d" separator and condefpic follows "__dd", which
     * is how the two pictures are told apart.
     */
    public String getDefpicture() {
        return defpicture;
    }

    public void setDefpicture(String defpicture) {
        this.defpicture = defpicture;
    }

    public String getCondesc() {
        return condesc;
    }

    public void setCondesc(String condesc) {
        this.condesc = condesc;
    }

    public String getCondefpic() {
        return condefpic;
    }

    public void setCondefpic(String condefpic) {
        this.condefpic = condefpic;
    }

    public String getDefid() {
        return defid;
    }

    public void setDefid(String defid) {
        this.defid = defid;
    }

    public String getDefcat() {
        return defcat;
    }

    public void setDefcat(String defcat) {
        this.defcat = defcat;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
