package ir.dordezo.IRFDA.model.adr;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Each value equals its declaration position, 0 to 8, and its annotation string. Keep all three in
 * step when adding or reordering entries. toString gives the Persian label, not the constant name.
 */
public enum RelationShip implements Serializable
{
    @c_2(a = "0")
    YOU(0,"خودم"),
    @c_2(a = "1")
    MY_CHILD(1,"فرزند بیمار"),
    @c_2(a = "2")
    SPOUSE(2,"همسر بیمار"),
    @c_2(a = "3")
    PARENT(3,"پدر یا مادر بیمار"),
    @c_2(a = "4")
    SIBILING(4,"برادر یا خواهر بیمار"),
    @c_2(a = "5")
    RELATED_PHYSICIAN(5,"پزشک معالج"),
    @c_2(a = "6")
    RELATED_NURSE(6,"پرستار مرتبط"),
    @c_2(a = "7")
    PHARMACIST(7,"داروساز"),
    @c_2(a = "8")
    OTHERS(8,"شخص دیگر");

    private int value;
    private String text;

    RelationShip(int value, String text)
    {
        this.value = value;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return text;
    }

}
