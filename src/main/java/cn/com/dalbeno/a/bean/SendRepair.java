/*
 * Holds the subtype, repairid, words, reportername and reporterid strings as one serializable
 * value, with a getter and setter for each.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class SendRepair implements Serializable {
    private String subtype;
    private String repairid;
    private String words;
    private String reportername;

    public String getReporterid() {
        return reporterid;
    }

    public void setReporterid(String reporterid) {
        this.reporterid = reporterid;
    }

    /**
     * reporterid and reportername are independent, so setting one neither fills nor checks the
     * other.
     */
    private String reporterid;

    public String getRepairid() {
        return repairid;
    }

    public void setRepairid(String repairid) {
        this.repairid = repairid;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getReportername() {
        return reportername;
    }

    public void setReportername(String reportername) {
        this.reportername = reportername;
    }

    /**
     * subtype has the same name as the field in SendNotify, but each class keeps its own copy.
     */
    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }
}
