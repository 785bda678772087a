/*
 * Checks the side-effect step against the report model, with no UI of its own.
 */
package ir.dordezo.IRFDA.form.adr;

import ir.dordezo.IRFDA.model.adr.AdrDetail;

/**
 * Checks the side-effect page: a report needs at least one side effect.
 */
public class DrugSideEffectValidator {

    /**
     * False when the list is missing or empty. The caller shows the message.
     */
    public static boolean validate(AdrDetail adrDetail) {
        // The null check comes first so a missing list is not dereferenced.
        return adrDetail.getDrugSideEffectList() != null && !adrDetail.getDrugSideEffectList().isEmpty();
    }
}
