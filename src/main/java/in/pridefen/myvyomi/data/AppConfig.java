/*
 * Holds the reference data the app reads after it is fetched, as plain fields with accessors;
 * nothing is derived or validated here. Setters store the given collections themselves, so a
 * caller that changes a list or map after setting it changes the config too.
 */
package in.pridefen.myvyomi.data;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Static data from util/data: vehicle types, length and weight labels by id, the type to length to
 * weight lists, cargo types and the places key.
 */
public class AppConfig {
    /**
     * Each getter returns null until its setter has been called.
     */
    private ArrayList<String> vehicleTypeList;
    /**
     * TreeMap keys are strings, so iteration runs in string order: "10" comes before "9".
     */
    private TreeMap<String, String> mTruckLengthMap;
    private TreeMap<String, String> mTruckWeightMap;
    private TreeMap<String, String> deleteReason;
    /**
     * Keys and values are both strings, ordered by key like the maps above.
     */
    private TreeMap<String, String> notificationType;
    private ArrayList<String> ledgerStatusList;
    private ArrayList<CargoType> cargoType;
    /**
     * Three levels: vehicle type key, then length key, then the list of weight entries for that
     * pair; looking up a missing type or length gives null, not an empty map or list.
     */
    private TreeMap<String, TreeMap<String, ArrayList<String>>> mtruckTypeToLengthToWeightListMap;
    private String googleApiKey;

    public ArrayList<String> getVehicleTypeList() {
        return vehicleTypeList;
    }

    public void setVehicleTypeList(ArrayList<String> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }

    public TreeMap<String, String> getmTruckLengthMap() {
        return mTruckLengthMap;
    }

    public void setmTruckLengthMap(TreeMap<String, String> mTruckLengthMap) {
        this.mTruckLengthMap = mTruckLengthMap;
    }

    public TreeMap<String, String> getmTruckWeightMap() {
        return mTruckWeightMap;
    }

    public void setmTruckWeightMap(TreeMap<String, String> mTruckWeightMap) {
        this.mTruckWeightMap = mTruckWeightMap;
    }

    public void setDeleteReason(TreeMap<String, String> deleteReason) {
        this.deleteReason = deleteReason;
    }

    public void setNotificationType(TreeMap<String, String> notificationType) {
        this.notificationType = notificationType;
    }

    public void setLedgerStatusList(ArrayList<String> ledgerStatusList) {
        this.ledgerStatusList = ledgerStatusList;
    }

    public ArrayList<CargoType> getCargoType() {
        return cargoType;
    }

    public void setCargoType(ArrayList<CargoType> cargoType) {
        this.cargoType = cargoType;
    }

    public TreeMap<String, TreeMap<String, ArrayList<String>>> getMtruckTypeToLengthToWeightListMap() {
        return mtruckTypeToLengthToWeightListMap;
    }

    public void setMtruckTypeToLengthToWeightListMap(TreeMap<String, TreeMap<String, ArrayList<String>>> mtruckTypeToLengthToWeightListMap) {
        this.mtruckTypeToLengthToWeightListMap = mtruckTypeToLengthToWeightListMap;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }
}
