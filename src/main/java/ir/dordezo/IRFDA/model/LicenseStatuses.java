/*
 * Lists license states, each paired with a fixed Persian display title returned by getTitle.
 */
package ir.dordezo.IRFDA.model;

public enum LicenseStatuses {
    Initial("ثبت اولیه"),
    Active("فعال"),
    Deactive("غیر فعال"),
    Cancelled("باطل"),
    Suspended("معلق");

    private String title;

    private LicenseStatuses(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }
}
