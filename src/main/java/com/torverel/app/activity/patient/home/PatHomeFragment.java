/*
 * Patient home screen: a ListView of paged education items whose header holds shortcut buttons, an
 * image slider and the current dialysis status with a live minute countdown. The base class loads
 * pages through the two getEducations builders. initView triggers the presenter's association,
 * user-info and header-picture requests, whose results come back through the PatHomeView
 * callbacks. onMPresenter must run before onServiceView, which inflates with the context it sets,
 * and onServiceView before initView, which uses both inflated views. A single-thread scheduler
 * runs the countdown; its task is cancelled on each new status and when the view is destroyed, and
 * the scheduler is shut down with the fragment.
 */
package com.torverel.app.activity.patient.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.chart.sufficiency.DialysisSufficiencyActivity;
import com.torverel.app.activity.chart.vital.VitalSignActivity;
import com.torverel.app.activity.common.qrcode.QrCodeActivity;
import com.torverel.app.activity.patient.evaluate.ft.paper.list.PatEvaluateFTListActivity;
import com.torverel.app.activity.patient.evaluate.xt.list.PatEvaluateXTListActivity;
import com.torverel.app.activity.patient.examine.list.PatExamineListActivity;
import com.torverel.app.activity.patient.fee.list.PatDialysisFeeActivity;
import com.torverel.app.activity.patient.inspect.list.PatInspectListActivity;
import com.torverel.app.activity.patient.plan.PatPlanActivity;
import com.torverel.app.activity.trip.patient.list.PatTripDialysisListActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.fragment.ServiceLoadMoreFragment;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MOnItemClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PatHomeFragment extends ServiceLoadMoreFragment<List<Map<String, String>>> implements PatHomeView {
    private View view, headView;
    private PatHomePresenter patHomePresenter;
    private Context context;
    private InitActivity activity;
    private ListView educationView;
    /**
     * Detail screen for the evaluate shortcut, chosen by onPatientInfo. It stays null until a flag
     * of 1 or 2 arrives, and while null the shortcut does nothing.
     */
    private Class<?> evaluateClass;
    /**
     * Handle of the running countdown, kept so it can be cancelled before a new one starts or when
     * the view goes away.
     */
    private ScheduledFuture<?> future;

    /**
     * Created with the fragment and shut down in onDestroy; the countdown runs on its single
     * worker thread.
     */
    private ScheduledExecutorService service = Executors
            .newSingleThreadScheduledExecutor();// 创建支持定时及周期性执行任务的线程池
    private Thread thread;

    private MOnItemClickListener onItemClickListener = new MOnItemClickListener() {
        @Override
        public void onCustomItemClick(AdapterView<?> parent, View view, int position, long id) {
            patHomePresenter.onItemClick(position);
        }
    };

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            // Taps are checked in order. If the patient is not associated, this listener itself
            // does nothing. If the patient is no longer in the department, a notice dialog is
            // shown instead of opening a screen.
            if (patHomePresenter.isAlreadyAssociated()) {
                if (Patient.getInScience()) {
                    switch (view.getId()) {
                        case R.id.home_examine:
                            // Most shortcuts also require serviceOpened(). Only the apply entry
                            // skips it, and evaluate depends instead on evaluateClass being set.
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, PatExamineListActivity.class)).openActivity();
                            }
                            break;
                        case R.id.home_inspect:
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, PatInspectListActivity.class)).openActivity();
                            }
                            break;
                        case R.id.home_evaluate:
                            if (evaluateClass != null) {
                                activity.addIntent(new Intent(context, evaluateClass)).openActivity();
                            }
                            break;
                        case R.id.home_apply:
                            activity.addIntent(new Intent(context, PatTripDialysisListActivity.class)).openActivity();
                            break;
                        case R.id.home_dialysis_plan:
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, PatPlanActivity.class)).openActivity();
                            }
                            break;
                        case R.id.home_dialysis_efficiency:
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, DialysisSufficiencyActivity.class)).openActivity();
                            }
                            break;
                        case R.id.home_dialysis_analysis:
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, VitalSignActivity.class)).openActivity();
                            }
                            break;
                        case R.id.home_dialysis_fee:
                            if (patHomePresenter.serviceOpened()) {
                                activity.addIntent(new Intent(context, PatDialysisFeeActivity.class)).openActivity();
                            }
                            break;
                    }
                } else {
                    MDialog.createNoticeDialog(context, "提示", "您已出科，无法查看医院数据！！", "确定").show();
                }
            }
        }
    };

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // context and activity are set here because onServiceView and the click handlers use them;
        // the host must be an InitActivity or the cast throws.
        context = getActivity();
        activity = (InitActivity) context;
        patHomePresenter = new PatHomePresenter(context, this);
        return patHomePresenter;
    }

    @Override
    protected View onServiceView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, R.layout.heal_app_pat_fragment_home, null);
        headView = View.inflate(context, R.layout.heal_app_pat_fragment_home_header, null);

        title("首页").operate("血透卡二维码")
                .toolBarType(ToolBarType.TITLE_WITH_OPERATION);

        return view;
    }

    @Override
    public boolean onKeyDown() {
        return patHomePresenter.dismiss();
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // Same association and department checks as the shortcut buttons, here guarding the QR
        // code screen.
        if (patHomePresenter.isAlreadyAssociated()) {
            if (Patient.getInScience()) {
                activity.addIntent(new Intent(context, QrCodeActivity.class)).openActivity();
            } else {
                MDialog.createNoticeDialog(context, "提示", "您已出科，无法查看医院数据！！", "确定").show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the association request is acted on, by handing it to the
        // presenter; every other result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        patHomePresenter.onActivityResultAssociate();
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        return new CXFServiceBean("getEducations", new String[]{"HOSID", "" + Hospital.getHosID(), "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()});
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getEducations", new String[]{"HOSID", "" + Hospital.getHosID(), "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()});
    }

    @Override
    public void onPatientInfo(int HEMODIAFLAG) {
        // Flags 1 and 2 each pick an evaluation list screen and relabel the first header entry;
        // any other value leaves evaluateClass and the labels unchanged.
        if (HEMODIAFLAG == 1) {
            evaluateClass = PatEvaluateXTListActivity.class;
            ((TextView) headView.findViewById(R.id.title_first)).setText("透析后评估");
            ((TextView) headView.findViewById(R.id.title_associate_first)).setText("病人在透析后自测");
        } else if (HEMODIAFLAG == 2) {
            evaluateClass = PatEvaluateFTListActivity.class;
            ((TextView) headView.findViewById(R.id.title_first)).setText("腹透评估");
            ((TextView) headView.findViewById(R.id.title_associate_first)).setText("腹透病人居家自测");
        }
    }

    @Override
    public void onEducationAdapter(EducationAdapter educationAdapter) {
        // ListView counts the header as a row, so the position passed to the presenter includes
        // it.
        educationView.setAdapter(educationAdapter);
        educationView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onHeaderData(List<Map<String, String>> listData) {
        // Each map becomes one slide. A map with an empty PICTITLE gets an image-only
        // DefaultSliderView, and any other title gets a TextSliderView showing it. PICTITLE must
        // be present or equals throws.
        SliderLayout mDemoSlider = (SliderLayout) headView.findViewById(R.id.sliderLayout);
        for (Map<String, String> data : listData) {
            BaseSliderView textSliderView;
            if (data.get("PICTITLE").equals("")) {
                textSliderView = new DefaultSliderView(context);
            } else {
                textSliderView = new TextSliderView(context);
            }
            textSliderView.description(data.get("PICTITLE"))
                    .image(data.get("HEADERPIC")).setScaleType(BaseSliderView.ScaleType.Fit);
            // The bundle carries the title, DETAILTYPE and DETAILADDR, so a slider tap can hand
            // the presenter everything it needs from the slide alone.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("PICTITLE", data.get("PICTITLE"));
            textSliderView.getBundle().putString("DETAILTYPE", data.get("DETAILTYPE"));
            textSliderView.getBundle().putString("DETAILADDR", data.get("DETAILADDR"));
            textSliderView.setOnSliderClickListener(onSliderClickListener);
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(7000);
    }

    @Override
    public void onPubViewList(Map<String, String> stringStringMap) {
    }

    @Override
    public void onModelConfig(List<Map<String, String>> stringStringMap) {
    }

    @Override
    public void onSysjData(final Map<String, String> data) {
        // RESULT 1 means a session is in progress with SYSJ minutes left. RESULT 2 shows the
        // status only. Anything else, including a missing RESULT, falls back to the not-scheduled
        // text.
        // Cancel any earlier countdown, so repeated status updates never leave a timer
        // overwriting the new text.
        if (future != null) {
            future.cancel(true);
        }
        if (data.get("RESULT") != null && data.get("RESULT").equals("1")) {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText((String) data.get("BRZT"));
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("剩余" + data.get("SYSJ") + "分钟");
            // The countdown task is passed to the scheduler as a Runnable, so it runs on the
            // executor's worker thread; this Thread object is never started itself.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each tick lowers SYSJ in the shared data map by one and stops at zero. For
                    // example, SYSJ "2" shows 2, then 1 after 60 seconds and 0 after 120, then
                    // stays 0. A value that is not an integer throws here, which ends further runs
                    // of this fixed-rate task.
                    int num = Integer.parseInt(data.get("SYSJ"));
                    if (num - 1 < 0) {
                        num = 0;
                    } else {
                        num = num - 1;
                    }
                    data.put("SYSJ", num + "");
                    // If the fragment is detached, the tick still updates the map but skips the
                    // screen, since there is no activity to post to.
                    Activity host = getActivity();
                    if (host == null) {
                        return;
                    }
                    // TextViews may only be changed on the UI thread, so the new text is posted
                    // there.
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("剩余" + data.get("SYSJ") + "分钟");
                        }
                    });
                }
            });

            int delay = 60;// 首次执行前延时 60秒
            int period = 60;// 循环周期 60秒
            // The first run comes one minute after the status arrives, matching the minute unit of
            // SYSJ.
            future = service.scheduleAtFixedRate(thread, delay, period, TimeUnit.SECONDS);
        } else if (data.get("RESULT") != null && data.get("RESULT").equals("2")) {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText((String) data.get("BRZT"));
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("当前病人未在做透析");
        } else {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText("未排班");
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("当前病人未在做透析");
        }
    }

    @Override
    protected void initView() {
        // Every shortcut shares one listener that dispatches on the view id.
        headView.findViewById(R.id.home_examine).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_inspect).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_evaluate).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_apply).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_plan).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_efficiency).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_analysis).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_fee).setOnClickListener(onClickListener);

        educationView = (ListView) view.findViewById(R.id.swipe_target);
        // The header is added before any adapter is set, which ListView requires on older Android
        // versions.
        educationView.addHeaderView(headView);
        patHomePresenter.isAssociated(User.getUserID());
        patHomePresenter.getUserInfo(User.getUserID(), User.getRoleType());
        patHomePresenter.getHeaderPic();

        // Placeholder status text chosen by the stored association flag, shown until onSysjData
        // replaces it.
        if (Patient.getAssociated()) {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText("透析状态");
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("剩余时间");
        } else {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText("未绑定医院");
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("请先绑定医院");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing into a header that belongs to the destroyed
        // view.
        patHomePresenter.destroy();
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the worker thread; the scheduler is never recreated, so it lives only
        // as long as this fragment instance.
        service.shutdownNow();
    }

    private BaseSliderView.OnSliderClickListener onSliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Slider taps go to the presenter with the slide, whose bundle holds the values set in
            // onHeaderData.
            patHomePresenter.onSliderClick(slider);
        }
    };
}
