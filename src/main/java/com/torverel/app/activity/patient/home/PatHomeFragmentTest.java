/*
 * Patient home screen: a list of education articles paged through the "getEducations" service,
 * with a header view above it. The header holds an image carousel, eight fixed shortcut buttons,
 * server-configured module buttons and a dialysis status panel with a minute countdown. The
 * presenter makes the requests and calls back into onPatientInfo, onHeaderData, onSysjData,
 * onModelConfig and onEducationAdapter, which fill in the header. onServiceView and initView use
 * the context, activity and presenter set in onMPresenter, so it must be called first, and
 * initView needs both inflated views. The countdown runs on a single-thread scheduler owned by the
 * fragment: its task is cancelled in onDestroyView and the executor is shut down in onDestroy.
 */
package com.torverel.app.activity.patient.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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
import com.torverel.app.activity.common.web.WebViewActivity;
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
import com.torverel.app.base.pubview.PubActivity;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.util.ModBean;
import com.torverel.common.util.ModelConfigUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 病人首页
 */

public class PatHomeFragmentTest extends ServiceLoadMoreFragment<List<Map<String, String>>> implements PatHomeView {
    /**
     * Created in onMPresenter; every click handler and data request goes through it.
     */
    private PatHomePresenter patHomePresenter;
    private Context context;
    private InitActivity activity;
    private ListView educationView;
    /**
     * headView is inflated apart from view and attached as the list header in initView, so header
     * widgets must be looked up on headView, not on view.
     */
    private View headView, view;
    /**
     * Handle of the countdown task now scheduled; null until a status with RESULT "1" arrives.
     */
    private ScheduledFuture<?> future;

    /**
     * One worker thread, so countdown ticks run one at a time; it is shut down only in onDestroy.
     */
    private ScheduledExecutorService service = Executors
            .newSingleThreadScheduledExecutor();// 创建支持定时及周期性执行任务的线程池
    /**
     * Latest countdown task handed to the scheduler.
     */
    private Thread thread;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        context = getActivity();
        // The cast requires the host to be an InitActivity; any other host throws
        // ClassCastException here.
        activity = (InitActivity) getActivity();
        patHomePresenter = new PatHomePresenter(context, this);
        return patHomePresenter;
    }

    /**
     * Makes the first refresh skip the status request; it is false for every later refresh.
     */
    private boolean first = true;

    @Override
    protected View onServiceView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; this root holds the list with id swipe_target that initView
        // looks up.
        view = View.inflate(context, R.layout.heal_app_pat_fragment_home, null);
        headView = View.inflate(context, R.layout.heal_app_pat_fragment_home_header_test, null);
        // The operation text is the toolbar action handled in onToolBarOperateClick.
        title("首页").operate("血透卡二维码").toolBarType(ToolBarType.TITLE_WITH_OPERATION);
        return view;
    }

    @Override
    public boolean onKeyDown() {
        // Whether the back key is consumed depends only on what the presenter's dismiss returns.
        return patHomePresenter.dismiss();
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // Does nothing when no hospital is associated; an associated patient who is no longer in
        // the department gets a notice dialog instead of the QR code.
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
        // Only RESULT_OK together with ASSOCIATE_REQUESTCODE reaches the presenter; every other
        // result is left to super alone.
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
        // First call: only flips the flag and returns the education request. Second and later
        // calls (for example a pull-to-refresh) also ask for the dialysis status.
        if (first) {
            first = !first;
        } else {
            patHomePresenter.getSysj(Patient.getBrid() + "");
        }

        // Same request as onLoadMoreServiceBean; paging comes from the inherited PAGE and
        // PAGE_COUNT().
        return new CXFServiceBean("getEducations", new String[]{"HOSID", Hospital.getHosID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getEducations", new String[]{"HOSID", Hospital.getHosID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public void onPatientInfo(int xtft) {
        // 1 selects the XT evaluation list and 2 the FT list. Any other value leaves evaluateClass
        // as it was (null if never set), and then the evaluate button does nothing.
        if (xtft == 1) {
            evaluateClass = PatEvaluateXTListActivity.class;
            ((TextView) headView.findViewById(R.id.title_first)).setText("透析后评估");
            ((TextView) headView.findViewById(R.id.title_associate_first)).setText("病人在透析后自测");
        } else if (xtft == 2) {
            evaluateClass = PatEvaluateFTListActivity.class;
            ((TextView) headView.findViewById(R.id.title_first)).setText("腹透评估");
            ((TextView) headView.findViewById(R.id.title_associate_first)).setText("腹透病人居家自测");
        }
    }

    @Override
    public void onEducationAdapter(EducationAdapter adapter) {
        // The header was added in initView, so the position passed to onItemClick counts the
        // header as row 0; the presenter receives that raw position.
        educationView.setAdapter(adapter);
        educationView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onHeaderData(List<Map<String, String>> data) {
        // Slides are appended, so each call adds to any slides already in the carousel.
        SliderLayout mDemoSlider = (SliderLayout) headView.findViewById(R.id.sliderLayout);

        BaseSliderView textSliderView;
        for (Map<String, String> map : data) {
            // An empty PICTITLE gives an image-only slide; any other title gives a slide that
            // shows the title text.
            if (map.get("PICTITLE").equals("")) {
                textSliderView = new DefaultSliderView(context);
            } else {
                textSliderView = new TextSliderView(context);
            }
            textSliderView
                    .description(map.get("PICTITLE"))
                    .image(map.get("HEADERPIC"))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.setOnSliderClickListener(onSliderClickListener);

            // add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("PICTITLE", map.get("PICTITLE"));
            textSliderView.getBundle().putString("DETAILTYPE", map.get("DETAILTYPE"));
            textSliderView.getBundle().putString("DETAILADDR", map.get("DETAILADDR"));
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);//设置动画效果
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);//设置指示灯位置
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());//动画样式
        mDemoSlider.setDuration(7000);//轮播间隔
    }

    @Override
    public void onSysjData(final Map<String, String> data) {
        // Stops any running countdown before a new status is handled, so at most one countdown
        // keeps ticking.
        if (future != null) {
            future.cancel(true);
        }
        // RESULT "1" shows status, minutes left and a live countdown. "2" shows the status but
        // not-dialysing. Anything else, including a missing RESULT, shows the not-scheduled
        // placeholders.
        if (data.get("RESULT") != null && data.get("RESULT").equals("1")) {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText(data.get("BRZT"));
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("剩余" + data.get("SYSJ") + "分钟");
            // Counts the minutes left down once a minute, as PatHomeFragment does; a new status
            // cancels the earlier countdown first.
            if (future != null) {
                future.cancel(true);
            }
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each tick reads SYSJ from the shared map, subtracts one with a floor of zero
                    // and writes it back, so the map holds the countdown state. Example: SYSJ "3"
                    // becomes "2" after 60 s and "0" after 180 s, then stays "0" on later ticks.
                    int num = Integer.parseInt(data.get("SYSJ"));
                    if (num - 1 < 0) {
                        num = 0;
                    } else {
                        num = num - 1;
                    }
                    data.put("SYSJ", num + "");
                    // Ticks run on the executor thread, so the TextView update is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("剩余" + data.get("SYSJ") + "分钟");
                        }
                    });
                }
            });
            // First tick after 60 seconds, then one every 60 seconds until the future is
            // cancelled.
            future = service.scheduleAtFixedRate(thread, 60, 60, TimeUnit.SECONDS);
        } else if (data.get("RESULT") != null && data.get("RESULT").equals("2")) {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText(data.get("BRZT"));
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("未透析");
        } else {
            ((TextView) headView.findViewById(R.id.txt_txzt)).setText("未排班");
            ((TextView) headView.findViewById(R.id.txt_sysj)).setText("未透析");
        }
    }

    /**
     * Set by onPatientInfo; null until that callback has chosen a list.
     */
    private Class<?> evaluateClass;
    /**
     * Shared by the eight fixed buttons. It checks association first, then whether the patient is
     * still in the department, then branches on the view id. Most targets also need
     * serviceOpened(); apply and evaluate do not.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(final View view) {
            if (patHomePresenter.isAlreadyAssociated()) {
                if (Patient.getInScience()) {
                    switch (view.getId()) {
                        case R.id.home_examine:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, PatExamineListActivity.class)).openActivity();
                            break;
                        case R.id.home_inspect:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, PatInspectListActivity.class)).openActivity();
                            break;
                        case R.id.home_evaluate:
                            if (evaluateClass != null)
                                activity.addIntent(new Intent(context, evaluateClass)).openActivity();
                            break;
                        case R.id.home_apply:
                            activity.addIntent(new Intent(context, PatTripDialysisListActivity.class)).openActivity();
                            break;
                        case R.id.home_dialysis_analysis:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, VitalSignActivity.class)).openActivity();
                            break;
                        case R.id.home_dialysis_efficiency:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, DialysisSufficiencyActivity.class)).openActivity();
                            break;
                        case R.id.home_dialysis_plan:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, PatPlanActivity.class)).openActivity();
                            break;
                        case R.id.home_dialysis_fee:
                            if (patHomePresenter.serviceOpened())
                                activity.addIntent(new Intent(context, PatDialysisFeeActivity.class)).openActivity();
                            break;
                    }
                } else {
                    MDialog.createNoticeDialog(context, "提示", "您已出科，无法查看医院数据！！", "确定").show();
                }
            }
        }
    };
    private MOnItemClickListener onItemClickListener = new MOnItemClickListener() {
        @Override
        public void onCustomItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The presenter resolves the row from the position alone.
            patHomePresenter.onItemClick(position);
        }
    };

    private BaseSliderView.OnSliderClickListener onSliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // The slider carries the bundle set in onHeaderData, which the presenter reads.
            patHomePresenter.onSliderClick(slider);
        }
    };

    @Override
    public void onModelConfig(List<Map<String, String>> listData) {
        //加载自定义模块

        Log.e("listData-----", listData.toString());
        // Module buttons are appended to this row, each a quarter of the screen width. Example:
        // 1080 px wide gives 270 px per button, so four fit across.
        LinearLayout modLayout = (LinearLayout) headView.findViewById(R.id.id_patient_button2);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int gridWidth = dm.widthPixels;
        int itemWidth = (int) (gridWidth/4f);

        for (int i = 0; i < listData.size(); i++) {

            // Only MODEGRANT "0" or "1" produces a button; any other value adds nothing.
            if (listData.get(i).get("MODEGRANT").equals("0") || listData.get(i).get("MODEGRANT").equals("1"))
            {
                // The TextView is added to the layout before its size is set, because
                // getLayoutParams() returns null until the view has a parent.
                final TextView textView = new TextView(context);
                //创建TextView对象
                modLayout.addView(textView);
                //将对象加入到布局管理器
                Resources res = getResources();
                textView.setPadding(0,(int)res.getDimension(R.dimen.activity_layout_margin),0,(int)res.getDimension(R.dimen.activity_layout_margin));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextAppearance(context, R.style.textView_style_least);
                textView.setWidth(itemWidth);
                textView.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;

                // MODTYPE "1" is a native screen, "2" is a generic PubActivity layout, and "3" is
                // a web page at MODURL. Any other value leaves a blank TextView in the row.
                switch (listData.get(i).get("MODTYPE")) {
                    case "1":
                        //原生APP界面
                        ModBean modBean=ModelConfigUtil.getModData(listData.get(i).get("MODCODE"));
                        textView.setText(modBean.getTitle());
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(modBean.getImg()), null, null);
                        final Class cls=modBean.getCls();
                        textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens only when the presenter reports the service as opened;
                                    // otherwise the tap does nothing here.
                                    if (patHomePresenter.serviceOpened())
                                        activity.addIntent(new Intent(context, cls)).openActivity();
                                }
                            });
                        break;
                    case "2":
                        //通用布局界面，按MULTILAYOUT打开PubActivity
                        textView.setText(listData.get(i).get("MODTITLE"));//展示权限名称
                        final String imageUrl = listData.get(i).get("MODIMAGE");//获取权限图片地址
                        final String viewID=listData.get(i).get("MULTILAYOUT");
                        // The icon loads asynchronously; until it arrives the button shows only
                        // its title.
                        Glide.with(context).load(imageUrl).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                            }
                        });//显示权限图片
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patHomePresenter.serviceOpened()) {
                                    // PubActivity receives the layout id from MULTILAYOUT and a
                                    // serializable map holding the patient BRID.
                                    Map<String,String> map=new HashMap<>();
                                    map.put("BRID",Patient.getBrid()+"");
                                    SerializableUtil<Map<String,String>> collection=new SerializableUtil<>();
                                    collection.setCollection(map);
                                    activity.addIntent(new Intent(context,PubActivity.class).putExtra("VIEWID",viewID).putExtra("PARAMAP",collection)).openActivity();
                                }
                            }
                        });
                        break;
                    case "3":
                        textView.setText(listData.get(i).get("MODTITLE"));//展示权限名称
                        final String imageUrl2 = listData.get(i).get("MODIMAGE");//获取权限图片地址
                        Glide.with(context).load(imageUrl2).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                            }
                        });//显示权限图片
                        final String title = listData.get(i).get("MODTITLE");
                        final String url = listData.get(i).get("MODURL");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other module types, this one opens the web page
                                // without checking serviceOpened().
                                activity.addIntent(new Intent(context, WebViewActivity.class)).putString("TITLE", title).putString("URL", url).openActivity();
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void onPubViewList(Map<String, String> map) {

    }

    @Override
    protected void initView() {
        // All eight fixed buttons share one listener that branches on the view id.
        headView.findViewById(R.id.home_examine).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_inspect).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_evaluate).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_apply).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_plan).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_efficiency).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_analysis).setOnClickListener(onClickListener);
        headView.findViewById(R.id.home_dialysis_fee).setOnClickListener(onClickListener);

        educationView = (ListView) view.findViewById(R.id.swipe_target);
        // The header is added here, before onEducationAdapter sets the adapter.
        educationView.addHeaderView(headView);
        // These requests answer through the view callbacks above, which fill in the header.
        patHomePresenter.isAssociated(User.getUserID());
        patHomePresenter.getUserInfo(User.getUserID(), User.getRoleType());
        patHomePresenter.getHeaderPic();
        // Placeholder texts stay until onSysjData replaces them with the real status.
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
        // The countdown is cancelled with the view so that no tick writes into a detached header.
        patHomePresenter.destroy();
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor lives as long as the fragment object, so it is shut down here and not in
        // onDestroyView.
        service.shutdownNow();
    }
}
