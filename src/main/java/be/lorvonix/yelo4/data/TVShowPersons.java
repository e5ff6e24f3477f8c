/*
 * Parses a show's people from text in which entries are separated by commas and each entry's
 * fields by semicolons: "id;name;role" for actors and "id;name" for directors and anchors. Each
 * setter rebuilds its list from such text, and the matching string getter writes the list back in
 * the same format. The list and name getters expose the parsed objects. Each of the three kinds is
 * kept independently.
 */
package be.lorvonix.yelo4.data;

import java.util.ArrayList;

public class TVShowPersons {

    private ArrayList<TVShowActor> actors;
    private ArrayList<TVShowDirector> directors;
    private ArrayList<TVShowAnchor> anchors;

    public ArrayList<TVShowActor> getActorList() {
        return actors;
    }

    public void setActors(String actors) {

        // Null or empty input returns before the list is touched, so a previously parsed list
        // stays in place; any other input replaces it.
        if(actors == null || actors.length() == 0){
            return;
        }

        String[] splitactors = actors.split(",");

        this.actors = new ArrayList<TVShowActor>();

        for (String item: splitactors ) {
            // Each entry is trimmed as a whole but its fields are not, so " 12;a;r" parses while
            // "12; a" keeps the space in the name. A non-integer id throws NumberFormatException,
            // an entry with fewer than three fields throws ArrayIndexOutOfBoundsException, and
            // extra fields are ignored.
            String[] data = item.trim().split(";");
            TVShowActor actor = new TVShowActor();
            actor.setId(Integer.parseInt(data[0]));
            actor.setName((data[1]));
            actor.setRole(data[2]);
            this.actors.add(actor);
        }
    }

    public String getActors() {
        if (actors == null) {
            return "";
        }

        String actorString = "";
        StringBuilder builder = new StringBuilder();
        for(TVShowActor actor : this.actors)
        {
            // The separator is empty before the first entry and a comma after it, so input
            // "12;a;r, 7;b;s" comes back as "12;a;r,7;b;s"; a name containing a comma or semicolon
            // would not read back the same way.
            builder.append(actorString);
            builder.append(actor.getId());
            builder.append(";");
            builder.append(actor.getName());
            builder.append(";");
            builder.append(actor.getRole());
            actorString = ",";
        }

        return builder.toString();
    }

    public ArrayList<String> getActorNames() {
        // Returns null rather than an empty list when no actors were parsed; otherwise a new list
        // in parse order.
        if(actors != null) {
            ArrayList<String> names = new ArrayList<String>();
            for (TVShowActor actor : actors) {
                names.add(actor.getName());
            }
            return names;
        }
        return null;
    }

    public ArrayList<TVShowDirector> getDirectorList() {
        return directors;
    }

    public ArrayList<String> getDirectorNames() {
        if(directors != null) {
            ArrayList<String> names = new ArrayList<String>();
            for (TVShowDirector director : directors) {
                names.add(director.getName());
            }
            return names;
        }
        return null;
    }

    public void setDirectors(String directors) {

        if( directors == null || directors.length() == 0 ){
            return;
        }

        String[] splitdirectors = directors.split(",");

        this.directors = new ArrayList<TVShowDirector>();

        for (String item: splitdirectors ) {
            // Same parsing as setActors, but two fields per entry are read and any third field is
            // ignored.
            String[] data = item.trim().split(";");
            TVShowDirector director = new TVShowDirector();
            director.setId(Integer.parseInt(data[0]));
            director.setName((data[1]));
            this.directors.add(director);
        }
    }

    public String getDirectors() {
        // Returns "" when nothing was parsed, which passed back to setDirectors leaves the list
        // unchanged.
        if (directors == null) {
            return "";
        }

        String directorString = "";
        StringBuilder builder = new StringBuilder();
        for(TVShowDirector director : this.directors)
        {
            builder.append(directorString);
            builder.append(director.getId());
            builder.append(";");
            builder.append(director.getName());
            directorString = ",";
        }

        return builder.toString();
    }

    public ArrayList<TVShowAnchor> getAnchorList() {
        return anchors;
    }

    public void setAnchors(String anchors) {

        if( anchors == null || anchors.length() == 0 ){
            return;
        }

        String[] splitAnchors = anchors.split(",");

        this.anchors = new ArrayList<TVShowAnchor>();

        for (String item: splitAnchors ) {
            String[] data = item.trim().split(";");
            TVShowAnchor anchor = new TVShowAnchor();
            anchor.setId(Integer.parseInt(data[0]));
            anchor.setName((data[1]));
            this.anchors.add(anchor);
        }
    }

    public String getAnchors() {
        if (anchors == null) {
            return "";
        }

        String anchorString = "";
        StringBuilder builder = new StringBuilder();
        for(TVShowAnchor anchor : this.anchors)
        {
            // Same comma separator handling and "id;name" output as getDirectors.
            builder.append(anchorString);
            builder.append(anchor.getId());
            builder.append(";");
            builder.append(anchor.getName());
            anchorString = ",";
        }

        return builder.toString();
    }

    public ArrayList<String> getAnchorNames() {
        // null rather than an empty list when no anchors were parsed.
        if(anchors != null) {
            ArrayList<String> names = new ArrayList<String>();
            for (TVShowAnchor anchor : anchors) {
                names.add(anchor.getName());
            }
            return names;
        }
        return null;
    }
}
