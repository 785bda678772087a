/*
 * Public-field record of one ingredient: its name, a numeric strength and the strength's unit.
 */
package ir.dordezo.IRFDA.model;

public class DrugIndexIngredientVM {

    public int DrugIndexId;
    public String EnName;
    public int Id;
    public int Strength;
    public String StrengthUnitEnTitle;
    public int StrengthUnitId;

}
