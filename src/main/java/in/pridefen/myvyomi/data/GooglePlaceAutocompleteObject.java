package in.pridefen.myvyomi.data;

/**
 * One place suggestion: the place id and the text shown for it.
 */
public class GooglePlaceAutocompleteObject {
    private String id;
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The text a suggestion row shows. */
    @Override
    public String toString() {
        return displayName;
    }
}
