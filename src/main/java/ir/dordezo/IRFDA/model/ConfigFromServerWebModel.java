/*
 * Extends WebResult with a Result that holds two lists of topic names, one to include and one not
 * to include.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;
import java.util.List;

public class ConfigFromServerWebModel extends WebResult implements Serializable {

    private InnerClass Result;

    public InnerClass getResult() {
        return Result;
    }

    public void setResult(InnerClass result) {
        Result = result;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an outer
     * ConfigFromServerWebModel; either list is null until it is set.
     */
    public class InnerClass{
        private List<String> includeTopics;
        private List<String> notIncludeTopics;

        public InnerClass() {
        }

        public List<String> getIncludeTopics() {
            return includeTopics;
        }

        public List<String> getNotIncludeTopics() {
            return notIncludeTopics;
        }

        public void setIncludeTopics(List<String> includeTopics) {
            this.includeTopics = includeTopics;
        }

        public void setNotIncludeTopics(List<String> notIncludeTopics) {
            this.notIncludeTopics = notIncludeTopics;
        }
    }

}
