/*
 * Holds one pharmacy as read by Gson from camelCase or PascalCase keys, plus fields for distance,
 * rating counts and comments. There are no setters, so fields are filled by reflection during
 * deserialization. getAverageScore turns the per-star rating counts into a sum and a count.
 * toString renders a Persian summary with one line per field.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import ir.dordezo.IRFDA.utility.Clock;
import ir.dordezo.IRFDA.utility.RatePair;

import java.io.Serializable;
import java.util.List;

public class Pharmacy implements Serializable {

    @SerializedName(value = "lastUpdate",alternate = { "LastUpdate"  })
    private Clock lastUpdate;

    @SerializedName(value = "pharmacyServiceType1",alternate = { "PharmacyServiceType1"  })
    private Integer pharmacyServiceType1;

    @SerializedName(value = "longitude",alternate = { "Longitude"  })
    private Double longitude;

    @SerializedName(value = "pharmacyType",alternate = { "PharmacyType"  })
    private String pharmacyType;

    @SerializedName(value = "province",alternate = { "Province"  })
    private String province;

    @SerializedName(value = "city",alternate = { "City"  })
    private String city;

    @SerializedName(value = "gln",alternate = { "Gln"  })
    private String gln;

    @SerializedName(value = "hix",alternate = { "Hix"  })
    private String hix;

    @SerializedName(value = "latitude",alternate = { "Latitude"  })
    private Double latitude;

    @SerializedName(value = "address",alternate = { "Address"  })
    private String address;

    @SerializedName(value = "pharmacyService1",alternate = { "PharmacyService1"  })
    private String pharmacyService1;

    /**
     * Boxed, so a missing id stays null and getId can return null.
     */
    @SerializedName(value = "id",alternate = { "Id"  })
    private Integer id;

    @SerializedName(value = "pharmacyTypeId",alternate = { "PharmacyTypeId"  })
    private Integer pharmacyTypeId;

    @SerializedName(value = "university",alternate = { "University"  })
    private String university;

    @SerializedName(value = "name",alternate = { "Name"  })
    private String name;

    @SerializedName(value = "lastUpdatedInventory",alternate = { "LastUpdatedInventory"  })
    private String lastUpdatedInventory;

    @SerializedName(value = "telNumber",alternate = { "TelNumber"  })
    private String telNumber;

    @SerializedName(value = "technicalExpert",alternate = { "TechnicalExpert"  })
    private String technicalExpert;

    @SerializedName(value = "ownerName",alternate = { "OwnerName"  })
    private String ownerName;

    @SerializedName(value = "county",alternate = { "County"  })
    private String county;

    /**
     * The fields from here on carry no annotation, so Gson only fills them from keys spelled
     * exactly distanceInKM, scores, comments and commentCount.
     */
    private Double distanceInKM;

    /**
     * Element i counts ratings of i + 1, as getAverageScore reads it.
     */
    private List<Integer> scores;

    private List<Comment> comments;

    private Integer commentCount;

    public String getAddress() {
        return address;
    }

    /**
     * Returns the weighted sum of ratings and the number of ratings, leaving the division to the
     * caller. For scores [2, 0, 1] the sum is 2*1 + 0*2 + 1*3 = 5 over 3 ratings, an average of
     * about 1.67. scores must be non-null before the call.
     */
    public RatePair<Integer, Integer> getAverageScore() {
        int total = 0;
        int maxScore = 0;
        for (int i = 0; i < scores.size(); i++) {
            maxScore += scores.get(i) * (i + 1);
            total += scores.get(i);
        }
        // With no ratings (an empty list or all zeros) the pair becomes 0 over 1, so a caller that
        // divides gets 0 rather than a division by zero.
        if (total == 0) {
            total = 1;
        }
        return new RatePair<>(maxScore, total);
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns text, not a number, with "0" when no count was sent.
     */
    public String getCommentCount() {
        return commentCount == null ? "0" : String.valueOf(commentCount);
    }

    /**
     * May be null when the JSON had no comments key.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public String getCounty() {
        return county;
    }

    /**
     * Null unless a distanceInKM key was present; nothing in this class computes it.
     */
    public Double getDistanceInKM() {
        return distanceInKM;
    }

    public String getGln() {
        return gln;
    }

    public String getHix() {
        return hix;
    }

    public Integer getId() {
        return id;
    }

    public Clock getLastUpdate() {
        return lastUpdate;
    }

    public String getLastUpdatedInventory() {
        return lastUpdatedInventory;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPharmacyService1() {
        return pharmacyService1;
    }

    public Integer getPharmacyServiceType1() {
        return pharmacyServiceType1;
    }

    public String getPharmacyType() {
        return pharmacyType;
    }

    public Integer getPharmacyTypeId() {
        return pharmacyTypeId;
    }

    public String getProvince() {
        return province;
    }

    public List<Integer> getScores() {
        return scores;
    }

    public String getTechnicalExpert() {
        return technicalExpert;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getUniversity() {
        return university;
    }

    /**
     * Each line is a tab, a Persian label and the field value. Null fields print as the word null,
     * and the closing brace ends with a newline.
     */
    @Override
    public String toString() {
        return "مشخصات داروخانه {\n" +
                "\t نام داروخانه = " + name + '\n' +
                "\t نوع داروخانه = " + pharmacyType + '\n' +
                "\t مسئول فنی داروخانه = " + technicalExpert + '\n' +
                "\t دانشگاه = " + university + '\n' +
                "\t نام صاحب داروخانه = " + ownerName + '\n' +
                "\t تلفن داروخانه = " + telNumber + '\n' +
                "\t استان = " + province + '\n' +
                "\t شهرستان = " + county + '\n' +
                "\t شهر = " + city + '\n' +
                "\t آدرس = " + address + '\n' +
                "\t gln = " + gln + '\n' +
                "\t hix = " + hix + '\n' +
                "\t سرویس داروخانه = " + pharmacyService1 + '\n' +
                "\t شناسه داروخانه = " + id + '\n' +
                "}\n";
    }
}
