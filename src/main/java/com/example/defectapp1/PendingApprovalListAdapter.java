package com.example.defectapp1;

/**
 * Value holder for one defect awaiting approval. PendingApprovalList fills it from the server JSON
 * and PendingApprovalAdapter reads it for the row, the search and the defect id of the pop page.
 */
public class PendingApprovalListAdapter {
    private String loc1,loc2,loc3,loc4,date,status,defect,defid,proj,origin;

    /**
     * Sixteen String parameters in the order PendingApprovalList passes them: loc1-loc4, date,
     * status, defect, subcon, desc, defpic, defid, proj, ori, defcat, loc5, loc6. Only the values
     * the adapter reads are kept.
     */
    public PendingApprovalListAdapter(String loc1, String loc2, String loc3, String loc4, String date, String status,
                                      String defect, String subcon, String desc, String defpic, String defid,
                                      String proj, String origin, String defcat, String loc5, String loc6) {
        this.loc1 = loc1;
        this.loc2 = loc2;
        this.loc3 = loc3;
        this.loc4 = loc4;
        this.date = date;
        this.status = status;
        this.defect = defect;
        this.defid = defid;
        this.proj = proj;
        this.origin = origin;
    }

    public String getLoc1() {
        return loc1;
    }

    public String getLoc2() {
        return loc2;
    }

    public String getLoc3() {
        return loc3;
    }

    public String getLoc4() {
        return loc4;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getDefect() {
        return defect;
    }

    public String getDefid() {
        return defid;
    }

    public String getProj() {
        return proj;
    }

    public String getOrigin() {
        return origin;
    }
}
