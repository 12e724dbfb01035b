/*
 * A holder for another user's public profile that the parser builds for request type 121 and
 * screens read field by field. Text fields and the boxed numbers can each be null, so readers
 * check before use; unboxing a null rating or count throws a NullPointerException.
 */
package in.pridefen.myvyomi.data;

/**
 * Another user's public profile. Counts and the rating stay null when the server does not send them.
 */
public class VyomiProfileObject {
    /**
     * A JSON null here stays Java null rather than becoming the text "null", as ParserJsonTest
     * checks.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    private String homeCityString;
    private String sourceDistrict;
    private String phoneNumber;
    private String preferredRoute;
    private String profilePicUrl;
    /**
     * Set only from a decimal JSON value; a whole number such as 4 leaves it null.
     */
    private Double rating;
    /**
     * Set only from a whole JSON number; 3.0 leaves it null.
     */
    private Integer tripsCount;
    private Integer truckVolume;
    /**
     * A whole number is taken as sent, for example 6 reads back as 6.
     */
    private Integer experience;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getHomeCityString() {
        return homeCityString;
    }

    public void setHomeCityString(String homeCityString) {
        this.homeCityString = homeCityString;
    }

    public String getSourceDistrict() {
        return sourceDistrict;
    }

    public void setSourceDistrict(String sourceDistrict) {
        this.sourceDistrict = sourceDistrict;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPreferredRoute() {
        return preferredRoute;
    }

    public void setPreferredRoute(String preferredRoute) {
        this.preferredRoute = preferredRoute;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getTripsCount() {
        return tripsCount;
    }

    public void setTripsCount(Integer tripsCount) {
        this.tripsCount = tripsCount;
    }

    public Integer getTruckVolume() {
        return truckVolume;
    }

    public void setTruckVolume(Integer truckVolume) {
        this.truckVolume = truckVolume;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }
}
