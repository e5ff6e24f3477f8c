/*
 * Runs a text search that combines online results from SearchService with the user's matching
 * recordings. jobRun fetches the online results, then folds each recording belonging to a returned
 * TV show into that show's planned, recorded and episode counts and drops it from the list.
 * Remaining recordings that share a legacy master id are collapsed into the first of them, with
 * group, planned and recorded counts, and each survivor becomes a search RecordingCard.
 * onJobSuccess then routes to onOnlineSearchFailed, onNoResults or onSearchCompleted, empty hooks
 * for subclasses.
 */
package be.lorvonix.YeloCore.search;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.data.TVShow;
import be.lorvonix.yelo4.image.RecipeImageTile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchJob extends JobContext {
    private static final String TAG = "SearchJob";
    private String mQuery;

    private List<Object> mOnlineResults;
    private List<RecordingCard> mRecordingCards;

    public SearchJob(String term) {
        mQuery = term;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }
        // Null when the online search failed; the recordings are still processed so local results
        // can be shown.
        mOnlineResults = SearchService.getSearchResults(mQuery);

        mRecordingCards = new ArrayList<RecordingCard>();

        ArrayList<Recording> recordings = RecordingsService.searchRecordings(mQuery);

        if (mOnlineResults != null) {
            for (int i = 0; i < mOnlineResults.size(); ++i) {
                if (mOnlineResults.get(i) instanceof TVShow) {

                    TVShow show = (TVShow) mOnlineResults.get(i);
                    // add the number of recordings for the item to this show
                    long now = System.currentTimeMillis();
                    EpgChannel c = Epg.getChannel(show.getChannelid());
                    if (c != null && c.getReplayable()) {
                        // in replay window
                        Date d = Epg.getStartOfReplayWindow(c);
                        if (d != null) {
                            now = d.getTime();
                        }
                    }

                    // Walks backwards so removing index j does not shift recordings that have not
                    // yet been visited.
                    for (int j = recordings.size() - 1; j >= 0; --j) {
                        // Series match: the recording's legacy master id equals the show's series
                        // code.
                        if (recordings.get(j).getEventLegacyMasterId() != null && recordings.get(j).getEventLegacyMasterId().equals(show.getSeriemmcode())) {
                            if (RecordingsHelper.isPlanned(recordings.get(j))) {
                                show.setPlannedCount(show.getPlannedCount() + 1);
                            } else {
                                show.setRecordedCount(show.getRecordedCount() + 1);
                                // A recorded item that started before the cutoff also adds one to
                                // the show's episode count.
                                if (recordings.get(j).getRecordingStartTime().getTime() < now) {
                                    // also add this to the episode count
                                    show.setEpcnt(show.getEpcnt() + 1);
                                }
                            }
                            // remove the recording from the list to avoid duplication
                            recordings.remove(j);
                        } else if (show.getSeriemmcode() == null && show.getEventpvrid() != null && show.getStarttime() != null
                                && recordings.get(j).getEventPrintedStartTime() != null
                                && show.getEventpvrid().equalsIgnoreCase(recordings.get(j).getEventPvrId())
                                && Math.abs(show.getStarttime().getTime() - recordings.get(j).getEventPrintedStartTime().getTime()) < 24 * 60 * 60 * 1000) {
                            // Single-event match for shows without a series code: same event PVR
                            // id ignoring case, and printed start within 24 hours, e.g. 23 hours
                            // apart matches and 25 hours does not.
                            if (RecordingsHelper.isPlanned(recordings.get(j))) {
                                show.setPlannedCount(show.getPlannedCount() + 1);
                            } else {
                                show.setRecordedCount(show.getRecordedCount() + 1);
                                if (recordings.get(j).getRecordingStartTime().getTime() < now) {
                                    // also add this to the episode count
                                    show.setEpcnt(show.getEpcnt() + 1);
                                }
                            }
                            // remove the recording from the list to avoid duplication
                            recordings.remove(j);
                        }
                    }
                }
            }
        }

        // Recordings left here matched no online show.
        Map<Recording, Integer> groupCount =new HashMap<Recording, Integer>();
        Map<Recording, Integer> recordedCount=new HashMap<Recording, Integer>();
        Map<Recording, Integer> plannedCount =new HashMap<Recording, Integer>();
        // Each recording i starts with a planned or recorded count of 1 for itself, and later
        // recordings with the same legacy master id are counted onto it and removed. Example:
        // three recordings of one series, i recorded plus one recorded and one planned, give
        // groupCount 2, recordedCount 2 and plannedCount 1, as groupCount counts only the removed
        // members.
        for (int i =0;i<recordings.size();++i) {
            // init group counts
            if (RecordingsHelper.isPlanned(recordings.get(i))){
                plannedCount.put(recordings.get(i),1);
            } else {
                recordedCount.put(recordings.get(i),1);
            }
            // j stops above i, so i itself is never removed, and counting down keeps removals from
            // skipping items.
            for (int j=recordings.size()-1;j>i;--j){
                if (recordings.get(i).getEventLegacyMasterId()!=null && recordings.get(i).getEventLegacyMasterId().equals(recordings.get(j).getEventLegacyMasterId())) {
                    // it's a series
                    Recording recordingCard = recordings.get(i);
                    Integer groupCount_num = groupCount.containsKey(recordingCard)?groupCount.get(recordingCard):0;
                    groupCount_num++;
                    groupCount.put(recordingCard,groupCount_num);
                    if (RecordingsHelper.isPlanned(recordings.get(j))){
                        Integer plannedCount_num = plannedCount.containsKey(recordingCard)?plannedCount.get(recordingCard):0;
                        plannedCount_num++;
                        plannedCount.put(recordingCard,plannedCount_num);
                    } else {
                        Integer recordedCount_num = recordedCount.containsKey(recordingCard)?recordedCount.get(recordingCard):0;
                        recordedCount_num++;
                        recordedCount.put(recordingCard,recordedCount_num);
                    }
                    recordings.remove(j);
                }
            }
        }

        for (Recording rec : recordings) {
            EpgChannel chan = Epg.getChannelFromStbName(rec.getEventChannel());
            String logo = null;
            if (chan != null) {
                logo=chan.getSquarelogo();
            }
            // Cards get a null image URL; recordings outside any series get only their own
            // recorded or planned count of 1 and no group count.
            RecordingCard card = new RecordingCard(rec, new RecipeImageTile((String)null,RecipeImageTile.UseCase.Card), logo,false,true,null);
            card.setLocation(Card.Location.SEARCH);
            if (groupCount.containsKey(rec)) {
                card.setCount(groupCount.get(rec));
            }
            if (recordedCount.containsKey(rec)) {
                card.setRecordedCount(recordedCount.get(rec));
            }
            if (plannedCount.containsKey(rec)) {
                card.setPlannedCount(plannedCount.get(rec));
            }
            mRecordingCards.add(card);
        }

        return true;
    }

    @Override
    public boolean equals(JobContext that) {
        if (!(that instanceof SearchJob)) {
            return false;
        }

        // Equality is an exact, case-sensitive match on the query, unlike the cache lookup in
        // SearchService.
        return mQuery.equals(((SearchJob)that).mQuery);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }

        // Both callbacks can fire: with null online results and no cards, onOnlineSearchFailed is
        // followed by onNoResults; with cards, onSearchCompleted receives null results.
        if (mOnlineResults == null) {
            onOnlineSearchFailed();
        }

        if ((mOnlineResults == null || mOnlineResults.size() <= 0) && (mRecordingCards == null || mRecordingCards.size() <= 0)) {
            onNoResults();
        } else {
            onSearchCompleted(mOnlineResults, mRecordingCards);
        }
    }

    public void onSearchCompleted(List<Object> results, List<RecordingCard> recordingCards) {
    }

    public void onOnlineSearchFailed() {
    }

    public void onNoResults() {
    }
}
