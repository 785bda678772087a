/*
 * Holds a person's name, place and contact details as a serializable value. It is filled either
 * all at once through the full constructor or field by field through the four setters. No getters
 * are declared here; Gson reads the fields directly.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.general.County;
import ir.dordezo.IRFDA.model.general.Province;

import java.io.Serializable;

/**
 * Contact fields shared by the people of a report: the ADR reporter and patient, and the
 * medical-equipment reporter and patient. Every field may be null; Gson leaves null ones out.
 */
public class PersonInfo implements Serializable
{
    private String firstName; //نام
    private String lastName; //نام خانوادگی
    /**
     * Province, county, phone and address have no setter here and are set only through the full
     * constructor.
     */
    private Province province; //استان
    private County county; //شهرستان
    private String phone; //تلفن
    private String mobile; //تلفن همراه
    private String email; //پست الکترونیک
    private String address; //آدرس

    /**
     * Leaves every field null, ready to be filled through the setters.
     */
    public PersonInfo()
    {
    }

    public PersonInfo(String firstName, String lastName, Province province, County county, String phone, String mobile, String email, String address)
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.province = province;
        this.county = county;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
}
