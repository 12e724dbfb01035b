package in.pridefen.myvyomi.data;

/**
 * A cargo type offered by the app config: the id is sent with a load, the type is shown.
 */
public class CargoType {
    private int id;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
