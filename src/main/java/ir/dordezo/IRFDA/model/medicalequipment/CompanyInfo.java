/*
 * Describes one company linked to an incident report: a selected CompanyName and Country,
 * free-text detail, and contact fields. The setters for the two selected objects also cache their
 * ids in companyNameId and countryId. Those ids have no getters and change only through those
 * setters.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.general.Country;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

    private CompanyName companyName;
    private Integer companyNameId;
    private String companyNameDetail;

    private Country country;
    private Integer countryId;

    private String phone, fax, email, address;


    public CompanyInfo() {
    }

    /**
     * Assigns the objects directly, so companyNameId and countryId stay null here. Call
     * setCompanyName and setCountry afterwards when the cached ids are needed.
     */
    public CompanyInfo(CompanyName companyName, String companyNameDetail, Country country, String phone, String fax, String email, String address) {
        this.companyName = companyName;
        this.companyNameDetail = companyNameDetail;
        this.country = country;
        this.phone = phone;
        this.fax = fax;
        this.email = email;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public CompanyName getCompanyName() {
        return companyName;
    }

    public String getCompanyNameDetail() {
        return companyNameDetail;
    }

    public Country getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyName(CompanyName companyName) {
        this.companyName = companyName;
        // Keeps the cached id in step with the object. Passing null clears both, and the int id
        // from CompanyName is boxed into the Integer field.
        this.companyNameId = companyName == null ? null : this.companyName.getId();
    }

    public void setCompanyNameDetail(String companyNameDetail) {
        this.companyNameDetail = companyNameDetail;
    }

    public void setCountry(Country country) {
        this.country = country;
        this.countryId = country == null ? null : this.country.getCountryId();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
