/*
 * Holds one unposted rectification record as plain strings. The defect fields are proj, ori, loc1
 * to loc4, trade, element, defect, subson, desc, defpicpath, defcat and date; the update fields
 * are pp, rect_img and rect_desc; defid identifies the record. UnpostRectList builds one record
 * per listed row, and UnpostRectAdapater reads the getters to fill and search the list; this class
 * holds no other logic.
 */
package com.example.defectapp1;

public class UnpostRectListAdapter {

    /**
     * Every value is kept as a String, including defid and date; the adapter parses defid to an
     * Integer only when the row's button is tapped.
     */
    private String proj, ori, loc1, loc2, loc3, loc4, trade, element, defect,
            subson, desc, defpicpath, defcat, pp, rect_img, rect_desc, defid, date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The parameter order differs from the field order: locations come first, proj and ori follow
     * defpicpath, and date is last. Callers pass all the arguments by position as plain Strings,
     * so a reordering here still compiles but swaps values.
     */
    public UnpostRectListAdapter(String loc1, String loc2, String loc3, String loc4, String trade, String element, String defect, String subson, String desc, String defpicpath, String proj, String ori, String defcat, String pp, String rect_img, String rect_desc, String defid, String date) {
        this.loc1 = loc1;
        this.loc2 = loc2;
        this.loc3 = loc3;
        this.loc4 = loc4;
        this.trade = trade;
        this.element = element;
        this.defect = defect;
        this.subson = subson;
        this.desc = desc;
        this.defpicpath = defpicpath;
        this.proj = proj;
        this.ori = ori;
        this.defcat = defcat;
        this.pp = pp;
        this.rect_img = rect_img;
        this.rect_desc = rect_desc;
        this.defid = defid;
        this.date = date;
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

    public String getSubson() {
        return subson;
    }

    public void setSubson(String subson) {
        this.subson = subson;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDefpicpath() {
        return defpicpath;
    }

    public void setDefpicpath(String defpicpath) {
        this.defpicpath = defpicpath;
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

    public String getDefcat() {
        return defcat;
    }

    public void setDefcat(String defcat) {
        this.defcat = defcat;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getRect_img() {
        return rect_img;
    }

    public void setRect_img(String rect_img) {
        this.rect_img = rect_img;
    }

    public String getRect_desc() {
        return rect_desc;
    }

    public void setRect_desc(String rect_desc) {
        this.rect_desc = rect_desc;
    }

    /**
     * Returns the ID as text, which the button handler in UnpostRectAdapater parses with
     * Integer.parseInt.
     */
    public String getDefid() {
        return defid;
    }

    public void setDefid(String defid) {
        this.defid = defid;
    }
}
