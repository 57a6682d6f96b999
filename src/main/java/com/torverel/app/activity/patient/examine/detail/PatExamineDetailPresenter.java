/*
 * Requests a report's result rows through the model and turns each successful response into a
 * RecyclerAdapter for the view. Each row copies the XMMC, JYJG, CKFW and XMDW values into matching
 * views, and shows YCBZ except when its value is N.
 */
package com.torverel.app.activity.patient.examine.detail;

import android.content.Context;

import com.torverel.app.R;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Locale;
import java.util.Map;

class PatExamineDetailPresenter {

    private Context context;
    private PatExamineDetailView patExamineDetailView;
    private PatExamineDetailModel patExamineDetailModel = new PatExamineDetailModel();

    PatExamineDetailPresenter(PatExamineDetailView patExamineDetailView) {
        this.patExamineDetailView = patExamineDetailView;
        // The view must also be a Context, because the adapter built in getAdapter is created with
        // it.
        this.context = (Context) patExamineDetailView;
    }

    void getExamineDetail(String JCXH) {

        patExamineDetailModel.getExamineDetail(JCXH, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> result) {
                // A new adapter is built and handed over on every successful response; only
                // onSuccess is overridden here.
                patExamineDetailView.onExamineAdapter(getAdapter(result));
            }
        });
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> result) {

        return new RecyclerAdapter<Map<String, String>>(context, result, R.layout.heal_app_examine_detail_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> single, int position) {
                holder.setText(R.id.xmmc, single.get("XMMC"));
                holder.setText(R.id.jyjg, single.get("JYJG"));
                // YCBZ is upper-cased in the default locale before it is compared, so "n" or "N"
                // gives an empty cell; any other value, for example "h", is shown exactly as
                // received.
                holder.setText(R.id.ycbz, single.get("YCBZ").toUpperCase(Locale.getDefault()).equals("N") ? "" : single.get("YCBZ"));
                holder.setText(R.id.ckfw, single.get("CKFW"));
                holder.setText(R.id.xmdw, single.get("XMDW"));
            }
        };
    }

}
