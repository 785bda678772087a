/*
 * Carries one drug license record as Gson reads or writes it: license and brand names, the owner,
 * producer and brand-owner companies, generic drug details, status, price, packaging, country
 * fields and attachment id lists. Each @SerializedName makes Gson write the lowerCamel key and
 * also accept the capitalized form on input. Getters and setters read and replace fields one to
 * one, and lists pass by reference.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DrugLicenseInfoVM implements Serializable
{
	/**
	 * Primitive ids such as Id, IndexId, LicenseOwnerCompanyId and DrugGenericId fall back to 0
	 * when the key is missing, so a 0 cannot be told apart from an absent value.
	 */
	@SerializedName(alternate = "Id", value = "id")
	private int Id;
	@SerializedName(alternate = "IndexId", value = "indexId")
	private int IndexId;
	@SerializedName(alternate = "IndexFaName", value = "indexFaName")
	private String IndexFaName;
	@SerializedName(alternate = "IndexEnName", value = "indexEnName")
	private String IndexEnName;
	/**
	 * The attachment id lists stay null when the key is absent, not empty.
	 */
	@SerializedName(alternate = "AppearanceAttachmentsIds", value = "appearanceAttachmentsIds")
	private List<String> AppearanceAttachmentsIds;
	@SerializedName(alternate = "DrugLicenseItemPackageLayoutAttachmentIds", value = "drugLicenseItemPackageLayoutAttachmentIds")
	private List<String> DrugLicenseItemPackageLayoutAttachmentIds;
	@SerializedName(alternate = "LicenseCode", value = "licenseCode")
	private String LicenseCode;
	@SerializedName(alternate = "FaBrandName", value = "faBrandName")
	private String FaBrandName;
	/**
	 * The owner company is stored as an id plus a name, and nothing here checks that the two
	 * match.
	 */
	@SerializedName(alternate = "LicenseOwnerCompanyId", value = "licenseOwnerCompanyId")
	private int LicenseOwnerCompanyId;
	@SerializedName(alternate = "LicenseOwnerCompanyName", value = "licenseOwnerCompanyName")
	private String LicenseOwnerCompanyName;
	@SerializedName(alternate = "ProducerCompanyCountryName", value = "producerCompanyCountryName")
	private String ProducerCompanyCountryName;
	@SerializedName(alternate = "DrugFamilyEnTitle", value = "drugFamilyEnTitle")
	private String DrugFamilyEnTitle;
	@SerializedName(alternate = "DrugFamilyFaTitle", value = "drugFamilyFaTitle")
	private String DrugFamilyFaTitle;
	@SerializedName(alternate = "DrugGenericId", value = "drugGenericId")
	private int DrugGenericId;
	/**
	 * Status is read through Gson's handling of the LicenseStatuses type; StatusStr below is
	 * stored on its own, and nothing here keeps the two in step.
	 */
	@SerializedName(alternate = "Status", value = "status")
	private LicenseStatuses Status;
	/**
	 * Gson matches this field by the names isBulk or IsBulk, while the Java accessors are isBulk
	 * and setBulk.
	 */
	@SerializedName(alternate = "IsBulk", value = "isBulk")
	private boolean IsBulk;
	/**
	 * ProducerCompanyName, LicenseOwnerCompanyName and BrandOwnerCompanyName are three distinct
	 * fields read from three distinct keys.
	 */
	@SerializedName(alternate = "ProducerCompanyName", value = "producerCompanyName")
	private String ProducerCompanyName;
	@SerializedName(alternate = "DrugGenericFaName", value = "drugGenericFaName")
	private String DrugGenericFaName;
	@SerializedName(alternate = "DrugGenericName", value = "drugGenericName")
	private String DrugGenericName;
	/**
	 * Boxed Double, so an absent or null price stays null rather than 0.0.
	 */
	@SerializedName(alternate = "PackageConsumerPrice", value = "packageConsumerPrice")
	private Double PackageConsumerPrice;
	@SerializedName(alternate = "UnitOfUsePackaging", value = "unitOfUsePackaging")
	private String UnitOfUsePackaging;
	@SerializedName(alternate = "StatusStr", value = "statusStr")
	private String StatusStr;
	/**
	 * DrugGenericCode is a boxed Integer and may be null, unlike the int DrugGenericId.
	 */
	@SerializedName(alternate = "DrugGenericCode", value = "drugGenericCode")
	private Integer DrugGenericCode;
	/**
	 * The written key is spelled isO2 exactly, and the capitalized ISO2 is also accepted on input.
	 */
	@SerializedName(alternate = "ISO2", value = "isO2")
	private String ISO2;
	@SerializedName(alternate = "CountryFaName", value = "countryFaName")
	private String CountryFaName;
	@SerializedName(alternate = "BrandOwnerCompanyName", value = "brandOwnerCompanyName")
	private String BrandOwnerCompanyName;
	@SerializedName(alternate = "EnBrandName", value = "enBrandName")
	private String EnBrandName;
	/**
	 * The expiration date is an opaque string, and nothing here parses or checks it.
	 */
	@SerializedName(alternate = "PersianExpirationDate", value = "persianExpirationDate")
	private String PersianExpirationDate;
	/**
	 * IRC is also a field of the request parameter class, which serializes it under the
	 * capitalized name, whereas this class writes irc.
	 */
	@SerializedName(alternate = "IRC", value = "irc")
	private String IRC;
	@SerializedName(alternate = "GTIN", value = "gtin")
	private String GTIN;
	@SerializedName(alternate = "ProducerCountryEnName", value = "producerCountryEnName")
	private String ProducerCountryEnName;
	@SerializedName(alternate = "ProducerCountryFaName", value = "producerCountryFaName")
	private String ProducerCountryFaName;
	/**
	 * The producer country names and ISO2 code are separate from ProducerCompanyCountryName,
	 * CountryFaName and ISO2 above; each is filled only from its own key.
	 */
	@SerializedName(alternate = "ProducerCountryISO2", value = "producerCountryISO2")
	private String ProducerCountryISO2;
	/**
	 * NameDescription is free text kept exactly as received.
	 */
	@SerializedName(alternate = "NameDescription", value = "nameDescription")
	private String NameDescription;

	/**
	 * Returns the live list, so changes made by callers show in this object.
	 */
	public List<String> getAppearanceAttachmentsIds()
	{
		return AppearanceAttachmentsIds;
	}

	public String getBrandOwnerCompanyName()
	{
		return BrandOwnerCompanyName;
	}

	public String getCountryFaName()
	{
		return CountryFaName;
	}

	public String getDrugFamilyEnTitle()
	{
		return DrugFamilyEnTitle;
	}

	public String getDrugFamilyFaTitle()
	{
		return DrugFamilyFaTitle;
	}

	/**
	 * May return null, since the field is boxed.
	 */
	public Integer getDrugGenericCode()
	{
		return DrugGenericCode;
	}

	public String getDrugGenericFaName()
	{
		return DrugGenericFaName;
	}

	/**
	 * Returns 0 when the key was missing from the JSON.
	 */
	public int getDrugGenericId()
	{
		return DrugGenericId;
	}

	public String getDrugGenericName()
	{
		return DrugGenericName;
	}

	public List<String> getDrugLicenseItemPackageLayoutAttachmentIds()
	{
		return DrugLicenseItemPackageLayoutAttachmentIds;
	}

	public String getEnBrandName()
	{
		return EnBrandName;
	}

	public String getFaBrandName()
	{
		return FaBrandName;
	}

	public String getGTIN()
	{
		return GTIN;
	}

	public String getIRC()
	{
		return IRC;
	}

	public String getISO2()
	{
		return ISO2;
	}

	public int getId()
	{
		return Id;
	}

	public String getIndexEnName()
	{
		return IndexEnName;
	}

	public String getIndexFaName()
	{
		return IndexFaName;
	}

	public int getIndexId()
	{
		return IndexId;
	}

	public String getLicenseCode()
	{
		return LicenseCode;
	}

	public int getLicenseOwnerCompanyId()
	{
		return LicenseOwnerCompanyId;
	}

	public String getLicenseOwnerCompanyName()
	{
		return LicenseOwnerCompanyName;
	}

	public String getNameDescription()
	{
		return NameDescription;
	}

	/**
	 * Returns null when no price was given, and unboxing that result without a check throws
	 * NullPointerException.
	 */
	public Double getPackageConsumerPrice()
	{
		return PackageConsumerPrice;
	}

	public String getPersianExpirationDate()
	{
		return PersianExpirationDate;
	}

	public String getProducerCompanyCountryName()
	{
		return ProducerCompanyCountryName;
	}

	public String getProducerCompanyName()
	{
		return ProducerCompanyName;
	}

	public String getProducerCountryEnName()
	{
		return ProducerCountryEnName;
	}

	public String getProducerCountryFaName()
	{
		return ProducerCountryFaName;
	}

	public String getProducerCountryISO2()
	{
		return ProducerCountryISO2;
	}

	public LicenseStatuses getStatus()
	{
		return Status;
	}

	/**
	 * Returns whatever text came with the record; it is not derived from getStatus.
	 */
	public String getStatusStr()
	{
		return StatusStr;
	}

	public String getUnitOfUsePackaging()
	{
		return UnitOfUsePackaging;
	}

	/**
	 * Named isBulk rather than getIsBulk and paired with setBulk, so bean introspection sees the
	 * property as bulk.
	 */
	public boolean isBulk()
	{
		return IsBulk;
	}

	public void setAppearanceAttachmentsIds(List<String> appearanceAttachmentsIds)
	{
		AppearanceAttachmentsIds = appearanceAttachmentsIds;
	}

	public void setBrandOwnerCompanyName(String brandOwnerCompanyName)
	{
		BrandOwnerCompanyName = brandOwnerCompanyName;
	}

	/**
	 * Writes IsBulk; the JSON key stays isBulk whatever this method is called, because Gson reads
	 * fields, not accessors.
	 */
	public void setBulk(boolean bulk)
	{
		IsBulk = bulk;
	}

	public void setCountryFaName(String countryFaName)
	{
		CountryFaName = countryFaName;
	}

	public void setDrugFamilyEnTitle(String drugFamilyEnTitle)
	{
		DrugFamilyEnTitle = drugFamilyEnTitle;
	}

	public void setDrugFamilyFaTitle(String drugFamilyFaTitle)
	{
		DrugFamilyFaTitle = drugFamilyFaTitle;
	}

	public void setDrugGenericCode(Integer drugGenericCode)
	{
		DrugGenericCode = drugGenericCode;
	}

	public void setDrugGenericFaName(String drugGenericFaName)
	{
		DrugGenericFaName = drugGenericFaName;
	}

	public void setDrugGenericId(int drugGenericId)
	{
		DrugGenericId = drugGenericId;
	}

	public void setDrugGenericName(String drugGenericName)
	{
		DrugGenericName = drugGenericName;
	}

	/**
	 * Stores the given list as is, so the caller and this object share it.
	 */
	public void setDrugLicenseItemPackageLayoutAttachmentIds(List<String> drugLicenseItemPackageLayoutAttachmentIds)
	{
		DrugLicenseItemPackageLayoutAttachmentIds = drugLicenseItemPackageLayoutAttachmentIds;
	}

	public void setEnBrandName(String enBrandName)
	{
		EnBrandName = enBrandName;
	}

	public void setFaBrandName(String faBrandName)
	{
		FaBrandName = faBrandName;
	}

	public void setGTIN(String GTIN)
	{
		this.GTIN = GTIN;
	}

	public void setIRC(String IRC)
	{
		this.IRC = IRC;
	}

	public void setISO2(String ISO2)
	{
		this.ISO2 = ISO2;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public void setIndexEnName(String indexEnName)
	{
		IndexEnName = indexEnName;
	}

	public void setIndexFaName(String indexFaName)
	{
		IndexFaName = indexFaName;
	}

	public void setIndexId(int indexId)
	{
		IndexId = indexId;
	}

	public void setLicenseCode(String licenseCode)
	{
		LicenseCode = licenseCode;
	}

	public void setLicenseOwnerCompanyId(int licenseOwnerCompanyId)
	{
		LicenseOwnerCompanyId = licenseOwnerCompanyId;
	}

	public void setLicenseOwnerCompanyName(String licenseOwnerCompanyName)
	{
		LicenseOwnerCompanyName = licenseOwnerCompanyName;
	}

	public void setNameDescription(String nameDescription)
	{
		NameDescription = nameDescription;
	}

	/**
	 * Accepts null to clear the price.
	 */
	public void setPackageConsumerPrice(Double packageConsumerPrice)
	{
		PackageConsumerPrice = packageConsumerPrice;
	}

	public void setPersianExpirationDate(String persianExpirationDate)
	{
		PersianExpirationDate = persianExpirationDate;
	}

	public void setProducerCompanyCountryName(String producerCompanyCountryName)
	{
		ProducerCompanyCountryName = producerCompanyCountryName;
	}

	public void setProducerCompanyName(String producerCompanyName)
	{
		ProducerCompanyName = producerCompanyName;
	}

	public void setProducerCountryEnName(String producerCountryEnName)
	{
		ProducerCountryEnName = producerCountryEnName;
	}

	public void setProducerCountryFaName(String producerCountryFaName)
	{
		ProducerCountryFaName = producerCountryFaName;
	}

	public void setProducerCountryISO2(String producerCountryISO2)
	{
		ProducerCountryISO2 = producerCountryISO2;
	}

	/**
	 * Changing Status leaves StatusStr as it was.
	 */
	public void setStatus(LicenseStatuses status)
	{
		Status = status;
	}

	public void setStatusStr(String statusStr)
	{
		StatusStr = statusStr;
	}

	public void setUnitOfUsePackaging(String unitOfUsePackaging)
	{
		UnitOfUsePackaging = unitOfUsePackaging;
	}
}
