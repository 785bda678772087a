/*
 * Extends WebResult with a list of pharmacies, the requested IRC and a result string. All three
 * start null and are only changed through setters that store the given values as they are.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;

import java.io.Serializable;
import java.util.List;

public class RecentlySoldDrugPharmacyWebResult extends WebResult implements Serializable
{

    /**
     * Lowercase, unlike the capitalised fields after it, so any name-based JSON mapping uses the
     * key "pharmacies".
     */
    private List<RecentlySoldDrugPharmacy> pharmacies;

    private String RequestedIRC;

    /**
     * A plain string, with no parsing or checking in this class.
     */
    private String Result;


    public List<RecentlySoldDrugPharmacy> getPharmacies()
    {
        return pharmacies;
    }


    public String getRequestedIRC()
    {
        return RequestedIRC;
    }


    public String getResult()
    {
        return Result;
    }


    public void setPharmacies(List<RecentlySoldDrugPharmacy> pharmacies)
    {
        this.pharmacies = pharmacies;
    }


    public void setRequestedIRC(String requestedIRC)
    {
        RequestedIRC = requestedIRC;
    }


    public void setResult(String result)
    {
        Result = result;
    }

}
