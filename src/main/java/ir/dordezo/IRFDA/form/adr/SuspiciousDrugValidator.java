/*
 * Checks the suspicious-drug step against the report model; it shows no message itself.
 */
package ir.dordezo.IRFDA.form.adr;

import ir.dordezo.IRFDA.model.adr.AdrDetail;

/**
 * Checks the suspicious-drug page: a report needs at least one suspicious drug.
 */
public class SuspiciousDrugValidator {

    /**
     * False when the list is missing or empty. The caller shows the message.
     */
    public static boolean validate(AdrDetail adrDetail) {
        // The null test guards isEmpty; the list is filled by DrugListFragment at position 3.
        return adrDetail.getSuspiciousDrugList() != null && !adrDetail.getSuspiciousDrugList().isEmpty();
    }
}
