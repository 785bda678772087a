/*
 * Describes how one drug was taken: frequency, daily amount, reason, and start and end dates. Each
 * date is held three ways: as a DateWithOptionalTime, as a string produced from it, and as a flag
 * saying whether its time part counts. The two-argument setters keep these three in step, and the
 * string gives serialization a date that is already formatted.
 */
package ir.dordezo.IRFDA.model.adr;

import ir.dordezo.IRFDA.utility.DateWithOptionalTime;

import java.io.Serializable;

public class DrugGeneralConsumption implements Serializable {
    private Frequency frequency;   // فرکانس مصرف
    private String dailyConsumption;  // مصرف روزانه
    private DateWithOptionalTime consumptionStartDateMydate;
    private DateWithOptionalTime consumptionEndDateMydate;
    /**
     * These strings have no getters or setters; only the date setters below write them.
     */
    private String consumptionStartDate;  //تاریخ شروع مصرف
    private String consumptionEndDate;    //تاریخ پایان مصرف
    private String prescriptionReason;  // علت مصرف
    /**
     * Both flags start false and stay false until a date setter or a flag setter changes them.
     */
    private boolean hasValidConsumptionStartTime=false;
    private boolean hasValidConsumptionEndTime=false;

    public DrugGeneralConsumption(){

    }

    public DateWithOptionalTime getConsumptionEndDateMydate() {
        return consumptionEndDateMydate;
    }

    public DateWithOptionalTime getConsumptionStartDateMydate() {
        return consumptionStartDateMydate;
    }

    public String getDailyConsumption() {
        return dailyConsumption;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public String getPrescriptionReason() {
        return prescriptionReason;
    }

    public boolean isHasValidConsumptionEndTime() {
        return hasValidConsumptionEndTime;
    }

    public boolean isHasValidConsumptionStartTime() {
        return hasValidConsumptionStartTime;
    }

    /**
     * Sets the flag, stores the object, then builds the string with format(hasValidTime). With a
     * null date, the flag and object are still assigned, then format throws NullPointerException,
     * so the string keeps its earlier value.
     */
    public void setConsumptionEndDateMydate(DateWithOptionalTime consumptionEndDateMydate,boolean hasValidTime) {
        this.hasValidConsumptionEndTime=hasValidTime;
        this.consumptionEndDateMydate = consumptionEndDateMydate;
        consumptionEndDate= consumptionEndDateMydate.format(hasValidTime);
    }

    /**
     * Same order as the end-date setter, so the start string always comes from the date and flag
     * passed in the same call.
     */
    public void setConsumptionStartDateMydate(DateWithOptionalTime consumptionStartDateMydate,boolean hasValidTime) {
        this.hasValidConsumptionStartTime=hasValidTime;
        this.consumptionStartDateMydate = consumptionStartDateMydate;
        consumptionStartDate=consumptionStartDateMydate.format(hasValidTime);
    }

    public void setDailyConsumption(String dailyConsumption) {
        this.dailyConsumption = dailyConsumption;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    /**
     * Changing only the flag does not reformat consumptionEndDate; the string keeps the format
     * chosen at the last date-setter call.
     */
    public void setHasValidConsumptionEndTime(boolean hasValidConsumptionEndTime) {
        this.hasValidConsumptionEndTime = hasValidConsumptionEndTime;
    }

    public void setHasValidConsumptionStartTime(boolean hasValidConsumptionStartTime) {
        this.hasValidConsumptionStartTime = hasValidConsumptionStartTime;
    }

    public void setPrescriptionReason(String prescriptionReason) {
        this.prescriptionReason = prescriptionReason;
    }
}
