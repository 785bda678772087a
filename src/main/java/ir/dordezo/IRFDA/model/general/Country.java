/*
 * Holds one nullable Integer countryId, read through getCountryId; no setter is declared here.
 */
package ir.dordezo.IRFDA.model.general;

import java.io.Serializable;

/**
 * A country. CompanyInfo keeps its id next to it, read through getCountryId.
 */
public class Country implements Serializable {
    private Integer countryId;

    public Integer getCountryId() {
        return countryId;
    }
}
