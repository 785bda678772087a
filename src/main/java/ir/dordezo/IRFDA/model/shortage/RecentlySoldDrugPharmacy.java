package ir.dordezo.IRFDA.model.shortage;

import c.b.b.x.c_2;

import ir.dordezo.IRFDA.model.Pharmacy;

import java.io.Serializable;

/**
 * There are no setters, so field values come only from whatever fills the fields directly. Unset
 * ints read 0 and unset references read null.
 */
public class RecentlySoldDrugPharmacy implements Serializable
{
    
    @c_2(value = "drugIndexId", alternate = "DrugIndexId")
    private int drugIndexId;

    @c_2(value = "genericCode", alternate = "GenericCode")
    private String genericCode;

    @c_2("IRC")
    private String IRC;

    @c_2(value = "pharmacy", alternate = "Pharmacy")
    private Pharmacy pharmacy;

    /**
     * As an int, this holds at most 2,147,483,647 seconds, roughly 68 years.
     */
    @c_2(value = "secondsFromLastSellDate", alternate = "SecondsFromLastSellDate")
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
