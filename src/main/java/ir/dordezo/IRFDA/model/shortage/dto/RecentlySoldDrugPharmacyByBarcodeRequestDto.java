/*
 * Holds the parameters for a barcode lookup of recently sold drug pharmacies: paging, the search
 * mode, an IRC-only filter flag, the user's location and client details. Callers fill it through
 * setters, and toString turns it into JSON with Gson. No field carries a SerializedName
 * annotation, so Gson uses the field names exactly as written as JSON keys, capital letters
 * included.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.model.general.DeviceType;

import java.io.Serializable;

public class RecentlySoldDrugPharmacyByBarcodeRequestDto implements Serializable
{
    
    /**
     * Capitalised so the JSON key is "Barcode"; renaming the field changes the key that is sent.
     */
    private String Barcode;

    /**
     * Serialised as "1", "2" or "3" through the enum's annotations, and left out of the JSON while
     * null.
     */
    private BriviNiaPharmacyInventoryListSearchMode SearchMode;

    /**
     * Primitive, so it is sent as 0 if setPageSize is never called.
     */
    private int PageSize;

    private int PageNumber;

    private boolean OnlyFilterByIrc;

    /**
     * Unset coordinates go out as 0.0 rather than being left out, because primitives are never
     * null.
     */
    private double Latitude;

    private double Longitude;

    /**
     * The only lowercase field, so its key is "platform" while the rest start with a capital.
     */
    private DeviceType platform;

    private int Device;

    private String AppVersion;

    private String PlatformVersion;


    public String getAppVersion()
    {
        return AppVersion;
    }


    public String getBarcode()
    {
        return Barcode;
    }


    public int getDevice()
    {
        return Device;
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


    public DeviceType getPlatform()
    {
        return platform;
    }


    public String getPlatformVersion()
    {
        return PlatformVersion;
    }


    public BriviNiaPharmacyInventoryListSearchMode getSearchMode()
    {
        return SearchMode;
    }


    public boolean isOnlyFilterByIrc()
    {
        return OnlyFilterByIrc;
    }


    public void setAppVersion(String appVersion)
    {
        AppVersion = appVersion;
    }


    public void setBarcode(String barcode)
    {
        Barcode = barcode;
    }


    public void setDevice(int device)
    {
        Device = device;
    }


    public void setLatitude(double latitude)
    {
        Latitude = latitude;
    }


    public void setLongitude(double longitude)
    {
        Longitude = longitude;
    }


    public void setOnlyFilterByIrc(boolean onlyFilterByIrc)
    {
        OnlyFilterByIrc = onlyFilterByIrc;
    }


    public void setPageNumber(int pageNumber)
    {
        PageNumber = pageNumber;
    }


    public void setPageSize(int pageSize)
    {
        PageSize = pageSize;
    }


    public void setPlatform(DeviceType platform)
    {
        this.platform = platform;
    }


    public void setPlatformVersion(String platformVersion)
    {
        PlatformVersion = platformVersion;
    }


    public void setSearchMode(BriviNiaPharmacyInventoryListSearchMode searchMode)
    {
        SearchMode = searchMode;
    }


    @Override
    public String toString()
    {
        // Builds a fresh Gson each call; by Gson's default, null fields such as an unset
        // AppVersion are left out of the output.
        return new Gson().toJson(this);
    }
    
}
