/*
 * A Card that wraps one Recording together with its channel logo URL, planned and search flags,
 * and the count, recordedCount and plannedCount that MyTvRecordingViewHolder shows. The
 * constructor decides whether the card is swipeable from the recording's state and its set-top
 * box, and also looks at other recordings with the same event PVR id. create resolves the channel
 * through Epg and returns null for an unknown one. Equality and hashing go by recording id.
 * getIntent logs a UI action, then builds an Intent through IntentResolver, tagged with the card's
 * location.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.IntentResolver;

import java.util.ArrayList;
import java.util.List;

public class RecordingCard extends Card {
    private Recording mRecording;
    private final String mChannelUrl;

    /**
     * Only stored and returned here, never read inside this class.
     */
    private List<Recording> groupedRecordings;

    public boolean mPlanned;
    public boolean mSearch;

    /**
     * Set through setCount, which turns null into 0.
     */
    private int count;

    private int recordedCount;
    private int plannedCount;
    @Nullable
    private final DetailAssetDataSource mAssetDataSource;

    public RecordingCard(Recording recording, RecipeImageTile thumbnail, String channelUrl, boolean planned, boolean search, @Nullable DetailAssetDataSource assetDataSource) {
        super(thumbnail, Size.CARD2x2);
        mRecording = recording;
        mChannelUrl = channelUrl;

        mPlanned = planned;
        mSearch = search;

        calculateSwipeable(recording);

        mAssetDataSource = assetDataSource;
    }

    /**
     * The flag starts false. It becomes true if this recording is swipeable, or else if any
     * recording sharing its event PVR id is. The loop keeps running after a match, which does not
     * change the result.
     */
    private void calculateSwipeable(Recording recording) {
        // strategy: if swipeable -> true
        // else if similar id's are swipeable, also consider self as swipeable

        setSwipeable(false);

        if (recording == null) return;

        if (isSwipeable(recording)) {
            setSwipeable(true);
        } else {
            // Example: a pending recording, which cannot be swiped itself, becomes swipeable when
            // a completed recording with the same event PVR id sits on a listed box.
            ArrayList<Recording> allwithsameid = RecordingsService.recordingsByEventPvrId(recording.getEventPvrId());
            if (allwithsameid != null) {
                for (Recording rec : allwithsameid) {
                    if (isSwipeable(rec)) {
                        setSwipeable(true);
                    }
                }
            }
        }

    }

    private boolean isSwipeable(Recording recording) {
        // Pending and pending-conflict recordings never qualify. Any other recording qualifies
        // only if its STB id equals the id of one of the digiboxes from getAllDigiboxes(true,
        // false). Boxes with a null id are skipped.
        if (recording != null && recording.getRecordingState() != RecordingRecordingState.TN_PENDING && recording.getRecordingState() != RecordingRecordingState.TN_PENDING_CONFLICT) {
            String recordingStbId = recording.getStbId();
            if (recordingStbId != null) {
                for (Stb digibox : DeviceService.getAllDigiboxes(true, false)) {
                    if (digibox.getStbId() != null && digibox.getStbId().equals(recordingStbId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The recording must be non-null, since its channel is read at once. Returns null when no
     * channel matches, so callers must handle null. The card gets a thumbnail with a null URL,
     * counts as planned for the two pending states, and is never a search card.
     */
    public static RecordingCard create(Recording recording, @Nullable final DetailAssetDataSource assetDataSource) {
        EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
        if (channel == null) return null;
        String channelUrl = channel.getSquarelogo();

        return new RecordingCard(recording,
                new RecipeImageTile((String) null, RecipeImageTile.UseCase.Card),
                channelUrl,
                recording.getRecordingState() == RecordingRecordingState.TN_PENDING || recording.getRecordingState() == RecordingRecordingState.TN_PENDING_CONFLICT,
                false, assetDataSource);
    }

    @Override
    public CardAdapter getAdapter() {
        // Always throws, so any caller asking a RecordingCard for its adapter fails.
        throw new IllegalStateException("operation not allowed");
    }

    @Override
    public boolean equals(Object o) {
        // a plain comparison will not work. Go over ids
        if (o instanceof RecordingCard) {
            // Two cards without a recording are equal. A card with a recording never equals one
            // without.
            if (getRecording() == null && ((RecordingCard) o).getRecording() == null) {
                return true;
            }
            if (getRecording() != null && ((RecordingCard) o).getRecording() != null) {
                // Compares recording ids, calling equals on this card's id, so that id must be
                // non-null here.
                return getRecording().getRecordingId().equals(((RecordingCard) o).getRecording().getRecordingId());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null recording or a null id hashes to 0, and otherwise the id's hash
        // is used.
        if (getRecording() == null || getRecording().getRecordingId() == null) {
            return 0;
        }
        return getRecording().getRecordingId().hashCode();
    }

    public String getChannelUrl() {
        return mChannelUrl;
    }

    public boolean isPlanned() {
        return mPlanned;
    }

    public boolean isSearch() {
        return mSearch;
    }

    public int getCount() {
        return count;
    }

    /**
     * A null count is stored as 0.
     */
    public void setCount(Integer i) {
        if (i == null) {
            i = 0;
        }
        count = i;
    }

    public int getRecordedCount() {
        return recordedCount;
    }

    public void setRecordedCount(int recordedCount) {
        this.recordedCount = recordedCount;
    }

    public int getPlannedCount() {
        return plannedCount;
    }

    public void setPlannedCount(int plannedCount) {
        this.plannedCount = plannedCount;
    }

    public Recording getRecording() {
        return mRecording;
    }

    public void setRecording(Recording recording){
        mRecording = recording;
    }

    public List<Recording> getGroupedRecordings() {
        return groupedRecordings;
    }

    public void setGroupedRecordings(List<Recording> groupedRecordings) {
        this.groupedRecordings = groupedRecordings;
    }

    @Nullable
    public DetailAssetDataSource getAssetDataSource() {
        return mAssetDataSource;
    }

    /**
     * Needs a non-null recording.
     */
    public String getId() {
        return mRecording.getRecordingId();
    }

    @Override
    public String getActionTitle(boolean isDoubleTap) {
        return mRecording.getEventTitle();
    }

    @Override
    public String getActionUrl(boolean isDoubleTap) {
        // Example: recording id "abc" on a single tap gives "/card/recording-tap#abc".
        return "/card/recording-"+(isDoubleTap?"double-tap":"tap")+"#"+mRecording.getRecordingId();
    }

    @Override
    public Intent getIntent(Context context) {
        // A card UI action is submitted each time an intent is requested, before the intent is
        // built.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        // Only the IDK, SEARCH and RECORDINGS locations map to a source. Any other location stays
        // Unknown.
        IntentResolver.Source source = IntentResolver.Source.Unknown;
        if (this.getLocation() == Location.IDK) {
            source = IntentResolver.Source.FromIDK;
        } else if (this.getLocation() == Location.SEARCH) {
            source = IntentResolver.Source.FromSearch;
        } else if (this.getLocation() == Location.RECORDINGS) {
            source = IntentResolver.Source.FromRecordings;
        }

        Recording recording = getRecording();
        // Series info is taken only from the Epg cache, so it is null when the series has not been
        // cached yet. The recording must be non-null.
        return IntentResolver.getIntentForRecording(recording,
                recording.getEventSeriesCrid() != null ? Epg.getSeriesInfoFromCache(recording.getEventSeriesCrid()) : null,
                context, source);
    }
}
