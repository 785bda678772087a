/*
 * Deprecated county record with its parent provinceId. City refers to it through countyId.
 */
package ir.dordezo.IRFDA.model.general;

import java.io.Serializable;

@Deprecated
public class County implements Serializable {
    private int countyId;
    private String name;
    private int provinceId;

    public County() {
    }

    public County(int countyId, String name, int provinceId) {
        this.countyId = countyId;
        this.name = name;
        this.provinceId = provinceId;
    }

    public int getCountyId() {
        return countyId;
    }

    public String getName() {
        return name;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Returns only the name, so views that render items through toString, such as an ArrayAdapter
     * list, show the county name.
     */
    @Override
    public String toString() {
        return name;
    }
}
