/*
 * Shows the patients associated with the current user in a vertical list and lets the user add one
 * through HospitalLocateActivity. On create it builds a presenter, which fetches the list and
 * hands back a ready adapter through onAssociatedPatients. When the add flow returns, the list is
 * fetched again with isAdd true, so the presenter can select the single returned patient and close
 * this screen on its own.
 */
package com.torverel.app.activity.family.patients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public class FamAssociateListActivity extends BaseActivity implements FamAssociateListView {

    private RecyclerView patientsView;

    private FamAssociateListPresenter famAssociateListPresenter;

    /**
     * The add button passes the PHONE and ISALLOWSKIP extras this activity was started with,
     * unchanged, to the locate screen, and waits for its result under ASSOCIATE_REQUESTCODE.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.add_button:
                    addIntent(new Intent(context, HospitalLocateActivity.class))
                            .putString("PHONE", getIntent().getStringExtra("PHONE"))
                            .putString("ISALLOWSKIP", getIntent().getStringExtra("ISALLOWSKIP"))
                            .openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBarType(ToolBarType.TITLE_WITH_BACK).title("已认证信息").setContentView(R.layout.heal_app_pat_list_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the ASSOCIATE_REQUESTCODE request triggers a refetch; a cancelled add
        // or any other request leaves the current list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        famAssociateListPresenter.getAssociatedPatients(User.getUserID(), true);
                        break;
                }
                break;
        }
    }

    @Override
    public void onAssociatedPatients(RecyclerAdapter<Map<String, String>> adapter) {
        patientsView.setAdapter(adapter);
        patientsView.setLayoutManager(new LinearLayoutManager(context));
        patientsView.addItemDecoration(new LinearDividerDecoration(context, LinearLayout.VERTICAL, R.attr.divider10));
    }

    private void init() {
        // The presenter must exist before the first fetch because its callback calls back into
        // this activity. The user ID is passed as the presenter's phoneNum argument, which the
        // model sends as PHONENUMBER.
        famAssociateListPresenter = new FamAssociateListPresenter(this);
        patientsView = (RecyclerView) findViewById(R.id.list);
        // isAdd is false here, so a single patient in the first result is only listed, not
        // selected.
        famAssociateListPresenter.getAssociatedPatients(User.getUserID(), false);
        (findViewById(R.id.add_button)).setOnClickListener(onClickListener);
    }
}
