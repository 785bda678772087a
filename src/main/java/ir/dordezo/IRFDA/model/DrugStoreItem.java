/*
 * Serializable, mutable record of one drug store: name, address, phone, a MyLocation position and
 * a distance in kilometres. The constructor sets everything except the distance, so callers assign
 * that later through setDistanceInKM.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class DrugStoreItem implements Serializable {
    private String Name;
    private String Address;
    private String Phone;
    private MyLocation Location;
    /**
     * Holds 0.0 from construction until setDistanceInKM is called, so a zero can mean either "not
     * computed" or a real zero distance.
     */
    private double DistanceInKM;


    /**
     * DistanceInKM is not a parameter and stays 0.0 here.
     */
    public DrugStoreItem(String name, String address, String phone, MyLocation location) {
        Name = name;
        Address = address;
        Phone = phone;
        Location = location;
    }

    public String getAddress() {
        return Address;
    }

    public double getDistanceInKM() {
        return DistanceInKM;
    }

    public MyLocation getLocation() {
        return Location;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setDistanceInKM(double distanceInKM) {
        DistanceInKM = distanceInKM;
    }

    public void setLocation(MyLocation location) {
        Location = location;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
    /**
     * Non-static inner class, so each instance is tied to an enclosing DrugStoreItem and is
     * serialized along with it. The private constructor means only code inside DrugStoreItem can
     * create one.
     */
    public class MyLocation implements Serializable {
        private MyLocation(double latitude, double longitude) {
            Latitude = latitude;
            Longitude = longitude;
        }

        private double Latitude;
        private double Longitude;

        public double getLatitude() {
            return Latitude;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

    }
}
