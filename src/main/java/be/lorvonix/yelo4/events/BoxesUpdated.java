/*
 * Event object holding the given ArrayList of Stb boxes in a final field.
 */
package be.lorvonix.yelo4.events;

import be.lorvonix.yelo.yeloappcommon.Stb;

import java.util.ArrayList;

public class BoxesUpdated {
    public final ArrayList<Stb> boxes;

    public BoxesUpdated(ArrayList<Stb> b) {
        boxes = b;
    }
}
