/*
 * Pairs int alert codes with an enum of the same names.
 */
package com.gallarex.legalmatter.tools;

/**
 * Alert kinds for UiHelper. Callers pass the 1-based int constants; UiHelper turns one into a Type
 * with values()[alertType - 1], so the two orders must match.
 */
public final class AlertType {

    public static final int WARNING = 1, INFO = 2, SUCCESS = 3, ERROR = 4;

    public enum Type { WARNING, INFO, SUCCESS, ERROR }

    /**
     * values()[WARNING - 1] is Type.WARNING; a code of 0 or 5 would be out of range.
     */
    public static Type[] values() {
        return Type.values();
    }
}
