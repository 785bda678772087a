/*
 * Holds the free-text results of paraclinical examinations for a report: blood and urine tests,
 * radiology, sonography, CT, MRI, pathology, any other test, and a closing explanation. All nine
 * are plain strings with no checks. They are set either together by the nine-argument constructor
 * or one by one through setters after the empty constructor.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

public class ParaClinicalResult implements Serializable {
    private String bloodTest;
    private String urinalysis;
    private String radiology;
    private String sonography;
    private String ctScan;
    private String mri;
    private String pathologyTest;
    private String otherTest;
    private String complementaryExplanation;

    /**
     * Leaves all nine fields null; when AdrDetail serializes, Gson omits null fields, so tests
     * never filled in do not appear in the JSON.
     */
    public ParaClinicalResult(){

    }

    /**
     * Parameters follow field order. Because all nine are Strings, the compiler cannot catch
     * swapped arguments: passing sonography text in the radiology slot stores it under radiology.
     */
    public ParaClinicalResult(String bloodTest, String urinalysis, String radiology, String sonography,
               String ctScan, String mri, String pathologyTest, String otherTest,String complementaryExplanation){
            this.bloodTest=bloodTest;
            this.urinalysis=urinalysis;
            this.radiology=radiology;
            this.sonography=sonography;
            this.ctScan=ctScan;
            this.mri=mri;
            this.pathologyTest=pathologyTest;
            this.otherTest=otherTest;
            this.complementaryExplanation=complementaryExplanation;
    }

    public String getBloodTest() {
        return bloodTest;
    }

    public String getComplementaryExplanation() {
        return complementaryExplanation;
    }

    public String getCtScan() {
        return ctScan;
    }

    public String getMri() {
        return mri;
    }

    public String getOtherTest() {
        return otherTest;
    }

    public String getPathologyTest() {
        return pathologyTest;
    }

    public String getRadiology() {
        return radiology;
    }

    public String getSonography() {
        return sonography;
    }

    public String getUrinalysis() {
        return urinalysis;
    }

    public void setBloodTest(String bloodTest) {
        this.bloodTest = bloodTest;
    }

    public void setComplementaryExplanation(String complementaryExplanation) {
        this.complementaryExplanation = complementaryExplanation;
    }

    public void setCtScan(String ctScan) {
        this.ctScan = ctScan;
    }

    public void setMri(String mri) {
        this.mri = mri;
    }

    public void setOtherTest(String otherTest) {
        this.otherTest = otherTest;
    }

    public void setPathologyTest(String pathologyTest) {
        this.pathologyTest = pathologyTest;
    }

    public void setRadiology(String radiology) {
        this.radiology = radiology;
    }

    public void setSonography(String sonography) {
        this.sonography = sonography;
    }

    public void setUrinalysis(String urinalysis) {
        this.urinalysis = urinalysis;
    }
}
