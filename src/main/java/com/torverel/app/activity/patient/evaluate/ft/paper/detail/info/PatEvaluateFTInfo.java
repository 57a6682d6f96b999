/*
 * Fragment that shows one assessment sheet as a form of free-text fields and dictionary spinners,
 * and turns the form back into a parameter map. onCreateView inflates the layout and calls init,
 * which binds the widgets, attaches change listeners and asks the presenter for the dictionaries.
 * onDictionary then fills the spinners and either requests the stored sheet, which onAssess writes
 * into the form, or puts today's date into a new sheet. Callers read getJsonMap to save and use
 * getDataIsChanged, which every listener sets and onAssess clears, to tell whether anything was
 * edited.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.info;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian.PatEvaluateFTActivity.AssessFtType;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MOnItemSelectedListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.common.util.DateUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.custom.widget.MySpinner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 腹透评估单 的 基础信息
 */
public class PatEvaluateFTInfo extends Fragment implements PatEvaluateFTInfoView {

    /**
     * Root of the inflated layout; init finds every widget in it, so init has to run after
     * inflation.
     */
    private View view;

    private Context context;

    /**
     * 腹透评估单唯一的Id
     */
    private String AssessID = "0";

    /**
     * Free-text fields; getJsonMap sends their text as typed, or the literal string "null" when
     * blank.
     */
    private EditText time, evaluate_nl, evaluate_ssy, evaluate_szy, evaluate_tw, evaluate_tz, evaluate_mb, evaluate_cll;
    /**
     * Spinners whose options come from the dictionaries; their shown text is mapped back to a code
     * when saving.
     */
    private MySpinner evaluate_fz, evaluate_sm, evaluate_wn, evaluate_db, evaluate_xm, evaluate_sy, evaluate_fty, evaluate_sdk, evaluate_wck;

    //防止重复保存，判断信息数据是否已经改变
    private boolean dataIsChanged;

    /**
     * For each dictionary key, shown text to code, used by getJsonMap; both maps start empty and
     * are replaced whole in onDictionary.
     */
    private Map<String, Map<String, String>> Dic_Opposite = new HashMap<>();
    /**
     * For each dictionary key, code to shown text, used by onAssess to show stored codes.
     */
    private Map<String, Map<String, String>> dic = new HashMap<>();

    private PatEvaluateFTInfoPresenter patEvaluateFTInfoPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the date popup, which needs a context.
        context = getActivity();
        view = inflater.inflate(R.layout.heal_app_pat_fragment_ft_info, container, false);
        init();
        return view;
    }


    @Override
    public void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> dic_opposite) {
        // The stored maps are replaced rather than merged, so a later response overwrites an
        // earlier one.
        this.dic = dic;
        this.Dic_Opposite = dic_opposite;
        Log.e("dic", dic.toString());
        Log.e("dic", AssessFtType.WN.typeVal());
        // Each spinner receives the inner map stored under its own AssessFtType key.
        evaluate_fz.setData(dic.get(AssessFtType.FZ.typeVal()));
        evaluate_sm.setData(dic.get(AssessFtType.SM.typeVal()));
        evaluate_wn.setData(dic.get(AssessFtType.WN.typeVal()));
        evaluate_db.setData(dic.get(AssessFtType.DB.typeVal()));
        evaluate_xm.setData(dic.get(AssessFtType.XM.typeVal()));
        evaluate_sy.setData(dic.get(AssessFtType.SY.typeVal()));
        evaluate_fty.setData(dic.get(AssessFtType.FTY.typeVal()));
        evaluate_wck.setData(dic.get(AssessFtType.WCK.typeVal()));
        evaluate_sdk.setData(dic.get(AssessFtType.SDK.typeVal()));
        // The stored sheet is requested only after the dictionaries are in, because onAssess turns
        // codes into text through dic; "0" marks a new sheet, which only gets today's date in
        // short form.
        if (!AssessID.equals("0")) {
            patEvaluateFTInfoPresenter.getAssess(AssessID);
        } else {
            time.setText(DateUtil.getShortDateFormat(new Date()));
        }
    }


    public Map<String, String> getJsonMap() {
        Map<String, String> map = new HashMap<>();
        // The sheet id goes under SFXH ("0" for a new sheet), and the patient id is turned into a
        // string by concatenation.
        map.put("SFXH", AssessID);
        map.put("BRID", Patient.getBrid() + "");
        // A blank date is sent as an empty string, while the other blank fields below send the
        // text "null", so the two kinds of empty differ.
        map.put("SFRQ", time.getText().toString().trim().equals("") ? "" : time.getText().toString());
        map.put("NL", evaluate_nl.getText().toString().trim().equals("") ? "null" : evaluate_nl.getText().toString());
        map.put("SSY", evaluate_ssy.getText().toString().trim().equals("") ? "null" : evaluate_ssy.getText().toString());
        map.put("SZY", evaluate_szy.getText().toString().trim().equals("") ? "null" : evaluate_szy.getText().toString());
        map.put("TW", evaluate_tw.getText().toString().trim().equals("") ? "null" : evaluate_tw.getText().toString());
        map.put("TZ", evaluate_tz.getText().toString().trim().equals("") ? "null" : evaluate_tz.getText().toString());
        map.put("MB", evaluate_mb.getText().toString().trim().equals("") ? "null" : evaluate_mb.getText().toString());
        map.put("CLL", evaluate_cll.getText().toString().trim().equals("") ? "null" : evaluate_cll.getText().toString());
        // Spinner text goes through Dic_Opposite: if the FZ dictionary maps code "1" to "A", the
        // inverse maps "A" to "1", so a spinner showing "A" sends "1"; text with no entry puts a
        // null value in the map.
        map.put("FZ", evaluate_fz.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.FZ.typeVal()).get(evaluate_fz.getText().toString()));
        map.put("SM", evaluate_sm.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.SM.typeVal()).get(evaluate_sm.getText().toString()));
        map.put("WN", evaluate_wn.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.WN.typeVal()).get(evaluate_wn.getText().toString()));
        map.put("DB", evaluate_db.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.DB.typeVal()).get(evaluate_db.getText().toString()));
        map.put("XM", evaluate_xm.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.XM.typeVal()).get(evaluate_xm.getText().toString()));
        map.put("SY", evaluate_sy.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.SY.typeVal()).get(evaluate_sy.getText().toString()));
        map.put("FTY", evaluate_fty.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.FTY.typeVal()).get(evaluate_fty.getText().toString()));
        map.put("WCK", evaluate_wck.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.WCK.typeVal()).get(evaluate_wck.getText().toString()));
        map.put("SDK", evaluate_sdk.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessFtType.SDK.typeVal()).get(evaluate_sdk.getText().toString()));
        return map;
    }

    @Override
    public void onAssess(Map<String, String> map) {
        // An empty stored date is shown as it is; any other value is reformatted to the short date
        // form.
        time.setText(map.get("SFRQ").equals("") ? map.get("SFRQ") : DateUtil.getShortDateFormat(map.get("SFRQ")));
        evaluate_nl.setText(map.get("NL"));
        evaluate_ssy.setText(map.get("SSY"));
        evaluate_szy.setText(map.get("SZY"));
        evaluate_tw.setText(map.get("TW"));
        evaluate_tz.setText(map.get("TZ"));
        evaluate_mb.setText(map.get("MB"));
        evaluate_cll.setText(map.get("CLL"));
        // Stored codes are turned into shown text through dic, the reverse of the lookup in
        // getJsonMap.
        evaluate_fz.setText(dic.get(AssessFtType.FZ.typeVal()).get(map.get("FZ")));
        evaluate_sm.setText(dic.get(AssessFtType.SM.typeVal()).get(map.get("SM")));
        evaluate_wn.setText(dic.get(AssessFtType.WN.typeVal()).get(map.get("WN")));
        evaluate_db.setText(dic.get(AssessFtType.DB.typeVal()).get(map.get("DB")));
        evaluate_xm.setText(dic.get(AssessFtType.XM.typeVal()).get(map.get("XM")));
        evaluate_sy.setText(dic.get(AssessFtType.SY.typeVal()).get(map.get("SY")));
        evaluate_fty.setText(dic.get(AssessFtType.FTY.typeVal()).get(map.get("FTY")));
        evaluate_wck.setText(dic.get(AssessFtType.WCK.typeVal()).get(map.get("WCK")));
        evaluate_sdk.setText(dic.get(AssessFtType.SDK.typeVal()).get(map.get("SDK")));
        // Filling the fields fires the text watchers, which set the flag, so it is cleared last to
        // treat the freshly loaded sheet as unchanged.
        dataIsChanged = false;
    }

    /**
     * 设置 卡片的id
     */
    public void setAssessID(String AssessID) {
        // init replaces this value with the ASSESSID intent extra when the view is created, so a
        // value set before then does not survive.
        this.AssessID = AssessID;
    }

    /**
     * 获取 数据是否有变化
     */
    public boolean getDataIsChanged() {
        return dataIsChanged;
    }

    /**
     * 设置 数据是否有变化
     */
    public void setDataIsChanged(boolean dataIsChanged) {
        this.dataIsChanged = dataIsChanged;
    }


    /**
     * Only the date field is handled. It has no text watcher, so picking a date sets dataIsChanged
     * here.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.dateTime:
                    // The popup is anchored to the clicked field and writes the picked date string
                    // straight into it.
                    new MPopupWindow().datePickerPopupWindow(context, view, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String date) {
                            time.setText(date);
                            dataIsChanged = true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * One watcher is shared by all seven text fields; any text change, including a programmatic
     * setText, marks the form as changed.
     */
    private MTextWatcher mTextWatcher = new MTextWatcher() {
        @Override
        public void onTextChanged(int id, CharSequence charSequence, int start, int before, int count) {
            dataIsChanged = true;
        }
    };

    /**
     * Shared by all nine spinners, so any selection marks the form as changed.
     */
    private MOnItemSelectedListener mOnItemSelectedListener = new MOnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
            dataIsChanged = true;
        }
    };

    private void init() {
        // The sheet id comes from the host activity's intent extra ASSESSID.
        AssessID = getActivity().getIntent().getStringExtra("ASSESSID");
        time = (EditText) view.findViewById(R.id.dateTime);
        time.setOnClickListener(onClickListener);
        evaluate_nl = (EditText) view.findViewById(R.id.evaluate_nl);
        evaluate_nl.addTextChangedListener(mTextWatcher);
        evaluate_ssy = (EditText) view.findViewById(R.id.evaluate_ssy);
        evaluate_ssy.addTextChangedListener(mTextWatcher);
        evaluate_szy = (EditText) view.findViewById(R.id.evaluate_szy);
        evaluate_szy.addTextChangedListener(mTextWatcher);
        evaluate_tw = (EditText) view.findViewById(R.id.evaluate_tw);
        evaluate_tw.addTextChangedListener(mTextWatcher);
        evaluate_tz = (EditText) view.findViewById(R.id.evaluate_tz);
        evaluate_tz.addTextChangedListener(mTextWatcher);
        evaluate_mb = (EditText) view.findViewById(R.id.evaluate_mb);
        evaluate_mb.addTextChangedListener(mTextWatcher);
        evaluate_cll = (EditText) view.findViewById(R.id.evaluate_cll);
        evaluate_cll.addTextChangedListener(mTextWatcher);
        evaluate_fz = (MySpinner) view.findViewById(R.id.evaluate_fz);
        evaluate_fz.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_sm = (MySpinner) view.findViewById(R.id.evaluate_sm);
        evaluate_sm.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_wn = (MySpinner) view.findViewById(R.id.evaluate_wn);
        evaluate_wn.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_db = (MySpinner) view.findViewById(R.id.evaluate_db);
        evaluate_db.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_xm = (MySpinner) view.findViewById(R.id.evaluate_xm);
        evaluate_xm.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_sy = (MySpinner) view.findViewById(R.id.evaluate_sy);
        evaluate_sy.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_fty = (MySpinner) view.findViewById(R.id.evaluate_fty);
        evaluate_fty.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_sdk = (MySpinner) view.findViewById(R.id.evaluate_sdk);
        evaluate_sdk.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_sdk.setCount(2);
        evaluate_wck = (MySpinner) view.findViewById(R.id.evaluate_wck);
        evaluate_wck.setOnItemSelectedListener(mOnItemSelectedListener);
        evaluate_wck.setCount(6);
        // The presenter is created only after every widget is bound, because onDictionary writes
        // into those widgets when the response arrives.
        patEvaluateFTInfoPresenter = new PatEvaluateFTInfoPresenter(this);
        // A single request fetches all nine dictionaries: the comma-separated codes are passed
        // unchanged as DMLB.
        patEvaluateFTInfoPresenter.getPeritonealAssessDic("293,261,263,260,265,294,267,268,251");
    }

}
