/*
 * Empty interface; the presenter casts its implementer to an Activity.
 */
package com.torverel.app.activity.doctor.main;

public interface DocMainView {
}
