/*
 * Carries one drug index record that Gson reads from or writes as JSON: its names, codes, dates,
 * strength and dosage details, plus nested ingredient and attribute lists. Each field's
 * @SerializedName makes Gson write the camelCase key and accept either that key or the capitalized
 * one when reading, so both naming styles map onto the same field. Getters and setters only read
 * and replace fields, and lists and the id array are handed over by reference with no copy made
 * here.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DrugIndexVM implements Serializable
{
	/**
	 * The value is the name Gson writes, while the alternate is consulted only while parsing, so
	 * changing value changes the JSON this class produces.
	 */
	@SerializedName(alternate = "Id", value = "id")
	private int Id;
	@SerializedName(alternate = "FaName", value = "faName")
	private String FaName;
	@SerializedName(alternate = "EnName", value = "enName")
	private String EnName;
	@SerializedName(alternate = "ATCCode", value = "atcCode")
	private String ATCCode;
	/**
	 * DosageFormID and RoutOfAdminID are boxed Integer, so a missing or null JSON value stays null
	 * rather than becoming 0.
	 */
	@SerializedName(alternate = "DosageFormID", value = "dosageFormID")
	private Integer DosageFormID;
	@SerializedName(alternate = "RoutOfAdminID", value = "routOfAdminID")
	private Integer RoutOfAdminID;
	/**
	 * Kept as int, so a missing key leaves 0 here, where the boxed ids above stay null.
	 */
	@SerializedName(alternate = "IDL_ID", value = "idL_ID")
	private int IDL_ID;
	@SerializedName(alternate = "CASNumber", value = "casNumber")
	private String CASNumber;
	@SerializedName(alternate = "STR", value = "str")
	private String STR;
	@SerializedName(alternate = "Molecule", value = "molecule")
	private String Molecule;
	@SerializedName(alternate = "Description", value = "description")
	private String Description;
	/**
	 * The dates are plain strings taken as they come with no parsing here, so any format checks
	 * fall to the code that uses them.
	 */
	@SerializedName(alternate = "CommissionDate", value = "commissionDate")
	private String CommissionDate;
	@SerializedName(alternate = "CancellationDate", value = "cancellationDate")
	private String CancellationDate;
	@SerializedName(alternate = "PersianCommissionDate", value = "persianCommissionDate")
	private String PersianCommissionDate;
	@SerializedName(alternate = "PersianCancellationDate", value = "persianCancellationDate")
	private String PersianCancellationDate;
	/**
	 * A missing key leaves Canceled false.
	 */
	@SerializedName(alternate = "Canceled", value = "canceled")
	private boolean Canceled;
	@SerializedName(alternate = "Other", value = "other")
	private String Other;
	@SerializedName(alternate = "LastUpdated", value = "lastUpdated")
	private String LastUpdated;
	@SerializedName(alternate = "Strength", value = "strength")
	private String Strength;
	@SerializedName(alternate = "StrengthUnitEnTitle", value = "strengthUnitEnTitle")
	private String StrengthUnitEnTitle;
	@SerializedName(alternate = "Measure", value = "measure")
	private String Measure;
	@SerializedName(alternate = "DosageFormTitle", value = "dosageFormTitle")
	private String DosageFormTitle;
	@SerializedName(alternate = "RoutOfAdminEnTitle", value = "routOfAdminEnTitle")
	private String RoutOfAdminEnTitle;
	/**
	 * Gson fills the nested lists from arrays of objects, and a missing key leaves them null, not
	 * empty.
	 */
	@SerializedName(alternate = "DrugIndexIngredients", value = "drugIndexIngredients")
	private List<DrugIndexIngredientVM> DrugIndexIngredients;
	@SerializedName(alternate = "DrugIndexAttributes", value = "drugIndexAttributes")
	private List<DrugIndexAttributeVM> DrugIndexAttributes;
	/**
	 * Attribute ids arrive as a JSON array of numbers and stay null when the key is absent.
	 */
	@SerializedName(alternate = "DrugIndexAttributeIds", value = "drugIndexAttributeIds")
	private int[] DrugIndexAttributeIds;

	public String getATCCode()
	{
		return ATCCode;
	}

	public String getCASNumber()
	{
		return CASNumber;
	}

	public String getCancellationDate()
	{
		return CancellationDate;
	}

	public String getCommissionDate()
	{
		return CommissionDate;
	}

	public String getDescription()
	{
		return Description;
	}

	/**
	 * Unboxes the Integer field, so it must hold a value before this is called, because a null
	 * throws NullPointerException.
	 */
	public int getDosageFormID()
	{
		return DosageFormID;
	}

	public String getDosageFormTitle()
	{
		return DosageFormTitle;
	}

	/**
	 * Returns the stored array itself, so writes to it change this object.
	 */
	public int[] getDrugIndexAttributeIds()
	{
		return DrugIndexAttributeIds;
	}

	public List<DrugIndexAttributeVM> getDrugIndexAttributes()
	{
		return DrugIndexAttributes;
	}

	/**
	 * Returns the live list, so callers share it with this object.
	 */
	public List<DrugIndexIngredientVM> getDrugIndexIngredients()
	{
		return DrugIndexIngredients;
	}

	public String getEnName()
	{
		return EnName;
	}

	public String getFaName()
	{
		return FaName;
	}

	public int getIDL_ID()
	{
		return IDL_ID;
	}

	public int getId()
	{
		return Id;
	}

	public String getLastUpdated()
	{
		return LastUpdated;
	}

	public String getMeasure()
	{
		return Measure;
	}

	public String getMolecule()
	{
		return Molecule;
	}

	public String getOther()
	{
		return Other;
	}

	public String getPersianCancellationDate()
	{
		return PersianCancellationDate;
	}

	public String getPersianCommissionDate()
	{
		return PersianCommissionDate;
	}

	public String getRoutOfAdminEnTitle()
	{
		return RoutOfAdminEnTitle;
	}

	/**
	 * Unboxes RoutOfAdminID, so as with getDosageFormID it needs a non-null value.
	 */
	public int getRoutOfAdminID()
	{
		return RoutOfAdminID;
	}

	public String getSTR()
	{
		return STR;
	}

	public String getStrength()
	{
		return Strength;
	}

	public String getStrengthUnitEnTitle()
	{
		return StrengthUnitEnTitle;
	}

	/**
	 * Reports the Canceled flag; CancellationDate is stored apart, and nothing here ties the two
	 * together.
	 */
	public boolean isCanceled()
	{
		return Canceled;
	}

	public void setATCCode(String atcCode)
	{
		ATCCode = atcCode;
	}

	public void setCASNumber(String CASNumber)
	{
		this.CASNumber = CASNumber;
	}

	public void setCanceled(boolean canceled)
	{
		Canceled = canceled;
	}

	public void setCancellationDate(String cancellationDate)
	{
		CancellationDate = cancellationDate;
	}

	public void setCommissionDate(String commissionDate)
	{
		CommissionDate = commissionDate;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	/**
	 * The int argument is boxed into the Integer field, so this setter cannot set the field back
	 * to null.
	 */
	public void setDosageFormID(int dosageFormID)
	{
		DosageFormID = dosageFormID;
	}

	public void setDosageFormTitle(String dosageFormTitle)
	{
		DosageFormTitle = dosageFormTitle;
	}

	public void setDrugIndexAttributeIds(int[] drugIndexAttributeIds)
	{
		DrugIndexAttributeIds = drugIndexAttributeIds;
	}

	public void setDrugIndexAttributes(List<DrugIndexAttributeVM> drugIndexAttributes)
	{
		DrugIndexAttributes = drugIndexAttributes;
	}

	public void setDrugIndexIngredients(List<DrugIndexIngredientVM> drugIndexIngredients)
	{
		DrugIndexIngredients = drugIndexIngredients;
	}

	public void setEnName(String enName)
	{
		EnName = enName;
	}

	public void setFaName(String faName)
	{
		FaName = faName;
	}

	public void setIDL_ID(int IDL_ID)
	{
		this.IDL_ID = IDL_ID;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public void setLastUpdated(String lastUpdated)
	{
		LastUpdated = lastUpdated;
	}

	public void setMeasure(String measure)
	{
		Measure = measure;
	}

	public void setMolecule(String molecule)
	{
		Molecule = molecule;
	}

	/**
	 * Unlike the other setters it returns this, so calls can be chained.
	 */
	public DrugIndexVM setOther(String other)
	{
		Other = other;
		return this;
	}

	public void setPersianCancellationDate(String persianCancellationDate)
	{
		PersianCancellationDate = persianCancellationDate;
	}

	public void setPersianCommissionDate(String persianCommissionDate)
	{
		PersianCommissionDate = persianCommissionDate;
	}

	public void setRoutOfAdminEnTitle(String routOfAdminEnTitle)
	{
		RoutOfAdminEnTitle = routOfAdminEnTitle;
	}

	public void setRoutOfAdminID(int routOfAdminID)
	{
		RoutOfAdminID = routOfAdminID;
	}

	public void setSTR(String STR)
	{
		this.STR = STR;
	}

	public void setStrength(String strength)
	{
		Strength = strength;
	}

	public void setStrengthUnitEnTitle(String strengthUnitEnTitle)
	{
		StrengthUnitEnTitle = strengthUnitEnTitle;
	}
}
