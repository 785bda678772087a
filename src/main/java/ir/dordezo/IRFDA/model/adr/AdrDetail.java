/*
 * Gathers one adverse drug reaction report (patient, reporter, three drug lists, paraclinical
 * results and side effects) and turns it into JSON with Gson. Callers fill it through the setters,
 * then pass it to getSerializedObject. Gson reads fields by reflection, so each field name becomes
 * a JSON key. The device field goes out with every report.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.GsonBuilder;

import ir.dordezo.IRFDA.model.general.DeviceType;

import java.io.Serializable;
import java.util.List;

public class AdrDetail implements Serializable {
    /**
     * Final and set inline, so every instance carries ANDROID and no setter can change it; Gson
     * still writes it, because by default it skips only static and transient fields.
     */
    private final DeviceType device = DeviceType.ANDROID;

    private PatientInfo patient;
    private ReporterInfo reporter;
    /**
     * The three drug lists share one element type, so the list a drug is put in is the only thing
     * that marks its role in the report.
     */
    private List<DrugGeneralModel> suspiciousDrugList;
    private List<DrugGeneralModel> simultaneouslyDrugList;
    private List<DrugGeneralModel> otherDrugList;
    private ParaClinicalResult paraClinicalResult;
    private List<DrugSideEffect> drugSideEffectList;

    /**
     * Builds a fresh Gson on each call. The date pattern applies only to Date-typed values, so a
     * time of 14:05:09 is written as ...T14:05:09 with no zone or milliseconds, while fields
     * already held as strings go out unchanged. Fields left null are omitted because
     * serializeNulls is not enabled.
     */
    public static String getSerializedObject(AdrDetail adrDetail) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return gsonBuilder.create().toJson(adrDetail);
    }

    public List<DrugSideEffect> getDrugSideEffectList() {
        return drugSideEffectList;
    }

    public List<DrugGeneralModel> getOtherDrugList() {
        return otherDrugList;
    }

    public ParaClinicalResult getParaClinicalResult() {
        return paraClinicalResult;
    }

    public PatientInfo getPatient() {
        return patient;
    }

    public ReporterInfo getReporter() {
        return reporter;
    }

    public List<DrugGeneralModel> getSimultaneouslyDrugList() {
        return simultaneouslyDrugList;
    }

    public List<DrugGeneralModel> getSuspiciousDrugList() {
        return suspiciousDrugList;
    }

    public void setDrugSideEffectList(List<DrugSideEffect> drugSideEffectList) {
        this.drugSideEffectList = drugSideEffectList;
    }

    public void setOtherDrugList(List<DrugGeneralModel> otherDrugList) {
        this.otherDrugList = otherDrugList;
    }

    public void setParaClinicalResult(ParaClinicalResult paraClinicalResult) {
        this.paraClinicalResult = paraClinicalResult;
    }

    public void setPatient(PatientInfo patient) {
        this.patient = patient;
    }

    public void setReporter(ReporterInfo reporter) {
        this.reporter = reporter;
    }

    public void setSimultaneouslyDrugList(List<DrugGeneralModel> simultaneouslyDrugList) {
        this.simultaneouslyDrugList = simultaneouslyDrugList;
    }

    public void setSuspiciousDrugList(List<DrugGeneralModel> suspiciousDrugList) {
        this.suspiciousDrugList = suspiciousDrugList;
    }
}
