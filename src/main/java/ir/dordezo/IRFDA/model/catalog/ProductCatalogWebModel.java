/*
 * Gson target for a product inquiry response: it adds a Result payload to the base result class,
 * and the payload carries the product's identifiers, names, price, license category, batch and
 * date strings, images, status and error fields, parties, and nutrition data as a
 * FoodStopLightDetail. Every InnerClass field accepts both a PascalCase and a camelCase JSON key.
 * Code16History keeps the InnerClass record, and getPriceDouble turns the price text into a number
 * on demand.
 */
package ir.dordezo.IRFDA.model.catalog;

import com.google.gson.annotations.SerializedName;

import ir.dordezo.IRFDA.model.LicenseCategories;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.Serializable;
import java.util.List;

public class ProductCatalogWebModel extends WebResult implements Serializable {

    private InnerClass Result;

    public InnerClass getResult() {
        return Result;
    }

    public void setResult(InnerClass result) {
        Result = result;
    }

    /**
     * InnerClass is non-static, so each instance holds a reference to its enclosing
     * ProductCatalogWebModel. Java serialization of an InnerClass therefore writes that outer
     * object as well.
     */
    public class InnerClass implements Serializable {

        /**
         * With value plus alternate, Gson reads either key but always writes the value name, so
         * "UID" and "uid" both fill this field and output uses "UID".
         */
        @SerializedName(value = "UID", alternate = "uid")
        private String UID;

        @SerializedName(value = "GTIN", alternate = "gtin")
        private String GTIN;

        @SerializedName(value = "Irc", alternate = "irc")
        private String Irc;

        @SerializedName(value = "PersianName", alternate = "persianName")
        private String PersianName;

        @SerializedName(value = "EnglishName", alternate = "englishName")
        private String EnglishName;

        /**
         * Price is kept as the raw text from the server, and getPriceDouble converts it when a
         * number is needed.
         */
        @SerializedName(value = "Price", alternate = "price")
        private String Price;

        /**
         * Gson converts this value using the LicenseCategories type's own mapping.
         */
        @SerializedName(value = "LicenseCategory", alternate = "licenseCategory")
        private LicenseCategories LicenseCategory;


        @SerializedName(value = "BatchCode", alternate = "batchCode")
        private String BatchCode;

        /**
         * ImageUrls is null, not empty, when the key is absent, so callers must check before
         * iterating.
         */
        @SerializedName(value = "ImageUrls", alternate = "imageUrls")
        private List<String> ImageUrls;

        /**
         * Manufacturing and Expiration are plain strings, and no date parsing or format check
         * happens in this class.
         */
        @SerializedName(value = "Manufacturing", alternate = "manufacturing")
        private String Manufacturing;

        @SerializedName(value = "Expiration", alternate = "expiration")
        private String Expiration;

        @SerializedName(value = "StatusMessage", alternate = "statusMessage")
        private String StatusMessage;

        /**
         * StatusCode is boxed so an absent status stays null, and unboxing it without a check
         * throws NullPointerException.
         */
        @SerializedName(value = "StatusCode", alternate = "statusCode")
        private Integer StatusCode;

        @SerializedName(value = "InquiryHistoryId", alternate = "inquiryHistoryId")
        private String InquiryHistoryId;

        /**
         * NutritionalValue has no setter, so it can only come from parsing.
         */
        @SerializedName(value = "NutritionalValue", alternate = "nutritionalValue")
        private FoodStopLightDetail NutritionalValue;


        @SerializedName(value = "ErrorCode", alternate = "errorCode")
        private String ErrorCode;

        @SerializedName(value = "ErrorMessage", alternate = "errorMessage")
        private String ErrorMessage;

        @SerializedName(value = "Importer", alternate = "importer")
        private String Importer;

        @SerializedName(value = "Manufacturer", alternate = "manufacturer")
        private String Manufacturer;

        @SerializedName(value = "Distributer", alternate = "distributer")
        private String Distributer;

        /**
         * These four strings are copied as received, with no parsing or checks.
         */
        @SerializedName(value = "AppVersion", alternate = "appVersion")
        private String AppVersion;

        @SerializedName(value = "VersionCode", alternate = "versionCode")
        private String VersionCode;

        @SerializedName(value = "Platform", alternate = "platform")
        private String Platform;

        @SerializedName(value = "PlatformVersion", alternate = "platformVersion")
        private String PlatformVersion;

        public String getAppVersion() {
            return AppVersion;
        }

        public String getBatchCode() {
            return BatchCode;
        }

        public String getDistributer() {
            return Distributer;
        }

        public String getEnglishName() {
            return EnglishName;
        }

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorMessage() {
            return ErrorMessage;
        }

        public String getExpiration() {
            return Expiration;
        }

        public String getGTIN() {
            return GTIN;
        }

        public List<String> getImageUrls() {
            return ImageUrls;
        }

        public String getImporter() {
            return Importer;
        }

        public String getInquiryHistoryId() {
            return InquiryHistoryId;
        }

        public String getIrc() {
            return Irc;
        }

        public LicenseCategories getLicenseCategory() {
            return LicenseCategory;
        }

        public String getManufacturer() {
            return Manufacturer;
        }

        public String getManufacturing() {
            return Manufacturing;
        }

        public FoodStopLightDetail getNutritionalValue() {
            return NutritionalValue;
        }

        public String getPersianName() {
            return PersianName;
        }

        public String getPlatform() {
            return Platform;
        }

        public String getPlatformVersion() {
            return PlatformVersion;
        }

        public String getPrice() {
            return Price;
        }

        /**
         * Any parse failure returns null instead of throwing. A null Price makes parseDouble throw
         * NullPointerException and text such as "12,000" throws NumberFormatException, and both
         * are caught, while "12000" returns 12000.0. Callers must handle null.
         */
        public Double getPriceDouble() {
            try {
                return Double.parseDouble(Price);
            } catch (Exception e) {
                return null;
            }
        }

        public Integer getStatusCode() {
            return StatusCode;
        }

        public String getStatusMessage() {
            return StatusMessage;
        }

        public String getUID() {
            return UID;
        }

        public String getVersionCode() {
            return VersionCode;
        }


        public void setAppVersion(String appVersion) {
            AppVersion = appVersion;
        }

        public void setBatchCode(String batchCode) {
            BatchCode = batchCode;
        }

        public void setDistributer(String distributer) {
            Distributer = distributer;
        }

        public void setEnglishName(String englishName) {
            EnglishName = englishName;
        }

        public void setErrorCode(String errorCode) {
            ErrorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            ErrorMessage = errorMessage;
        }

        public void setExpiration(String expiration) {
            Expiration = expiration;
        }

        public void setGTIN(String GTIN) {
            this.GTIN = GTIN;
        }


        public void setImageUrls(List<String> imageUrls) {
            ImageUrls = imageUrls;
        }

        public void setImporter(String importer) {
            Importer = importer;
        }

        public void setInquiryHistoryId(String inquiryHistoryId) {
            InquiryHistoryId = inquiryHistoryId;
        }

        public void setIrc(String irc) {
            Irc = irc;
        }

        public void setLicenseCategory(LicenseCategories licenseCategory) {
            LicenseCategory = licenseCategory;
        }

        public void setManufacturer(String manufacturer) {
            Manufacturer = manufacturer;
        }

        public void setManufacturing(String manufacturing) {
            Manufacturing = manufacturing;
        }

        public void setPersianName(String persianName) {
            PersianName = persianName;
        }

        public void setPlatform(String platform) {
            Platform = platform;
        }

        public void setPlatformVersion(String platformVersion) {
            PlatformVersion = platformVersion;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public void setStatusCode(Integer statusCode) {
            StatusCode = statusCode;
        }

        public void setStatusMessage(String statusMessage) {
            StatusMessage = statusMessage;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }

        public void setVersionCode(String versionCode) {
            VersionCode = versionCode;
        }


    }


}
