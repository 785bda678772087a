/*
 * Holds one message for display, with its time and date already formatted as strings and a flag
 * for new messages.
 */
package ir.dordezo.IRFDA.model;

import ir.dordezo.IRFDA.utility.Clock;

public class MessageItem {

    private String title;
    private String body;
    private String time;
    private String date;
    private boolean newMessage;
    private String imageLink;

    /**
     * Leaves every field null and newMessage false until the setters fill them.
     */
    public MessageItem() {
    }

    /**
     * Formats timestamp once through Clock into a time string and a Shamsi date string, and always
     * marks the message new; the raw timestamp is not kept.
     */
    public MessageItem(String title, String body, long timestamp, String imageLink) {
        this.title = title;
        this.body = body;
        Clock clock = new Clock(timestamp);
        this.time = clock.formatTime();
        this.date = clock.formatShamsiDate();
        this.newMessage = true;
        this.imageLink = imageLink;
    }

    /**
     * Takes already formatted strings and the flag as given, with no Clock call, so the caller
     * controls both the formats and the new flag.
     */
    public MessageItem(String title, String body, String time, String date, boolean newMessage, String imageLink) {
        this.title = title;
        this.body = body;
        this.time = time;
        this.date = date;
        this.newMessage = newMessage;
        this.imageLink = imageLink;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
