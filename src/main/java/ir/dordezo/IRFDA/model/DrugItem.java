/*
 * Serializable, mutable holder for one drug record made of five strings: English name, STR, route
 * of administration, dosage form and ATC code. The constructor fills all five, and each getter or
 * setter reads or replaces one field with no validation.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class DrugItem implements Serializable {
	private String EnName;
	private String STR;
	private String RoutOfAdminEnTitle;
	private String DosageFormTitle;
	private String ATCCode;


	/**
	 * Stores each argument as given, nulls included; the parameter order must match the field
	 * meanings, since all five share the type String.
	 */
	public DrugItem(String enName, String STR, String routOfAdminEnTitle, String dosageFormTitle, String ATCCode) {
		EnName = enName;
		this.STR = STR;
		RoutOfAdminEnTitle = routOfAdminEnTitle;
		DosageFormTitle = dosageFormTitle;
		this.ATCCode = ATCCode;
	}

	public String getATCCode() {
		return ATCCode;
	}

	public String getDosageFormTitle() {
		return DosageFormTitle;
	}

	public String getEnName() {
		return EnName;
	}

	public String getRoutOfAdminEnTitle() {
		return RoutOfAdminEnTitle;
	}

	public String getSTR() {
		return STR;
	}

	public void setATCCode(String ATCCode) {
		this.ATCCode = ATCCode;
	}

	public void setDosageFormTitle(String dosageFormTitle) {
		DosageFormTitle = dosageFormTitle;
	}

	public void setEnName(String enName) {
		EnName = enName;
	}

	public void setRoutOfAdminEnTitle(String routOfAdminEnTitle) {
		RoutOfAdminEnTitle = routOfAdminEnTitle;
	}

	public void setSTR(String STR) {
		this.STR = STR;
	}

}
