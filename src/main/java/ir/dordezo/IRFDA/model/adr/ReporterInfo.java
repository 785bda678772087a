/*
 * Describes the person filing a report: the PersonInfo contact fields plus their relationship to
 * the patient, their expertise and, for clinical staff, physician and medical-center identifiers.
 * It is a plain Serializable bean whose accessors read or write single fields with no checks.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.general.County;
import ir.dordezo.IRFDA.model.general.Province;

import java.io.Serializable;

public class ReporterInfo extends PersonInfo implements Serializable
{
    private RelationShip relationShip; //دارا بودن نسبت با فرد مصرف کننده
    private Expertise expertise; //تخصص گزارش دهنده
    /**
     * Free-text detail kept beside expertise; nothing here requires it for any particular
     * Expertise value.
     */
    private String expertiseDetail; //سایر تخصص ها
    /**
     * Stored as Strings, so leading zeros and non-digit characters in these numbers are kept as
     * entered.
     */
    private String physicianNumber; //شماره پزشکی
    private String medicalCenterName; //نام مرکز درمانی
    private String medicalCenterNumber; //شماره مرکز درمانی

    /**
     * Leaves every reporter field null; values are supplied later through the setters.
     */
    public ReporterInfo()
    {
    }

    /**
     * Fills only the inherited contact fields through PersonInfo's constructor; relationShip,
     * expertise and the four text fields stay null until set.
     */
    public ReporterInfo(String firstName, String lastName, Province province, County county, String phone, String mobile, String email, String address)
    {
        super(firstName, lastName, province, county, phone, mobile, email, address);
    }

    /**
     * Makes the same super call as the shorter constructor, then sets all six reporter fields in
     * one step.
     */
    public ReporterInfo(String firstName, String lastName, Province province, County county, String phone, String mobile, String email, String address, RelationShip relationShip, Expertise expertise, String expertiseDetail, String physicianNumber, String medicalCenterName, String medicalCenterNumber)
    {
        super(firstName, lastName, province, county, phone, mobile, email, address);
        this.relationShip = relationShip;
        this.expertise = expertise;
        this.expertiseDetail = expertiseDetail;
        this.physicianNumber = physicianNumber;
        this.medicalCenterName = medicalCenterName;
        this.medicalCenterNumber = medicalCenterNumber;
    }

    public Expertise getExpertise()
    {
        return expertise;
    }

    public String getExpertiseDetail()
    {
        return expertiseDetail;
    }

    public String getMedicalCenterName()
    {
        return medicalCenterName;
    }

    public String getMedicalCenterNumber()
    {
        return medicalCenterNumber;
    }

    public String getPhysicianNumber()
    {
        return physicianNumber;
    }

    public RelationShip getRelationShip()
    {
        return relationShip;
    }

    public void setExpertise(Expertise expertise)
    {
        this.expertise = expertise;
    }

    public void setExpertiseDetail(String expertiseDetail)
    {
        this.expertiseDetail = expertiseDetail;
    }

    public void setMedicalCenterName(String medicalCenterName)
    {
        this.medicalCenterName = medicalCenterName;
    }

    public void setMedicalCenterNumber(String medicalCenterNumber)
    {
        this.medicalCenterNumber = medicalCenterNumber;
    }

    public void setPhysicianNumber(String physicianNumber)
    {
        this.physicianNumber = physicianNumber;
    }

    public void setRelationShip(RelationShip relationShip)
    {
        this.relationShip = relationShip;
    }
}
