/*
 * Wraps one drug entry in a report: license and index records, consumption details, batch code,
 * and how the drug was chosen. It can be built whole, left empty and filled by setters, or built
 * from an NFI lookup result.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.DrugIndexVM;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;

import java.io.Serializable;

public class DrugGeneralModel implements Serializable {

    private DrugLicenseInfoVM drugLicense;
    private DrugIndexVM drugIndex;
    private DrugGeneralConsumption consumption;
    private String batchCode;
    /**
     * Records which of the DrugSelectionMethodType ways produced this entry.
     */
    private DrugSelectionMethodType drugSelectionMethodType;

    public DrugGeneralModel(DrugLicenseInfoVM drugLicense, DrugIndexVM drugIndex, DrugGeneralConsumption consumption
            , String batchCode, DrugSelectionMethodType drugSelectionMethodType){
        this.drugLicense = drugLicense;
        this.drugIndex = drugIndex;
        this.consumption = consumption;
        this.batchCode = batchCode;
        this.drugSelectionMethodType=drugSelectionMethodType;
    }

    // from nfi web api to send in AdrDetail class;
    public DrugGeneralModel(NFIResultForAdr nfiResultForAdr){
        // Takes license and index from NfiDetail and the batch code from CatalogResponse.
        // Consumption and selection method stay null for the caller to set. A null anywhere along
        // the getResult chain throws NullPointerException.
        this.drugLicense=nfiResultForAdr.getResult().getNfiDetail().getDrugLicense();
        this.drugIndex=nfiResultForAdr.getResult().getNfiDetail().getDrugIndex();
        this.batchCode=nfiResultForAdr.getResult().getCatalogResponse().getBatchCode();
    }

    public DrugGeneralModel(){

    }

    public String getBatchCode() {
        return batchCode;
    }

    public DrugGeneralConsumption getConsumption() {
        return consumption;
    }

    public DrugIndexVM getDrugIndex() {
        return drugIndex;
    }

    public DrugLicenseInfoVM getDrugLicense() {
        return drugLicense;
    }

    public DrugSelectionMethodType getDrugSelectionMethodType() {
        return drugSelectionMethodType;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setConsumption(DrugGeneralConsumption consumption) {
        this.consumption = consumption;
    }

    public void setDrugIndex(DrugIndexVM drugIndex) {
        this.drugIndex = drugIndex;
    }

    public void setDrugLicense(DrugLicenseInfoVM drugLicense) {
        this.drugLicense = drugLicense;
    }

    public void setDrugSelectionMethodType(DrugSelectionMethodType drugSelectionMethodType) {
        this.drugSelectionMethodType = drugSelectionMethodType;
    }
}
