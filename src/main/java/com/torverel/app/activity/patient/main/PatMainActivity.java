/*
 * Hosts the patient main screen, where one container, id_content, switches between a home, a
 * question and a my fragment, driven by a bottom radio group. onCreate binds views and calls init.
 * init shows the home fragment, attaches the tab listener, loads the head image through
 * PatMainPresenter, sets the push alias to the user id and requests a version check. Each tab
 * change hides every existing fragment, then shows, creates or rebuilds the selected one in one
 * transaction; User's home and question refresh flags decide when a fragment is rebuilt. Activity
 * results go to the created fragments, and back presses go to the home fragment first.
 */
package com.torverel.app.activity.patient.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.torverel.app.R;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.app.activity.patient.my.PatMyFragment;
import com.torverel.app.activity.question.question.PatQuestionFragment;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.JPush.JPushSetTag;
import com.torverel.common.util.CommonUtil;

//患者首页
public class PatMainActivity extends InitActivity implements PatMainView {

    /**
     * Support fragment manager taken when the activity is constructed; every transaction here goes
     * through it.
     */
    private FragmentManager manager = getSupportFragmentManager();

    /**
     * Each fragment stays null until it is first shown, and the null checks in the listener,
     * hideFragment and onActivityResult rely on that.
     */
    private PatHomeFragmentTest patHomeFragment;
    private PatQuestionFragment questionFragment;
    private PatMyFragment myFragment;

    private PatMainPresenter patMainPresenter;

    /**
     * Notice view that setNotice shows or hides; it is null until ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.contact_notice)
    TextView contact_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heal_app_pat_main_activity);

        // Binds contact_notice before anything can call setNotice.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each fragment created so far receives every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        //回调
        if (patHomeFragment != null) {
            patHomeFragment.onActivityResult(requestCode, resultCode, data);

        }
        if (questionFragment != null) {
            questionFragment.onActivityResult(requestCode, resultCode, data);

        }
        if (myFragment != null) {
            myFragment.onActivityResult(requestCode, resultCode, data);


        }

    }

    private void setDefaultFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes fragments the manager still holds in id_content, for example after the activity
        // is recreated, so that only the new home fragment stays in the container.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() == R.id.id_content) {
                transaction.remove(fragment);
            }
        }
        if (patHomeFragment == null) {
            patHomeFragment = new PatHomeFragmentTest();
            transaction.add(R.id.id_content, patHomeFragment);
        } else {
            transaction.show(patHomeFragment);
        }
        transaction.commit();
        // This runs before init attaches the tab listener, so checking home starts no second
        // transaction.
        RadioButton home = (RadioButton) findViewById(R.id.home_bottom);
        home.setChecked(true);

        // When the question refresh flag is set, the question fragment is added too and its tab is
        // checked. The flag is not cleared here, so the first later switch to that tab rebuilds
        // the fragment and clears the flag.
        if (User.getQuestionRefreshable()) {
            setQuestionFragment();
        }
    }

    private void setQuestionFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        questionFragment = new PatQuestionFragment();
        transaction.add(R.id.id_content, questionFragment);
        transaction.commit();
        // The tab listener is not attached yet, so checking this button runs no switch
        // transaction.
        RadioButton contact = (RadioButton) findViewById(R.id.chat_bottom);
        contact.setChecked(true);
    }


    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            // One transaction per tab change: every existing fragment is hidden first, then the
            // selected one is shown, created or rebuilt, and the transaction is committed once at
            // the end.
            FragmentTransaction transaction = manager.beginTransaction();
            hideFragment(transaction);

            switch (checkId) {
                case R.id.home_bottom:
                    if (patHomeFragment == null) {
                        patHomeFragment = new PatHomeFragmentTest();
                        transaction.add(R.id.id_content, patHomeFragment);
                    } else {
                        // With the home refresh flag set, the head image is reloaded and a new
                        // home fragment replaces the old one, which is removed. Clearing the flag
                        // limits this to once per set.
                        if (User.getHomeRefreshable()) {
                            patMainPresenter.getHead(User.getUserID(), User.getRoleType());
                            transaction.remove(patHomeFragment);
                            patHomeFragment = new PatHomeFragmentTest();
                            transaction.add(R.id.id_content, patHomeFragment);
                            User.setHomeRefreshable(false);
                        } else {

                            transaction.show(patHomeFragment);
                        }

                    }
                    break;
                case R.id.chat_bottom:
                    if (questionFragment == null) {
                        questionFragment = new PatQuestionFragment();
                        transaction.add(R.id.id_content, questionFragment);
                    } else {
                        // Same rebuild-once rule as the home tab, driven by the question refresh
                        // flag, but the head image is not reloaded.
                        if (User.getQuestionRefreshable()) {
                            transaction.remove(questionFragment);
                            questionFragment = new PatQuestionFragment();
                            transaction.add(R.id.id_content, questionFragment);
                            User.setQuestionRefreshable(false);
                        } else {
                            transaction.show(questionFragment);
                        }

                    }
                    // Opening this tab hides the notice view and clears all push notifications.
                    setNotice(false);
                    break;
                case R.id.my_bottom:
                    if (myFragment == null) {
                        myFragment = new PatMyFragment();
                        transaction.add(R.id.id_content, myFragment);

                    } else {
                        // The my fragment is never rebuilt; once created it is only shown.
                        transaction.show(myFragment);

                    }
                    break;
            }
            transaction.commit();
        }
    };

    /**
     * Hides only the fragments already created; it does not commit, which is left to the caller.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (patHomeFragment != null) {
            ft.hide(patHomeFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
        if (questionFragment != null) {
            ft.hide(questionFragment);
        }
    }

    private void init() {
        setDefaultFragment();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_bottom);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        patMainPresenter = new PatMainPresenter(this);
        // Starts the head image fetch for the current user id and role type; the result is stored
        // in User, not in this activity.
        patMainPresenter.getHead(User.getUserID(), User.getRoleType());

        JPushSetTag jPushSetTag=new JPushSetTag(context);
        // Registers the user id as the JPush alias for this device.
        jPushSetTag.setAlias(User.getUserID());

        new CommonPresenter(this).getVersion(true);

    }

    public void setNotice(boolean notice) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        contact_notice.setVisibility(notice ? View.VISIBLE : View.INVISIBLE);
        if (!notice) {
            // Hiding the notice also clears all of this app's JPush notifications from the system
            // tray.
            JPushInterface.clearAllNotifications(context);
        }
    }

    @Override
    public void onBackPressed() {
        // The home fragment gets the back press first; only when its onKeyDown returns false does
        // the app exit through CommonUtil.exit().
        if (!patHomeFragment.onKeyDown()) {
            CommonUtil.exit();//退出操作
        }
    }
}
