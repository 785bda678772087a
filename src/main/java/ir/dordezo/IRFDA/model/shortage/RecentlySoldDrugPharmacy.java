/*
 * Carries one pharmacy's recent sale of a drug, filled by Gson from a server response because it
 * has no setters. Most fields accept either a camelCase or a PascalCase JSON key, so both response
 * styles map onto the same fields.
 */
package ir.dordezo.IRFDA.model.shortage;

import com.google.gson.annotations.SerializedName;

import ir.dordezo.IRFDA.model.Pharmacy;

import java.io.Serializable;

public class RecentlySoldDrugPharmacy implements Serializable
{
    
    /**
     * The alternate name lets Gson also read "DrugIndexId"; if both keys appear, the one read last
     * wins.
     */
    @SerializedName(value = "drugIndexId", alternate = "DrugIndexId")
    private int drugIndexId;

    @SerializedName(value = "genericCode", alternate = "GenericCode")
    private String genericCode;

    /**
     * Only the exact key "IRC" is accepted, with no alternate spelling.
     */
    @SerializedName("IRC")
    private String IRC;

    @SerializedName(value = "pharmacy", alternate = "Pharmacy")
    private Pharmacy pharmacy;

    /**
     * Stays 0 when the key is absent, so a missing value cannot be told apart from zero seconds.
     */
    @SerializedName(value = "secondsFromLastSellDate", alternate = "SecondsFromLastSellDate")
    private int secondsFromLastSellDate;


    public int getDrugIndexId()
    {
        return drugIndexId;
    }


    public String getGenericCode()
    {
        return genericCode;
    }


    public String getIRC()
    {
        return IRC;
    }


    public Pharmacy getPharmacy()
    {
        return pharmacy;
    }


    public int getSecondsFromLastSellDate()
    {
        return secondsFromLastSellDate;
    }
    
}
