/*
 * Enumerates license categories, each with a numeric code and a Persian display title. Gson reads
 * and writes each constant as its annotated code string, so JSON "22" becomes DrugLicenseItem.
 * Codes 1 to 7 cover registered substances, and even codes 22 to 36 cover license items.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum LicenseCategories implements Serializable{

    /**
     * Without this annotation Gson would use the constant name DrugRegisteredSubstance instead of
     * "1".
     */
    @SerializedName(value = "1")
    DrugRegisteredSubstance(1,"ماده اولیه دارو"),

    @SerializedName(value = "2")
    FoodRegisteredSubstance(2,"ماده اولیه غذا و آشامیدنی"),

    @SerializedName(value = "3")
    CosmeticRegisteredSubstance(3,"ماده اولیه آرایشی و بهداشتی"),

    @SerializedName(value = "4")
    SupplementRegisteredSubstance(4,"ماده اولیه مکمل"),

    @SerializedName(value = "5")
    ParticularFoodRegisteredSubstance(5,"ماده اولیه غذای ویژه و شیرخشک"),

    @SerializedName(value = "6")
    TraditionalHerbaceousDrugRegisteredSubstance(6,"ماده اولیه داروهای طبیعی و سنتی"),

    @SerializedName(value = "7")
    ExtraRegisteredSubstance(7,"ماده اولیه بسته بندی و ملحقات"),

    @SerializedName(value = "22")
    DrugLicenseItem(22,"زیرفراورده دارو"),

    @SerializedName(value = "24")
    FoodLicenseItem(24,"زیرفراورده غذا و آشامیدنی"),

    @SerializedName(value = "26")
    CosmeticLicenseItem(26,"زیرفراورده آرایشی و بهداشتی"),

    @SerializedName(value = "28")
    SupplementLicenseItem(28,"زیرفراورده مکمل"),

    @SerializedName(value = "30")
    ParticularFoodLicenseItem(30,"زیر فرآورده غذای ویژه یا شیرخشک"),

    @SerializedName(value = "32")
    TraditionalHerbaceousDrugLicenseItem(32,"زیرفرآورده داروی سنتی و طبیعی"),

    @SerializedName(value = "34")
    EquipmentLicenseItem(34,"زیرفرآورده تجهیزات"),

    @SerializedName(value = "36")
    DrugEssentialLicenseItem(36,"زیرفرآورده ملزومات دارویی");

    /**
     * Enum constants are shared singletons, so setValue or setTitle changes the value everywhere
     * for the life of the process. Gson still uses the annotated string, not this field.
     */
    private int value;

    private String title;
    LicenseCategories(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
