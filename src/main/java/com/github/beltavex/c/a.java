package com.github.beltavex.c;

/**
 * Listener of a FABProgressCircle, kept in its b_3 field. The progress circle sends it no event,
 * so it declares no method.
 */
public interface a {
}
