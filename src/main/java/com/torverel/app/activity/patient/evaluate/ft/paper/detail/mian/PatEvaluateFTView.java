/*
 * Callback through which the save presenter reports the newly saved assessment id.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian;

interface PatEvaluateFTView
{
    void onSaveAssess(String assessID);
}
