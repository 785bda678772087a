/*
 * Lists how often a drug is taken, from as-needed through hourly, daily, weekly and monthly to
 * yearly, with a catch-all OTHER. Each constant carries a code from 0 to 18 and a Persian label.
 * Gson uses the code strings, and toString gives the label.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum Frequency implements Serializable {

    @SerializedName(value = "0")  AS_NECESSARY(0, "در صورت نیاز"),
    @SerializedName(value = "1")  DAILY(1,"روزانه"),
    @SerializedName(value = "2")  TWO_TIMES_A_DAY(2, "دو بار در روز"),
    @SerializedName(value = "3")  THREE_TIMES_A_DAY(3, "سه بار در روز"),
    @SerializedName(value = "4")  FOUR_TIMES_A_DAY(4, "چهار بار در روز"),
    @SerializedName(value = "5")  EVERY_HOUR(5,"هر ساعت"),
    @SerializedName(value = "6")  EVERY_2_HOUR(6, "هر دو ساعت"),
    @SerializedName(value = "7")  EVERY_4_HOUR(7, "هر چهار ساعت"),
    @SerializedName(value = "8")  EVERY_6_HOUR(8,"هر شش ساعت"),
    @SerializedName(value = "9")  EVERY_8_HOUR(9,"هر هشت ساعت"),
    @SerializedName(value = "10") EVERY_12_HOUR(10,"هر دوازده ساعت"),
    @SerializedName(value = "11") EVERY_MORNING(11,"هر روز صبح"),
    @SerializedName(value = "12") EVERY_AFTERNOON_OR_EVENING(12,"هر روز عصر"),
    @SerializedName(value = "13") EVERY_NIGTH_AT_BED_TIME(13,"هر شب موقع خواب"),
    @SerializedName(value = "14") WEEKLY(14,"هفتگی"),
    @SerializedName(value = "15") MONTHLY(15,"ماهانه"),
    @SerializedName(value = "16") CYCLICAL(16,"براساس سیکل ماهیانه"),
    @SerializedName(value = "17") YEARLY(17,"سالانه"),
    @SerializedName(value = "18") OTHER(18,"سایر");

    private int value;
    private String text;
    Frequency(int value, String text){
        this.value = value;
        this.text = text;
    }

    public String getText() {
        return text;
    }
    public int getValue() {
        return value;
    }
    @Override
    public String toString() {
        return text;
    }
}
