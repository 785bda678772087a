/*
 * History entry for a people report: it holds a PeopleReportTicket, the related sixteenCode and a
 * result message. Both constructors set a new Clock as the creation date and set the type to
 * PEOPLE_REPORT, the same way Code16History does. toString renders the entry with Gson, including
 * the fields inherited from HistoryElement.
 */
package ir.dordezo.IRFDA.model.history;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.Clock;

import java.io.Serializable;

public class PeopleReportHistory extends HistoryElement implements Serializable {


    /**
     * For Java serialization of this entry to succeed, this field must be null or a Serializable
     * PeopleReportTicket, otherwise NotSerializableException is thrown.
     */
    private PeopleReportTicket peopleReportDetail;
    private String sixteenCode;
    private String resultMsg;


    /**
     * The no-arg constructor leaves the ticket detail, code and message null.
     */
    public PeopleReportHistory() {
        setCreatedDate(new Clock());
        setType(HistoryType.PEOPLE_REPORT);
    }


    public PeopleReportHistory(PeopleReportTicket peopleReportDetail, String sixteenCode, String resultMsg) {
        this.peopleReportDetail = peopleReportDetail;
        this.sixteenCode = sixteenCode;
        this.resultMsg = resultMsg;
        setCreatedDate(new Clock());
        setType(HistoryType.PEOPLE_REPORT);
    }

    public PeopleReportTicket getPeopleReportDetail() {
        return peopleReportDetail;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSixteenCode() {
        return sixteenCode;
    }

    public void setPeopleReportDetail(PeopleReportTicket peopleReportDetail) {
        this.peopleReportDetail = peopleReportDetail;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSixteenCode(String sixteenCode) {
        this.sixteenCode = sixteenCode;
    }

    /**
     * Gson walks the superclass too, so the output carries id, createdDate and type. For example,
     * a no-arg instance yields id 0 and type "PEOPLE_REPORT" while its null fields are omitted.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
