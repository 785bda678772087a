/*
 * Holds one nullable Integer provinceId, read through getProvinceId; no setter is declared here.
 */
package ir.dordezo.IRFDA.model.general;

import java.io.Serializable;

/**
 * A province. Holders keep its id next to it, read through getProvinceId.
 */
public class Province implements Serializable {
    private Integer provinceId;

    public Integer getProvinceId() {
        return provinceId;
    }
}
