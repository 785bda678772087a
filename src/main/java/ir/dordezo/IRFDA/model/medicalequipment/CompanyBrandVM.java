/*
 * Holds a response payload whose Result is a list of brand entries, each with an English and a
 * Persian title. It extends WebResult, so whatever that base class holds travels alongside the
 * list.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.WebResult;

import java.io.Serializable;
import java.util.List;

public class CompanyBrandVM extends WebResult implements Serializable {

    private List<InnerClass> Result;

    public List<InnerClass> getResult() {
        return Result;
    }

    public void setResult(List<InnerClass> result) {
        Result = result;
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing CompanyBrandVM
     * and cannot be created without one.
     */
    public class InnerClass {
        private String EnTitle;
        private String FaTitle;

        public String getEnTitle() {
            return EnTitle;
        }

        public String getFaTitle() {
            return FaTitle;
        }

        public void setEnTitle(String enTitle) {
            EnTitle = enTitle;
        }

        public void setFaTitle(String faTitle) {
            FaTitle = faTitle;
        }

        @Override
        public String toString() {
            return this.EnTitle;
        }
    }
}
