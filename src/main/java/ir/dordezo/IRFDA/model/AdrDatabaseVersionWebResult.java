/*
 * Adds a single String Result field, with a getter and setter, to WebResult.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class AdrDatabaseVersionWebResult extends WebResult implements Serializable{

    private String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
