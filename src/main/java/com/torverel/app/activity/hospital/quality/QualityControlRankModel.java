/*
 * Empty model class; the ranking request is built in the activity.
 */
package com.torverel.app.activity.hospital.quality;

class QualityControlRankModel {

}
