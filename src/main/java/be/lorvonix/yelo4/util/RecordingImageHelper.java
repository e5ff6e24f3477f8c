/*
 * Chooses which status badge to show for a recording: planned, planned with conflict, recording,
 * recording paused, recorded, recorded with error, or viewed fully or partly. Callers pass a bit
 * mask of STATEICON_ flags, and each shows*Icon check tests one bit, so a branch picks its icon
 * only when its bit is set. The setImage, setImageDetailView and setImageWatchTV families write
 * the choice straight into an ImageView and set its visibility. getImageDetailView returns a
 * drawable id instead, or 0 for none, following the same order as the detail view. The viewed
 * badges come from PlayerHelper's viewed state, worked out from the bookmark and the recording's
 * time span.
 */
package be.lorvonix.yelo4.util;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import java.util.Date;
import java.util.Objects;

public class RecordingImageHelper {
    /**
     * Every bit from 0 to 30 is set, so each shows*Icon test passes and no badge type is filtered
     * out.
     */
    public static final int STATEICON_ALL = Integer.MAX_VALUE;
    // planned conflict, planned, recording paused and recording icons
    public static final int STATEICON_SCRUBBER = 0xCC;
    /**
     * Each flag is a distinct power of two, so flags can be OR-ed into one mask and tested
     * independently.
     */
    public static final int STATEICON_VIEWED = 0x1;
    public static final int STATEICON_VIEWED_PARTIALLY = 0x2;
    public static final int STATEICON_RECORDING = 0x4;
    public static final int STATEICON_RECORDING_PAUSED = 0x8;
    public static final int STATEICON_RECORDED_PARTIALLY = 0x10;
    public static final int STATEICON_RECORDED = 0x20;
    public static final int STATEICON_PLANNED = 0x40;
    public static final int STATEICON_PLANNED_CONFLICT = 0x80;

    /**
     * Masks out one bit. With STATEICON_SCRUBBER, 0xCC & 0x1 is 0, so this returns false, while
     * showsRecordingIcon sees 0xCC & 0x4 = 0x4 and returns true.
     */
    public static boolean showsViewedIcon(int stateIcons) {return (stateIcons & STATEICON_VIEWED) == STATEICON_VIEWED;}

    public static boolean showsViewedPartiallyIcon(int stateIcons) {return (stateIcons & STATEICON_VIEWED_PARTIALLY) == STATEICON_VIEWED_PARTIALLY;}

    public static boolean showsRecordingIcon(int stateIcons) {return (stateIcons & STATEICON_RECORDING) == STATEICON_RECORDING;}

    public static boolean showsRecordingPausedIcon(int stateIcons) {return (stateIcons & STATEICON_RECORDING_PAUSED) == STATEICON_RECORDING_PAUSED;}

    public static boolean showsRecordedPartiallyIcon(int stateIcons) {return (stateIcons & STATEICON_RECORDED_PARTIALLY) == STATEICON_RECORDED_PARTIALLY;}

    public static boolean showsRecordedIcon(int stateIcons) {return (stateIcons & STATEICON_RECORDED) == STATEICON_RECORDED;}

    public static boolean showsPlannedIcon(int stateIcons) {return (stateIcons & STATEICON_PLANNED) == STATEICON_PLANNED;}

    public static boolean showsPlannedConflictIcon(int stateIcons) {return (stateIcons & STATEICON_PLANNED_CONFLICT) == STATEICON_PLANNED_CONFLICT;}

    /**
     * Defaults mirror to false.
     */
    public static void setImage(final Recording recording, final ImageView imageView, final boolean recordingGroup) {
        setImage(recording, imageView, recordingGroup, false);
    }

    /**
     * Forwards STATEICON_ALL as the mask, so every badge type is allowed.
     */
    public static void setImage(final Recording recording, final ImageView imageView, final boolean recordingGroup, boolean mirror) {
        setImage(recording, imageView, recordingGroup, STATEICON_ALL);
    }

    /**
     * Shows the viewed or partly viewed badge and returns true, or returns false and leaves the
     * image and visibility as they were. It needs a recording with both a printed start time and a
     * recording end time; without them it returns false at once. Fully viewed is checked before
     * partly viewed.
     */
    private static boolean setViewedStateIcon(Recording recording, ImageView imageView, int stateIconTypes) {
        if (recording != null && recording.getEventPrintedStartTime() != null && recording.getRecordingEndTime() != null) {
            // The span is the difference of the two getTime values, narrowed to int, and goes with
            // the bookmark to PlayerHelper to classify how much was watched.
            int durationSeconds = (int) (recording.getRecordingEndTime().getTime() - recording.getEventPrintedStartTime().getTime());
            PlayerHelper.ViewedState viewedState = PlayerHelper.getViewedState(recording.getBookmark(), durationSeconds);
            boolean viewedIcon = viewedState == PlayerHelper.ViewedState.FULLY_VIEWED && showsViewedIcon(stateIconTypes);
            boolean viewedPartiallyIcon = viewedState == PlayerHelper.ViewedState.PARTIALLY_VIEWED && showsViewedPartiallyIcon(stateIconTypes);

            if (viewedIcon) {
                imageView.setImageResource(R.drawable.viewed);
                imageView.setContentDescription("viewedStateFullyViewed");
                imageView.setVisibility(View.VISIBLE);
                return true;
            } else if (viewedPartiallyIcon) {
                imageView.setImageResource(R.drawable.viewedpartially);
                imageView.setContentDescription("viewedStatePartiallyViewed");
                imageView.setVisibility(View.VISIBLE);
                return true;
            }
            // Clearing the description keeps a viewed label from an earlier call from staying when
            // no viewed badge applies.
            imageView.setContentDescription("");
        }
        return false;
    }

    public static void setImageDetailView(final Recording recording, final ImageView imageView, final boolean recordingGroup) {
        setImageDetailView(recording, imageView, recordingGroup, STATEICON_ALL);
    }

    /**
     * States are tried in this order: conflict, paused, in progress, failed or incomplete,
     * planned, completed. In the conflict, paused, in-progress and planned branches a cleared flag
     * lets the check fall through to later branches. The failed/incomplete and completed branches
     * are entered on state alone, so if their flag is cleared the view stays invisible.
     * getRecordingState() must be non-null because equals is called on it.
     */
    public static void setImageDetailView(final Recording recording, final ImageView
            imageView, final boolean recordingGroup, int stateIconTypes) {

        if (imageView == null || recording == null)
            return;

        // INVISIBLE hides the badge but keeps its layout space; each branch that picks an icon
        // makes it visible again.
        imageView.setVisibility(View.INVISIBLE);
        if (recording.getRecordingState().equals(RecordingRecordingState.TN_PENDING_CONFLICT ) && showsPlannedConflictIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.programmerror);
            imageView.setVisibility(View.VISIBLE);
        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR) && showsRecordingPausedIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recordingpaused);
            imageView.setVisibility(View.VISIBLE);
        } else if ((recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS) ||
                recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_INCOMPLETE)) && showsRecordingIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recording);
            imageView.setVisibility(View.VISIBLE);

        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_FAILED)
                || recording.getRecordingState().equals(RecordingRecordingState.TN_INCOMPLETE)) {
            // For a single recording, a viewed badge takes priority over the error badge. For a
            // group, the viewed check is skipped and only the error badge is considered.
            if (recordingGroup || !setViewedStateIcon(recording, imageView, stateIconTypes)) {
                if (showsRecordedPartiallyIcon(stateIconTypes))  {
                    imageView.setImageResource(R.drawable.recorderror);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        } else if ((recording.getRecordingState().equals(RecordingRecordingState.TN_PENDING)
                || recording.getRecordingStartTime() != null && (recording.getRecordingStartTime().getTime() > System.currentTimeMillis()))
                && showsPlannedIcon(stateIconTypes)) {

            // Reached when the state is pending, or when a start time lies in the future whatever
            // the state, provided the planned flag is set.
            imageView.setImageResource(R.drawable.programmed);
            imageView.setVisibility(View.VISIBLE);

        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_COMPLETED)) {
            // Same priority as the failed branch: a viewed badge first for single recordings,
            // otherwise the recorded badge if its flag is set.
            if (recordingGroup || !setViewedStateIcon(recording, imageView, stateIconTypes)) {
                if (showsRecordedIcon(stateIconTypes))  {
                    imageView.setImageResource(R.drawable.recorded);
                    imageView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            new StringBuilder("error recording state: ").append(recording.getRecordingState());
        }

    }

    public static boolean setImageWatchTV(final Recording recording, final ImageView imageView, final boolean recordingGroup) {
        return setImageWatchTV(recording, imageView, recordingGroup, STATEICON_ALL);
    }

    /**
     * Only paused and in-progress recordings get a badge here. It returns true when one is shown,
     * so the caller can tell whether the view is displayed.
     */
    public static boolean setImageWatchTV(final Recording recording, final ImageView imageView, final boolean recordingGroup, int stateIconTypes) {

        if (imageView == null || recording == null) {
            return false;
        }

        // Made visible up front; both icon branches return without changing visibility again.
        imageView.setVisibility(View.VISIBLE);
        if (Objects.equals(recording.getRecordingState(), RecordingRecordingState.TN_PROGRESS_ERROR) && showsRecordingPausedIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recordingpaused);
            return true;
        }
        if ((recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_INCOMPLETE) ||
                recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS))
                && showsRecordingIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recording);
            return true;
        }

        // GONE rather than INVISIBLE, so the view gives up its layout space when no badge applies.
        imageView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Unlike the detail view, this detects an active recording through
     * RecordingsHelper.isBeingRecorded and never shows a viewed badge. Only a null imageView
     * returns early, so the recording must be non-null.
     */
    public static void setImage(final Recording recording, final ImageView imageView, final boolean recordingGroup, int stateIconTypes) {

        if (imageView == null) {
            return;
        }

        // The planned test uses the recording start time when it is present, and otherwise the
        // event's printed start time.
        Date printedDate;
        if (recording.getRecordingStartTime() != null) {
            printedDate = recording.getRecordingStartTime();
        } else {
            printedDate = recording.getEventPrintedStartTime();
        }
        imageView.setVisibility(View.VISIBLE);

        if (recording.getRecordingState().equals(RecordingRecordingState.TN_PENDING_CONFLICT) && showsPlannedConflictIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.programmerror);

        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR) && showsRecordingPausedIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recordingpaused);

        } else if (RecordingsHelper.isBeingRecorded(recording) && showsRecordingIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recording);

        } else if ((recording.getRecordingState().equals(RecordingRecordingState.TN_FAILED)
                || recording.getRecordingState().equals(RecordingRecordingState.TN_INCOMPLETE))
                && showsRecordedPartiallyIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recorderror);

        } else if (recordingGroup == false && printedDate != null && printedDate.getTime() > System.currentTimeMillis() && showsPlannedIcon(stateIconTypes)) {
            // Skipped when recordingGroup is true, so a group with a future date falls through to
            // the completed check or is hidden.
            imageView.setImageResource(R.drawable.programmed);

        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_COMPLETED) && showsRecordedIcon(stateIconTypes)) {
            imageView.setImageResource(R.drawable.recorded);

        } else {
            // INVISIBLE keeps the layout space the badge would take.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows setImageDetailView's order but returns a drawable id instead of changing a view; 0
     * means no badge. The planned branch here checks only for a future start time, not the pending
     * state.
     */
    @DrawableRes
    public static int getImageDetailView(final Recording recording, final boolean recordingGroup, int stateIconTypes) {
        if (recording == null) {
            return 0;
        }

        if (recording.getRecordingState().equals(RecordingRecordingState.TN_PENDING_CONFLICT) && showsPlannedConflictIcon(stateIconTypes)) {
            return R.drawable.programmerror;
        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR) && showsRecordingPausedIcon(stateIconTypes)) {
            return R.drawable.recordingpaused;
        } else if ((recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS) ||
                recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_INCOMPLETE)) && showsRecordingIcon(stateIconTypes)) {
            return R.drawable.recording;


        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_FAILED)
                || recording.getRecordingState().equals(RecordingRecordingState.TN_INCOMPLETE)) {
            // With recordingGroup false and a viewed badge found, that badge is returned. With
            // recordingGroup true and STATEICON_RECORDED_PARTIALLY set, recorderror is returned;
            // if that flag is cleared, the viewed id or 0 is returned.
            int viewedResource = getViewedStateIcon(recording, stateIconTypes);
            if ((recordingGroup || viewedResource == 0) && showsRecordedPartiallyIcon(stateIconTypes)) {
                return R.drawable.recorderror;
            }
            return viewedResource;

        } else if (recording.getRecordingStartTime() != null
                && (recording.getRecordingStartTime().getTime() > System.currentTimeMillis()) && showsPlannedIcon(stateIconTypes)) {
            return R.drawable.programmed;

        } else if (recording.getRecordingState().equals(RecordingRecordingState.TN_COMPLETED)) {
            int viewedResource = getViewedStateIcon(recording, stateIconTypes);
            if ((recordingGroup || viewedResource == 0) && showsRecordedIcon(stateIconTypes)) {
                return R.drawable.recorded;
            }
            return viewedResource;
        }
        return 0;
    }


    /**
     * Same viewed classification as setViewedStateIcon, but it returns viewed, viewedpartially or
     * 0 instead of changing a view.
     */
    @DrawableRes
    private static int getViewedStateIcon(Recording recording, int stateIconTypes) {
        if (recording != null && recording.getEventPrintedStartTime() != null && recording.getRecordingEndTime() != null) {
            int durationSeconds = (int) (recording.getRecordingEndTime().getTime() - recording.getEventPrintedStartTime().getTime());
            PlayerHelper.ViewedState viewedState = PlayerHelper.getViewedState(recording.getBookmark(), durationSeconds);
            boolean viewedIcon = viewedState == PlayerHelper.ViewedState.FULLY_VIEWED && showsViewedIcon(stateIconTypes);
            boolean viewedPartiallyIcon = viewedState == PlayerHelper.ViewedState.PARTIALLY_VIEWED && showsViewedPartiallyIcon(stateIconTypes);

            if (viewedIcon) {
                return R.drawable.viewed;
            } else if (viewedPartiallyIcon) {
                return R.drawable.viewedpartially;
            }
        }
        return 0;
    }
}
