/*
 * Plain value object for one defect row: sixteen string fields set by the constructor and read
 * through getters. UpdateDefect builds it from either the offline table or a server reply, and
 * UpdateDefectAdapter displays it and searches its fields.
 */
package com.example.defectapp1;

public class UpdateDefectListAdapter {
    /**
     * Every value, the defect id included, is kept as a string; UpdateDefectAdapter parses defid
     * as an integer only when a row's button is pressed.
     */
    private String proj, ori, loc1, loc2, loc3, loc4, trade, element, defect, subcon, desc, defpic, defid, defcat, date, status;

    /**
     * The argument order differs from the offline table's column order (desc, defpic, defid,
     * defcat, date, status come last), so callers pass values strictly by position.
     */
    public UpdateDefectListAdapter(String proj, String ori, String loc1, String loc2, String loc3, String loc4, String trade,
                             String element, String defect, String subcon, String desc, String defpic,
                             String defid, String defcat, String date, String status) {
        this.proj = proj;
        this.ori = ori;
        this.loc1 = loc1;
        this.loc2 = loc2;
        this.loc3 = loc3;
        this.loc4 = loc4;
        this.trade = trade;
        this.element = element;
        this.defect = defect;
        this.subcon = subcon;
        this.desc = desc;
        this.defpic = defpic;
        this.defid = defid;
        this.defcat = defcat;
        this.date = date;
        this.status = status;
    }

    public String getProj() {
        return proj;
    }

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

    /**
     * status has a getter but no setter, so it can only be set through the constructor.
     */
    public String getStatus() {
        return status;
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

    public String getDefpic() {
        return defpic;
    }

    public void setDefpic(String defpic) {
        this.defpic = defpic;
    }

    /**
     * Returned unchanged; UpdateDefectAdapter passes it to Integer.parseInt, so it has to hold a
     * decimal integer for the row button to work.
     */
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
}
