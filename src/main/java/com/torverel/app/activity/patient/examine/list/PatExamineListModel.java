/*
 * An empty model class for the lab report list screen.
 */
package com.torverel.app.activity.patient.examine.list;

class PatExamineListModel {
}
