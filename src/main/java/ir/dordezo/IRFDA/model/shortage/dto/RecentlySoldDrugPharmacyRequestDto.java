/*
 * Holds the parameters for a recently sold drug search keyed by drug IRC and index id, with
 * paging, location, an IRC-only filter and a search mode. It can be built empty and filled through
 * setters, or built all at once through the full constructor, and toString renders it as JSON with
 * Gson.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import com.google.gson.Gson;

import java.io.Serializable;

public class RecentlySoldDrugPharmacyRequestDto implements Serializable
{
    
    private int PageSize;

    private int PageNumber;

    private double Longitude;

    private double Latitude;

    /**
     * Capitalised field names become the JSON keys, so "DrugIrc" is what is sent.
     */
    private String DrugIrc;

    private int DrugIndexId;

    /**
     * Written as "1", "2" or "3" through the enum's annotations.
     */
    private BriviNiaPharmacyInventoryListSearchMode SearchMode;

    private boolean OnlyFilterByIrc;


    /**
     * Leaves numbers at 0, the flag false and DrugIrc and SearchMode null; Gson omits the null
     * ones from the JSON.
     */
    public RecentlySoldDrugPharmacyRequestDto()
    {
    }


    /**
     * Parameter order differs from field order: page number before page size, longitude before
     * latitude. new RecentlySoldDrugPharmacyRequestDto(1, 20, 51.4, 35.7, irc, 5, false, mode)
     * sets page 1 of size 20 at longitude 51.4 and latitude 35.7. A swapped pair still compiles
     * because the types match.
     */
    public RecentlySoldDrugPharmacyRequestDto(
            int PageNumber,
            int PageSize,
            double Longitude,
            double Latitude,
            String DrugIrc,
            int DrugIndexId,
            boolean OnlyFilterByIrc,
            BriviNiaPharmacyInventoryListSearchMode SearchMode
    )
    {
        this.PageSize = PageSize;
        this.PageNumber = PageNumber;
        this.Longitude = Longitude;
        this.Latitude = Latitude;
        this.DrugIrc = DrugIrc;
        this.DrugIndexId = DrugIndexId;
        this.OnlyFilterByIrc = OnlyFilterByIrc;
        this.SearchMode = SearchMode;
    }


    public int getDrugIndexId()
    {
        return DrugIndexId;
    }


    public String getDrugIrc()
    {
        return DrugIrc;
    }


    public double getLatitude()
    {
        return Latitude;
    }


    public double getLongitude()
    {
        return Longitude;
    }


    public int getPageNumber()
    {
        return PageNumber;
    }


    public int getPageSize()
    {
        return PageSize;
    }


    public BriviNiaPharmacyInventoryListSearchMode getSearchMode()
    {
        return SearchMode;
    }


    public boolean isOnlyFilterByIrc()
    {
        return OnlyFilterByIrc;
    }


    public void setDrugIndexId(int drugIndexId)
    {
        this.DrugIndexId = drugIndexId;
    }


    public void setDrugIrc(String drugIrc)
    {
        this.DrugIrc = drugIrc;
    }


    public void setLatitude(double latitude)
    {
        this.Latitude = latitude;
    }


    public void setLongitude(double longitude)
    {
        this.Longitude = longitude;
    }


    public void setOnlyFilterByIrc(boolean onlyFilterByIrc)
    {
        this.OnlyFilterByIrc = onlyFilterByIrc;
    }


    public void setPageNumber(int pageNumber)
    {
        this.PageNumber = pageNumber;
    }


    public void setPageSize(int pageSize)
    {
        this.PageSize = pageSize;
    }


    public void setSearchMode(BriviNiaPharmacyInventoryListSearchMode searchMode)
    {
        this.SearchMode = searchMode;
    }


    @Override
    public String toString()
    {
        // Serialises the current fields with a fresh Gson each time it is called.
        return new Gson().toJson(this);
    }
    
}
