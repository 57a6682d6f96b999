/*
 * Selects whether the toolbar underline is shown or made invisible.
 */
package com.torverel.app.base.toolbar;

public enum UnderLineType {
    INVISIBLE,
    VISIBLE
}
