/*
 * Holds a patient's medical-history answers on top of the PersonInfo fields as a plain
 * Serializable bean: yes/no flags paired with free-text type fields, two lists of related records,
 * and age, age range, gender and weight. Each accessor reads or writes one field with no checks,
 * so any field may be null until set. syncOtherDiseaseList derives otherDiseaseIds from
 * otherDiseaseList. It must therefore run after setOtherDiseaseList, and again after each later
 * change to that list, for the ids to match it.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.general.Gender;
import ir.dordezo.IRFDA.model.general.YesNoQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientInfo extends PersonInfo implements Serializable
{
    /**
     * Both lists are held by reference: the setters store the caller's list and the getters return
     * that same object, so edits made on either side are seen by the other.
     */
    private List<PastSideEffect> pastSideEffectList;
    private List<UnderlyingDisease> otherDiseaseList;
    /**
     * pregnant is stored whatever the gender is; nothing in this class checks the two against each
     * other.
     */
    private YesNoQuestion pregnant;     //بارداری
    private YesNoQuestion hasAddictionRecord; //سابقه اعتیاد
    /**
     * Each has...Record flag is paired with a text field naming the kind, but the class does not
     * link them, so a type can be set while its flag is not, and the reverse.
     */
    private String addictionRecordType;
    private YesNoQuestion hasAllergyRecord; //سابقه آلرژی
    private String allergyType;
    private YesNoQuestion hasInheritedDiseaseRecord; //سابقه بیماری ارثی
    private String inheritedDiseaseType;
    private YesNoQuestion hasEnzymeDefectRecord;//سابقه نقص آنزیمی
    private String enzymeDefectType;
    private YesNoQuestion hasDrugSideEffectBefore; //وجود عارضه مشابه قبلی با دارو
    private String otherDiseaseDescription; //شرح بقیه بیماری های زمینه ای
    /**
     * age and ageRange are separate fields; nothing here derives one from the other or checks that
     * they agree.
     */
    private Integer age; //سن
    private AgeRange ageRange; //گروه سنی
    private Gender gender; //جنسیت
    /**
     * A boxed Integer, so an unanswered weight can stay null; unboxing a null from getWeightG into
     * an int throws NullPointerException.
     */
    private Integer weight; //وزن

    public String getAddictionRecordType()
    {
        return addictionRecordType;
    }

    public Integer getAge()
    {
        return age;
    }

    public AgeRange getAgeRange()
    {
        return ageRange;
    }

    public String getAllergyType()
    {
        return allergyType;
    }

    public String getEnzymeDefectType()
    {
        return enzymeDefectType;
    }

    public Gender getGender()
    {
        return gender;
    }

    public YesNoQuestion getHasAddictionRecord()
    {
        return hasAddictionRecord;
    }

    public YesNoQuestion getHasAllergyRecord()
    {
        return hasAllergyRecord;
    }

    public YesNoQuestion getHasDrugSideEffectBefore()
    {
        return hasDrugSideEffectBefore;
    }

    public YesNoQuestion getHasEnzymeDefectRecord()
    {
        return hasEnzymeDefectRecord;
    }

    public YesNoQuestion getHasInheritedDiseaseRecord()
    {
        return hasInheritedDiseaseRecord;
    }

    public String getInheritedDiseaseType()
    {
        return inheritedDiseaseType;
    }

    public String getOtherDiseaseDescription()
    {
        return otherDiseaseDescription;
    }

    public List<UnderlyingDisease> getOtherDiseaseList()
    {
        return otherDiseaseList;
    }

    public List<PastSideEffect> getPastSideEffectList()
    {
        return pastSideEffectList;
    }

    public YesNoQuestion getPregnant()
    {
        return pregnant;
    }

    public Integer getWeightG()
    {
        return weight;
    }

    public void setAddictionRecordType(String addictionRecordType)
    {
        this.addictionRecordType = addictionRecordType;
    }

    public void setAge(Integer age)
    {
        this.age = age;
    }

    public void setAgeRange(AgeRange ageRange)
    {
        this.ageRange = ageRange;
    }

    public void setAllergyType(String allergyType)
    {
        this.allergyType = allergyType;
    }

    public void setEnzymeDefectType(String enzymeDefectType)
    {
        this.enzymeDefectType = enzymeDefectType;
    }

    public void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public void setHasAddictionRecord(YesNoQuestion hasAddictionRecord)
    {
        this.hasAddictionRecord = hasAddictionRecord;
    }

    public void setHasAllergyRecord(YesNoQuestion hasAllergyRecord)
    {
        this.hasAllergyRecord = hasAllergyRecord;
    }

    public void setHasDrugSideEffectBefore(YesNoQuestion hasDrugSideEffectBefore)
    {
        this.hasDrugSideEffectBefore = hasDrugSideEffectBefore;
    }

    public void setHasEnzymeDefectRecord(YesNoQuestion hasEnzymeDefectRecord)
    {
        this.hasEnzymeDefectRecord = hasEnzymeDefectRecord;
    }

    public void setHasInheritedDiseaseRecord(YesNoQuestion hasInheritedDiseaseRecord)
    {
        this.hasInheritedDiseaseRecord = hasInheritedDiseaseRecord;
    }

    public void setInheritedDiseaseType(String inheritedDiseaseType)
    {
        this.inheritedDiseaseType = inheritedDiseaseType;
    }

    public void setOtherDiseaseDescription(String otherDiseaseDescription)
    {
        this.otherDiseaseDescription = otherDiseaseDescription;
    }

    public void setOtherDiseaseList(List<UnderlyingDisease> otherDiseaseList)
    {
        this.otherDiseaseList = otherDiseaseList;
    }

    public void setPastSideEffectList(List<PastSideEffect> pastSideEffectList)
    {
        this.pastSideEffectList = pastSideEffectList;
    }

    public void setPregnant(YesNoQuestion pregnant)
    {
        this.pregnant = pregnant;
    }

    public void setWeightG(Integer weight)
    {
        this.weight = weight;
    }

    /**
     * Ids taken from otherDiseaseList; this stays null until syncOtherDiseaseList runs and is not
     * refreshed when the list changes later.
     */
    private List<Integer> otherDiseaseIds;
    public void syncOtherDiseaseList()
    {
        // A fresh list replaces the previous one on each call, so repeated syncs do not pile up
        // ids from earlier runs; order follows otherDiseaseList.
        otherDiseaseIds = new ArrayList<>();
        // otherDiseaseList must be non-null here, because the enhanced for loop dereferences it
        // and throws NullPointerException if no list was ever set.
        for (UnderlyingDisease underlyingDisease : otherDiseaseList) {
            // Null entries are skipped but duplicates are kept, so [A(id 3), null, B(id 7), A]
            // gives [3, 7, 3].
            if (underlyingDisease != null)
            otherDiseaseIds.add(underlyingDisease.getId());

        }
    }
}
