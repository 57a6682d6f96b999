/*
 * Edits one section of an assessment: a date, a scheme spinner, and six rows that each hold a
 * time, a free-text entry and three dictionary spinners. When the view is built, init binds every
 * widget, creates the presenter and asks it for dictionary data. onDictionary stores the
 * code-to-text and text-to-code maps, fills the spinners, then requests the saved assessment,
 * which onAssess writes into the widgets. getJsonMap reads the widgets back into a flat map of
 * keys, turning spinner texts into codes through the reverse dictionary. Text watchers and spinner
 * listeners raise a shared dirty flag that onAssess clears once loading is done.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.dialysis;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian.PatEvaluateFTActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.common.util.DateUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.custom.widget.MySpinner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view side of a presenter pair: it starts both requests and receives their results
 * through the onDictionary and onAssess callbacks declared by PatEvaluateFTDialysisView.
 */
public class PatEvaluateFTDialysis extends Fragment implements PatEvaluateFTDialysisView {
    /**
     * Root of the inflated layout; every findViewById in this class searches it, including those
     * inside the picker callbacks, so it must be set in onCreateView before init runs.
     */
    private View view;
    private Context context;
    /**
     * Assessment id passed to getAssess; onAssess treats "0" as a new assessment whose date
     * defaults to today. init overwrites this field from the hosting Intent.
     */
    private String AssessID = "0";
    /**
     * Reverse dictionary: for each type value, it maps a display text back to its code. getJsonMap
     * relies on it to turn spinner texts into the codes it sends; it stays an empty map until
     * onDictionary replaces it.
     */
    private Map<String, Map<String,String>> Dic_Opposite = new HashMap<>();
    /**
     * Forward dictionary: for each type value, it maps a code to the text shown in the spinners.
     * onDictionary uses it to fill the option lists, and onAssess uses it to turn stored codes
     * into labels.
     */
    private Map<String, Map<String,String>> dic = new HashMap<>();

    /**
     * Date field plus six time fields; getJsonMap stores row N's time under key SJN and the date
     * under FARQ.
     */
    private EditText dialysis_time1,dialysis_time2,dialysis_time3,dialysis_time4,dialysis_time5,dialysis_time6,date
            ;
    /**
     * Free-text row entries, sent as TXJL1 to TXJL6, with the string "null" when blank.
     */
    private EditText dialysis_jl1,dialysis_jl2,dialysis_jl3,dialysis_jl4,dialysis_jl5,dialysis_jl6;
    /**
     * Scheme spinner plus three spinners per row: names map to TXYZLn, txynd to TXYNDn and gnd to
     * GNDn. Each is translated through the dictionaries in both directions.
     */
    private MySpinner txfa,dialysis_name1,dialysis_name2,dialysis_name3,dialysis_name4,dialysis_name5,dialysis_name6,dialysis_txynd1,dialysis_txynd2,dialysis_txynd3,dialysis_txynd4,dialysis_txynd5,dialysis_txynd6,dialysis_gnd1,dialysis_gnd2,dialysis_gnd3,dialysis_gnd4,dialysis_gnd5,dialysis_gnd6;

    /**
     * Shared click handler for the date and time fields: each click opens a picker anchored at the
     * clicked view and writes the chosen string back into that same field.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View views) {
            // The picker callbacks below capture this id, so the result lands in the field that
            // was clicked, even though one listener serves seven fields.
            int id = views.getId();
            switch (id) {
                case R.id.date:
                    new MPopupWindow().datePickerPopupWindow(context, views, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String date) {
                            ((EditText) view.findViewById(id)).setText(date);
                        }
                    });
                    break;
                // All six time fields share this branch; the id alone decides which field receives
                // the picked time.
                case R.id.dialysis_time1:
                case R.id.dialysis_time2:
                case R.id.dialysis_time3:
                case R.id.dialysis_time4:
                case R.id.dialysis_time5:
                case R.id.dialysis_time6:
                    new MPopupWindow().timePickerPopupWindow(context, views, new MPopupWindow.OnTimePickerListener() {
                        @Override
                        public void onTimePicker(String time) {
                            ((EditText) view.findViewById(id)).setText(time);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Attached to the date, time and free-text fields; every reported change sets dataIsChanged.
     * That includes changes made by code, which is why onAssess clears the flag after it finishes
     * filling the form.
     */
    private MTextWatcher mTextWatcher=new MTextWatcher(){
        @Override
        public void onTextChanged(int id,CharSequence charSequence, int i, int i1, int i2) {
            dataIsChanged=true;
        }
    };


    /**
     * Dirty flag shared by the text watcher, the spinner listeners and onAssess. It is false after
     * a load, true after any edit or selection, and exposed to the host through the getter and
     * setter below.
     */
    private boolean dataIsChanged;

    /**
     * Created in init just before the dictionary request; onDictionary uses it again to request
     * the assessment.
     */
    private PatEvaluateFTDialysisPresenter patEvaluateFTDialysisPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the hosting activity, so the picker popups opened later are shown
        // against that activity.
        context=getActivity();
        view = inflater.inflate(R.layout.heal_app_pat_fragment_ft_dialysis, container, false);
        // init needs the inflated view, so it runs only after view is assigned.
        init();
        return view;
    }

    /**
     * Sets the id later passed to getAssess. init reads the id from the Intent during
     * onCreateView, so a value set before the view exists is replaced there; a value set
     * afterwards is used by the next onDictionary call.
     */
    public void setAssessID(String AssessID){
        this.AssessID=AssessID;
    }

    /**
     * Lets the host ask whether the form was touched since the last load.
     */
    public boolean getDataIsChanged(){
        return dataIsChanged;
    }

    /**
     * Lets the host reset or raise the dirty flag directly.
     */
    public void setDataIsChanged(boolean dataIsChanged){
        this.dataIsChanged=dataIsChanged;
    }

    /**
     * Stores both dictionaries before anything else, because onAssess and getJsonMap read these
     * fields. All six name spinners share the TXYMC list, the six txynd spinners the TXYND list
     * and the six gnd spinners the GND list, while txfa gets TXFA. Only then is the saved
     * assessment requested, so the labels onAssess looks up are already in place when it runs.
     */
    @Override
    public void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> dic_opposite) {
        this.dic = dic;
        this.Dic_Opposite = dic_opposite;
        txfa.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXFA.typeVal()));
        dialysis_name1.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_name2.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_name3.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_name4.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_name5.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_name6.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()));
        dialysis_txynd1.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_txynd2.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_txynd3.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_txynd4.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_txynd5.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_txynd6.setData(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()));
        dialysis_gnd1.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        dialysis_gnd2.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        dialysis_gnd3.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        dialysis_gnd4.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        dialysis_gnd5.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        dialysis_gnd6.setData(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()));
        // The request carries the current AssessID and the value of Patient.getBrid(), turned into
        // a String by concatenation with an empty string.
        patEvaluateFTDialysisPresenter.getAssess(AssessID,Patient.getBrid()+"");
    }

    /**
     * Writes a loaded assessment into the widgets. map uses the same keys getJsonMap builds, and
     * its spinner entries hold codes rather than labels.
     */
    @Override
    public void onAssess(Map<String, String> map) {
        // For a new assessment the date starts as today, and the block below overwrites it if the
        // map carries FARQ. Example: AssessID "0" with a map lacking FARQ sets only today's date
        // and touches no other widget.
        if (AssessID.equals("0")){
            date.setText(DateUtil.getShortDateFormat(new Date()));
        }
        // The presence of FARQ is the only test that a saved record came back. Once it passes,
        // FARQ and SJ1 to SJ6 are dereferenced with equals, so those values must be non-null.
        if (map.containsKey("FARQ")) {
            // An empty date is written as is; any other value is reformatted to the short date
            // format before display.
            date.setText(map.get("FARQ").equals("")?map.get("FARQ"): DateUtil.getShortDateFormat(map.get("FARQ")));
            // Spinner values arrive as codes and are shown as labels: the code from the map is
            // looked up in the forward dictionary for that spinner's type.
            txfa.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXFA.typeVal()).get(map.get("TXFA")));
            // Each time follows the same rule as the date: an empty value stays empty, and
            // anything else is reformatted by DateUtil to hours and minutes.
            dialysis_time1.setText(map.get("SJ1").equals("")?map.get("SJ1"):DateUtil.getHourToMinFormat(map.get("SJ1")));
            dialysis_time2.setText(map.get("SJ2").equals("")?map.get("SJ2"):DateUtil.getHourToMinFormat(map.get("SJ2")));
            dialysis_time3.setText(map.get("SJ3").equals("")?map.get("SJ3"):DateUtil.getHourToMinFormat(map.get("SJ3")));
            dialysis_time4.setText(map.get("SJ4").equals("")?map.get("SJ4"):DateUtil.getHourToMinFormat(map.get("SJ4")));
            dialysis_time5.setText(map.get("SJ5").equals("")?map.get("SJ5"):DateUtil.getHourToMinFormat(map.get("SJ5")));
            dialysis_time6.setText(map.get("SJ6").equals("")?map.get("SJ6"):DateUtil.getHourToMinFormat(map.get("SJ6")));
            // Free-text entries are copied unchanged.
            dialysis_jl1.setText(map.get("TXJL1"));
            dialysis_jl2.setText(map.get("TXJL2"));
            dialysis_jl3.setText(map.get("TXJL3"));
            dialysis_jl4.setText(map.get("TXJL4"));
            dialysis_jl5.setText(map.get("TXJL5"));
            dialysis_jl6.setText(map.get("TXJL6"));
            // Row names, and below them the gnd and txynd values, are translated from code to
            // label through their own dictionary lists; row N reads the keys ending in N.
            dialysis_name1.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL1")));
            dialysis_name2.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL2")));
            dialysis_name3.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL3")));
            dialysis_name4.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL4")));
            dialysis_name5.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL5")));
            dialysis_name6.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(map.get("TXYZL6")));
            dialysis_gnd1.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND1")));
            dialysis_gnd2.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND2")));
            dialysis_gnd3.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND3")));
            dialysis_gnd4.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND4")));
            dialysis_gnd5.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND5")));
            dialysis_gnd6.setText(dic.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(map.get("GND6")));
            dialysis_txynd1.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND1")));
            dialysis_txynd2.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND2")));
            dialysis_txynd3.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND3")));
            dialysis_txynd4.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND4")));
            dialysis_txynd5.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND5")));
            dialysis_txynd6.setText(dic.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(map.get("TXYND6")));
        }
        // Cleared last, after every setText above, so the changes made by loading do not count as
        // user edits.
        dataIsChanged=false;
    }

    /**
     * Builds the outgoing map from the current widget contents, holding the same 32 keys that
     * onAssess reads.
     */
    public Map<String, String> getJsonMap(){
        Map<String, String> map = new HashMap<>();
        // Trimming is used only for the blank test; a non-blank value is stored untrimmed. A blank
        // date or time becomes an empty string, whereas blank text and spinner fields below become
        // the four-letter string "null". Example: "  " gives "", while " 08:30" is kept with its
        // leading space.
        map.put("FARQ",date.getText().toString().trim().equals("")?"":date.getText().toString());
        // A non-blank spinner text is sent as the code the reverse dictionary gives for that
        // exact, untrimmed text.
        map.put("TXFA",txfa.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXFA.typeVal()).get(txfa.getText().toString()));
        // Time values are sent exactly as shown in the field, in whatever form the picker or
        // onAssess wrote them.
        map.put("SJ1",dialysis_time1.getText().toString().trim().equals("")?"":dialysis_time1.getText().toString());
        map.put("SJ2",dialysis_time2.getText().toString().trim().equals("")?"":dialysis_time2.getText().toString());
        map.put("SJ3",dialysis_time3.getText().toString().trim().equals("")?"":dialysis_time3.getText().toString());
        map.put("SJ4",dialysis_time4.getText().toString().trim().equals("")?"":dialysis_time4.getText().toString());
        map.put("SJ5",dialysis_time5.getText().toString().trim().equals("")?"":dialysis_time5.getText().toString());
        map.put("SJ6",dialysis_time6.getText().toString().trim().equals("")?"":dialysis_time6.getText().toString());
        // Example: a blank TXJL field is sent as "null", while a value such as " 12 " is sent with
        // its spaces.
        map.put("TXJL1",dialysis_jl1.getText().toString().trim().equals("")?"null":dialysis_jl1.getText().toString());
        map.put("TXJL2",dialysis_jl2.getText().toString().trim().equals("")?"null":dialysis_jl2.getText().toString());
        map.put("TXJL3",dialysis_jl3.getText().toString().trim().equals("")?"null":dialysis_jl3.getText().toString());
        map.put("TXJL4",dialysis_jl4.getText().toString().trim().equals("")?"null":dialysis_jl4.getText().toString());
        map.put("TXJL5",dialysis_jl5.getText().toString().trim().equals("")?"null":dialysis_jl5.getText().toString());
        map.put("TXJL6",dialysis_jl6.getText().toString().trim().equals("")?"null":dialysis_jl6.getText().toString());
        // Row names are turned back into codes through the TXYMC reverse list, so the text must
        // match a label from that list exactly.
        map.put("TXYZL1",dialysis_name1.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name1.getText().toString()));
        map.put("TXYZL2",dialysis_name2.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name2.getText().toString()));
        map.put("TXYZL3",dialysis_name3.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name3.getText().toString()));
        map.put("TXYZL4",dialysis_name4.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name4.getText().toString()));
        map.put("TXYZL5",dialysis_name5.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name5.getText().toString()));
        map.put("TXYZL6",dialysis_name6.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYMC.typeVal()).get(dialysis_name6.getText().toString()));
        // GND values, and below them the TXYND values, follow the same label-to-code rule with
        // their own lists.
        map.put("GND1",dialysis_gnd1.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd1.getText().toString()));
        map.put("GND2",dialysis_gnd2.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd2.getText().toString()));
        map.put("GND3",dialysis_gnd3.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd3.getText().toString()));
        map.put("GND4",dialysis_gnd4.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd4.getText().toString()));
        map.put("GND5",dialysis_gnd5.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd5.getText().toString()));
        map.put("GND6",dialysis_gnd6.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.GND.typeVal()).get(dialysis_gnd6.getText().toString()));
        map.put("TXYND1",dialysis_txynd1.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd1.getText().toString()));
        map.put("TXYND2",dialysis_txynd2.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd2.getText().toString()));
        map.put("TXYND3",dialysis_txynd3.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd3.getText().toString()));
        map.put("TXYND4",dialysis_txynd4.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd4.getText().toString()));
        map.put("TXYND5",dialysis_txynd5.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd5.getText().toString()));
        map.put("TXYND6",dialysis_txynd6.getText().toString().trim().equals("")?"null":Dic_Opposite.get(PatEvaluateFTActivity.AssessFtType.TXYND.typeVal()).get(dialysis_txynd6.getText().toString()));
        // A new map is built on every call, so the caller may keep or change it without affecting
        // the form.
        return map;
    }


    /**
     * Binds every widget and attaches its listeners, then starts the load by asking the presenter
     * for dictionary data. It must run after view is inflated.
     */
    private void init(){
        // Replaces any id set earlier through setAssessID with the ASSESSID extra of the hosting
        // activity's Intent.
        AssessID= getActivity().getIntent().getStringExtra("ASSESSID");

        // Each time field gets the text watcher for dirty tracking and the click handler that
        // opens the time picker.
        dialysis_time1= (EditText) view.findViewById(R.id.dialysis_time1);
        dialysis_time1.addTextChangedListener(mTextWatcher);
        dialysis_time1.setOnClickListener(onClickListener);
        dialysis_time2= (EditText) view.findViewById(R.id.dialysis_time2);
        dialysis_time2.addTextChangedListener(mTextWatcher);
        dialysis_time2.setOnClickListener(onClickListener);
        dialysis_time3= (EditText) view.findViewById(R.id.dialysis_time3);
        dialysis_time3.addTextChangedListener(mTextWatcher);
        dialysis_time3.setOnClickListener(onClickListener);
        dialysis_time4= (EditText) view.findViewById(R.id.dialysis_time4);
        dialysis_time4.addTextChangedListener(mTextWatcher);
        dialysis_time4.setOnClickListener(onClickListener);
        dialysis_time5= (EditText) view.findViewById(R.id.dialysis_time5);
        dialysis_time5.addTextChangedListener(mTextWatcher);
        dialysis_time5.setOnClickListener(onClickListener);
        dialysis_time6= (EditText) view.findViewById(R.id.dialysis_time6);
        dialysis_time6.addTextChangedListener(mTextWatcher);
        dialysis_time6.setOnClickListener(onClickListener);
        // The date field is wired the same way, but its click opens the date picker.
        date= (EditText) view.findViewById(R.id.date);
        date.setOnClickListener(onClickListener);
        date.addTextChangedListener(mTextWatcher);
        // Spinners report changes through their own listener, keyed by view id, rather than
        // through the text watcher.
        txfa= (MySpinner) view.findViewById(R.id.txfa);
        txfa.setOnItemSelectedListener(new myItemSelectListener(R.id.txfa));
        dialysis_name1= (MySpinner) view.findViewById(R.id.dialysis_name1);
        dialysis_name1.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name1));
        dialysis_name2= (MySpinner) view.findViewById(R.id.dialysis_name2);
        dialysis_name2.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name2));
        dialysis_name3= (MySpinner) view.findViewById(R.id.dialysis_name3);
        dialysis_name3.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name3));
        dialysis_name4= (MySpinner) view.findViewById(R.id.dialysis_name4);
        dialysis_name4.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name4));
        dialysis_name5= (MySpinner) view.findViewById(R.id.dialysis_name5);
        dialysis_name5.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name5));
        dialysis_name6= (MySpinner) view.findViewById(R.id.dialysis_name6);
        dialysis_name6.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_name6));
        dialysis_txynd1= (MySpinner) view.findViewById(R.id.dialysis_txynd1);
        dialysis_txynd1.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd1));
        dialysis_txynd2= (MySpinner) view.findViewById(R.id.dialysis_txynd2);
        dialysis_txynd2.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd2));
        dialysis_txynd3= (MySpinner) view.findViewById(R.id.dialysis_txynd3);
        dialysis_txynd3.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd3));
        dialysis_txynd4= (MySpinner) view.findViewById(R.id.dialysis_txynd4);
        dialysis_txynd4.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd4));
        dialysis_txynd5= (MySpinner) view.findViewById(R.id.dialysis_txynd5);
        dialysis_txynd5.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd5));
        dialysis_txynd6= (MySpinner) view.findViewById(R.id.dialysis_txynd6);
        dialysis_txynd6.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_txynd6));
        dialysis_gnd1= (MySpinner) view.findViewById(R.id.dialysis_gnd1);
        dialysis_gnd1.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd1));
        dialysis_gnd2= (MySpinner) view.findViewById(R.id.dialysis_gnd2);
        dialysis_gnd2.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd2));
        dialysis_gnd3= (MySpinner) view.findViewById(R.id.dialysis_gnd3);
        dialysis_gnd3.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd3));
        dialysis_gnd4= (MySpinner) view.findViewById(R.id.dialysis_gnd4);
        dialysis_gnd4.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd4));
        dialysis_gnd5= (MySpinner) view.findViewById(R.id.dialysis_gnd5);
        dialysis_gnd5.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd5));
        dialysis_gnd6= (MySpinner) view.findViewById(R.id.dialysis_gnd6);
        dialysis_gnd6.setOnItemSelectedListener(new myItemSelectListener(R.id.dialysis_gnd6));
        // Free-text fields get only the text watcher; they open no picker.
        dialysis_jl1= (EditText) view.findViewById(R.id.dialysis_jl1);
        dialysis_jl1.addTextChangedListener(mTextWatcher);
        dialysis_jl2= (EditText) view.findViewById(R.id.dialysis_jl2);
        dialysis_jl2.addTextChangedListener(mTextWatcher);
        dialysis_jl3= (EditText) view.findViewById(R.id.dialysis_jl3);
        dialysis_jl3.addTextChangedListener(mTextWatcher);
        dialysis_jl4= (EditText) view.findViewById(R.id.dialysis_jl4);
        dialysis_jl4.addTextChangedListener(mTextWatcher);
        dialysis_jl5= (EditText) view.findViewById(R.id.dialysis_jl5);
        dialysis_jl5.addTextChangedListener(mTextWatcher);
        dialysis_jl6= (EditText) view.findViewById(R.id.dialysis_jl6);
        dialysis_jl6.addTextChangedListener(mTextWatcher);
        // The presenter is created after all widgets are bound, so they exist before onDictionary
        // or onAssess can fill them.
        patEvaluateFTDialysisPresenter =new PatEvaluateFTDialysisPresenter(this);
        // Requests the dictionary types the spinners need, passed as one comma-separated string;
        // onDictionary is the view callback for dictionary data.
        patEvaluateFTDialysisPresenter.getPeritonealAssessDic("203,204,211,212");
    }
    /**
     * Selection listener that learns which spinner it serves from the view id passed in, since
     * this one class serves all nineteen spinners.
     */
    private class myItemSelectListener implements AdapterView.OnItemSelectedListener{
        /**
         * View id of the spinner this listener serves, compared against the R.id constants in
         * onItemSelected.
         */
        private int key;
        myItemSelectListener(int key){
            this.key=key;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any selection marks the form as changed, including on the txfa, gnd and txynd
            // spinners; only the name spinners have cases in the switch below.
            dataIsChanged=true;
            // an emptied dialysate name clears the rest of its row
            switch (key){
                // Row N here means the fields numbered N. When name N is blank after a selection,
                // txynd, gnd, free text and time N are emptied and name N is set to an empty
                // string. getJsonMap then sends "null" for the row's text and spinner keys and ""
                // for its time.
                case R.id.dialysis_name1:
                    if (dialysis_name1.getText().toString().trim().equals("")){
                        dialysis_txynd1.setText("");
                        dialysis_name1.setText("");
                        dialysis_gnd1.setText("");
                        dialysis_jl1.setText("");
                        dialysis_time1.setText("");
                    }
                    break;
                case R.id.dialysis_name2:
                    if (dialysis_name2.getText().toString().trim().equals("")){
                        dialysis_txynd2.setText("");
                        dialysis_name2.setText("");
                        dialysis_gnd2.setText("");
                        dialysis_jl2.setText("");
                        dialysis_time2.setText("");
                    }
                    break;
                case R.id.dialysis_name3:
                    if (dialysis_name3.getText().toString().trim().equals("")){
                        dialysis_txynd3.setText("");
                        dialysis_name3.setText("");
                        dialysis_gnd3.setText("");
                        dialysis_jl3.setText("");
                        dialysis_time3.setText("");
                    }
                    break;
                case R.id.dialysis_name4:
                    if (dialysis_name4.getText().toString().trim().equals("")){
                        dialysis_txynd4.setText("");
                        dialysis_name4.setText("");
                        dialysis_gnd4.setText("");
                        dialysis_jl4.setText("");
                        dialysis_time4.setText("");
                    }
                    break;
                case R.id.dialysis_name5:
                    if (dialysis_name5.getText().toString().trim().equals("")){
                        dialysis_txynd5.setText("");
                        dialysis_name5.setText("");
                        dialysis_gnd5.setText("");
                        dialysis_jl5.setText("");
                        dialysis_time5.setText("");
                    }
                    break;
                case R.id.dialysis_name6:
                    if (dialysis_name6.getText().toString().trim().equals("")){
                        dialysis_txynd6.setText("");
                        dialysis_name6.setText("");
                        dialysis_gnd6.setText("");
                        dialysis_jl6.setText("");
                        dialysis_time6.setText("");
                    }
                    break;
            }
        }
        /**
         * Nothing happens when the selection is cleared, so the dirty flag is not raised then.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
