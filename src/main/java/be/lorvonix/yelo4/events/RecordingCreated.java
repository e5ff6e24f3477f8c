/*
 * Event type with no fields; posting it carries no payload.
 */
package be.lorvonix.yelo4.events;

public class RecordingCreated {
}
