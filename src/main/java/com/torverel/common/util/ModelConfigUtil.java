/*
 * Builds a ModBean for a module label by filling in a title, an image and an Activity class for
 * that entry. Labels are matched with String.equals, so the text passed in must equal one of the
 * case labels exactly, and each matched label is also stored as the title.
 */
package com.torverel.common.util;

import com.torverel.app.R;
import com.torverel.app.activity.chart.sufficiency.DialysisSufficiencyActivity;
import com.torverel.app.activity.chart.vital.VitalSignActivity;
import com.torverel.app.activity.patient.fee.list.PatDialysisFeeActivity;
import com.torverel.app.activity.patient.food.list.PatFoodActivity;
import com.torverel.app.activity.patient.plan.PatPlanActivity;

public class ModelConfigUtil {
    public static ModBean getModData(String code){
        ModBean modBean=new ModBean();
        // A null code throws NullPointerException in a string switch. Any label other than these
        // five returns a ModBean with no setter called.
        switch (code){
            //生命体征
            case "生命体征":
                modBean.setTitle("生命体征");
                modBean.setImg(R.drawable.img_dialysis_analysis);
                // Every case sets the same three fields, so a new module needs a new case with a
                // title, a drawable and an Activity class.
                modBean.setCls(VitalSignActivity.class);
                break;
            //透析充分性
            case "透析充分性":
                modBean.setTitle("透析充分性");
                modBean.setImg(R.drawable.img_dialysis_efficiency);
                modBean.setCls(DialysisSufficiencyActivity.class);
                break;
            //排班查询
            case "排班查询":
                modBean.setTitle("排班查询");
                modBean.setImg(R.drawable.img_dialysis_plan);
                modBean.setCls(PatPlanActivity.class);
                break;
            //费用查询
            case "费用查询":
                modBean.setTitle("费用查询");
                modBean.setImg(R.drawable.img_dialysis_fee);
                modBean.setCls(PatDialysisFeeActivity.class);
                break;
            //膳食调查
            case "膳食调查":
                modBean.setTitle("膳食调查");
                modBean.setImg(R.drawable.img_food);
                modBean.setCls(PatFoodActivity.class);
                break;
        }
       return modBean;
    }
}
