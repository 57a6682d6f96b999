/*
 * Turns the rows returned by the graph refresh into chart lines and passes them to the view, and
 * it also fetches display flags through the model. onRefreshSuccess feeds initGraph, which builds
 * one point list per reading key. It then groups those lists into five line lists in the parameter
 * order of onGraphLine and calls the view. The view then calls getVitalSignPara, whose reply goes
 * to onIsShowingPara. The view must also be a Context, because line colors are read from its
 * resources.
 */
package com.torverel.app.activity.chart.vital;

import android.content.Context;

import com.torverel.app.R;
import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

class VitalSignPresenter extends RefreshPresenter<List<Map<String, String>>> {

    private VitalSignModel vitalSignModel = new VitalSignModel();
    private VitalSignView vitalSignView;
    private Context context;

    VitalSignPresenter(VitalSignView vitalSignView) {
        this.vitalSignView = vitalSignView;
        // The cast throws ClassCastException unless the view implementation is a Context, as the
        // activity is; the context is used only for getResources when coloring lines.
        this.context = (Context) vitalSignView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> listBean) {
        // An empty list still yields five line lists with no points and no axis labels, so the
        // view is always called.
        initGraph(listBean);
    }

    public void getVitalSignPara() {
        // The reply is typed as a single map of flags; only onSuccess is overridden here, and the
        // map goes straight to the view.
        this.vitalSignModel.getVitalSignPara(new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> paraBean) {
                VitalSignPresenter.this.vitalSignView.onIsShowingPara(paraBean);
            }
        });
    }

    // 图表显示内容
    private void initGraph(List<Map<String, String>> listBean) {

        // Each row is plotted at an x position equal to its index, so the service's row order
        // becomes the charts' left-to-right order. Every point list ends up the same length as the
        // axis label list.
        List<AxisValue> mAxisXValues = new ArrayList<>();

        List<PointValue> tqtzPointValues = new ArrayList<>();
        List<PointValue> thtzPointValues = new ArrayList<>();
        List<PointValue> tqssyPointValues = new ArrayList<>();
        List<PointValue> tqszyPointValues = new ArrayList<>();
        List<PointValue> ssyPointValues = new ArrayList<>();
        List<PointValue> szyPointValues = new ArrayList<>();
        List<PointValue> tqxlPointValues = new ArrayList<>();
        List<PointValue> xlPointValues = new ArrayList<>();

        for (int i = 0; i < listBean.size(); i++) {

            // A missing or empty value plots as 0 instead of skipping the point; any other text
            // goes to Float.parseFloat, which throws NumberFormatException if it is not numeric.
            // For row 2, TQTZ "61.5" gives the point (2, 61.5) and TQTZ "" gives (2, 0).
            float tqtz = listBean.get(i).get("TQTZ") == null || listBean.get(i).get("TQTZ").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("TQTZ"));
            tqtzPointValues.add(new PointValue(i, tqtz));

            float thtz = listBean.get(i).get("TZ") == null || listBean.get(i).get("TZ").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("TZ"));
            thtzPointValues.add(new PointValue(i, thtz));

            float tqssz = listBean.get(i).get("TQSSY") == null || listBean.get(i).get("TQSSY").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("TQSSY"));
            tqssyPointValues.add(new PointValue(i, tqssz));

            float tqszy = listBean.get(i).get("TQSZY") == null || listBean.get(i).get("TQSZY").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("TQSZY"));
            tqszyPointValues.add(new PointValue(i, tqszy));

            float ssz = listBean.get(i).get("SSY") == null || listBean.get(i).get("SSY").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("SSY"));
            ssyPointValues.add(new PointValue(i, ssz));

            float szy = listBean.get(i).get("SZY") == null || listBean.get(i).get("SZY").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("SZY"));
            szyPointValues.add(new PointValue(i, szy));

            float tqxl = listBean.get(i).get("TQXL") == null || listBean.get(i).get("TQXL").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("TQXL"));
            tqxlPointValues.add(new PointValue(i, tqxl));

            float xl = listBean.get(i).get("XL") == null || listBean.get(i).get("XL").equals("") ? 0 : Float.parseFloat(listBean.get(i).get("XL"));
            xlPointValues.add(new PointValue(i, xl));

            // The label comes from the row's JSSJ value through DateUtil.getShortDate, at the same
            // index as the points built above.
            mAxisXValues.add(new AxisValue(i).setLabel(DateUtil.getShortDate(listBean.get(i).get("JSSJ"))));
        }

        // The two weight lines get different colors so both series can be told apart on one chart.
        Line TQTZLine = new Line(tqtzPointValues).setColor(context.getResources().getColor(R.color.darkRed));
        Line THTZLine = new Line(thtzPointValues).setColor(context.getResources().getColor(R.color.darkGreen));
        List<Line> weightLines = new ArrayList<>();
        weightLines.add(TQTZLine);
        weightLines.add(THTZLine);

        // TQSSY and SSY share darkBlue, and TQSZY and SZY share lightOrange, so the two pressure
        // charts use the same color scheme.
        Line TQSSYLine = new Line(tqssyPointValues).setColor(context.getResources().getColor(R.color.darkBlue));
        Line TQSZYLine = new Line(tqszyPointValues).setColor(context.getResources().getColor(R.color.lightOrange));
        List<Line> TQBPLines = new ArrayList<>();
        TQBPLines.add(TQSSYLine);
        TQBPLines.add(TQSZYLine);

        Line THSYLine = new Line(ssyPointValues).setColor(context.getResources().getColor(R.color.darkBlue));
        Line THSZYLine = new Line(szyPointValues).setColor(context.getResources().getColor(R.color.lightOrange));
        List<Line> thSYLines = new ArrayList<>();
        thSYLines.add(THSYLine);
        thSYLines.add(THSZYLine);

        // Each XL chart carries a single line, and both use the same color.
        Line TQXLLine = new Line(tqxlPointValues).setColor(context.getResources().getColor(R.color.fewGreen));
        List<Line> TQXLLines = new ArrayList<>();
        TQXLLines.add(TQXLLine);

        Line XLLine = new Line(xlPointValues).setColor(context.getResources().getColor(R.color.fewGreen));
        List<Line> thXLLines = new ArrayList<>();
        thXLLines.add(XLLine);

        // The argument order must match onGraphLine (weight, TQBP, BP, TQXL, XL); swapping two
        // lists would draw data in the wrong chart.
        this.vitalSignView.onGraphLine(mAxisXValues, weightLines, TQBPLines, thSYLines, TQXLLines, thXLLines);

    }
}
