/*
 * Shows a post-treatment assessment form of ten spinners and six text fields, fills it from the
 * server and sends edits back through a presenter. The presenter first fetches the code
 * dictionaries, and onDictionary fills the spinners and keeps the maps. Only after that can
 * onAssess turn a saved record's codes into labels. On submit, getJsonMap reads every field and
 * swaps spinner labels back to codes, so the two dictionary fields are the state these callbacks
 * share.
 */
package com.torverel.app.activity.patient.evaluate.xt.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.custom.widget.MySpinner;

import java.util.HashMap;
import java.util.Map;

public class PatEvaluateXTActivity extends ServiceProgressActivity implements PatEvaluateXTView {
    /**
     * Spinners show labels from a code dictionary; nc and nc2 share the NC dictionary but save
     * under different keys.
     */
    private MySpinner evaluate_xt_nc, evaluate_xt_sm, evaluate_xt_em, evaluate_xt_xy, evaluate_xt_fl, evaluate_xt_cj, evaluate_xt_fr, evaluate_xt_tt, evaluate_xt_nc2, evaluate_xt_ot;
    private EditText evaluate_xt_nl, evaluate_xt_ssy, evaluate_xt_szy, evaluate_xt_tw, evaluate_xt_sctxqt, evaluate_xt_txqt;
    /**
     * Per type code, the map from the presenter's reversal; getJsonMap reads it with a spinner's
     * displayed text as key to get the code to save.
     */
    private Map<String, Map<String, String>> Dic_Opposite = new HashMap<>();
    /**
     * Per type code, a map read with a stored code as key to get its label; empty until
     * onDictionary replaces it.
     */
    private Map<String, Map<String, String>> dic = new HashMap<>();
    private PatEvaluateXTPresenter patEvaluateXTPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, since init looks up views in this layout and
        // findViewById would otherwise return null.
        title("透后评估").uploadModuleLog("透析后评估详情").setContentView(R.layout.heal_app_evaluate_xt_activity);
        init();
    }

    /**
     * Both maps are keyed by AssessXtType codes; a type absent from the reply passes null to
     * setData.
     */
    @Override
    public void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> dic_opposite) {
        this.dic = dic;
        Dic_Opposite = dic_opposite;
        evaluate_xt_nc.setData(dic.get(AssessXtType.NC.typeVal()));
        evaluate_xt_sm.setData(dic.get(AssessXtType.SM.typeVal()));
        evaluate_xt_em.setData(dic.get(AssessXtType.EM.typeVal()));
        evaluate_xt_xy.setData(dic.get(AssessXtType.XY.typeVal()));
        evaluate_xt_fl.setData(dic.get(AssessXtType.FL.typeVal()));
        evaluate_xt_cj.setData(dic.get(AssessXtType.CJ.typeVal()));
        evaluate_xt_fr.setData(dic.get(AssessXtType.FR.typeVal()));
        evaluate_xt_tt.setData(dic.get(AssessXtType.TT.typeVal()));
        evaluate_xt_nc2.setData(dic.get(AssessXtType.NC.typeVal()));
        evaluate_xt_ot.setData(dic.get(AssessXtType.OT.typeVal()));
    }

    /**
     * Depends on dic already being filled, which the presenter ensures by requesting the record
     * only inside its dictionary callback. A code such as TXH_EM is looked up under type 23 to get
     * its label, and a code with no entry passes null to setText.
     */
    @Override
    public void onAssess(Map<String, String> map) {
        evaluate_xt_nl.setText(map.get("TXJX_NL"));
        evaluate_xt_ssy.setText(map.get("TXJX_SSY"));
        evaluate_xt_szy.setText(map.get("TXJX_SZY"));

        evaluate_xt_nc.setText(dic.get(AssessXtType.NC.typeVal()).get(map.get("TXJX_NC")));
        evaluate_xt_sm.setText(dic.get(AssessXtType.SM.typeVal()).get(map.get("TXJX_SM")));
        evaluate_xt_txqt.setText(map.get("TXJX_QT"));
        evaluate_xt_em.setText(dic.get(AssessXtType.EM.typeVal()).get(map.get("TXH_EM")));
        evaluate_xt_xy.setText(dic.get(AssessXtType.XY.typeVal()).get(map.get("TXH_XY")));
        evaluate_xt_fl.setText(dic.get(AssessXtType.FL.typeVal()).get(map.get("TXH_FL")));
        evaluate_xt_cj.setText(dic.get(AssessXtType.CJ.typeVal()).get(map.get("TXH_CJ")));
        evaluate_xt_fr.setText(dic.get(AssessXtType.FR.typeVal()).get(map.get("TXH_FR")));
        evaluate_xt_tw.setText(map.get("TXH_TW"));
        evaluate_xt_tt.setText(dic.get(AssessXtType.TT.typeVal()).get(map.get("TXH_TT")));
        evaluate_xt_nc2.setText(dic.get(AssessXtType.NC.typeVal()).get(map.get("TXH_NC")));
        evaluate_xt_ot.setText(dic.get(AssessXtType.OT.typeVal()).get(map.get("TXH_OT")));
        evaluate_xt_sctxqt.setText(map.get("TXH_QT"));
    }

    /**
     * Keys match those read in onAssess, so a loaded record saves back under the same names.
     */
    @Override
    public Map<String, String> getJsonMap() {
        Map<String, String> map = new HashMap<>();
        // The blank test trims but the untrimmed text is sent: "  " becomes the string "null",
        // while " 72" is sent as " 72".
        map.put("TXJX_NL", evaluate_xt_nl.getText().toString().trim().equals("") ? "null" : evaluate_xt_nl.getText().toString());
        map.put("TXJX_SSY", evaluate_xt_ssy.getText().toString().trim().equals("") ? "null" : evaluate_xt_ssy.getText().toString());
        map.put("TXJX_SZY", evaluate_xt_szy.getText().toString().trim().equals("") ? "null" : evaluate_xt_szy.getText().toString());
        // A blank spinner sends "null"; otherwise its label is swapped for a code through
        // Dic_Opposite.
        map.put("TXJX_NC", evaluate_xt_nc.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.NC.typeVal()).get(evaluate_xt_nc.getText().toString()));
        map.put("TXJX_SM", evaluate_xt_sm.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.SM.typeVal()).get(evaluate_xt_sm.getText().toString()));
        // The two free-text note fields send an empty string, not "null", when blank.
        map.put("TXJX_QT", evaluate_xt_txqt.getText().toString().trim().equals("") ? "" : evaluate_xt_txqt.getText().toString());
        map.put("TXH_EM", evaluate_xt_em.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.EM.typeVal()).get(evaluate_xt_em.getText().toString()));
        map.put("TXH_XY", evaluate_xt_xy.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.XY.typeVal()).get(evaluate_xt_xy.getText().toString()));
        map.put("TXH_FL", evaluate_xt_fl.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.FL.typeVal()).get(evaluate_xt_fl.getText().toString()));
        map.put("TXH_CJ", evaluate_xt_cj.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.CJ.typeVal()).get(evaluate_xt_cj.getText().toString()));
        map.put("TXH_FR", evaluate_xt_fr.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.FR.typeVal()).get(evaluate_xt_fr.getText().toString()));
        map.put("TXH_TW", evaluate_xt_tw.getText().toString().trim().equals("") ? "null" : evaluate_xt_tw.getText().toString());
        map.put("TXH_TT", evaluate_xt_tt.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.TT.typeVal()).get(evaluate_xt_tt.getText().toString()));
        map.put("TXH_NC", evaluate_xt_nc2.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.NC.typeVal()).get(evaluate_xt_nc2.getText().toString()));
        map.put("TXH_OT", evaluate_xt_ot.getText().toString().trim().equals("") ? "null" : Dic_Opposite.get(AssessXtType.OT.typeVal()).get(evaluate_xt_ot.getText().toString()));
        map.put("TXH_QT", evaluate_xt_sctxqt.getText().toString().trim().equals("") ? "" : evaluate_xt_sctxqt.getText().toString());
        return map;
    }

    /**
     * Views are bound before the presenter is built, because its dictionary callback writes to the
     * spinners.
     */
    private void init() {
        evaluate_xt_nc = (MySpinner) findViewById(R.id.evaluate_xt_nc);
        evaluate_xt_sm = (MySpinner) findViewById(R.id.evaluate_xt_sm);
        evaluate_xt_em = (MySpinner) findViewById(R.id.evaluate_xt_em);
        evaluate_xt_xy = (MySpinner) findViewById(R.id.evaluate_xt_xy);
        evaluate_xt_fl = (MySpinner) findViewById(R.id.evaluate_xt_fl);
        evaluate_xt_cj = (MySpinner) findViewById(R.id.evaluate_xt_cj);
        evaluate_xt_fr = (MySpinner) findViewById(R.id.evaluate_xt_fr);
        evaluate_xt_tt = (MySpinner) findViewById(R.id.evaluate_xt_tt);
        evaluate_xt_nc2 = (MySpinner) findViewById(R.id.evaluate_xt_nc2);
        evaluate_xt_ot = (MySpinner) findViewById(R.id.evaluate_xt_ot);
        findViewById(R.id.evaluate_xt_submit_button).setOnClickListener(onClickListener);
        evaluate_xt_nl = (EditText) findViewById(R.id.evaluate_xt_nl);
        evaluate_xt_ssy = (EditText) findViewById(R.id.evaluate_xt_ssy);
        evaluate_xt_szy = (EditText) findViewById(R.id.evaluate_xt_szy);
        evaluate_xt_tw = (EditText) findViewById(R.id.evaluate_xt_tw);
        evaluate_xt_sctxqt = (EditText) findViewById(R.id.evaluate_xt_sctxqt);
        evaluate_xt_txqt = (EditText) findViewById(R.id.evaluate_xt_txqt);
        patEvaluateXTPresenter = new PatEvaluateXTPresenter(this);
        // The listed codes are those of AssessXtType, so a new type must be added both here and in
        // the enum.
        patEvaluateXTPresenter.getAssessDic("21,22,23,24,25,26,27,28,29");
    }


    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.evaluate_xt_submit_button:
                    patEvaluateXTPresenter.saveAssess();
                    break;
            }
        }
    };

    /**
     * Each constant's string code is used in the dictionary request and as the key into dic and
     * Dic_Opposite.
     */
    private enum AssessXtType {
        NC("21"), SM("22"), EM("23"), XY("24"), FL("25"), CJ("26"), FR("27"), TT("28"), OT("29");
        private String type;

        AssessXtType(String type) {
            this.type = type;
        }

        public String typeVal() {
            return type;
        }
    }
}
