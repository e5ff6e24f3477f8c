/*
 * Turns a search result into an ordered list of cards. getOrder drives the first pass: each entry
 * takes the next item from the matching typed list, so every list must hold as many items as the
 * order names of its type. Broadcast cards absorb recordings matching their series code, or their
 * pvr id and start time, and those recordings are removed from the result. The remaining
 * recordings are then grouped by legacy master id, with later duplicates folded into the first
 * one. Each survivor becomes a recording card appended after all ordered cards. The passed
 * SearchResults is modified in place.
 */
package be.lorvonix.yelo4.util;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.SearchResultType;
import be.lorvonix.yelo.yeloappcommon.SearchResults;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.card.ArticleCard;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.image.RecipeImageTile;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class CardUtil {
    /**
     * Not instantiable; only the static factory is used.
     */
    private CardUtil(){ }

    public static List<Card> createCardsFromObjectList(SearchResults objectList) {
        Iterator<SearchResultType> orderIt;
        List<Card> cardList = new ArrayList<>();
        Iterator<Vod> vodsIt = objectList.getVods().iterator();
        Iterator<VodCategory> seriesIt = objectList.getCategories().iterator();
        Iterator<EpgBroadcast> epgIt = objectList.getBroadcasts().iterator();
        Iterator<String> articleIt = objectList.getArticles().iterator();
        // One Gson instance is reused because articles arrive as JSON strings, parsed one per
        // ARTICLE entry.
        Gson gson = new Gson();
        for (orderIt = objectList.getOrder().iterator(); orderIt.hasNext();) {
            switch (orderIt.next()) {
                case ARTICLE:
                    cardList.add(ArticleCard.create(gson.fromJson(articleIt.next(), Article.class)));
                    break;
                case BROADCAST:
                    // Need to keep a local variable, since we will be deleting entries from objectList.getRecordings()
                    EpgBroadcast epgBroadcast = epgIt.next();
                    EpgBroadcastCard epgBroadcastCard = EpgBroadcastCard.create(epgBroadcast);
                    epgBroadcastCard.setLocation(Card.Location.IDK);
                    // Walks backwards so that remove(i) only shifts entries already visited; with
                    // 3 recordings, removing index 2 leaves indices 1 and 0 still valid.
                    for (int i = objectList.getRecordings().size()-1; i >= 0; i--) {
                        // If we have an legacyMasterId
                        if (objectList.getRecordings().get(i).getEventLegacyMasterId() != null
                                // And that legacyMasterId matches the seriemmcode
                                && objectList.getRecordings().get(i).getEventLegacyMasterId().equals(epgBroadcast.getSeriemmcode())) {
                            // Check planned / recorded
                            if (RecordingsHelper.isPlanned(objectList.getRecordings().get(i))) {
                                epgBroadcastCard.setPlannedCount(epgBroadcastCard.getPlannedCount() + 1);
                            } else {
                                epgBroadcastCard.setRecordedCount(epgBroadcastCard.getRecordedCount() + 1);
                            }
                            objectList.getRecordings().remove(i);
                        }
                        // If seriemm is null, try to match pvrId and starttime of an epg broadcast and a recording
                        else if ( epgBroadcast.getSeriemmcode() == null
                                  && epgBroadcast.getEventpvrid() != null
                                  && objectList.getRecordings().get(i).getEventPrintedStartTime() != null
                                  && epgBroadcast.getEventpvrid().equalsIgnoreCase(objectList.getRecordings().get(i).getEventPvrId())
                                  && Math.abs(epgBroadcast.getStarttime().getTime() - objectList.getRecordings().get(i).getEventPrintedStartTime().getTime()) < TimeUnit.DAYS.toMillis(1)) {
                            if (RecordingsHelper.isPlanned(objectList.getRecordings().get(i))) {
                                epgBroadcastCard.setPlannedCount(epgBroadcastCard.getPlannedCount() + 1);
                            } else {
                                epgBroadcastCard.setRecordedCount(epgBroadcastCard.getRecordedCount() + 1);
                            }
                            objectList.getRecordings().remove(i);
                        }
                    }
                    // A card is added for every broadcast, whether or not any recording matched
                    // it.
                    cardList.add(epgBroadcastCard);
                    break;
                case VOD_CATEGORY:
                    cardList.add(VodCard.createSeriesCard(seriesIt.next(), null));
                    break;
                case VOD:
                    cardList.add(VodCard.create(vodsIt.next()));
                    break;
            }
        }
        // All three maps are keyed by the first recording of each group, the one at index i when
        // duplicates are found.
        Map<Recording, Integer> recorded = new HashMap<>();
        Map<Recording, Integer> planned = new HashMap<>();
        Map<Recording, Integer> count = new HashMap<>();
        // The size is read on each pass because the inner loop shrinks the list.
        for (int i=0;i<objectList.getRecordings().size();i++) {
            // Check planned / recorded
            if (RecordingsHelper.isPlanned(objectList.getRecordings().get(i))) {
                planned.put(objectList.getRecordings().get(i),1);
            } else {
                recorded.put(objectList.getRecordings().get(i),1);
            }
            // The inner loop runs from the end down to i+1, so removing j never skips an unvisited
            // duplicate. Example: A recorded, B and C planned, all with one master id. This gives
            // A count 2, recorded 1, planned 2, and removes B and C.
            for (int j=objectList.getRecordings().size()-1;j>i;j--) {
                // If eventLegacyMasterId matches
                if ( objectList.getRecordings().get(i).getEventLegacyMasterId() != null
                     && objectList.getRecordings().get(i).getEventLegacyMasterId().equals(objectList.getRecordings().get(j).getEventLegacyMasterId()) ) {
                    Recording currentRecording = objectList.getRecordings().get(i);
                    // Update count for currentRecording
                    if (count.containsKey(currentRecording)) {
                        count.put(currentRecording, count.get(currentRecording)+1);
                    } else {
                        count.put(currentRecording, 1);
                    }
                    // Check planned / recorded
                    if (RecordingsHelper.isPlanned(objectList.getRecordings().get(j))) {
                        if (planned.containsKey(currentRecording)) {
                            planned.put(currentRecording, planned.get(currentRecording)+1);
                        } else {
                            planned.put(currentRecording,1);
                        }
                    } else {
                        if (recorded.containsKey(currentRecording)) {
                            recorded.put(currentRecording, recorded.get(currentRecording)+1);
                        } else {
                            recorded.put(currentRecording,1);
                        }
                    }
                    objectList.getRecordings().remove(j);
                }
            }
        }
        for (Recording recording : objectList.getRecordings()) {
            @Nullable
            EpgChannel channel = recording.getEventChannel() != null ? Epg.getChannelFromStbName(recording.getEventChannel()) : null;
            @Nullable
            String channelIcon = channel != null ? channel.getSquarelogo() : null;

            RecordingCard card = new RecordingCard(recording, new RecipeImageTile((String) null, RecipeImageTile.UseCase.Card), channelIcon, false, true, null);
            card.setLocation(Card.Location.SEARCH);
            // count is only present for recordings that absorbed duplicates, so a single recording
            // keeps the card's default count.
            if (count.containsKey(recording)) {
                card.setCount(count.get(recording));
            }
            if (recorded.containsKey(recording)) {
                card.setRecordedCount(recorded.get(recording));
            }
            if (planned.containsKey(recording)) {
                card.setPlannedCount(planned.get(recording));
            }
            cardList.add(card);
        }
        return cardList;
    }
}
