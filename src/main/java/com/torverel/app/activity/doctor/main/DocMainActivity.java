/*
 * Doctor's main screen: a bottom RadioGroup switches three tab fragments (home, questions, my)
 * inside one container, hiding the others in the same transaction. Home and question tabs are
 * rebuilt instead of just shown when the shared User refresh flags are set, which the my tab
 * raises after an association change; rebuilding home also refetches the head image. On start it
 * shows home, loads the head image through the presenter, registers the push alias and requests a
 * version check. Activity results are forwarded to each created fragment, which filters by its own
 * codes.
 */
package com.torverel.app.activity.doctor.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torverel.app.R;
import com.torverel.app.activity.doctor.home.DocHomeFragment;
import com.torverel.app.activity.doctor.my.DocMyFragment;
import com.torverel.app.activity.question.answer.DocAnswerFragment;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.JPush.JPushSetTag;
import com.torverel.common.util.CommonUtil;

public class DocMainActivity extends InitActivity implements DocMainView {
    private FragmentManager manager = getSupportFragmentManager();

    private DocHomeFragment docHomeFragment;
    private DocMyFragment myFragment;
    private DocAnswerFragment answerFragment;

    private TextView contact_notice;

    private DocMainPresenter docMainPresenter;

    /**
     * Each check change builds one transaction: hide every created tab, then add, rebuild or show
     * the chosen one, then commit. Tabs are created lazily on first selection, so tabs never
     * selected stay null.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ft = manager.beginTransaction();
            hideFragment(ft);
            switch (checkedId) {
                case R.id.home_bottom:
                    if (docHomeFragment == null) {
                        docHomeFragment = new DocHomeFragment();
                        ft.add(R.id.id_content, docHomeFragment);
                    } else {
                        // The flag is cleared after the rebuild, so only the first home selection
                        // after it is raised gets a fresh fragment and a new head request; later
                        // selections just show the existing one.
                        if (User.getHomeRefreshable()) {
                            docMainPresenter.getHead(User.getUserID(), User.getRoleType());
                            // Removing before re-adding keeps a single home fragment in the
                            // container; the old one was already hidden above.
                            ft.remove(docHomeFragment);
                            docHomeFragment = new DocHomeFragment();
                            ft.add(R.id.id_content, docHomeFragment);
                            User.setHomeRefreshable(false);
                        } else {
                            ft.show(docHomeFragment);
                        }
                    }
                    break;
                case R.id.chat_bottom:
                    if (answerFragment == null) {
                        answerFragment = new DocAnswerFragment();
                        ft.add(R.id.id_content, answerFragment);
                    } else {
                        if (User.getQuestionRefreshable()){
                            ft.remove(answerFragment);
                            answerFragment = new DocAnswerFragment();
                            ft.add(R.id.id_content, answerFragment);
                            User.setQuestionRefreshable(false);
                        }else {
                            ft.show(answerFragment);
                        }
                    }
                    // Opening the question tab hides the unread badge and clears the app's push
                    // notifications.
                    setNotice(false);
                    break;
                case R.id.my_bottom:
                    if (myFragment == null) {
                        myFragment = new DocMyFragment();
                        ft.add(R.id.id_content, myFragment);
                    } else {
                        ft.show(myFragment);
                    }
                    break;
            }
            ft.commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heal_app_doc_main_activity);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragments launch screens through the activity, so results arrive here; every non-null
        // tab gets every result and ignores codes it does not handle, e.g. DocMyFragment acts only
        // on result code -1.
        if (docHomeFragment != null) docHomeFragment.onActivityResult(requestCode, resultCode, data);
        if (answerFragment != null) answerFragment.onActivityResult(requestCode, resultCode, data);
        if (myFragment != null) myFragment.onActivityResult(requestCode, resultCode, data);
    }

    //把所有的fragment 隐藏
    public void hideFragment(FragmentTransaction ft) {
        if (docHomeFragment != null) ft.hide(docHomeFragment);
        if (myFragment != null) ft.hide(myFragment);
        if (answerFragment != null) ft.hide(answerFragment);
    }

    /**
     * Runs before the tab listener is attached, so checking home_bottom here does not fire
     * onCheckedChanged and home is added only once.
     */
    private void setDefaultFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        // Clears fragments already in the container; after the system recreates the activity these
        // can be copies restored from saved state that the new, null fields do not reference.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() == R.id.id_content) {
                ft.remove(fragment);
            }
        }

        if (docHomeFragment == null) {
            docHomeFragment = new DocHomeFragment();
            ft.add(R.id.id_content, docHomeFragment);
        } else {
            ft.show(docHomeFragment);
        }
        ft.commit();
        RadioButton begin = (RadioButton) findViewById(R.id.home_bottom);
        begin.setChecked(true);
        // When the question flag is already set, the question tab is opened right after home.
        if (User.getQuestionRefreshable()){
            setQuestionFragment();
        }
    }

    /**
     * Always creates a new question fragment; the listener is not yet attached, so checking
     * chat_bottom here does not run it.
     */
    private void setQuestionFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        answerFragment = new DocAnswerFragment();
        ft.add(R.id.id_content, answerFragment);
        ft.commit();
        RadioButton question = (RadioButton) findViewById(R.id.chat_bottom);
        question.setChecked(true);
    }

    /**
     * INVISIBLE keeps the badge's layout space, so the tab bar does not shift.
     */
    public void setNotice(boolean b){
        contact_notice.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        if (!b){
            JPushInterface.clearAllNotifications(context);
        }
    }

    @Override
    public void onBackPressed() {
        if (!docHomeFragment.onKeyDown()) CommonUtil.exit();
    }

    private void init(){
        setDefaultFragment();
        ((RadioGroup) findViewById(R.id.group_bottom)).setOnCheckedChangeListener(onCheckedChangeListener);

        contact_notice = (TextView) findViewById(R.id.contact_notice);

        docMainPresenter = new DocMainPresenter(this);
        // The result is stored in the shared User state, not returned here.
        docMainPresenter.getHead(User.getUserID(), User.getRoleType());

        JPushSetTag jPushSetTag = new JPushSetTag(context);
        // Registers the user ID as the push alias for this device.
        jPushSetTag.setAlias(User.getUserID());

        new CommonPresenter(this).getVersion(true);
    }
}
