/*
 * Carries one posted load as a flat bean: every field has a setter and the class holds no logic
 * beyond storing values. The nested LoadQuoteDtoListBean and ContactDetails hold the quotes and
 * the two contacts, and both are Serializable so Java serialization can write the whole object
 * graph. No serialVersionUID is declared, so Java derives one from the class shape; adding,
 * removing or retyping a field makes streams written before that change fail with
 * InvalidClassException.
 */
package in.pridefen.myvyomi.data;

import java.io.Serializable;
import java.util.List;

/**
 * A load the broker posted, with its quotes. Serializable so that Edit can hand it to the form.
 */
public class MyLoad implements Serializable {
    /**
     * Primitive ids read 0 when never set, so 0 cannot be told apart from a missing id; the String
     * ids below read null instead.
     */
    private int id;
    private int brokerId;
    private String loadStatus;
    /**
     * The source is stored several ways at once: display text, an int id, a locality with a String
     * id, district fields, a formatted address and a place id. Nothing here keeps them in step, so
     * changing one leaves the others as they were.
     */
    private String source;
    private int sourceId;
    private String sourceLocality;
    private String sourceLocalityId;
    private String sourceDistrict;
    private String sourceDistrictLocality;
    private String sourceFormattedAddress;
    private String startGooglePlaceId;
    /**
     * The destination fields mirror the source fields one for one, with endGooglePlaceId in place
     * of startGooglePlaceId.
     */
    private String destination;
    private int destinationId;
    private String destinationLocality;
    private String destinationLocalityId;
    private String destinationDistrict;
    private String destinationDistrictLocality;
    private String destinationFormattedAddress;
    private String endGooglePlaceId;
    private String marketLoadRouteName;
    /**
     * Vehicle type, length and weight are free strings; nothing here checks them against any list.
     */
    private String vehicleType;
    private String vehicleLength;
    private String vehicleWeight;
    private String vehicleLogId;
    private String vehicleNumber;
    /**
     * cargoTypeId is an int with 0 as its unset value, while cargoTypeName holds text; they are
     * set separately and never checked against each other.
     */
    private int cargoTypeId;
    private String cargoTypeName;
    /**
     * The load's quoteAmount is a String, while LoadQuoteDtoListBean.quoteAmount is an int, so
     * moving a value between them needs a parse or format step, and parsing non-numeric text
     * throws NumberFormatException.
     */
    private String quoteAmount;
    private String quoteId;
    private String deliveryDay;
    private String consignorName;
    private String consignorPhone;
    private String imageUrl;
    /**
     * rating is a String here, unlike the Integer rating of a quote.
     */
    private String rating;
    /**
     * A primitive boolean, so an absent value reads as false.
     */
    private boolean marketLoadActiveStatus;
    /**
     * actualPlacementDate is text while the other dates are longs, so it cannot be compared with
     * them without parsing.
     */
    private String actualPlacementDate;
    /**
     * Four long timestamps that read 0 when unset; nothing in this class converts their unit.
     */
    private long createdDate;
    private long placementDate;
    private long updatedCreatedDate;
    private long lastUpdatedDate;
    /**
     * Both matched-vehicle fields are plain Strings; no parsing into a list happens here.
     */
    private String matchedVehicleList;
    private String matchedVehicles;
    private String ledgerId;
    private String entityDeleteReason;
    /**
     * Declared as List, so serialization works only if the stored list object is itself
     * Serializable, as ArrayList is, and so is each element, as LoadQuoteDtoListBean is; otherwise
     * writing the load throws NotSerializableException.
     */
    private List<LoadQuoteDtoListBean> loadQuoteDtoList;
    /**
     * Both contacts share the ContactDetails type and stay null until set.
     */
    private ContactDetails vyomiContactDetail;
    private ContactDetails driverContactDetail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public String getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceLocality(String sourceLocality) {
        this.sourceLocality = sourceLocality;
    }

    public void setSourceLocalityId(String sourceLocalityId) {
        this.sourceLocalityId = sourceLocalityId;
    }

    public String getSourceDistrict() {
        return sourceDistrict;
    }

    public void setSourceDistrict(String sourceDistrict) {
        this.sourceDistrict = sourceDistrict;
    }

    public String getSourceDistrictLocality() {
        return sourceDistrictLocality;
    }

    public void setSourceDistrictLocality(String sourceDistrictLocality) {
        this.sourceDistrictLocality = sourceDistrictLocality;
    }

    public String getSourceFormattedAddress() {
        return sourceFormattedAddress;
    }

    public void setSourceFormattedAddress(String sourceFormattedAddress) {
        this.sourceFormattedAddress = sourceFormattedAddress;
    }

    public String getStartGooglePlaceId() {
        return startGooglePlaceId;
    }

    public void setStartGooglePlaceId(String startGooglePlaceId) {
        this.startGooglePlaceId = startGooglePlaceId;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public void setDestinationLocality(String destinationLocality) {
        this.destinationLocality = destinationLocality;
    }

    public void setDestinationLocalityId(String destinationLocalityId) {
        this.destinationLocalityId = destinationLocalityId;
    }

    public String getDestinationDistrict() {
        return destinationDistrict;
    }

    public void setDestinationDistrict(String destinationDistrict) {
        this.destinationDistrict = destinationDistrict;
    }

    public String getDestinationDistrictLocality() {
        return destinationDistrictLocality;
    }

    public void setDestinationDistrictLocality(String destinationDistrictLocality) {
        this.destinationDistrictLocality = destinationDistrictLocality;
    }

    public String getDestinationFormattedAddress() {
        return destinationFormattedAddress;
    }

    public void setDestinationFormattedAddress(String destinationFormattedAddress) {
        this.destinationFormattedAddress = destinationFormattedAddress;
    }

    public String getEndGooglePlaceId() {
        return endGooglePlaceId;
    }

    public void setEndGooglePlaceId(String endGooglePlaceId) {
        this.endGooglePlaceId = endGooglePlaceId;
    }

    public void setMarketLoadRouteName(String marketLoadRouteName) {
        this.marketLoadRouteName = marketLoadRouteName;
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

    public void setVehicleLogId(String vehicleLogId) {
        this.vehicleLogId = vehicleLogId;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public int getCargoTypeId() {
        return cargoTypeId;
    }

    public void setCargoTypeId(int cargoTypeId) {
        this.cargoTypeId = cargoTypeId;
    }

    public String getCargoTypeName() {
        return cargoTypeName;
    }

    public void setCargoTypeName(String cargoTypeName) {
        this.cargoTypeName = cargoTypeName;
    }

    public String getQuoteAmount() {
        return quoteAmount;
    }

    public void setQuoteAmount(String quoteAmount) {
        this.quoteAmount = quoteAmount;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public void setConsignorPhone(String consignorPhone) {
        this.consignorPhone = consignorPhone;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setMarketLoadActiveStatus(boolean marketLoadActiveStatus) {
        this.marketLoadActiveStatus = marketLoadActiveStatus;
    }

    public String getActualPlacementDate() {
        return actualPlacementDate;
    }

    public void setActualPlacementDate(String actualPlacementDate) {
        this.actualPlacementDate = actualPlacementDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getPlacementDate() {
        return placementDate;
    }

    public void setPlacementDate(long placementDate) {
        this.placementDate = placementDate;
    }

    public void setUpdatedCreatedDate(long updatedCreatedDate) {
        this.updatedCreatedDate = updatedCreatedDate;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setMatchedVehicleList(String matchedVehicleList) {
        this.matchedVehicleList = matchedVehicleList;
    }

    public void setMatchedVehicles(String matchedVehicles) {
        this.matchedVehicles = matchedVehicles;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getEntityDeleteReason() {
        return entityDeleteReason;
    }

    public void setEntityDeleteReason(String entityDeleteReason) {
        this.entityDeleteReason = entityDeleteReason;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this load.
     */
    public List<LoadQuoteDtoListBean> getLoadQuoteDtoList() {
        return loadQuoteDtoList;
    }

    /**
     * Keeps the caller's list object as given; later changes to that list show through
     * getLoadQuoteDtoList.
     */
    public void setLoadQuoteDtoList(List<LoadQuoteDtoListBean> loadQuoteDtoList) {
        this.loadQuoteDtoList = loadQuoteDtoList;
    }

    public ContactDetails getVyomiContactDetail() {
        return vyomiContactDetail;
    }

    public void setVyomiContactDetail(ContactDetails vyomiContactDetail) {
        this.vyomiContactDetail = vyomiContactDetail;
    }

    public void setDriverContactDetail(ContactDetails driverContactDetail) {
        this.driverContactDetail = driverContactDetail;
    }

    /**
     * A vyomi's quote on the load.
     */
    public static class LoadQuoteDtoListBean implements Serializable {
        /**
         * The int fields read 0 when missing, while rating is an Integer and can be null; unboxing
         * a null getRating into an int throws NullPointerException.
         */
        private int id;
        private int brokerId;
        private String brokerName;
        private String contactNumber;
        private String imageUrl;
        /**
         * Amounts are ints, so they hold no fractions and top out at 2147483647.
         */
        private int quoteAmount;
        private int quoteAdvance;
        /**
         * addedDate is a long timestamp that reads 0 when never set.
         */
        private long addedDate;
        private Integer rating;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBrokerId() {
            return brokerId;
        }

        public void setBrokerId(int brokerId) {
            this.brokerId = brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getQuoteAmount() {
            return quoteAmount;
        }

        public void setQuoteAmount(int quoteAmount) {
            this.quoteAmount = quoteAmount;
        }

        public int getQuoteAdvance() {
            return quoteAdvance;
        }

        public void setQuoteAdvance(int quoteAdvance) {
            this.quoteAdvance = quoteAdvance;
        }

        public long getAddedDate() {
            return addedDate;
        }

        public void setAddedDate(long addedDate) {
            this.addedDate = addedDate;
        }

        public Integer getRating() {
            return rating;
        }

        public void setRating(Integer rating) {
            this.rating = rating;
        }
    }

    /**
     * A name and phone number, for the vyomi or the driver of a placed load.
     */
    public static class ContactDetails implements Serializable {
        /**
         * Both are plain strings with no format check on the phone number.
         */
        private String name;
        private String phoneNumber;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

}
