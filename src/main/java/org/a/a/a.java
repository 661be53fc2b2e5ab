package org.a.a;

/**
 * A loading indicator that ApiClient shows while a request runs.
 */
public interface a {

    // Shows the indicator
    void a();

    // Hides the indicator
    void b();
}
