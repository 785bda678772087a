/*
 * Deprecated location record that links a city to its county through countyId. The three-argument
 * constructor sets the id, name and county, while latitude, longitude and area code are set only
 * through setters or by reflection.
 */
package ir.dordezo.IRFDA.model.general;

import java.io.Serializable;

@Deprecated
public class City implements Serializable {

    private int cityId;
    private String name;
    private int countyId;

    /**
     * These fields are boxed so missing coordinates or an area code stay null, whereas the int ids
     * default to 0. Field names mix lowercase (cityId) and capitalized (Latitude) forms, which
     * matters to any mapping that goes by field name.
     */
    private Double Latitude;
    private Double Longitude;
    private Integer AreaCode;

    /**
     * The no-arg constructor leaves both ids at 0 and the name null.
     */
    public City() {
    }

    public City(int cityId, String name, int countyId) {
        this.cityId = cityId;
        this.name = name;
        this.countyId = countyId;
    }

    public Integer getAreaCode() {
        return AreaCode;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public String getName() {
        return name;
    }

    public void setAreaCode(Integer areaCode) {
        AreaCode = areaCode;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

}
