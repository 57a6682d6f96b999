/*
 * Marker interface with no methods; PatMainPresenter takes it and casts it to Activity.
 */
package com.torverel.app.activity.patient.main;

public interface PatMainView {

}
