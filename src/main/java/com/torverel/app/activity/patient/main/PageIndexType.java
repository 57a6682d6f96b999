/*
 * Three page index constants, HOME, CONTACT and MY, with ordinals 0, 1 and 2.
 */
package com.torverel.app.activity.patient.main;

public enum PageIndexType {
    HOME,
    CONTACT,
    MY
}
