/*
 * Empty interface the activity implements so the presenter can accept it.
 */
package com.torverel.app.activity.trip.patient.detail;

interface PatTripDialysisView {
}
