/*
 * Forwards each successful refresh result, a string map, unchanged to the view given at
 * construction. The service name passed with it is not used.
 */
package com.torverel.app.activity.hospital.quality;

import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;

import java.util.Map;

class QualityControlRankPresenter extends RefreshPresenter<Map<String, String>> {

    private QualityControlRankView qualityControlRankView;

    QualityControlRankPresenter(QualityControlRankView qualityControlRankView) {
        this.qualityControlRankView = qualityControlRankView;
    }

    @Override
    public void onRefreshSuccess(String serviceName, Map<String, String> data) {
        qualityControlRankView.onQualityControl(data);
    }
}
