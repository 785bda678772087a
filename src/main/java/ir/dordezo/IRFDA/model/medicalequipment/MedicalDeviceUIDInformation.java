/*
 * Holds the license details looked up for a device by its unique identifier: producer, country,
 * license owner, trade names in two languages, expiration, distributor, batch code and identifier
 * codes. Status is held twice, as a LicenseStatuses constant and as a separate StatusTitle string,
 * and the setters assign them independently. It is the Result type of MedicalDeviceLicenseWM and
 * one half of DeviceGeneralModel.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

public class MedicalDeviceUIDInformation implements Serializable {

    private String ProducerCompanyTitle;
    private String ProducerCountryTitle;
    private String BatchCode;
    private String LicenseOwnerTitle;
    private String StatusTitle;
    /**
     * When Gson reads this field, it uses the codes declared on LicenseStatuses, so "1" gives
     * Active.
     */
    private LicenseStatuses Status;
    /**
     * The English and Persian trade names are separate fields; neither is derived from the other.
     */
    private String EnFullTradeName;
    private String FaFullTradeName;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    private String Expiration;
    private String Distributer;
    /**
     * IRC, Uid and GTIN are plain strings with no format checks in this class.
     */
    private String IRC;
    private String Uid;
    private String GTIN;

    public String getBatchCode() {
        return BatchCode;
    }

    public String getDistributer() {
        return Distributer;
    }

    public String getEnFullTradeName() {
        return EnFullTradeName;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getFaFullTradeName() {
        return FaFullTradeName;
    }

    public String getGTIN() {
        return GTIN;
    }

    public String getIRC() {
        return IRC;
    }

    public String getLicenseOwnerTitle() {
        return LicenseOwnerTitle;
    }

    public String getProducerCompanyTitle() {
        return ProducerCompanyTitle;
    }

    public String getProducerCountryTitle() {
        return ProducerCountryTitle;
    }

    public LicenseStatuses getStatus() {
        return Status;
    }

    public String getStatusTitle() {
        return StatusTitle;
    }

    public String getUid() {
        return Uid;
    }

    public void setBatchCode(String batchCode) {
        BatchCode = batchCode;
    }

    public void setDistributer(String distributer) {
        Distributer = distributer;
    }

    public void setEnFullTradeName(String enFullTradeName) {
        EnFullTradeName = enFullTradeName;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setFaFullTradeName(String faFullTradeName) {
        FaFullTradeName = faFullTradeName;
    }

    public void setGTIN(String gtin) {
        GTIN = gtin;
    }

    public void setIRC(String irc) {
        IRC = irc;
    }

    public void setLicenseOwnerTitle(String licenseOwnerTitle) {
        LicenseOwnerTitle = licenseOwnerTitle;
    }

    public void setProducerCompanyTitle(String producerCompanyTitle) {
        ProducerCompanyTitle = producerCompanyTitle;
    }

    public void setProducerCountryTitle(String producerCountryTitle) {
        ProducerCountryTitle = producerCountryTitle;
    }

    public void setStatus(LicenseStatuses statuses) {
        Status = statuses;
    }

    public void setStatusTitle(String statusTitle) {
        StatusTitle = statusTitle;
    }

    public void setUid(String uid) {
        Uid = uid;
    }
}
