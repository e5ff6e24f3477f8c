/*
 * Result hook for async work: onSuccess carries a value, onError an exception.
 */
package be.lorvonix.YeloCore.epg;

public interface Callback<T> {

    void onSuccess(T result);
    void onError(Exception ignored);
}
