/*
 * Groups the license records found by a search with a list of suggestion strings. Its fields carry
 * no @SerializedName, and the class is not Serializable, unlike the license records it holds.
 */
package ir.dordezo.IRFDA.model;

import java.util.List;

public class DrugSearchResultVM
{
	private List<DrugLicenseInfoVM> DrugLicenses;
	private List<String> SuggestionDrugLicenses;

	public DrugSearchResultVM()
	{
	}

	public List<DrugLicenseInfoVM> getDrugLicenses()
	{
		return DrugLicenses;
	}

	public List<String> getSuggestionDrugLicenses()
	{
		return SuggestionDrugLicenses;
	}

	public void setDrugLicenses(List<DrugLicenseInfoVM> drugLicenses)
	{
		DrugLicenses = drugLicenses;
	}

	public void setSuggestionDrugLicenses(List<String> suggestionDrugLicenses)
	{
		SuggestionDrugLicenses = suggestionDrugLicenses;
	}
}
