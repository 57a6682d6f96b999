/*
 * Empty model class; the list request is built by the activity instead.
 */
package com.torverel.app.activity.hospital.list;

class HospitalListModel {
}
