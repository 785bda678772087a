/*
 * Carries one product check both ways. Setters fill in the code, position, device and app details;
 * createUrl turns them into the wrapper's query path; setAnswer copies the wrapper's answer into
 * the response fields that the getters expose. createUrl picks the code by the type it is given,
 * while getCode takes the first non-null one in the order 16-digit code, UID, barcode. The
 * response fields stay null until setAnswer runs.
 */
package ir.dordezo.IRFDA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;

/**
 * The product looked up by the old result screen: what is sent (the code, location, device and
 * app versions) and what came back (the catalog entry and its status).
 */
public class ProductResult {

    //region Request
    private String code16;
    private String uidCode;
    private String barCode;
    /**
     * Unset coordinates stay 0.0 and are sent as such.
     */
    private double latitude;
    private double longitude;
    private String deviceId;
    private String versionName;
    private String versionCode;
    private String osVersion;
    private String dCode;
    //endregion

    //region Response
    private String stateCode;
    private String status;
    private String nameEnglish;
    private String nameFarsi;
    private String gtin;
    private String uid;
    private String manufacturer;
    private String licenseHolder;
    private String distributor;
    private String batchNumber;
    private String productionDate;
    private String expirationDate;
    private String price;
    private String errorCode;
    private String errorMessage;
    private List<String> images;
    //endregion

    public ProductResult() {
    }

    /**
     * Builds the product check request of the code of the given type, relative to the wrapper's
     * base address (R.string.wrapperV2URL), which FetchResultTask puts in front of it.
     * @param type Which code is checked: Code16, UIDCode or BarCode.
     * @param format The answer's format. The wrapper answers only Json, which needs nothing in
     *               the address.
     * @return The method and its query, e.g. "CheckSixteenCode?sixteenCode=...&latitude=...".
     */
    public String createUrl(CodeType type, CodeType format) {
        String method;
        String code;
        // Any type other than Code16 and UIDCode, null included, takes the barcode branch.
        if (type == CodeType.Code16) {
            method = "CheckSixteenCode?sixteenCode=";
            code = code16;
        } else if (type == CodeType.UIDCode) {
            method = "CheckUid?uidCode=";
            code = uidCode;
        } else {
            method = "CheckBarcode?barcode=";
            code = barCode;
        }
        // DCode is not part of the wrapper's query, so it is not sent.
        return method + encode(code) +
                "&latitude=" + latitude +
                "&longitude=" + longitude +
                "&device=2" +
                "&deviceIdentifier=" + encode(deviceId) +
                "&PlatformVersion=" + encode(osVersion) +
                "&VersionCode=" + encode(versionCode) +
                "&AppVersion=" + encode(versionName);
    }

    /**
     * Percent-encodes a query value as UTF-8; String.valueOf turns a null value into the text null
     * rather than failing.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; rethrowing unchecked keeps createUrl free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the answer of the wrapper: StatusCode as the state code, Importer as the licence holder.
     * @param answer The Result of the product check.
     */
    void setAnswer(ProductCatalogWebModel.InnerClass answer) {
        // String.valueOf keeps the numeric status code as text, e.g. a code of 3 becomes "3", so
        // callers of getStateCode compare strings.
        stateCode = String.valueOf(answer.getStatusCode());
        status = answer.getStatusMessage();
        nameEnglish = answer.getEnglishName();
        nameFarsi = answer.getPersianName();
        gtin = answer.getGTIN();
        uid = answer.getUID();
        manufacturer = answer.getManufacturer();
        licenseHolder = answer.getImporter();
        distributor = answer.getDistributer();
        batchNumber = answer.getBatchCode();
        productionDate = answer.getManufacturing();
        expirationDate = answer.getExpiration();
        price = answer.getPrice();
        errorCode = answer.getErrorCode();
        errorMessage = answer.getErrorMessage();
        // Stores whatever list getImageUrls returns without copying it here, and getImages hands
        // out that same reference.
        images = answer.getImageUrls();
    }

    /**
     * @return The code that was set for the check, whichever its type; null if none was.
     */
    String getCode() {
        // If more than one code was set, the first in this order wins, whatever type createUrl was
        // given.
        if (code16 != null)
            return code16;
        if (uidCode != null)
            return uidCode;
        return barCode;
    }

    //region Getters
    public String getStateCode() {
        return stateCode;
    }

    public String getStatus() {
        return status;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getNameFarsi() {
        return nameFarsi;
    }

    public String getGtin() {
        return gtin;
    }

    public String getUid() {
        return uid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getLicenseHolder() {
        return licenseHolder;
    }

    public String getDistributor() {
        return distributor;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getPrice() {
        return price;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getImages() {
        return images;
    }
    //endregion

    //region Setters
    public void setCode16(String code16) {
        this.code16 = code16;
    }

    public void setUidCode(String uidCode) {
        this.uidCode = uidCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDCode(String dCode) {
        this.dCode = dCode;
    }
    //endregion
}
