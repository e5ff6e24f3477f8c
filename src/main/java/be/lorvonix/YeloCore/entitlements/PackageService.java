/*
 * Answers entitlement questions from the segment registry in Segments. It finds which upsell
 * package unlocks a channel, which restricting package carries upsell text, and which upsell
 * package with replay rights has the lowest priority number. It also returns the user's master
 * list. replaceLogoUrls rewrites $LOGO placeholders in HTML with segment inline images. Most
 * lookups start from the current user's segment, found by name, and return null when it is
 * missing.
 */
package be.lorvonix.YeloCore.entitlements;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Segments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class PackageService {

    /**
     * Placeholder marker: a bare $LOGO uses the package passed to replaceLogoUrls, while
     * $LOGO_name names its own package.
     */
    private static final String UPSELL_TAG_PREFIX = "$LOGO";
    private static final String TAG = "PackageService";

    public static Segment getMatchingUpsellSegment(EpgChannel channel) {

        if (channel == null)
            return null;

        final Set<String> segmentTags = channel.getSegments();
        if (segmentTags.isEmpty())
            return null;

        Segment userSegment = Segments.segmentByName(Segments.getUserSegmentName());
        if (userSegment == null) {
            return null;
        }

        // The user's upsell order decides the result: the first upsell package that is also tagged
        // on the channel wins.
        for (String upsellPackage : userSegment.getUpsellList()) {

            if (segmentTags.contains(upsellPackage)) {
                return Segments.segmentByName(upsellPackage);
            }
        }

        return null;
    }

    public static Segment getSegmentWithUpsellText(final HashSet<String> restrictions) {

        Segment result = null;
        if (restrictions == null || restrictions.isEmpty())
            return null;

        // There is no early exit, so when several restricted segments have upsell text, the one
        // latest in getAllSegmentNames order is returned.
        for (String segmentName : Segments.getAllSegmentNames()) {

            Segment segment = Segments.segmentByName(segmentName);
            if (segment == null || segment.getUpsellText().isEmpty()) {

                continue;
            }

            if (restrictions.contains(segment.getName())) {

                result = segment;
            }
        }

        return result;
    }

    public static Segment getLowestSegmentWithReplayRights() {

        Segment userSegment = Segments.segmentByName(Segments.getUserSegmentName());
        if (userSegment == null || userSegment.getUpsellList().isEmpty())
            return null;

        ArrayList<Segment> replaySegments = new ArrayList<>();
        for (String segName : userSegment.getUpsellList()) {

            Segment segment = Segments.segmentByName(segName);
            if (segment == null || !segment.getFlagReplay())
                continue;

            replaySegments.add(segment);
        }

        if (replaySegments.isEmpty())
            return null;

        // Sorts by ascending priority, so the smallest value comes first. For priorities 3 and 1
        // the comparator returns a positive number, and the priority 1 segment is returned.
        Collections.sort(replaySegments, PackageService::compareSegmentsByPriority);
        return replaySegments.get(0);
    }

    public static int compareSegmentsByPriority(Segment segment1, Segment segment2) {
        return comparePriorities(segment1, segment2);
    }

    private static int comparePriorities(Segment segment1, Segment segment2) {
        return Integer.compare(segment1.getPriority(), segment2.getPriority());
    }

    public static ArrayList<String> getUserMasterSegments() {

        Segment userSegment = Segments.segmentByName(Segments.getUserSegmentName());
        if (userSegment != null) {
            return userSegment.getMasterList();
        }

        return new ArrayList<>();
    }

    public static String replaceLogoUrls(String html, String String, ArrayList<String> allBroadcastImages) {

        if (html == null || html.isEmpty()) {
            return html;
        }

        String result = html;
        int startIndex = -1;

        do {

            try {

                // Positions are found in the unchanged html, while each replacement goes into
                // result through replaceFirst on the first matching placeholder still left there.
                startIndex = html.indexOf(UPSELL_TAG_PREFIX, startIndex + 1);
                // This branch handles a bare $LOGO, one that sits at the end of the text or is not
                // followed by an underscore.
                if (startIndex >= 0 && startIndex + 4 < html.length() && (startIndex + 5 == html.length() || html.charAt(startIndex + 5) != '_')) {

                    Segment segment = Segments.segmentByName(String);
                    if (segment != null) {

                        String logo = segment.getInlineImage();
                        result = result.replaceFirst(Pattern.quote(UPSELL_TAG_PREFIX) + "(?!_)", logo);
                        if (allBroadcastImages != null) {
                            allBroadcastImages.add(logo);
                        }
                    }

                } else if (startIndex >= 0) {

                    int endIndex;
                    String packageName = html.substring(startIndex + UPSELL_TAG_PREFIX.length() + 1);
                    // The package name runs from after the underscore up to the first backslash
                    // after it, or up to the first double quote when no backslash follows. For
                    // $LOGO_gold\" the name is gold. If neither follows, substring throws and the
                    // catch ends the scan, keeping the replacements made so far.
                    endIndex = packageName.indexOf("\\", 0);
                    if (endIndex == -1) {
                        endIndex = packageName.indexOf("\"", 0);
                    }

                    packageName = packageName.substring(0, endIndex);

                    Segment segment = Segments.segmentByName(packageName);
                    if (segment != null) {

                        String logo = segment.getInlineImage();
                        result = result.replaceFirst(Pattern.quote("$LOGO_" + packageName), logo);

                        if (allBroadcastImages != null) {
                            allBroadcastImages.add(logo);
                        }
                    }

                }

            } catch (Exception ignored) {
                break;
            }

        } while (startIndex != -1);
        return result;

    }


}
