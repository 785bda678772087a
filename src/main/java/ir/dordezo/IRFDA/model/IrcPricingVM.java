/*
 * Holds one pricing record as Gson-mapped fields. Each field is public and annotated so JSON is
 * read from either a PascalCase or a camelCase key and written back under the PascalCase one.
 * Getters and setters only read or assign the matching field, so code may use them or the fields
 * interchangeably. Dates arrive and stay as strings, with a separate field for a Farsi copy of
 * each date; nothing here parses or checks them. Prices are boxed Doubles, so a price missing from
 * the JSON stays null rather than zero.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

public class IrcPricingVM {

	/**
	 * value is the key used when writing JSON; the alternate lets a camelCase key fill the same
	 * field when reading.
	 */
	@SerializedName(value = "Id",alternate = { "id"  })
	 public int Id;
	@SerializedName(value = "CommissionDate",alternate = { "commissionDate"  })
	 public String CommissionDate;
	@SerializedName(value = "CommissionFarsiDate",alternate = { "commissionFarsiDate"  })
	 public String CommissionFarsiDate;
	@SerializedName(value = "ConsumerPrice",alternate = { "consumerPrice"  })
	 public Double ConsumerPrice;
	@SerializedName(value = "CurrencyUnit",alternate = { "currencyUnit"  })
	 public String CurrencyUnit;
	@SerializedName(value = "CurrencyUnitId",alternate = { "currencyUnitId"  })
	 public Integer CurrencyUnitId;
	@SerializedName(value = "DistributerPrice",alternate = { "distributerPrice"  })
	 public Double DistributerPrice;
	@SerializedName(value = "DrugLicenseItemId",alternate = { "drugLicenseItemId"  })
	 public int DrugLicenseItemId;
	@SerializedName(value = "ExpirationDate",alternate = { "expirationDate"  })
	 public String ExpirationDate;
	@SerializedName(value = "ExpirationFarsiDate",alternate = { "expirationFarsiDate"  })
	 public String ExpirationFarsiDate;
	@SerializedName(value = "ImportedCurrencyPrice",alternate = { "importedCurrencyPrice"  })
	 public Double ImportedCurrencyPrice;
	/**
	 * Primitive boolean, so a missing key reads as false.
	 */
	@SerializedName(value = "IsGenericPrice",alternate = { "isGenericPrice"  })
	 public boolean IsGenericPrice;
	@SerializedName(value = "PackageConsumerPrice",alternate = { "packageConsumerPrice"  })
	 public Double PackageConsumerPrice;
	/**
	 * Boxed, unlike Id, so an absent count stays null.
	 */
	@SerializedName(value = "PackageCount",alternate = { "packageCount"  })
	 public Integer PackageCount;
	@SerializedName(value = "PharmacyPrice",alternate = { "pharmacyPrice"  })
	 public Double PharmacyPrice;
	@SerializedName(value = "SignedDate",alternate = { "signedDate"  })
	 public String SignedDate;
	@SerializedName(value = "SignedFarsiDate",alternate = { "signedFarsiDate"  })
	 public String SignedFarsiDate;
	@SerializedName(value = "SubsidyPrice",alternate = { "subsidyPrice"  })
	 public Double SubsidyPrice;
	@SerializedName(value = "Acronym",alternate = { "acronym"  })
	public String Acronym;

	/**
	 * Gson fills the fields directly by reflection, so these accessors play no part in JSON
	 * mapping.
	 */
	public String getAcronym() {
		return Acronym;
	}

	public void setAcronym(String acronym) {
		Acronym = acronym;
	}

	public String getCommissionDate() {
		return CommissionDate;
	}

	public int getId() {
		return Id;
	}

	public String getCommissionFarsiDate() {
		return CommissionFarsiDate;
	}

	public Double getConsumerPrice() {
		return ConsumerPrice;
	}

	public String getCurrencyUnit() {
		return CurrencyUnit;
	}

	public Integer getCurrencyUnitId() {
		return CurrencyUnitId;
	}

	public Double getDistributerPrice() {
		return DistributerPrice;
	}

	public int getDrugLicenseItemId() {
		return DrugLicenseItemId;
	}

	public String getExpirationDate() {
		return ExpirationDate;
	}

	public String getExpirationFarsiDate() {
		return ExpirationFarsiDate;
	}

	public Double getImportedCurrencyPrice() {
		return ImportedCurrencyPrice;
	}

	public boolean isGenericPrice() {
		return IsGenericPrice;
	}

	public Double getPackageConsumerPrice() {
		return PackageConsumerPrice;
	}

	public Integer getPackageCount() {
		return PackageCount;
	}

	public Double getPharmacyPrice() {
		return PharmacyPrice;
	}

	public String getSignedDate() {
		return SignedDate;
	}

	public String getSignedFarsiDate() {
		return SignedFarsiDate;
	}

	public Double getSubsidyPrice() {
		return SubsidyPrice;
	}

	/**
	 * Setters assign without validation; a zero or negative id is stored as given.
	 */
	public void setId(int id) {
		Id = id;
	}

	public void setCommissionDate(String commissionDate) {
		CommissionDate = commissionDate;
	}

	public void setCommissionFarsiDate(String commissionFarsiDate) {
		CommissionFarsiDate = commissionFarsiDate;
	}

	public void setConsumerPrice(Double consumerPrice) {
		ConsumerPrice = consumerPrice;
	}

	public void setCurrencyUnit(String currencyUnit) {
		CurrencyUnit = currencyUnit;
	}

	public void setCurrencyUnitId(Integer currencyUnitId) {
		CurrencyUnitId = currencyUnitId;
	}

	public void setDistributerPrice(Double distributerPrice) {
		DistributerPrice = distributerPrice;
	}

	public void setDrugLicenseItemId(int drugLicenseItemId) {
		DrugLicenseItemId = drugLicenseItemId;
	}

	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}

	public void setExpirationFarsiDate(String expirationFarsiDate) {
		ExpirationFarsiDate = expirationFarsiDate;
	}

	public void setImportedCurrencyPrice(Double importedCurrencyPrice) {
		ImportedCurrencyPrice = importedCurrencyPrice;
	}

	public void setIsGenericPrice(boolean isGenericPrice) {
		IsGenericPrice = isGenericPrice;
	}

	public void setPackageConsumerPrice(Double packageConsumerPrice) {
		PackageConsumerPrice = packageConsumerPrice;
	}

	public void setPackageCount(Integer packageCount) {
		PackageCount = packageCount;
	}

	public void setPharmacyPrice(Double pharmacyPrice) {
		PharmacyPrice = pharmacyPrice;
	}

	public void setSignedDate(String signedDate) {
		SignedDate = signedDate;
	}

	public void setSignedFarsiDate(String signedFarsiDate) {
		SignedFarsiDate = signedFarsiDate;
	}

	/**
	 * Accepts null, which puts the subsidy back in the same state as a missing JSON key.
	 */
	public void setSubsidyPrice(Double subsidyPrice) {
		SubsidyPrice = subsidyPrice;
	}

}
