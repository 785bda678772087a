/*
 * History entry for a sixteenCode inquiry: it keeps the code, a result message and the product
 * record from the catalog response. Both constructors set a new Clock as the creation date and set
 * the type to CODE_16, so the inherited type matches this subclass unless setType is called later.
 * toString uses Gson to render the whole entry as JSON, including inherited fields and the nested
 * product record.
 */
package ir.dordezo.IRFDA.model.history;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.utility.Clock;

import java.io.Serializable;

public class Code16History extends HistoryElement implements Serializable {


    private String sixteenCode;
    private String resultMsg;
    /**
     * This is the non-static inner record, so Java serialization of this entry also writes the
     * enclosing ProductCatalogWebModel.
     */
    private ProductCatalogWebModel.InnerClass productCatalog;


    /**
     * The no-arg constructor leaves the code, message and product null and the inherited id at 0.
     */
    public Code16History() {
        setCreatedDate(new Clock());
        setType(HistoryType.CODE_16);
    }


    public Code16History(String sixteenCode, String resultMsg, ProductCatalogWebModel.InnerClass productCatalog) {
        this.sixteenCode = sixteenCode;
        this.resultMsg = resultMsg;
        this.productCatalog = productCatalog;

        setCreatedDate(new Clock());
        setType(HistoryType.CODE_16);
    }


    public ProductCatalogWebModel.InnerClass getProductCatalog() {
        return productCatalog;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSixteenCode() {
        return sixteenCode;
    }


    public void setProductCatalog(ProductCatalogWebModel.InnerClass productCatalog) {
        this.productCatalog = productCatalog;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSixteenCode(String sixteenCode) {
        this.sixteenCode = sixteenCode;
    }


    /**
     * A new Gson is built on each call, and fields that are null are left out of the JSON by
     * default.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
