/*
 * A web-response envelope that extends WebResult and adds one Result holding a catalog response
 * and an NFI drug detail. DrugGeneralModel's NFI constructor reads both parts. The fields start
 * with capital letters, so Gson's default name mapping expects JSON keys spelled Result,
 * CatalogResponse and NfiDetail.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.NFIVM;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;

import java.io.Serializable;

public class NFIResultForAdr extends WebResult implements Serializable {

    private InnerClass Result;

    /**
     * A non-static inner class, so each instance is tied to an enclosing NFIResultForAdr.
     */
    public class InnerClass {
        private ProductCatalogWebModel.InnerClass CatalogResponse;
        private NFIVM NfiDetail;

        public ProductCatalogWebModel.InnerClass getCatalogResponse() {
            return CatalogResponse;
        }
        public NFIVM getNfiDetail() {
            return NfiDetail;
        }
        public void setCatalogResponse(ProductCatalogWebModel.InnerClass catalogResponse) {
            CatalogResponse = catalogResponse;
        }
        public void setNfiDetail(NFIVM nfiDetail) {
            NfiDetail = nfiDetail;
        }

    }

    public InnerClass getResult() {
        return Result;
    }
    public void setResult(InnerClass result) {
        Result = result;
    }


}
