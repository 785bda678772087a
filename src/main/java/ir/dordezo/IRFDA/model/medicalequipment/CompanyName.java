/*
 * Holds one company record with its id, its names in several forms, a country reference,
 * descriptive text and contact fields. It is a plain bean apart from toString. CompanyInfo reads
 * its id when the record is selected.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

public class CompanyName implements Serializable {

    private String AreaCode;
    /**
     * This is a primitive int, so an unset id reads as 0 rather than null, unlike CountryId.
     */
    private int Id;
    private String Name;
    private String EnName;
    private String FaName;
    /**
     * This is a boxed Integer, so a record with no country keeps null here.
     */
    private Integer CountryId;
    private String CountryName;
    private String Detail;
    private String DetailEn;
    private String NationalCode;
    private String WebSite;
    private String PhoneNumber;

    public String getAreaCode() {
        return AreaCode;
    }

    public Integer getCountryId() {
        return CountryId;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getDetail() {
        return Detail;
    }

    public String getDetailEn() {
        return DetailEn;
    }

    public String getEnName() {
        return EnName;
    }

    public String getFaName() {
        return FaName;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getNationalCode() {
        return NationalCode;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getWebSite() {
        return WebSite;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public void setCountryId(Integer countryId) {
        CountryId = countryId;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setDetailEn(String detailEn) {
        DetailEn = detailEn;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public void setFaName(String faName) {
        FaName = faName;
    }

    /**
     * CompanyInfo.setCompanyName copies this value into its companyNameId field.
     */
    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNationalCode(String nationalCode) {
        NationalCode = nationalCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }

    @Override
    public String toString() {
        // Returns only the English name, so any text rendering of the record shows EnName and
        // gives null when that field is unset. Name and FaName are not used here.
        return this.EnName;
    }
}
