/*
 * Doctor home screen: a paged list of education items under a header that holds an image slider
 * and shortcut buttons. onMPresenter stores the context and host activity, onServiceView needs
 * that context to inflate the header, and initView needs both inflated views. initView wires the
 * buttons, attaches the header to the list and starts the user, association and slider-picture
 * requests. Refresh and load-more both call the getEducations service with the hospital id and
 * paging values. The presenter answers through onEducationAdapter and onHeaderData.
 */
package com.torverel.app.activity.doctor.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.chart.analysis.DialysisSufficiencyAnalysisActivity;
import com.torverel.app.activity.doctor.dialysis.DocTodayDialysisActivity;
import com.torverel.app.activity.doctor.dialysis.dialysis.TodayDialysisActivity;
import com.torverel.app.activity.doctor.patients.DocPatientsActivity;
import com.torverel.app.activity.trip.doctor.list.DocTripDialysisListActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.fragment.ServiceLoadMoreFragment;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MOnItemClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;

public class DocHomeFragment extends ServiceLoadMoreFragment<List<Map<String, String>>> implements DocHomeView {

    private Context context;
    private InitActivity activity;

    private View view;
    private View headView;

    private ListView educationView;
    private DocHomePresenter docHomePresenter;

    /**
     * ListView positions count the header added in initView, so position 0 is the header; the raw
     * position is passed on to the presenter.
     */
    private MOnItemClickListener onItemClickListener = new MOnItemClickListener() {
        @Override
        public void onCustomItemClick(AdapterView<?> parent, View view, int position, long id) {
            docHomePresenter.onItemClick(position);
        }
    };

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            // When not associated, isAlreadyAssociated shows the associate dialog and nothing
            // opens. home_apply needs only association; the other four buttons also need
            // serviceOpened to be true.
            if (docHomePresenter.isAlreadyAssociated()) {
                switch (v.getId()) {
                    case R.id.home_today_dialysis:
                        if (docHomePresenter.serviceOpened())
                            activity.addIntent(new Intent(context, DocTodayDialysisActivity.class)).openActivity();
                        break;
                    case R.id.home_apply:
                        activity.addIntent(new Intent(context, DocTripDialysisListActivity.class)).openActivity();
                        break;
                    case R.id.home_statistics:
                        if (docHomePresenter.serviceOpened())
                            activity.addIntent(new Intent(context, DialysisSufficiencyAnalysisActivity.class)).openActivity();
                        break;
                    case R.id.home_patients:
                        if (docHomePresenter.serviceOpened())
                            activity.addIntent(new Intent(context, DocPatientsActivity.class)).openActivity();
                        break;
                    case R.id.home_today_dialysis2:
                        if (docHomePresenter.serviceOpened())
                            activity.addIntent(new Intent(context, TodayDialysisActivity.class)).openActivity();
                        break;

                }
            }
        }
    };

    private BaseSliderView.OnSliderClickListener onSliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            docHomePresenter.onSliderClick(slider);
        }
    };


    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // Set here because onServiceView inflates the header with this context. The cast fails
        // unless the host is an InitActivity, and the presenter further requires it to be a
        // DocMainActivity.
        context = getActivity();
        activity = (InitActivity) context;

        return docHomePresenter = new DocHomePresenter(context, this);
    }

    @Override
    protected View onServiceView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.heal_app_doc_fragment_home, container, false);
        // Inflated without a parent; initView later attaches it to the list with addHeaderView.
        headView = View.inflate(context, R.layout.heal_app_doc_fragment_home_header, null);
        title("首页").toolBarType(ToolBarType.TITLE_ONLY);

        return view;
    }

    @Override
    public boolean onKeyDown() {
        // The back key is consumed only when the presenter closes an education popup or the image
        // viewer; otherwise false is returned.
        return docHomePresenter.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK coming back from the associate screen is handled. The presenter then
        // marks the patient associated and reloads doctor and user info.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // returned from the associate screen
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        docHomePresenter.onActivityResultAssociate();
                        break;

                }
                break;
        }

    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {

        // Hospital ids 2 and 24 reveal the second today-dialysis button. This runs on every
        // refresh, and nothing here hides the button again.
        if(Hospital.getHosID()==2||Hospital.getHosID()==24) {
            headView.findViewById(R.id.id_doctor_button2).setVisibility(View.VISIBLE);
        }

        // The hospital id must already be set before this runs; the presenter only triggers a
        // refresh after getDoctorInfo has stored it, or when the user is not associated.
        return new CXFServiceBean("getEducations", "HOSID", Hospital.getHosID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + "");

    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        // Same request as the refresh bean; the two differ only through the current PAGE value.
        return new CXFServiceBean("getEducations", "HOSID", Hospital.getHosID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + "");
    }

    @Override
    public void onEducationAdapter(EducationAdapter adapter) {
        // A new adapter arrives on every refresh, replacing the previous list contents.
        educationView.setAdapter(adapter);
        educationView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onHeaderData(List<Map<String, String>> data) {
        SliderLayout mDemoSlider = (SliderLayout) headView.findViewById(R.id.sliderLayout);
        for (Map<String, String> map : data) {
            BaseSliderView view;

            // An empty PICTITLE gives a slide without a caption (DefaultSliderView); any other
            // title gives a captioned TextSliderView. Each map must contain PICTITLE, or equals
            // throws NullPointerException.
            if (map.get("PICTITLE").equals(""))
                view = new DefaultSliderView(context);
            else
                view = new TextSliderView(context);

            view.description(map.get("PICTITLE"))
                    .image(map.get("HEADERPIC"))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(onSliderClickListener);
            // The bundle carries title, detail type and address so the presenter's onSliderClick
            // can read them back from the clicked slider.
            view.bundle(new Bundle());
            view.getBundle().putString("PICTITLE", map.get("PICTITLE"));
            view.getBundle().putString("DETAILTYPE", map.get("DETAILTYPE"));
            view.getBundle().putString("DETAILADDR", map.get("DETAILADDR"));
            mDemoSlider.addSlider(view);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 7000 ms (7 seconds) before the depth-page transition.
        mDemoSlider.setDuration(7000);

    }


    @Override
    protected void initView() {
        headView.findViewById(R.id.home_today_dialysis).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_statistics).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_patients).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_apply).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_today_dialysis2).setOnClickListener(onClickListener);
        educationView = (ListView) view.findViewById(R.id.swipe_target);
        // The header is attached here, before onEducationAdapter sets an adapter, since older
        // ListView versions reject addHeaderView after setAdapter.
        educationView.addHeaderView(headView);
        // These three requests run independently. The first education refresh is triggered later
        // from the isAssociated reply, either directly or after doctor info sets the hospital id.
        docHomePresenter.getUserInfo(User.getUserID(), User.getRoleType());
        docHomePresenter.isAssociated(User.getUserID());
        docHomePresenter.getHeaderPic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the location helper the presenter started in its constructor.
        docHomePresenter.destroy();
    }
}
