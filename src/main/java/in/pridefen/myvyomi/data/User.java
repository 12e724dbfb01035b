/*
 * A plain holder for the signed-in account that a parsed login reply fills and the profile screens
 * read; id and email can be written here but have no getters, while every other field has both.
 */
package in.pridefen.myvyomi.data;

import java.util.ArrayList;

/**
 * The signed-in user as the login and profile update replies describe it.
 */
public class User {
    private int userId;
    private String email;
    private String name;
    private String companyName;
    private String profilePicUrl;
    /**
     * A parsed login sets this even when the reply carries no place, with the place's id left
     * null, as ParserJsonTest checks.
     */
    private GooglePlaceAutocompleteObject googlePlaceObject;
    /**
     * Entries in the reply that are not JSON objects are left out, so the size can be less than
     * the reply's array.
     */
    private ArrayList<UserContactNumber> contactNumbers;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public GooglePlaceAutocompleteObject getGooglePlaceObject() {
        return googlePlaceObject;
    }

    public void setGooglePlaceObject(GooglePlaceAutocompleteObject googlePlaceObject) {
        this.googlePlaceObject = googlePlaceObject;
    }

    public ArrayList<UserContactNumber> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(ArrayList<UserContactNumber> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }
}
