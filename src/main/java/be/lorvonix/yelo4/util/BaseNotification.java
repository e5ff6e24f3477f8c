/*
 * Empty interface declaring no methods, so implementing it adds only a type.
 */
package be.lorvonix.yelo4.util;

public interface BaseNotification {
}
