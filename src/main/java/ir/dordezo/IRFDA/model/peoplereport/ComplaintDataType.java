/*
 * Lists the kinds of input a complaint can ask for, and supplies a comparator that orders them by
 * where they are declared.
 */
package ir.dordezo.IRFDA.model.peoplereport;

import java.io.Serializable;
import java.util.Comparator;

public enum ComplaintDataType implements Serializable, Comparable<ComplaintDataType>
{
    DRUG_NAME,

    DEVICE_NAME,

    DRUG_STORE_SELECTION,

    STORE_NAME,

    PRODUCT_NAME,

    PRICE,

    PURCHASED_PLACE_NAME,

    IMAGE_CAPTURING,

    FACTORY_NAME,

    ADDRESS,

    EXPLANATION,

    MAP;
    

    /**
     * Used for sorting in ascending order of enum ordinal.
     */
    public static final Comparator<ComplaintDataType> ASCENDING = new Comparator<ComplaintDataType>()
    {
        @Override
        public int compare(ComplaintDataType first, ComplaintDataType second)
        {
            // Ordinals here run from 0 to 11, so the subtraction cannot overflow; DRUG_NAME
            // against PRICE gives 0 - 5 = -5, which puts DRUG_NAME first.
            return first.ordinal() - second.ordinal();
        }
    };
    
}
