/*
 * Declares the two outcomes an ApiClient caller handles; the tag lets one listener tell several
 * requests apart.
 */
package org.network.callback;

/**
 * Receives the outcome of one ApiClient request on the main thread: the reply body with the tag the
 * request was sent under, or a failed connection.
 */
public interface ResponseListener {

    void onTaskResult(String tag, String response);

    void onConnectionError();
}
