/*
 * Keeps one process-wide list of background image URLs in a static field, set and read through
 * static accessors; the same list object is stored and returned, not a copy.
 */
package be.lorvonix.YeloCore.indekijker;

import java.util.ArrayList;

public class InDeKijkerService{
    private static final String TAG = "InDeKijkerService";
    /**
     * Stays null until setBackgroundURLs is called, so readers must handle null.
     */
    private static ArrayList<String> sBackgroundURLs = null;

    // =========================================================================================== //
    //  Background image url list                                                                  //
    // =========================================================================================== //

    public static ArrayList<String> getBackgroundURLs() {
        return sBackgroundURLs;
    }

    public static void setBackgroundURLs(ArrayList<String> backgroundURLs) {
        sBackgroundURLs = backgroundURLs;
    }
}
