/*
 * Marks a HistoryElement as a Code16History (CODE_16) or a PeopleReportHistory (PEOPLE_REPORT).
 */
package ir.dordezo.IRFDA.model.history;

public enum HistoryType {
    CODE_16,
    PEOPLE_REPORT
}
