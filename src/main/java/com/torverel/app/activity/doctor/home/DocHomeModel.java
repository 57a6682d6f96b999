/*
 * Declares no members; the home presenter works through the common models.
 */
package com.torverel.app.activity.doctor.home;

class DocHomeModel {
}
