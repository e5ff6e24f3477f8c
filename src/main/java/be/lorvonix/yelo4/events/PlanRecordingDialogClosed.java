package be.lorvonix.yelo4.events;

/**
 * Listen to this event when you have a dialog that needs to get dismissed in case a new recording is planned
 */
public class PlanRecordingDialogClosed
{

}
