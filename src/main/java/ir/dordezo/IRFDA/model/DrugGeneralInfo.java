/*
 * Adds a DrugSearchResultVM Result, with a getter and setter, to WebResult.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class DrugGeneralInfo extends WebResult implements Serializable {

    private DrugSearchResultVM Result;

    public DrugSearchResultVM getResult() {
        return Result;
    }

    public void setResult(DrugSearchResultVM drugSearchResult) {
        Result = drugSearchResult;
    }
}
