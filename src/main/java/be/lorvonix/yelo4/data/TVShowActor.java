/*
 * Holds an actor's numeric id, name and role as plain fields with getters and setters. No checks
 * are made, so any field can stay null or zero until it is set.
 */
package be.lorvonix.yelo4.data;

/**
 * One actor of a programme, as listed in TVShowPersons.
 */
public class TVShowActor {

    private int id;
    private String name;
    private String role;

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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
