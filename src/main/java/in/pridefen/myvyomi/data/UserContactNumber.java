package in.pridefen.myvyomi.data;

/**
 * A phone number of the user; the type is PRIMARY or SECONDARY.
 */
public class UserContactNumber {
    private String number;
    private String type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
