/*
 * Collects everything a user enters for one complaint as a mutable bean with no constructor logic,
 * so every field starts null until its setter is called. The fields line up by name with the
 * ComplaintDataType values: text fields for the names, price, address and explanation, a Pharmacy
 * for the drug store choice, a File and a thumbnail string for the captured image, and latitude
 * and longitude for the map. menuItems carries the ComplaintItem entries that go with the ticket.
 * Setters store references exactly as given, with no validation or copying.
 */
package ir.dordezo.IRFDA.model.peoplereport;

import ir.dordezo.IRFDA.model.Pharmacy;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PeopleReportTicket implements Serializable
{
    
    private String drugName;

    /**
     * Holds the chosen Pharmacy object itself, unlike storeName, which is free text.
     */
    private Pharmacy drugStore;

    private String productName;

    private String deviceName;

    /**
     * Kept as text; nothing here parses it or checks that it is numeric.
     */
    private String price;

    private String purchasedPlaceName;

    /**
     * The captured image as a File; imageThumbnail is a separate String and is not derived from it
     * here.
     */
    private File image;

    private String imageThumbnail;

    private String factoryName;

    private String address;

    private String explanation;

    /**
     * Boxed, so null means no location was chosen, which a primitive 0.0 could not express.
     */
    private Double latitude;

    private Double longitude;

    /**
     * Stored as handed to setMenuItems, so later changes to that list show through this getter.
     */
    private List<ComplaintItem> menuItems;

    private String storeName;


    public String getAddress()
    {
        return address;
    }


    public String getDeviceName()
    {
        return deviceName;
    }


    public String getDrugName()
    {
        return drugName;
    }


    public Pharmacy getDrugStore()
    {
        return drugStore;
    }


    public String getExplanation()
    {
        return explanation;
    }


    public String getFactoryName()
    {
        return factoryName;
    }


    public File getImage()
    {
        return image;
    }


    public String getImageThumbnail()
    {
        return imageThumbnail;
    }


    public Double getLatitude()
    {
        return latitude;
    }


    public Double getLongitude()
    {
        return longitude;
    }


    public List<ComplaintItem> getMenuItems()
    {
        return menuItems;
    }


    public String getPrice()
    {
        return price;
    }


    public String getProductName()
    {
        return productName;
    }


    public String getPurchasedPlaceName()
    {
        return purchasedPlaceName;
    }


    public String getStoreName()
    {
        return storeName;
    }


    public void setAddress(String address)
    {
        this.address = address;
    }


    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }


    public void setDrugName(String drugName)
    {
        this.drugName = drugName;
    }


    public void setDrugStore(Pharmacy drugStore)
    {
        this.drugStore = drugStore;
    }


    public void setExplanation(String explanation)
    {
        this.explanation = explanation;
    }


    public void setFactoryName(String factoryName)
    {
        this.factoryName = factoryName;
    }


    public void setImage(File image)
    {
        this.image = image;
    }


    public void setImageThumbnail(String imageThumbnail)
    {
        this.imageThumbnail = imageThumbnail;
    }


    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }


    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }


    public void setMenuItems(List<ComplaintItem> menuItems)
    {
        this.menuItems = menuItems;
    }


    public void setPrice(String price)
    {
        this.price = price;
    }


    public void setProductName(String productName)
    {
        this.productName = productName;
    }


    public void setPurchasedPlaceName(String purchasedPlaceName)
    {
        this.purchasedPlaceName = purchasedPlaceName;
    }


    public void setStoreName(String storeName)
    {
        this.storeName = storeName;
    }
    
}
