package ir.dordezo.IRFDA.model.peoplereport;

import java.io.Serializable;

/**
 * Represents type of children views layout view.
 */
public enum ComplaintChildrenLayoutType implements Serializable
{
    /**
     * Java serializes enum constants by name, so renaming a constant breaks reading previously
     * stored values.
     */
    GRID,

    LIST;
    
    
}
