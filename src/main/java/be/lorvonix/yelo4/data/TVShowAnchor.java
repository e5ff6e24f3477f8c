package be.lorvonix.yelo4.data;

/**
 * One anchor of a programme, as listed in TVShowPersons.
 */
public class TVShowAnchor {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
