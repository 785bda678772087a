/*
 * Bundles the data for one drug: its family, index, license, pricing record, similar licenses and
 * a string-to-string ATC tree. Gson reads each part from either a PascalCase or a camelCase key.
 * Any part missing from the JSON stays null, including the list and the map, so callers check
 * before use.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class NFIVM {
	@SerializedName(value = "DrugFamily",alternate = {"drugFamily"})

	 private DrugFamilyVM DrugFamily;
	@SerializedName(value = "DrugIndex",alternate = {"drugIndex"})

	 private DrugIndexVM DrugIndex;
	@SerializedName(value = "DrugLicense",alternate = {"drugLicense"})

	 private DrugLicenseInfoVM DrugLicense;
	@SerializedName(value = "IrcPricing",alternate = {"ircPricing"})

	 private IrcPricingVM IrcPricing;
	@SerializedName(value = "SimilarDrugLicenses",alternate = {"similarDrugLicenses"})

	 private List<DrugLicenseInfoVM> SimilarDrugLicenses;
	/**
	 * The alternate key is atcTree, lowercase at the start, not aTCTree.
	 */
	@SerializedName(value = "ATCTree",alternate = {"atcTree"})

	 private Map<String, String> ATCTree;
	public Map<String, String> getATCTree() {
		return ATCTree;
	}
	public DrugFamilyVM getDrugFamily() {
		return DrugFamily;
	}
	public DrugIndexVM getDrugIndex() {
		return DrugIndex;
	}
	public DrugLicenseInfoVM getDrugLicense() {
		return DrugLicense;
	}
	public IrcPricingVM getIrcPricing() {
		return IrcPricing;
	}
	/**
	 * Returns the stored list itself, so changes made through it alter this object's content.
	 */
	public List<DrugLicenseInfoVM> getSimilarDrugLicenses() {
		return SimilarDrugLicenses;
	}
	public void setATCTree(Map<String, String> aTCTree) {
		ATCTree = aTCTree;
	}
	public void setDrugFamily(DrugFamilyVM drugFamily) {
		DrugFamily = drugFamily;
	}
	public void setDrugIndex(DrugIndexVM drugIndex) {
		DrugIndex = drugIndex;
	}
	public void setDrugLicense(DrugLicenseInfoVM drugLicense) {
		DrugLicense = drugLicense;
	}
	public void setIrcPricing(IrcPricingVM ircPricing) {
		IrcPricing = ircPricing;
	}
	/**
	 * Stores the given list as is; null is accepted.
	 */
	public void setSimilarDrugLicenses(List<DrugLicenseInfoVM> similarDrugLicenses) {
		SimilarDrugLicenses = similarDrugLicenses;
	}
	
}
