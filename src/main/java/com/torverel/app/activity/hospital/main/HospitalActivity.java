/*
 * Shows a hospital's page: a list header with background, logo, name, address, phone, average
 * scores and a horizontal strip of doctors, above a paged list of education items. initView fills
 * the header from cached Hospital values when the requested id matches the current hospital, then
 * asks the presenter for hospital info, average scores and the staff list. The presenter answers
 * through the HospitalActivityView callbacks. hosBackBitmap and DocInfoList are written by those
 * callbacks and read by the doctor click listener, which packs them into the intent for the doctor
 * intro screen. Scores are reloaded when the evaluation screen returns RESULT_OK.
 */
package com.torverel.app.activity.hospital.main;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.intro.HosDoctorIntroActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MOnItemClickListener;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.ScrollGridView;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医院界面
 */
public class HospitalActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements HospitalActivityView {
    /**
     * The activity itself, used for inflating the header, Glide loads, adapters and intents.
     */
    private Context context = this;
    private HospitalActivityPresenter hospitalActivityPresenter;

    private ListView educationView;
    private ExpandableTextView expTv;
    private ImageView hospital_back;
    private ImageView hospital_head;
    private TextView hospital_head_title;
    private TextView hospital_head_locate;
    private TextView hospital_head_phoneNum;
    private View listViewHeader;

    /**
     * Taken from the "HOSID" string extra, or Hospital.getHosID() when the extra is absent; every
     * request on this screen is keyed by it.
     */
    private int hosID;//医院ID

    /**
     * Replaced by onEmplistInfo with the same list the grid adapter shows, so a grid click
     * position indexes the right doctor map.
     */
    private List<Map<String, String>> DocInfoList = new ArrayList<>();
    private ScrollGridView horizontalGrid;

    /**
     * Holds the background last shown, whether cached, loaded by Glide or the bundled default; the
     * doctor click listener encodes it into the intent.
     */
    private Bitmap hosBackBitmap;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // The assignment keeps the presenter in a field, because initView, onKeyDown and the
        // listeners all call it; this must therefore run before them.
        return hospitalActivityPresenter = new HospitalActivityPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("医院介绍").uploadModuleLog("医院介绍").setContentView(R.layout.heal_app_hospital_activity);
        // Inflated with no parent, so it stays detached until initView adds it as the list header;
        // all header lookups in initView go through this view.
        listViewHeader = View.inflate(context, R.layout.heal_app_hospital_activity_header, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For any key, the presenter first gets the chance to close what the education adapter
        // shows; only when it reports nothing was dismissed does the default key handling run.
        return hospitalActivityPresenter.dismiss() || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the evaluation request reloads the scores, so a cancelled
        // evaluation leaves the shown averages as they were.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.HOSPITAL_EVALUATE_REQUESTCODE:
                        hospitalActivityPresenter.getCommentedAvgScore(hosID);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // PAGE and PAGE_COUNT() come from the parent class; both this and the load-more request
        // send the same getEducations call, differing only by the current PAGE value.
        return new CXFServiceBean("getEducations",
                new String[]{"HOSID", hosID + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getEducations",
                new String[]{"HOSID", hosID + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public void onEducationAdapter(EducationAdapter educationAdapter) {
        // Called after each refresh with a new adapter, so the item listener is attached again
        // each time.
        educationView.setAdapter(educationAdapter);
        educationView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void initView() {
        hospital_back = (ImageView) listViewHeader.findViewById(R.id.hospital_back);
        expTv = (ExpandableTextView) listViewHeader.findViewById(R.id.expand_text_view);

        hospital_head_title = (TextView) listViewHeader.findViewById(R.id.hospital_head_title);
        hospital_head_locate = (TextView) listViewHeader.findViewById(R.id.hospital_head_locate);
        hospital_head_phoneNum = (TextView) listViewHeader.findViewById(R.id.hospital_head_phoneNum);
        hospital_head = (ImageView) listViewHeader.findViewById(R.id.hospital_head);
        //推广列表
        educationView = (ListView) findViewById(R.id.swipe_target);
        // The header scrolls together with the education list instead of staying fixed above it.
        educationView.addHeaderView(listViewHeader);

        // For example, an extra of "12" gives 12; a non-numeric extra makes Integer.parseInt throw
        // NumberFormatException.
        hosID = getIntent().getStringExtra("HOSID") != null ? Integer.parseInt(getIntent().getStringExtra("HOSID")) : Hospital.getHosID();

        // For the user's own hospital the cached values fill the header at once, so it is not
        // blank while getHospitalInfo runs; the server reply later overwrites them.
        if (hosID == Hospital.getHosID()) {
            expTv.setText(Hospital.getHosIntro());
            hospital_back.setImageBitmap(Hospital.getHosBack());
            hosBackBitmap = Hospital.getHosBack();
            hospital_head_title.setText(Hospital.getHosName());
            hospital_head_locate.setText(Hospital.getHosAddress());
            hospital_head_phoneNum.setText(Hospital.getHosPhoneNum());
            hospital_head.setImageBitmap(Hospital.getHosLogo72());
        }

        // Doctors and nurses get the evaluate button layout hidden; other roles keep it.
        if (User.getRoleType().equals(RoleType.DOCTOR.typeVal()) ||
                User.getRoleType().equals(RoleType.NURSE.typeVal())) {
            listViewHeader.findViewById(R.id.hospital_evaluate_button_layout).setVisibility(View.GONE);
        }
        horizontalGrid = (ScrollGridView) listViewHeader.findViewById(R.id.horizontalGrid);

        //评价
        listViewHeader.findViewById(R.id.hospital_evaluate_button).setOnClickListener(onClickListener);

        // These three requests are independent, and each reply fills its own part of the header,
        // so the order they return in does not matter.
        hospitalActivityPresenter.getHospitalInfo(hosID);
        hospitalActivityPresenter.getCommentedAvgScore(hosID);
        hospitalActivityPresenter.getEmplistInfo(hosID);
    }

    @Override
    public void onHospitalInfo(Map<String, String> dest) {
        expTv.setText(dest.get("HOSINTRO"));
        // A blank or whitespace-only URL uses the bundled background; otherwise Glide loads it in
        // the background with full disk caching, and hosBackBitmap keeps its earlier value until
        // the load is ready.
        if (!dest.get("HOSPITALURL").trim().equals("")) {
            Glide.with(context).load(dest.get("HOSPITALURL").trim()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    hospital_back.setImageBitmap(hosBackBitmap = resource);
                }
            });
        } else {
            hospital_back.setImageBitmap(hosBackBitmap = CommonUtil.getBitmap(getResources(), R.drawable.image_hospital_back));
        }
        hospital_head_title.setText(dest.get("HOSNAME"));
        hospital_head_locate.setText(dest.get("HOSADDR"));
        // The phone number is shown after a fixed label prefix.
        hospital_head_phoneNum.setText("科室电话：" + dest.get("HOSTEL"));
        // HOSLOGO72 carries the logo as base64 image data; a blank value falls back to the default
        // head drawable.
        if (!dest.get("HOSLOGO72").trim().equals("")) {
            hospital_head.setImageBitmap(CommonUtil.base64ToBitmap(dest.get("HOSLOGO72")));
        } else {
            hospital_head.setImageResource(R.drawable.image_hospital_head);
        }
    }

    @Override
    public void onEmplistInfo(List<Map<String, String>> dest, CustomAdapter<Map<String, String>> commonAdapter) {
        DocInfoList = dest;
        int size = DocInfoList.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int gridviewWidth = dm.widthPixels;
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
        // The 10 dp top padding is converted to pixels with the screen density, for example 30 px
        // at density 3.
        horizontalScrollView.setPadding(0, (int) (10 * dm.density), 0, 0);
        // Each cell is a quarter of the screen width, rounded: on a 1080 px screen, (1080.5 / 4) +
        // 0.5 = 270.625, which gives 270.
        int columnWidth = (int) ((dm.widthPixels + 0.5f) / 4 + 0.5f); // 单个GridView项的宽度
        // The grid is as wide as the screen or as all its columns, whichever is larger: 6 doctors
        // × 270 = 1620 px overflows and scrolls, while 3 doctors stay at 1080 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.max(gridviewWidth, size * columnWidth), LinearLayout.LayoutParams.FILL_PARENT);
        horizontalGrid.setLayoutParams(params); // 设置GridView布局参数
        horizontalGrid.setColumnWidth(columnWidth);
        horizontalGrid.setStretchMode(GridView.NO_STRETCH);
        // One column per doctor keeps the whole staff list on a single horizontal row.
        horizontalGrid.setNumColumns(size);
        horizontalGrid.setHorizontalSpacing(0);
        horizontalGrid.setAdapter(commonAdapter);
        horizontalGrid.setOnItemClickListener(onDocItemClickListener);

        // Grows the scroll view's height from 0 to 114 dp over one second with an accelerating
        // curve; each update writes the height and requests a layout. At density 3 the end is 342
        // px, and a fraction of 0.5 gives 171 px.
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得当前动画的进度值，整型，0 - 100之间
                int currentValue = (Integer) animation.getAnimatedValue();
                // 获得当前进度占整个动画过程的比例，浮点型，0-1之间
                float fraction = currentValue / 100f;
                // 使用IntEvaluator来估值,直接传值并不能达到效果
                IntEvaluator mEvaluator = new IntEvaluator();
                horizontalScrollView.getLayoutParams().height =
                        mEvaluator.evaluate(fraction,
                                0,
                                (int) (114 * dm.density));
                horizontalScrollView.requestLayout();
            }
        });
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.setTarget(horizontalScrollView);
        mAnimator.setDuration(1000).start();
    }

    /**
     * Each score is shown both as text and on a rating bar; for example 4.5f is written as "4.5".
     */
    @Override
    public void onCommentedAvgScore(float tec_score, float ser_score, float env_score) {
        ((TextView) findViewById(R.id.hospital_head_tec_text_score)).setText(tec_score + "");
        ((TextView) findViewById(R.id.hospital_head_ser_text_score)).setText(ser_score + "");
        ((TextView) findViewById(R.id.hospital_head_env_text_score)).setText(env_score + "");
        ((RatingBar) findViewById(R.id.hospital_head_tec_rating_bar)).setRating(tec_score);
        ((RatingBar) findViewById(R.id.hospital_head_ser_rating_bar)).setRating(ser_score);
        ((RatingBar) findViewById(R.id.hospital_head_env_rating_bar)).setRating(env_score);
    }

    //按钮事件
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.hospital_evaluate_button:
                    // The presenter checks whether this patient already evaluated today and opens
                    // the evaluation screen only when the server allows it.
                    hospitalActivityPresenter.isCommented(hosID, Patient.getPatID() + "");
                    break;
                default:
                    break;
            }
        }
    };

    //列表滑动项点击事件
    private MOnItemClickListener onItemClickListener = new MOnItemClickListener() {
        @Override
        public void onCustomItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The list position is passed through unchanged; the presenter hands it to the
            // education adapter.
            hospitalActivityPresenter.onItemClick(position);
        }
    };

    //水平列表点击事件
    private MOnItemClickListener onDocItemClickListener = new MOnItemClickListener() {
        @Override
        public void onCustomItemClick(AdapterView<?> parent, View view, int position,
                                      long id) {
            SerializableUtil<Map<String, String>> collection = new SerializableUtil<>();
            // The doctor's map in DocInfoList is changed in place: HOSBACK (the background as
            // base64 at quality 100) and HOSNAME (the title text) are added, and repeated clicks
            // overwrite them before the map is sent under "MAP".
            Map<String, String> dest = DocInfoList.get(position);
            dest.put("HOSBACK", CommonUtil.bitmapToBase64(hosBackBitmap, 100));
            dest.put("HOSNAME", hospital_head_title.getText().toString());
            collection.setCollection(dest);
            HospitalActivity.this.addIntent(new Intent(context, HosDoctorIntroActivity.class)).putExtras("MAP", collection).openActivity();
        }
    };

}
