/*
 * Pairs the IRC that was asked for with the pharmacies that recently sold it. The constructor and
 * setters store the given list itself, not a copy.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;

import java.io.Serializable;
import java.util.List;

public class RecentlySoldDrugPharmacyByBarcodeUIDResponseDto implements Serializable
{
    
    /**
     * Capitalised name, so any Gson mapping uses the key "RequestedIRC".
     */
    private String RequestedIRC;

    private List<RecentlySoldDrugPharmacy> Drugs;


    /**
     * Both values are required up front because there is no no-argument constructor.
     */
    public RecentlySoldDrugPharmacyByBarcodeUIDResponseDto(String requestedIRC, List<RecentlySoldDrugPharmacy> drugs)
    {
        RequestedIRC = requestedIRC;
        Drugs = drugs;
    }


    public List<RecentlySoldDrugPharmacy> getDrugs()
    {
        return Drugs;
    }


    public String getRequestedIRC()
    {
        return RequestedIRC;
    }


    public void setDrugs(List<RecentlySoldDrugPharmacy> drugs)
    {
        Drugs = drugs;
    }


    public void setRequestedIRC(String requestedIRC)
    {
        RequestedIRC = requestedIRC;
    }
    
}
