/*
 * Holds one segment's configuration: its names, two lists of names, three image strings, a replay
 * flag, a priority, settings for two toggles, hint and upsell text with their image lists, and a
 * color map. The constructor stores each argument as passed, and each getter returns the matching
 * field, so a public field and its getter give the same object. Instances are what the Segments
 * lookups return. No equals or hashCode is defined, so two Segment objects compare by identity
 * even when every field matches.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** Segment data:
 * a. segment name
 * b. master list for segment
 * c. upsell list for segment
 **/
@SuppressWarnings("unused")
public final class Segment {

    /**
     * The fields are final, but the collections they point to are neither copied nor wrapped, so
     * changing a list, set or map through a field or getter changes it for every holder of this
     * Segment.
     */
    @NonNull public final String mName;
    @NonNull public final String mPrintName;
    @NonNull public final ArrayList<String> mMasterList;
    @NonNull public final ArrayList<String> mUpsellList;
    @NonNull public final String mBadgeImage;
    @NonNull public final String mInlineImage;
    @NonNull public final String mLargeBadge;
    public final boolean mFlagReplay;
    /**
     * Any int is accepted here; Segment itself never compares or range-checks priorities.
     */
    public final int mPriority;

    /**
     * These fields hold the TVOD toggle's display settings and starting value; the current on/off
     * state is read and written by segment name through the Segments toggle methods, not stored in
     * this object.
     */
    public final boolean mTvodToggleShow;
    public final boolean mTvodToggleDefaultOn;
    @NonNull public final String mTvodToggleLabel;
    @NonNull public final ArrayList<String> mTvodToggleLabelImages;

    /**
     * The SVOD toggle adds two name sets; nothing here checks that they are disjoint or how they
     * relate to mSvodToggleDefaultOn.
     */
    public final boolean mSvodToggleShow;
    public final boolean mSvodToggleDefaultOn;
    @NonNull public final HashSet<String> mSvodToggleDisabledSet;
    @NonNull public final HashSet<String> mSvodToggleEnabledSet;
    @NonNull public final String mSvodToggleLabel;
    @NonNull public final ArrayList<String> mSvodToggleLabelImages;

    @NonNull public final String mFilterHint;
    @NonNull public final ArrayList<String> mFilterHintImages;
    @NonNull public final String mUpsellText;
    @NonNull public final ArrayList<String> mUpsellTextImages;
    /**
     * A string-to-string map whose keys are not checked or limited by this class.
     */
    @NonNull public final HashMap<String, String> mUpsellColors;

    public Segment(@NonNull String name, @NonNull String printname, @NonNull ArrayList<String> masterlist, @NonNull ArrayList<String> upselllist, @NonNull String badgeimage, @NonNull String inlineimage, @NonNull String largebadge, boolean flagreplay, int priority, boolean tvodtoggleshow, boolean tvodtoggledefaulton, @NonNull String tvodtogglelabel, @NonNull ArrayList<String> tvodtogglelabelimages, boolean svodtoggleshow, boolean svodtoggledefaulton, @NonNull HashSet<String> svodtoggledisabledset, @NonNull HashSet<String> svodtoggleenabledset, @NonNull String svodtogglelabel, @NonNull ArrayList<String> svodtogglelabelimages, @NonNull String filterhint, @NonNull ArrayList<String> filterhintimages, @NonNull String upselltext, @NonNull ArrayList<String> upselltextimages, @NonNull HashMap<String,String> upsellcolors) {
        this.mName = name;
        this.mPrintName = printname;
        this.mMasterList = masterlist;
        this.mUpsellList = upselllist;
        this.mBadgeImage = badgeimage;
        this.mInlineImage = inlineimage;
        this.mLargeBadge = largebadge;
        this.mFlagReplay = flagreplay;
        this.mPriority = priority;
        this.mTvodToggleShow = tvodtoggleshow;
        this.mTvodToggleDefaultOn = tvodtoggledefaulton;
        this.mTvodToggleLabel = tvodtogglelabel;
        this.mTvodToggleLabelImages = tvodtogglelabelimages;
        this.mSvodToggleShow = svodtoggleshow;
        this.mSvodToggleDefaultOn = svodtoggledefaulton;
        this.mSvodToggleDisabledSet = svodtoggledisabledset;
        this.mSvodToggleEnabledSet = svodtoggleenabledset;
        this.mSvodToggleLabel = svodtogglelabel;
        this.mSvodToggleLabelImages = svodtogglelabelimages;
        this.mFilterHint = filterhint;
        this.mFilterHintImages = filterhintimages;
        this.mUpsellText = upselltext;
        this.mUpsellTextImages = upselltextimages;
        this.mUpsellColors = upsellcolors;
    }

    /**
     * Each getter returns the field reference itself, not a copy.
     */
    @NonNull
    public String getBadgeImage() {
        return mBadgeImage;
    }

    @NonNull
    public String getFilterHint() {
        return mFilterHint;
    }

    @NonNull
    public ArrayList<String> getFilterHintImages() {
        return mFilterHintImages;
    }

    /**
     * A boolean getter with a "get" prefix, matching the other accessors rather than the usual
     * "is" form.
     */
    public boolean getFlagReplay() {
        return mFlagReplay;
    }

    @NonNull
    public String getInlineImage() {
        return mInlineImage;
    }

    @NonNull
    public String getLargeBadge() {
        return mLargeBadge;
    }

    @NonNull
    public ArrayList<String> getMasterList() {
        return mMasterList;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getPrintName() {
        return mPrintName;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean getSvodToggleDefaultOn() {
        return mSvodToggleDefaultOn;
    }

    /**
     * Returns the live set, so adding to it alters this segment's stored set.
     */
    @NonNull
    public HashSet<String> getSvodToggleDisabledSet() {
        return mSvodToggleDisabledSet;
    }

    @NonNull
    public HashSet<String> getSvodToggleEnabledSet() {
        return mSvodToggleEnabledSet;
    }

    @NonNull
    public String getSvodToggleLabel() {
        return mSvodToggleLabel;
    }

    @NonNull
    public ArrayList<String> getSvodToggleLabelImages() {
        return mSvodToggleLabelImages;
    }

    public boolean getSvodToggleShow() {
        return mSvodToggleShow;
    }

    public boolean getTvodToggleDefaultOn() {
        return mTvodToggleDefaultOn;
    }

    @NonNull
    public String getTvodToggleLabel() {
        return mTvodToggleLabel;
    }

    @NonNull
    public ArrayList<String> getTvodToggleLabelImages() {
        return mTvodToggleLabelImages;
    }

    public boolean getTvodToggleShow() {
        return mTvodToggleShow;
    }

    /**
     * Returns the live map; entries put into it become part of this segment.
     */
    @NonNull
    public HashMap<String, String> getUpsellColors() {
        return mUpsellColors;
    }

    @NonNull
    public ArrayList<String> getUpsellList() {
        return mUpsellList;
    }

    @NonNull
    public String getUpsellText() {
        return mUpsellText;
    }

    @NonNull
    public ArrayList<String> getUpsellTextImages() {
        return mUpsellTextImages;
    }

    /**
     * Lists every field in declaration order, and collections use their own toString. For example,
     * a master list holding a and b prints as mMasterList=[a, b]. Strings are not quoted, so a
     * value containing a comma cannot be split back reliably.
     */
    @Override
    public String toString() {
        return "Segment{" +
                "mName=" + mName + "," +
                "mPrintName=" + mPrintName + "," +
                "mMasterList=" + mMasterList + "," +
                "mUpsellList=" + mUpsellList + "," +
                "mBadgeImage=" + mBadgeImage + "," +
                "mInlineImage=" + mInlineImage + "," +
                "mLargeBadge=" + mLargeBadge + "," +
                "mFlagReplay=" + mFlagReplay + "," +
                "mPriority=" + mPriority + "," +
                "mTvodToggleShow=" + mTvodToggleShow + "," +
                "mTvodToggleDefaultOn=" + mTvodToggleDefaultOn + "," +
                "mTvodToggleLabel=" + mTvodToggleLabel + "," +
                "mTvodToggleLabelImages=" + mTvodToggleLabelImages + "," +
                "mSvodToggleShow=" + mSvodToggleShow + "," +
                "mSvodToggleDefaultOn=" + mSvodToggleDefaultOn + "," +
                "mSvodToggleDisabledSet=" + mSvodToggleDisabledSet + "," +
                "mSvodToggleEnabledSet=" + mSvodToggleEnabledSet + "," +
                "mSvodToggleLabel=" + mSvodToggleLabel + "," +
                "mSvodToggleLabelImages=" + mSvodToggleLabelImages + "," +
                "mFilterHint=" + mFilterHint + "," +
                "mFilterHintImages=" + mFilterHintImages + "," +
                "mUpsellText=" + mUpsellText + "," +
                "mUpsellTextImages=" + mUpsellTextImages + "," +
                "mUpsellColors=" + mUpsellColors +
                "}";
    }
}
