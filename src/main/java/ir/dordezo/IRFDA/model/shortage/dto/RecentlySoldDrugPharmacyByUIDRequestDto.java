/*
 * Holds the parameters for a UID-based lookup of recently sold drug pharmacies, with the same
 * paging, search mode, IRC filter, location and client fields as the barcode request, except that
 * UID takes the place of Barcode. Setters fill it, and toString renders it as JSON with Gson.
 * Field names serve as JSON keys as written, so their capitalisation is part of what the receiver
 * sees.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.model.general.DeviceType;

import java.io.Serializable;

public class RecentlySoldDrugPharmacyByUIDRequestDto implements Serializable
{
    
    /**
     * Sent under the key "UID"; a null UID is left out of the JSON entirely.
     */
    private String UID;

    /**
     * Turned into "1", "2" or "3" by the enum's SerializedName values.
     */
    private BriviNiaPharmacyInventoryListSearchMode SearchMode;

    private int PageSize;

    /**
     * Defaults to 0 when unset; this class does not check it against any range.
     */
    private int PageNumber;

    /**
     * Primitive flag, so false is always sent unless it is set to true.
     */
    private boolean OnlyFilterByIrc;

    /**
     * Latitude and Longitude default to 0.0 and are always written, even when never set.
     */
    private double Latitude;

    private double Longitude;

    /**
     * Lowercase, so its JSON key is "platform", unlike the capitalised keys around it.
     */
    private DeviceType platform;

    private int Device;

    private String AppVersion;

    private String PlatformVersion;


    public String getAppVersion()
    {
        return AppVersion;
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


    public String getUID()
    {
        return UID;
    }


    public boolean isOnlyFilterByIrc()
    {
        return OnlyFilterByIrc;
    }


    public void setAppVersion(String appVersion)
    {
        AppVersion = appVersion;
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


    public void setUID(String uid)
    {
        this.UID = uid;
    }


    @Override
    public String toString()
    {
        // A new Gson per call serialises every field; nulls are dropped under Gson's defaults.
        return new Gson().toJson(this);
    }
    
}
