/*
 * Turns fee detail rows into a sectioned list topped by one header view showing the date, payment,
 * balance and two computed totals. The first successful refresh builds the adapter, fills in the
 * totals and passes the wrapper to the view, which then calls setDate and getBalance. Later
 * refreshes only replace the rows and recompute the totals. The header is inflated once in the
 * constructor and every method writes straight into its TextViews, so changes show without
 * rebuilding the adapter.
 */
package com.torverel.app.activity.patient.fee.detail;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 经费查询明细- 单条
 * ServicePresenter
 * </pre>
 */
class PatDialysisFeeDetailPresenter extends RefreshPresenter<List<Map<String, String>>> {

    private PatDialysisFeeDetailView patDialysisFeeDetailView;
    private PatDialysisFeeDetailModel patDialysisFeeDetailModel;
    /**
     * Null until the first successful refresh; whether it is null decides between building the
     * adapter and updating it.
     */
    private AdapterWrapper<Map<String, String>>       feeDetailAdapter;
    private Context context;
    /**
     * Shared by getBalance, updateTotals, setDate and getAdapter, which each write to different
     * TextViews inside it.
     */
    private View header;
    {
        // Instance initializers run before the constructor body, so the model exists before any
        // call can use it.
        patDialysisFeeDetailModel = new PatDialysisFeeDetailModel();
    }
    PatDialysisFeeDetailPresenter(PatDialysisFeeDetailView patDialysisFeeDetailView) {
        this.patDialysisFeeDetailView = patDialysisFeeDetailView;
        // The view must also be a Context, or this cast throws ClassCastException.
        context = (Context) patDialysisFeeDetailView;
        // Inflated with no parent so the wrapper can later add it as a header view.
        header = View.inflate(context,R.layout.heal_app_item_list_fee_detail_content_header,null);
    }
    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        Log.e("list",list.toString());
        // The adapter is built only on the first result. Later refreshes swap rows through
        // updateView and recompute the header totals from the new list.
        if (feeDetailAdapter == null) {
            feeDetailAdapter = getAdapter(list);
            patDialysisFeeDetailView.onFeeDetailAdapter(feeDetailAdapter);
        }else {
            feeDetailAdapter.updateView(list);
            updateTotals(list);
        }

    }

    @Override
    public void onError(String method, String errorMsg) {
        super.onError(method, errorMsg);
        Log.e("error",errorMsg);
    }

    void getBalance(String brid,  String date) {
        // The callback is typed as a Map, so the balance reply is read as a single row of named
        // values.
        patDialysisFeeDetailModel.getFeeBalance(brid,date,new CXFCallBack<Map<String, String>>(){
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // Each label is written only when its key is present, so a missing key leaves the
                // label's previous text.
                if(map.containsKey("JKHJ"))
                {
                    ((TextView)header.findViewById(R.id.count_total)).setText("缴款："+map.get("JKHJ"));
                }
                if(map.containsKey("BALANCE"))
                {
                    ((TextView)header.findViewById(R.id.balance_total)).setText("余额："+map.get("BALANCE"));
                }
            }
        });
    }

    /**
     * Sums ZFJE and ZJJE over all rows. Example: ZFJE "1.5" and "2.25" give 3.75, shown as "3.75".
     * An empty list shows "0.00". A row missing either key, or holding non-numeric text, makes
     * Float.parseFloat throw.
     */
    private void updateTotals(List<Map<String, String>> list) {
        float expense_total = 0;
        float all_total = 0;
        for (Map<String, String> map : list) {
            expense_total = expense_total + Float.parseFloat(map.get("ZFJE"));
            all_total = all_total + Float.parseFloat(map.get("ZJJE"));
        }
        // The "0.00" pattern always shows two decimals, so a sum of 3.7 appears as "3.70".
        DecimalFormat df=new DecimalFormat("0.00");
        ((TextView) header.findViewById(R.id.expense_total)).setText("总自费：" + df.format(expense_total));
        ((TextView) header.findViewById(R.id.all_total)).setText("费用累计：" + df.format(all_total));
    }

    /**
     * Only the date part of the title is filled here; the totals are set separately by
     * updateTotals and getBalance.
     */
    void setDate(String date)
    {
        ((TextView)header.findViewById(R.id.title)).setText(date+" 费用总计：");
    }

    private AdapterWrapper<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        // Rows are grouped into sections whose titles come from defaultSectionSupport.
        SectionAdapter<Map<String, String>> sectionAdapter =
                new SectionAdapter<Map<String, String>>(context, list,R.layout.heal_app_item_list_fee_detail_content_item,defaultSectionSupport) {
                    @Override
                    public void convert(RecyclerHolder viewHolder, Map<String, String> map, int i) {
                        // Each row shows its name, quantity, unit price, total, self-pay amount
                        // and ratio as the raw strings from the map, each after a text prefix.
                        viewHolder.setText(R.id.content, map.get("FYMC"));
                        viewHolder.setText(R.id.count, "数量：" + map.get("FYSL"));
                        viewHolder.setText(R.id.price, "单价：" + map.get("FYDJ"));
                        viewHolder.setText(R.id.total, "合计：" + map.get("ZJJE"));
                        viewHolder.setText(R.id.expense, "自负：" + map.get("ZFJE"));
                        viewHolder.setText(R.id.ratio, "比例：" + map.get("ZFBL"));
                    }
                };

        AdapterWrapper<Map<String, String>> adapterWrapper = new AdapterWrapper<Map<String, String>>(sectionAdapter);
        // The header must be attached before the totals are written, since updateTotals writes
        // into this same header view.
        adapterWrapper.addHeaderView(header);
        updateTotals(list);
        return adapterWrapper;
    }

    /**
     * Field initializers all run before the constructor body, so this is set before getAdapter can
     * use it, even though it is declared below. Section titles come from each row's FYXMMC value.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> map) {
            return map.get("FYXMMC");
        }
    };

}
