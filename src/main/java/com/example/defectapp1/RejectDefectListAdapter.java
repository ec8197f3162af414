/*
 * Holds the thirteen text fields of one rejected defect as parsed from the server reply, with a
 * getter and setter for each. RejectDefect builds one per JSON entry, and RejectDefectAdapter
 * reads the getters to fill a row and to copy the defect into the local table.
 */
package com.example.defectapp1;

public class RejectDefectListAdapter {
    /**
     * Four location strings, filled from the keys loc1 to loc4.
     */
    private String loc1;
    private String loc2;
    private String loc3;
    private String loc4;
    private String trade;
    private String element;
    private String defect;
    private String subcon;
    private String desc;
    /**
     * Filled from the reply's defpic key.
     */
    private String defpicture;
    /**
     * Filled from the defid key; the adapter shows it in the row's date view and passes it to
     * addRejectPop as did.
     */
    private String defid;
    /**
     * project and origin come from the proj and ori keys.
     */
    private String project;
    private String origin;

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

    public String getDefpicture() {
        return defpicture;
    }

    public void setDefpicture(String defpicture) {
        this.defpicture = defpicture;
    }

    public String getDefid() {
        return defid;
    }

    public void setDefid(String defid) {
        this.defid = defid;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Takes all thirteen values by position, locations first and origin last; RejectDefect passes
     * them in this order, so swapping two String parameters would mislabel data without any
     * compile error.
     */
    public RejectDefectListAdapter(String loc1, String loc2, String loc3, String loc4, String trade, String element,
                                   String defect, String subcon, String desc, String defpicture, String defid, String project,
                                   String origin) {
        this.loc1 = loc1;
        this.loc2 = loc2;
        this.loc3 = loc3;
        this.loc4 = loc4;
        this.trade = trade;
        this.element = element;
        this.defect = defect;
        this.subcon = subcon;
        this.desc = desc;
        this.defpicture = defpicture;
        this.defid = defid;
        this.project = project;
        this.origin = origin;
    }
}
