package org.network.callback;

/**
 * A loading indicator that ApiClient shows while a request runs.
 */
public interface LoadingView {

    // Shows the indicator
    void show();

    // Hides the indicator
    void hide();
}
