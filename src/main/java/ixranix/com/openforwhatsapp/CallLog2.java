/*
 * Mutable holder for one call-log entry: every field starts null until its setter runs, and
 * CallLogAdapter reads the getters to draw one list row.
 */
package ixranix.com.openforwhatsapp;

import java.util.Date;

/**
 * One call of the device call log.
 */
public class CallLog2 {
    private String number;
    private Date date;
    /**
     * Null or empty when the call had no cached contact name; the adapter then shows the number in
     * its place.
     */
    private String name;
    private String callType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
