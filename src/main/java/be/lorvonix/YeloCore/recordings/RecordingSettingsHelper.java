/*
 * Keeps the state behind a recording-settings picker: for each setting (record before, record
 * after, protect, rate, keep) it holds the options read from global-config picklists, a default
 * label and a current index, plus the recorder list, the chosen recorder and a channel selection.
 * The constructor loads the recorders and the picklists and points each index at its config
 * default. retrieveRecordingSettings then overlays the user's stored values before calling back.
 * Setters only buffer index changes, and nothing is stored until commitCurrentUserPreferences
 * rebuilds a settings object from the current labels and sends it through a UserInfoUpdater.
 */
package be.lorvonix.YeloCore.recordings;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Picklist;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UserInfo;
import be.lorvonix.yelo.yeloappcommon.UserInfoCommitDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettings;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettingsDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloGlobalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Each setting is a triple of option list, current index and default label; an index of -1 or one
 * past the list's end makes the matching current getter return the default label instead.
 */
public class RecordingSettingsHelper
{
    private static final String TAG= "RecordingSettingsHelper";


    /**
     * Filled from DeviceService at construction and may be null, which every reader here checks
     * before use.
     */
    private ArrayList<Stb> mAvailableDigicorders;
    /**
     * Stays -1 until retrieveRecordingSettings or setDigiboxCurrentIndex sets it.
     */
    private int mDigiboxCurIndex= -1;
    private Stb mDigiboxCur;
    /**
     * MAC address of the stored default recorder, written only inside the
     * retrieveRecordingSettings callback.
     */
    private String mDigiboxMacDefault;

    private List<PicklistActionLabel> mAllRecBeforeOptions; // values of picklist recordBeforePicklist in globalconfig
    /**
     * Indexes into mAllRecBeforeOptions; -1 means nothing resolved yet.
     */
    private int mRecBeforeCurIndex= -1;
    private PicklistActionLabel mRecBeforeDefault;
    private List<PicklistActionLabel> mRecAfterOptions;
    private int mRecAfterCurIndex= -1;
    private PicklistActionLabel mRecAfterDefault;
    private List<PicklistActionLabel> mRecProtectOptions;
    private int mRecProtectCurIndex= -1;
    private PicklistActionLabel mRecProtectDefault;
    /**
     * Full rate picklist, kept unchanged so the filtered list can be rebuilt from it at any time.
     */
    private List<PicklistActionLabel> mAllRecRateOptions;
    /**
     * Working copy of the rate options; mRecRateCurIndex, indexOfRecRate and the rate default all
     * refer to positions in this list, not in the full one.
     */
    private List<PicklistActionLabel> mFilteredRecRateOptions;
    private int mRecRateCurIndex= -1;
    private PicklistActionLabel mRecRateDefault;
    private List<PicklistActionLabel> mRecKeepOptions;
    private int mRecKeepCurIndex= -1;
    private PicklistActionLabel mRecKeepDefault;
    private ArrayList<EpgChannel> mAvailableChannels;
    /**
     * Parallel to mAvailableChannels: entry i tells whether channel i is selected.
     */
    private boolean[] mSelectedChannels;



    public RecordingSettingsHelper()
    {
        // Recorders are read before the config so both are ready before any caller can retrieve
        // user settings.
        mAvailableDigicorders= DeviceService.getAllDigicorders();
        initFromGlobalconfig();
    }

    /**
     * Each stored value is looked up in its option list, and an index changes only on a match, so
     * a value the current picklist no longer offers leaves the config default in place. The rate
     * is matched against the filtered list, so a rate removed by filtering is ignored too.
     */
    private void applyUserRecordingSettings(UserInfoRecordingSettings theSettings)
    {
        int recBeforeIndex= indexOfRecBefore(theSettings.getRecordBefore());
        if(recBeforeIndex>= 0) {
            mRecBeforeCurIndex= recBeforeIndex;
        }

        int recAfterIndex= indexOfRecAfter(theSettings.getRecordAfter());
        if(recAfterIndex>= 0) {
            mRecAfterCurIndex= recAfterIndex;
        }
        int recProtectIndex= indexOfRecProtect(theSettings.getRecordProtect());
        if(recProtectIndex>= 0) {
            mRecProtectCurIndex= recProtectIndex;
        }
        int recRateIndex= indexOfRecRate(theSettings.getRecordRate());
        if(recRateIndex>= 0) {
            mRecRateCurIndex= recRateIndex;
        }
        int recKeepIndex= indexOfRecKeep(theSettings.getRecordKeep());
        if(recKeepIndex>= 0) {
            mRecKeepCurIndex= recKeepIndex;
        }
    }
    /**
     * Fire-and-forget: both commit callbacks are empty, so the caller never learns whether the
     * store worked.
     */
    private void commitUserPreferences(UserInfoRecordingSettings theSettings)
    {
        UserInfoUpdater aUpdater= UserInfo.createUserInfoUpdater();

        // Commit the changes
        aUpdater.storeRecordingSettings(theSettings).commit(new UserInfoCommitDelegate()
        {
            @Override
            public void onUserInfoCommitSuccess( UserInfoUpdater updater )
            {
                // saved!
            }

            @Override
            public void onUserInfoCommitFailure( UserInfoUpdater updater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors )
            {
            }
        });
    }

    /**
     * A picklist missing from the config yields an empty list rather than null, so the has-options
     * checks report false instead of failing.
     */
    private List<PicklistActionLabel> getPicklistActionLabels(YeloGlobalConfig theGlobalConfig, String theSection, String theKey)
    {
        final Picklist aPicklist = theGlobalConfig.picklistForKey(theSection, theKey);
        return null != aPicklist
                ? aPicklist.getList()
                : new ArrayList<PicklistActionLabel>();
    }
    /**
     * Reads the default string stored under theKey in the recordingSettingsDefaults object and
     * returns the first option whose action equals it. Otherwise, if the string parses as a
     * number, it returns the first option whose value is within 0.01 of it. For example, a default
     * of "30" with no option action "30" picks the option whose value is 30.0. It returns null
     * when neither pass matches.
     */
    private PicklistActionLabel getPicklistDefaultActionlabel(
            YeloGlobalConfig theGlobalConfig, List<PicklistActionLabel> theOptions, String theKey)
    {
        PicklistActionLabel nRetValue= null;
        String dfltAction= theGlobalConfig.stringInsideObjectForKey(GLOBALCONFIGKEY_RECORDINGSSETTING,
                theKey, null);
        for(PicklistActionLabel recBeforeOption : theOptions) {
            if(recBeforeOption.getAction().equals(dfltAction)) {
                nRetValue= recBeforeOption;
                break;
            }
        }
        // Parse failures, including a missing default string, are swallowed by the catch, leaving
        // the result null.
        if(null == nRetValue) { // try value
            try {
                double dfltValue= Double.parseDouble(dfltAction);
                for(PicklistActionLabel recBeforeOption : theOptions) {
                    // Values are doubles, so a tolerance is used instead of exact equality.
                    if(Math.abs(recBeforeOption.getValue()- dfltValue)< 0.01) {
                        nRetValue= recBeforeOption;
                        break;
                    }
                }
            }
            catch(Exception e) {
            }
        }
        return nRetValue;
    }
    /**
     * Two passes: first an exact action match, then a match on the option's value truncated to an
     * int and printed, so a stored "15" finds the option valued 15.0. The second pass is what lets
     * values saved by commitCurrentUserPreferences, which writes before and after as int strings,
     * be found again.
     */
    private int indexOfRecAfter(String theAction)
    {
        int nRetValue= -1;
        if(hasAvailableRecAfterOptions()) {
            int i= 0;
            for(PicklistActionLabel recAfterOption : getRecAfterOptions()) {
                if(Objects.equals(recAfterOption.getAction(), theAction)) {
                    nRetValue= i;
                    break;
                }
                i++;
            } // for
            if(nRetValue< 0) { // try value
                i= 0;
                for(PicklistActionLabel recAfterOption : getRecAfterOptions()) {
                    if(Objects.equals(String.valueOf((int)recAfterOption.getValue()), theAction)) {
                        nRetValue= i;
                        break;
                    }
                    i++;
                } // for
            }
        }
        return nRetValue;
    }
    /**
     * Same two-pass lookup as indexOfRecAfter, but without the has-options guard; it relies on
     * mAllRecBeforeOptions being non-null.
     */
    private int indexOfRecBefore(String theAction)
    {
        int nRetValue= -1;
        int i= 0;
        for(PicklistActionLabel recBeforeOption : getAllRecBeforeOptions()) {
            if(Objects.equals(recBeforeOption.getAction(), theAction)) {
                nRetValue= i;
                break;
            }
            i++;
        } // for
        if(nRetValue< 0) { // try value
            i= 0;
            for(PicklistActionLabel recBeforeOption : getAllRecBeforeOptions()) {
                if(Objects.equals(String.valueOf((int)recBeforeOption.getValue()), theAction)) {
                    nRetValue= i;
                    break;
                }
                i++;
            } // for
        }
        return nRetValue;
    }
    /**
     * Matches on action only; there is no value pass, because keep is committed as an action
     * string.
     */
    private int indexOfRecKeep(String theAction)
    {
        int nRetValue= -1;
        if(hasAvailableRecKeepOptions()) {
            int i= 0;
            for(PicklistActionLabel recKeepOption : getRecKeepOptions()) {
                if(Objects.equals(recKeepOption.getAction(), theAction)) {
                    nRetValue= i;
                    break;
                }
                i++;
            } // for
        }
        return nRetValue;
    }
    /**
     * Action match first, then a match on the int-truncated value, like indexOfRecAfter.
     */
    private int indexOfRecProtect(String theAction)
    {
        int nRetValue= -1;
        if(hasAvailableRecProtectOptions()) {
            int i= 0;
            for(PicklistActionLabel recProtectOption : getRecProtectOptions()) {
                if(Objects.equals(recProtectOption.getAction(), theAction)) {
                    nRetValue= i;
                    break;
                }
                i++;
            } // for
            if(nRetValue< 0) { // try value
                i= 0;
                for(PicklistActionLabel recProtectOption : getRecProtectOptions()) {
                    if(Objects.equals(String.valueOf((int)recProtectOption.getValue()), theAction)) {
                        nRetValue= i;
                        break;
                    }
                    i++;
                } // for
            }
        }
        return nRetValue;
    }
    /**
     * All option lists are read before any default is resolved, because resolving a default and
     * its index needs the list. Each current index is then taken from its default's action, so a
     * fresh helper shows the config defaults.
     */
    private void initFromGlobalconfig()
    {
        YeloGlobalConfig aGlobalConfig= YeloApi.instance().getGlobalConfig();
        mAllRecBeforeOptions= getPicklistActionLabels(aGlobalConfig, GLOBALCONFIGKEY_RECORDINGSSETTING,
                RECORDBEFOREPICKLIST);
        mRecAfterOptions= getPicklistActionLabels(aGlobalConfig, GLOBALCONFIGKEY_RECORDINGSSETTING,
                RECORDAFTERPICKLIST);
        mRecProtectOptions= getPicklistActionLabels(aGlobalConfig, GLOBALCONFIGKEY_RECORDINGSSETTING,
                RECORDPROTECTPICKLIST);
        mAllRecRateOptions= getPicklistActionLabels(aGlobalConfig, GLOBALCONFIGKEY_RECORDINGSSETTING,
                RECORDRATEPICKLIST);
        // A copy, so filterRecRateOptions can remove entries without touching mAllRecRateOptions;
        // at this point it still holds every rate option when the rate default is resolved.
        mFilteredRecRateOptions= new ArrayList<>(mAllRecRateOptions);
        mRecKeepOptions= getPicklistActionLabels(aGlobalConfig, GLOBALCONFIGKEY_RECORDINGSSETTING,
                RECORDKEEPPICKLIST);
        // The default key is the picklist key plus "Default", e.g. "recordBeforePicklistDefault".
        mRecBeforeDefault= getPicklistDefaultActionlabel(aGlobalConfig, mAllRecBeforeOptions,
                RECORDBEFOREPICKLIST+ "Default");
        if(null != mRecBeforeDefault) {
            mRecBeforeCurIndex= indexOfRecBefore(mRecBeforeDefault.getAction());
        }
        mRecAfterDefault= getPicklistDefaultActionlabel(aGlobalConfig, mRecAfterOptions,
                RECORDAFTERPICKLIST+ "Default");
        if(null != mRecAfterDefault) {
            mRecAfterCurIndex= indexOfRecAfter(mRecAfterDefault.getAction());
        }
        mRecProtectDefault= getPicklistDefaultActionlabel(aGlobalConfig, mRecProtectOptions,
                RECORDPROTECTPICKLIST+ "Default");
        if(null != mRecProtectDefault) {
            mRecProtectCurIndex= indexOfRecProtect(mRecProtectDefault.getAction());
        }
        mRecRateDefault= getPicklistDefaultActionlabel(aGlobalConfig, mFilteredRecRateOptions,
                RECORDRATEPICKLIST+ "Default");
        if(null != mRecRateDefault) {
            mRecRateCurIndex= indexOfRecRate(mRecRateDefault.getAction());
        }
        mRecKeepDefault= getPicklistDefaultActionlabel(aGlobalConfig, mRecKeepOptions,
                RECORDKEEPPICKLIST+ "Default");
        if(null != mRecKeepDefault) {
            mRecKeepCurIndex= indexOfRecKeep(mRecKeepDefault.getAction());
        }
    }



    // Commit and persist
    //
    // w/ setXX, the changes are buffered
    // during commit, the changes are persisted
    public void commitCurrentUserPreferences()
    {
        // Holds the keep setting's action, or null when keep has neither a valid index nor a
        // default.
        String protectCurStr= null==getRecKeepCurrent()
            ? null
            : getRecKeepCurrent().getAction();
        // Before and after are sent as int-truncated values, while protect and rate are sent as
        // actions; all four current getters must resolve to a label here. The recorder MAC is null
        // when no recorder has been chosen.
        UserInfoRecordingSettings aNewSttings= new UserInfoRecordingSettings(
                String.valueOf((int)getRecBeforeCurrent().getValue()),
                String.valueOf((int)getRecAfterCurrent().getValue()),
                getRecProtectCurrent().getAction(),
                getRecRateCurrent().getAction(),
                protectCurStr,
                null!= mDigiboxCur
                        ? mDigiboxCur.getMacAddress()
                        : null
        );
        commitUserPreferences(aNewSttings);
    }
    /**
     * Rebuilds the filtered list from the full list each time, so calls do not stack. With
     * theRecordOnly set, options valued 0.0 (the this-episode rate) are removed. mRecRateCurIndex
     * is left as is, so the same index may now name a different option or fall past the end, where
     * getRecRateCurrent returns the default.
     */
    public void filterRecRateOptions(boolean theRecordOnly)
    {
        mFilteredRecRateOptions.clear();
        mFilteredRecRateOptions.addAll(mAllRecRateOptions);

        Iterator<PicklistActionLabel> iter= mFilteredRecRateOptions.listIterator();
        while(iter.hasNext()) {
            PicklistActionLabel rateLabel= iter.next();
            if(theRecordOnly && (Math.abs(rateLabel.getValue()- REC_RATE_THIS_EPISODE_VALUE)< 0.01) ) {
                iter.remove();
            }
        }
    }
    public void filterRecKeepOptions(boolean theRecordOnly)
    {

    }
    public List<PicklistActionLabel> getAllRecBeforeOptions()
    {
        return mAllRecBeforeOptions;
    }
    /**
     * Null until setAvailableChannels is called.
     */
    public ArrayList<EpgChannel> getAvailableChannels()
    {
        return mAvailableChannels;
    }
    public ArrayList<Stb> getAvailableDigicorders()
    {
        return mAvailableDigicorders;
    }
    /**
     * Null until a recorder is picked by retrieveRecordingSettings or setDigiboxCurrentIndex.
     */
    public Stb getCurrentDigibox()
    {
        return mDigiboxCur;
    }
    public int getDigiboxCurrentIndex()
    {
        return mDigiboxCurIndex;
    }
    public List<PicklistActionLabel> getFilteredRecRateOptions()
    {
        return mFilteredRecRateOptions;
    }
    /**
     * Returns the option at the current index when it lies inside the list, else the default. For
     * example, index 3 with two options, or index -1, gives mRecAfterDefault, which may itself be
     * null.
     */
    public PicklistActionLabel getRecAfterCurrent()
    {
        PicklistActionLabel nRetValue= mRecAfterDefault;
        if(0<= mRecAfterCurIndex) {
            if( (null!= mRecAfterOptions) && (mRecAfterOptions.size()> mRecAfterCurIndex) ) {
                nRetValue= mRecAfterOptions.get(mRecAfterCurIndex);
            }
        }
        return nRetValue;
    }
    public int getRecAfterCurrentIndex()
    {
        return mRecAfterCurIndex;
    }
    public List<PicklistActionLabel> getRecAfterOptions()
    {
        return mRecAfterOptions;
    }
    /**
     * Same fallback rule as getRecAfterCurrent, applied to the record-before options.
     */
    public PicklistActionLabel getRecBeforeCurrent()
    {
        PicklistActionLabel nRetValue= mRecBeforeDefault;
        if(0<= mRecBeforeCurIndex) {
            if( (null!= mAllRecBeforeOptions) && (mAllRecBeforeOptions.size()> mRecBeforeCurIndex) ) {
                nRetValue= mAllRecBeforeOptions.get(mRecBeforeCurIndex);
            }
        }
        return nRetValue;
    }
    public int getRecBeforeCurrentIndex()
    {
        return mRecBeforeCurIndex;
    }
    /**
     * Null when the keep index is out of range and no keep default was found in the config.
     */
    @Nullable
    public PicklistActionLabel getRecKeepCurrent()
    {
        PicklistActionLabel nRetValue= mRecKeepDefault;
        if(0<= mRecKeepCurIndex) {
            if( (null!= mRecKeepOptions) && (mRecKeepOptions.size()> mRecKeepCurIndex) ) {
                nRetValue= mRecKeepOptions.get(mRecKeepCurIndex);
            }
        }
        return nRetValue;
    }
    public int getRecKeepCurrentIndex()
    {
        return mRecKeepCurIndex;
    }
    public List<PicklistActionLabel> getRecKeepOptions()
    {
        return mRecKeepOptions;
    }
    public PicklistActionLabel getRecProtectCurrent()
    {
        PicklistActionLabel nRetValue= mRecProtectDefault;
        if(0<= mRecProtectCurIndex) {
            if( (null!= mRecProtectOptions) && (mRecProtectOptions.size()> mRecProtectCurIndex) ) {
                nRetValue= mRecProtectOptions.get(mRecProtectCurIndex);
            }
        }
        return nRetValue;
    }
    /**
     * Uses exact double equality, unlike the 0.01 tolerance used elsewhere; returns null when no
     * option has that value.
     */
    public PicklistActionLabel getRecProtectForValue(double theValue)
    {
        PicklistActionLabel nRetValue= null;
        if(null!= mRecProtectOptions) {
            for(PicklistActionLabel recProtectActionLabel : getRecProtectOptions()) {
                if(recProtectActionLabel.getValue()== theValue) {
                    nRetValue= recProtectActionLabel;
                    break;
                }
            }
        }
        return nRetValue;
    }
    public List<PicklistActionLabel> getRecProtectOptions()
    {
        return mRecProtectOptions;
    }
    /**
     * Reads from the filtered list, so the same index can give a different label after
     * filterRecRateOptions.
     */
    public PicklistActionLabel getRecRateCurrent()
    {
        PicklistActionLabel nRetValue= mRecRateDefault;
        if(0<= mRecRateCurIndex) {
            if( (null!= mFilteredRecRateOptions) && (mFilteredRecRateOptions.size()> mRecRateCurIndex) ) {
                nRetValue= mFilteredRecRateOptions.get(mRecRateCurIndex);
            }
        }
        return nRetValue;
    }
    /**
     * Joins the names of selected channels with ", ", e.g. channels A, B, C with selection [true,
     * false, true] give "A, C". It returns null when no channels are set, and an empty string when
     * none is selected.
     */
    public String getSelectedChannelNames()
    {
        String nRetValue= null;
        if( (null!= mAvailableChannels) && (0!= mAvailableChannels.size()) ) {
            StringBuilder nEnhancedBfr= new StringBuilder();
            for(int i= 0; i< mAvailableChannels.size(); i++) {
                if(mSelectedChannels[i]) {
                    nEnhancedBfr.append( 0!= nEnhancedBfr.length()
                            ? ", "+ mAvailableChannels.get(i).getName()
                            : mAvailableChannels.get(i).getName()
                    );

                }
            }
            nRetValue= nEnhancedBfr.toString();
        }
        return nRetValue;
    }
    /**
     * Returns a copy, so callers cannot change the stored selection without going through
     * setSelectedChannels.
     */
    public boolean[] getSelectedChannels()
    {
        return null!= mSelectedChannels
            ? mSelectedChannels.clone()
            : null;
    }
    /**
     * The has-available checks need at least one entry, and the has-multiple checks further down
     * need at least two.
     */
    public boolean hasAvailableChannels()
    {
        return (null!= getAvailableChannels()) && (0< getAvailableChannels().size());
    }
    public boolean hasAvailableDigicorders()
    {
        return (null!= getAvailableDigicorders()) && (0< getAvailableDigicorders().size());
    }
    public boolean hasAvailableRecAfterOptions()
    {
        return (null!= getRecAfterOptions()) && (0< getRecAfterOptions().size());
    }
    public boolean hasAvailableRecKeepOptions()
    {
        return (null!= getRecKeepOptions()) && (0< getRecKeepOptions().size());
    }
    public boolean hasAvailableRecProtectOptions()
    {
        return (null!= getRecProtectOptions()) && (0< getRecProtectOptions().size());
    }
    public boolean hasAvailableRecRateOptions()
    {
        return (null!= getFilteredRecRateOptions()) && (0< getFilteredRecRateOptions().size());
    }
    public boolean hasMultipleAvailableChannels()
    {
        return (null!= getAvailableChannels()) && (1< getAvailableChannels().size());
    }
    public boolean hasMultipleAvailableDigicorders()
    {
        return (null!= getAvailableDigicorders()) && (1< getAvailableDigicorders().size());
    }
    public boolean hasMultipleAvailableRecAfterOptions()
    {
        return (null!= getRecAfterOptions()) && (1< getRecAfterOptions().size());
    }
    public boolean hasMultipleAvailableRecBeforeOptions()
    {
        return (null!= getAllRecBeforeOptions()) && (1< getAllRecBeforeOptions().size());
    }
    public boolean hasMultipleAvailableRecKeepOptions()
    {
        return (null!= getRecKeepOptions()) && (1< getRecKeepOptions().size());
    }
    public boolean hasMultipleAvailableRecRateOptions()
    {
        return (null!= getFilteredRecRateOptions()) && (1< getFilteredRecRateOptions().size());
    }
    /**
     * Action-only lookup in the filtered list, so the same action can give a different index
     * before and after filtering.
     */
    public int indexOfRecRate(String theAction)
    {
        int nRetValue= -1;
        if(hasAvailableRecRateOptions()) {
            int i= 0;
            for(PicklistActionLabel recRateOptionsFiltered : mFilteredRecRateOptions) {
                if(Objects.equals(recRateOptionsFiltered.getAction(), theAction)) {
                    nRetValue= i;
                    break;
                }
                i++;
            } // for
        }
        return nRetValue;
    }
    /**
     * True when the current protect label equals the option whose value is exactly 1.0; if no such
     * option exists, that lookup returns null.
     */
    public boolean isAutoErase()
    {
        boolean nRetValue= getRecProtectCurrent().equals(getRecProtectForValue(1.0));
        return nRetValue;
    }
    /**
     * Any rate whose action is not "ThisEpisode" counts as recording multiple episodes.
     */
    public boolean isRecordingMultipleEpisodes()
    {
        return !getRecRateCurrent().getAction().equals(REC_RATE_THIS_EPISODE_KEY);
    }
    /**
     * The cache is invalidated first, so the settings come from a fresh retrieval. In the callback
     * the recorder is resolved first, then the setting indexes, and the caller's delegate runs
     * last, so it sees the updated state.
     */
    public void retrieveRecordingSettings(final UserInfoRecordingSettingsDelegate theDelegate)
    {
        UserInfoUpdater aUpdater= UserInfo.createUserInfoUpdater();
        aUpdater.invalidateCache();
        aUpdater.retrieveRecordingSettings(new UserInfoRecordingSettingsDelegate()
        {
            @Override
            public void onRecordingSettingsRetrieved(UserInfoUpdater updater,
                                                     UserInfoRecordingSettings settings)
            {
                // Start from the position of the recorder already chosen, or 0 when none is.
                mDigiboxCurIndex= null!= mAvailableDigicorders
                        ? Math.max(0, mAvailableDigicorders.indexOf(mDigiboxCur))
                        : 0;
                // The stored default MAC is matched against each recorder; the loop does not
                // break, so with duplicate MACs the last match wins.
                if(null!= settings) {
                    if(null!= mAvailableDigicorders) {
                        mDigiboxMacDefault= settings.getDefaultRecorder();
                        if(null!= mDigiboxMacDefault) {
                            for(int i= 0; i< mAvailableDigicorders.size(); i++) {
                                if( mDigiboxMacDefault.equals(mAvailableDigicorders.get(i).getMacAddress()) ) {
                                    mDigiboxCurIndex= i;
                                    mDigiboxCur= mAvailableDigicorders.get(i);
                                }
                            }
                        }
                        // With no MAC match and no earlier choice, the first recorder is used; its
                        // index is already 0 from the step above.
                        if(null== mDigiboxCur) {
                            mDigiboxCur= 0< mAvailableDigicorders.size()
                                    ? mAvailableDigicorders.get(0)
                                    : null;
                        }
                    }
                }
                if(null!= settings) {
                    applyUserRecordingSettings(settings);
                }
                // Cleared to null when no settings came back, so a stale MAC from an earlier
                // retrieval does not linger.
                mDigiboxMacDefault= null!= settings
                        ? settings.getDefaultRecorder()
                        : null;
                theDelegate.onRecordingSettingsRetrieved(updater, settings);
            }
        });
    }
    /**
     * A new all-false selection is made only for a non-empty list; for null or empty input the
     * previous selection array is kept.
     */
    public void setAvailableChannels(ArrayList<EpgChannel> theChannels)
    {
        mAvailableChannels= theChannels;
        if( (null!= mAvailableChannels) && (0< mAvailableChannels.size()) ) {
            mSelectedChannels= new boolean[mAvailableChannels.size()];
        }
    }
    /**
     * The index is stored even when it lies beyond the list, in which case the previous recorder
     * stays current; theIndex must not be negative, since it is passed to ArrayList.get.
     */
    public void setDigiboxCurrentIndex(int theIndex)
    {
        mDigiboxCurIndex= theIndex;
        if( (null!= mAvailableDigicorders) && (theIndex< mAvailableDigicorders.size()) ) {
            mDigiboxCur= mAvailableDigicorders.get(theIndex);
        }
    }
    /**
     * No range check: an out-of-range index makes getRecAfterCurrent fall back to the default.
     */
    public void setRecAfterCurrentIndex(int theIndex)
    {
        mRecAfterCurIndex= theIndex;
    }
    public void setRecBeforeCurrentIndex(int theIndex)
    {
        mRecBeforeCurIndex= theIndex;
    }
    public void setRecKeepCurrentIndex(int theIndex)
    {
        mRecKeepCurIndex= theIndex;
    }
    public void setRecProtectCurrentIndex(int theIndex)
    {
        mRecProtectCurIndex= theIndex;
    }
    public void setRecRateCurrentIndex(int theIndex)
    {
        mRecRateCurIndex= theIndex;
    }
    /**
     * Needs setAvailableChannels to have been called, since the length check reads
     * mAvailableChannels. Input that is null or has a different length is ignored. The array is
     * copied, and if no entry is true the first channel is forced on, e.g. [false, false] is
     * stored as [true, false].
     */
    public void setSelectedChannels(boolean[] theSelectedChannels)
    {
        if( (null== theSelectedChannels) || (theSelectedChannels.length!=
            mAvailableChannels.size() ) ) {
            return;
        }
        mSelectedChannels= theSelectedChannels.clone();
        if( (null!= mAvailableChannels) && (0< mAvailableChannels.size()) ) {
            for(int i= 0; i< mAvailableChannels.size(); i++) {
                if(mSelectedChannels[i]) {
                    return; // nothing to do
                }
            }
            // at least on channel should be selected
            mSelectedChannels[0]= true;
        }
    }


    /**
     * Name of the config object holding both the picklists and their "Default" entries.
     */
    private static final String GLOBALCONFIGKEY_RECORDINGSSETTING= "recordingSettingsDefaults";
    private static final String RECORDBEFOREPICKLIST= "recordBeforePicklist";
    private static final String RECORDAFTERPICKLIST= "recordAfterPicklist";
    private static final String RECORDPROTECTPICKLIST= "recordProtectPicklist";
    private static final String RECORDRATEPICKLIST= "recordRatePicklist";
    /**
     * Action and value of the single-episode rate option, used by isRecordingMultipleEpisodes and
     * filterRecRateOptions respectively.
     */
    private static final String REC_RATE_THIS_EPISODE_KEY= "ThisEpisode";
    private static final double REC_RATE_THIS_EPISODE_VALUE= 0.0;
    private static final String RECORDKEEPPICKLIST= "recordKeepPicklist";
}
