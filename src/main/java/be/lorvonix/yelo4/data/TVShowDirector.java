package be.lorvonix.yelo4.data;

/**
 * One director of a programme, as listed in TVShowPersons.
 */
public class TVShowDirector {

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
