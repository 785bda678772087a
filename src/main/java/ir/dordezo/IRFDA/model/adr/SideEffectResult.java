package ir.dordezo.IRFDA.model.adr;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Values 0 to 4 follow declaration order and the annotation strings. toString yields the Persian
 * label rather than the constant name.
 */
public enum SideEffectResult implements Serializable
{
    @c_2(a = "0")
    RECOVERY(0,"بهبودی"),
    @c_2(a = "1")
    NO_IMPROVEMENT(1,"عدم بهبودی"),
    @c_2(a = "2")
    MAIM(2,"نقص عضو"),
    @c_2(a = "3")
    DEATH(3,"مرگ"),
    @c_2(a = "4")
    OTHERS(4, "سایر");

    private int value;
    private String text;

    SideEffectResult(int value, String text)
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
