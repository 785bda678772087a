/*
 * Records one current adverse effect: the chosen disease entry and its id, description, start and
 * end dates, duration, outcome, treatment given, whether it eased or came back, and whether it led
 * to hospitalisation. Dates follow the pattern used in DrugGeneralConsumption, where a
 * two-argument setter keeps an object, a formatted string and a time-valid flag in step.
 * setCurrentSideEffect also copies the disease's id into its own field, so the id travels with the
 * object when serialized.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.model.general.YesNoQuestion;
import ir.dordezo.IRFDA.utility.DateWithOptionalTime;

import java.io.Serializable;

public class DrugSideEffect implements Serializable {
    /**
     * Nullable, and null until setCurrentSideEffect runs. It has no getter, so only
     * reflection-based serialization reads it.
     */
    private Integer currentSideEffectId;  //id
    private String currentSideEffectDescription; //توصیف عارضه

    private SideEffectDisease currentSideEffect; //عارضه فعلی
    private DateWithOptionalTime sideEffectStartDateMyDate;
    private DateWithOptionalTime sideEffectEndDateMyDate;
    /**
     * These two strings have no accessors; the date setters derive them from the matching
     * DateWithOptionalTime.
     */
    private String sideEffectStartDate;   // تاریخ شروع عارضه
    private String sideEffectEndDate;     // تاریخ پایان عارضه
    private String complicationDuration;  //مدت عارضه تا تاریخ گزارش
    private String sideEffectResultText;  //توضیحات نتیجه عارضه
    private SideEffectResult sideEffectResult;  //نتیجه عارضه
    private String thingsToDoForCure;  //اقدامات انجام شده برای درمان
    private SideEffectDecreased sideEffectDecreased;    //بهبود عارضه
    private SideEffectRepeated sideEffectRepeated;     //تکرار عارضه
    private YesNoQuestion resultToHospitalization;  //منجر به بستری
    /**
     * Both flags start false, meaning the time part is ignored until a date setter says otherwise.
     */
    private boolean hasValidSideEffectStartTime=false;
    private boolean hasValidSideEffectEndTime=false;

    public DrugSideEffect(){

    }

    public String getComplicationDuration() {
        return complicationDuration;
    }

    public SideEffectDisease getCurrentSideEffect() {
        return currentSideEffect;
    }

    public String getCurrentSideEffectDescription() {
        return currentSideEffectDescription;
    }

    public YesNoQuestion getResultToHospitalization() {
        return resultToHospitalization;
    }

    public SideEffectDecreased getSideEffectDecreased() {
        return sideEffectDecreased;
    }

    public DateWithOptionalTime getSideEffectEndDateMyDate() {
        return sideEffectEndDateMyDate;
    }

    public SideEffectRepeated getSideEffectRepeated() {
        return sideEffectRepeated;
    }

    public SideEffectResult getSideEffectResult() {
        return sideEffectResult;
    }

    public String getSideEffectResultText() {
        return sideEffectResultText;
    }

    public DateWithOptionalTime getSideEffectStartDateMyDate() {
        return sideEffectStartDateMyDate;
    }

    public String getThingsToDoForCure() {
        return thingsToDoForCure;
    }

    public boolean isHasValidSideEffectEndTime() {
        return hasValidSideEffectEndTime;
    }

    public boolean isHasValidSideEffectStartTime() {
        return hasValidSideEffectStartTime;
    }

    public void setComplicationDuration(String complicationDuration) {
        this.complicationDuration = complicationDuration;
    }

    /**
     * Unlike PastSideEffect.setPastSideEffectDisease, this has no null check. A null argument
     * first clears the object field, then throws NullPointerException while reading the id, so the
     * old id stays in place.
     */
    public void setCurrentSideEffect(SideEffectDisease currentSideEffect) {
        this.currentSideEffect = currentSideEffect;
        this.currentSideEffectId=currentSideEffect.getSideEffectDiseaseId();
    }

    public void setCurrentSideEffectDescription(String currentSideEffectDescription) {
        this.currentSideEffectDescription = currentSideEffectDescription;
    }

    /**
     * Setting the flag alone does not rebuild sideEffectEndDate; the string still reflects the
     * flag passed at the last setSideEffectEndDateMyDate call.
     */
    public void setHasValidSideEffectEndTime(boolean hasValidSideEffectEndTime) {
        this.hasValidSideEffectEndTime = hasValidSideEffectEndTime;
    }

    /**
     * Setting the flag alone does not rebuild sideEffectStartDate.
     */
    public void setHasValidSideEffectStartTime(boolean hasValidSideEffectStartTime) {
        this.hasValidSideEffectStartTime = hasValidSideEffectStartTime;
    }

    public void setResultToHospitalization(YesNoQuestion resultToHospitalization) {
        this.resultToHospitalization = resultToHospitalization;
    }

    public void setSideEffectDecreased(SideEffectDecreased sideEffectDecreased) {
        this.sideEffectDecreased = sideEffectDecreased;
    }

    /**
     * Flag first, then object, then the string from format(hasValidTime). A null date leaves the
     * flag and object assigned and throws before the string changes.
     */
    public void setSideEffectEndDateMyDate(DateWithOptionalTime sideEffectEndDateMyDate,boolean hasValidTime) {
        this.hasValidSideEffectEndTime=hasValidTime;
        this.sideEffectEndDateMyDate = sideEffectEndDateMyDate;
        this.sideEffectEndDate=sideEffectEndDateMyDate.format(hasValidTime);
    }

    public void setSideEffectRepeated(SideEffectRepeated sideEffectRepeated) {
        this.sideEffectRepeated = sideEffectRepeated;
    }

    public void setSideEffectResult(SideEffectResult sideEffectResult) {
        this.sideEffectResult = sideEffectResult;
    }

    public void setSideEffectResultText(String sideEffectResultText) {
        this.sideEffectResultText = sideEffectResultText;
    }

    /**
     * Mirrors the end-date setter, so the start string always matches the date and flag from the
     * same call.
     */
    public void setSideEffectStartDateMyDate(DateWithOptionalTime sideEffectStartDateMyDate,boolean hasValidTime) {
        this.hasValidSideEffectStartTime=hasValidTime;
        this.sideEffectStartDateMyDate = sideEffectStartDateMyDate;
        this.sideEffectStartDate=sideEffectStartDateMyDate.format(hasValidTime);
    }

    public void setThingsToDoForCure(String thingsToDoForCure) {
        this.thingsToDoForCure = thingsToDoForCure;
    }
}
