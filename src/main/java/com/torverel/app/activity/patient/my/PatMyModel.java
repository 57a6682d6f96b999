/*
 * An empty model; the presenter creates one but makes no calls on it.
 */
package com.torverel.app.activity.patient.my;

public class PatMyModel {
}
