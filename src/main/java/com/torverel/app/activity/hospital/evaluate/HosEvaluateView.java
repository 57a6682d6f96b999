/*
 * Marker interface with no methods; the presenter receives the activity through it and casts it
 * back.
 */
package com.torverel.app.activity.hospital.evaluate;

interface HosEvaluateView {
}
