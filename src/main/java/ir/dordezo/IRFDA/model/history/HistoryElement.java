/*
 * Base history record shared by Code16History and PeopleReportHistory: an id, a Clock creation
 * stamp, a HistoryType that tells which subclass an entry is, and ticket strings. The subclasses
 * fill createdDate and type through the setters in their own constructors.
 */
package ir.dordezo.IRFDA.model.history;

import ir.dordezo.IRFDA.utility.Clock;

import java.io.Serializable;

public class HistoryElement implements Serializable {
    /**
     * The id is a long, but the full constructor takes an int. An id above the int range, such as
     * 3000000000L, can only be set through setId.
     */
    private long id;
    private Clock createdDate;
    private HistoryType type;
    /**
     * Neither subclass constructor sets ticket or ticketURL, so both stay null until a setter
     * runs.
     */
    private String ticket;
    private String ticketURL;


    public HistoryElement() {

    }

    public HistoryElement(int id, Clock createdDate, HistoryType type, String ticket, String ticketURL) {
        this.id = id;
        this.createdDate = createdDate;
        this.type = type;
        this.ticket = ticket;
        this.ticketURL = ticketURL;
    }

    /**
     * This constructor leaves id at 0 until setId is called.
     */
    public HistoryElement(Clock createdDate, HistoryType type, String ticket, String ticketURL) {
        this.createdDate = createdDate;
        this.type = type;
        this.ticket = ticket;
        this.ticketURL = ticketURL;
    }

    public Clock getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public HistoryType getType() {
        return type;
    }

    public void setCreatedDate(Clock createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public void setType(HistoryType type) {
        this.type = type;
    }
}
