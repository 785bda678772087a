/*
 * Adds an NFIVM Result, with a getter and setter, to WebResult.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class DrugDetailInfo extends WebResult implements Serializable {

    private NFIVM Result;

    public NFIVM getResult() {
        return Result;
    }

    public void setResult(NFIVM nfivm) {
        Result = nfivm;
    }
}
