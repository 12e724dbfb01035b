/*
 * Holds one trip of the order history as a flat bean filled field by field through setters; it
 * computes nothing. Several facts are kept in two forms, an id and a display string, and the
 * setters keep no link between them. The consignor, driver, truck owner and vyomi each have their
 * own name and phone fields.
 */
package in.pridefen.myvyomi.data;

/**
 * One trip (ledger entry) of the order history feed.
 */
public class OrderHistory {
    /**
     * Three int ids that read 0 when never set, so 0 cannot mark a real id apart from a missing
     * one.
     */
    private int id;
    private int loadId;
    private int brokerId;
    /**
     * dateMonthString is ready-made text kept apart from the long timestamps below; nothing here
     * derives one from the other.
     */
    private String dateMonthString;
    /**
     * dateTimeForIteration and orderDate are long timestamps that read 0 when unset; no unit
     * conversion happens in this class.
     */
    private long dateTimeForIteration;
    private long orderDate;
    /**
     * The place ids for both ends are stored beside the district, address and location fields, and
     * are never checked for agreement with them.
     */
    private String startGooglePlaceId;
    private String endGooglePlaceId;
    private String sourceDistrict;
    private String destinationDistrict;
    private String sourceFormattedAddress;
    /**
     * Location ids mix types: startLocationId and the locality id are Strings, the city id an int,
     * so a missing city reads 0 and a missing locality reads null.
     */
    private String startLocationId;
    private int startLocationCityId;
    private String startLocationLocalityId;
    private String startLocationCityString;
    private String startLocationLocalityString;
    /**
     * The end location repeats the start fields with the same types and the same defaults.
     */
    private String endLocationId;
    private int endLocationCityId;
    private String endLocationLocalityId;
    private String endLocationLocalityString;
    private String endLocationCityString;
    /**
     * Each party's name and phone are separate strings with no format check.
     */
    private String consignorName;
    private String consignorPhone;
    /**
     * The truck number and the three vehicle fields are free text.
     */
    private String truckNumber;
    private String vehicleType;
    private String vehicleLength;
    private String vehicleWeight;
    private String driverName;
    private String driverPhone;
    /**
     * rate and advanceAmount are ints, capped at 2147483647 and without fractions, while
     * marginAmount is a String, so arithmetic across them needs a parse that throws
     * NumberFormatException on non-numeric text.
     */
    private int rate;
    private int advanceAmount;
    private String marginAmount;
    /**
     * entryFor and both ledger statuses are plain strings, not an enum, so nothing limits them to
     * a fixed set of values.
     */
    private String entryFor;
    private String ledgerActivityStatus;
    private String latestLedgerStatus;
    /**
     * rating is a String here, unlike the Integer rating of a load quote.
     */
    private String rating;
    /**
     * vyomiBrokerId is an int apart from brokerId, and each reads 0 when unset.
     */
    private int vyomiBrokerId;
    private String vyomiUsername;
    private String vyomiPhoneNumber;
    private String truckOwnerName;
    private String truckOwnerPhone;
    /**
     * isVerified is a String, not a boolean: it holds whatever text was set, or null when never
     * set.
     */
    private String isVerified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public String getDateMonthString() {
        return dateMonthString;
    }

    public void setDateMonthString(String dateMonthString) {
        this.dateMonthString = dateMonthString;
    }

    public void setDateTimeForIteration(long dateTimeForIteration) {
        this.dateTimeForIteration = dateTimeForIteration;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public void setStartGooglePlaceId(String startGooglePlaceId) {
        this.startGooglePlaceId = startGooglePlaceId;
    }

    public void setEndGooglePlaceId(String endGooglePlaceId) {
        this.endGooglePlaceId = endGooglePlaceId;
    }

    public String getSourceDistrict() {
        return sourceDistrict;
    }

    public void setSourceDistrict(String sourceDistrict) {
        this.sourceDistrict = sourceDistrict;
    }

    public String getDestinationDistrict() {
        return destinationDistrict;
    }

    public void setDestinationDistrict(String destinationDistrict) {
        this.destinationDistrict = destinationDistrict;
    }

    public void setSourceFormattedAddress(String sourceFormattedAddress) {
        this.sourceFormattedAddress = sourceFormattedAddress;
    }

    public void setStartLocationId(String startLocationId) {
        this.startLocationId = startLocationId;
    }

    public void setStartLocationCityId(int startLocationCityId) {
        this.startLocationCityId = startLocationCityId;
    }

    public void setStartLocationLocalityId(String startLocationLocalityId) {
        this.startLocationLocalityId = startLocationLocalityId;
    }

    public String getStartLocationCityString() {
        return startLocationCityString;
    }

    public void setStartLocationCityString(String startLocationCityString) {
        this.startLocationCityString = startLocationCityString;
    }

    public void setStartLocationLocalityString(String startLocationLocalityString) {
        this.startLocationLocalityString = startLocationLocalityString;
    }

    public void setEndLocationId(String endLocationId) {
        this.endLocationId = endLocationId;
    }

    public void setEndLocationCityId(int endLocationCityId) {
        this.endLocationCityId = endLocationCityId;
    }

    public void setEndLocationLocalityId(String endLocationLocalityId) {
        this.endLocationLocalityId = endLocationLocalityId;
    }

    public void setEndLocationLocalityString(String endLocationLocalityString) {
        this.endLocationLocalityString = endLocationLocalityString;
    }

    public String getEndLocationCityString() {
        return endLocationCityString;
    }

    public void setEndLocationCityString(String endLocationCityString) {
        this.endLocationCityString = endLocationCityString;
    }

    public String getConsignorName() {
        return consignorName;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public String getConsignorPhone() {
        return consignorPhone;
    }

    public void setConsignorPhone(String consignorPhone) {
        this.consignorPhone = consignorPhone;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public String getVehicleWeight() {
        return vehicleWeight;
    }

    public void setVehicleWeight(String vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getAdvanceAmount() {
        return advanceAmount;
    }

    public void setAdvanceAmount(int advanceAmount) {
        this.advanceAmount = advanceAmount;
    }

    public void setMarginAmount(String marginAmount) {
        this.marginAmount = marginAmount;
    }

    public String getEntryFor() {
        return entryFor;
    }

    public void setEntryFor(String entryFor) {
        this.entryFor = entryFor;
    }

    public String getLedgerActivityStatus() {
        return ledgerActivityStatus;
    }

    public void setLedgerActivityStatus(String ledgerActivityStatus) {
        this.ledgerActivityStatus = ledgerActivityStatus;
    }

    public String getLatestLedgerStatus() {
        return latestLedgerStatus;
    }

    public void setLatestLedgerStatus(String latestLedgerStatus) {
        this.latestLedgerStatus = latestLedgerStatus;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getVyomiBrokerId() {
        return vyomiBrokerId;
    }

    public void setVyomiBrokerId(int vyomiBrokerId) {
        this.vyomiBrokerId = vyomiBrokerId;
    }

    public String getVyomiUsername() {
        return vyomiUsername;
    }

    public void setVyomiUsername(String vyomiUsername) {
        this.vyomiUsername = vyomiUsername;
    }

    public String getVyomiPhoneNumber() {
        return vyomiPhoneNumber;
    }

    public void setVyomiPhoneNumber(String vyomiPhoneNumber) {
        this.vyomiPhoneNumber = vyomiPhoneNumber;
    }

    public String getTruckOwnerName() {
        return truckOwnerName;
    }

    public void setTruckOwnerName(String truckOwnerName) {
        this.truckOwnerName = truckOwnerName;
    }

    public String getTruckOwnerPhone() {
        return truckOwnerPhone;
    }

    public void setTruckOwnerPhone(String truckOwnerPhone) {
        this.truckOwnerPhone = truckOwnerPhone;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }
}
