package com.github.beltavex.listeners;

/**
 * Listener of a FABProgressCircle, kept in its listener field. The progress circle sends it no event,
 * so it declares no method.
 */
public interface FABProgressListener {
}
