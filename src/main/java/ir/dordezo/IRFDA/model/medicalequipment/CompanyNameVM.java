/*
 * Wraps a list of CompanyName records under Result, alongside the WebResult base fields. The list
 * stays null until setResult is called.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.WebResult;

import java.io.Serializable;
import java.util.List;

public class CompanyNameVM extends WebResult implements Serializable {

    private List<CompanyName> Result;

    public List<CompanyName> getResult() {
        return Result;
    }

    public void setResult(List<CompanyName> result) {
        Result = result;
    }
}
