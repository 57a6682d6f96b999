/*
 * Lets the user pick a hospital from either a location fragment or a name-search fragment, both
 * placed in the id_content container and swapped by the focus state of the title-bar edit text.
 * init wires the views and creates the presenter, which starts the permission check and location.
 * It then reads the cached city into recentCity and shows the locate fragment. onNext hands a
 * coordinate to the presenter, which opens an associate screen under ASSOCIATE_REQUESTCODE, and an
 * OK result from that screen finishes this activity. The city picker returns under
 * LOCATION_REQUESTCODE and updates recentCity and any search fragment.
 */
package com.torverel.app.activity.hospital.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.city.sort.CitySortActivity;
import com.torverel.app.activity.hospital.location.place.HosLocateFragment;
import com.torverel.app.activity.hospital.location.search.HosSearchFragment;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.listener.OnNextListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.util.CommonUtil;

public class HospitalLocateActivity extends ServiceProgressActivity implements OnNextListener<LatLng>, HospitalLocateView {

    private TextView title_bar_cancel,title_bar_locate_city; //取消按钮
    private EditText title_bar_title;   //输入框

    //获取Fragment 管理器
    private FragmentManager manager = getSupportFragmentManager();
    private HospitalLocatePresenter hospitalLocatePresenter;
    //搜索页面
    private HosSearchFragment hosSearchFragment;
    //定位页面
    private HosLocateFragment hosLocateFragment;

    /**
     * Starts as the presenter's cached city in init and changes only when the city picker returns;
     * each newly made search fragment is given this value.
     */
    private String recentCity; //当前缓存城市

    /**
     * Coordinates become strings by concatenation, e.g. 30.5 becomes "30.5"; ASSOCIATE_REQUESTCODE
     * is passed through so the associate screen's result lands in onActivityResult.
     */
    @Override
    public void onNext(LatLng latLng) {
        //定位医院信息绑定交易
        hospitalLocatePresenter.getHosIdForLatLng(latLng.latitude + "",latLng.longitude + "",AppConstant.ASSOCIATE_REQUESTCODE);
    }

    /**
     * 模糊查询文本监听
     */
    private class TextSearch extends MTextWatcher{
        /**
         * Fires on every edit, including the empty text set by clearFocus, so clearing the box
         * also sends an empty query; the search fragment is made here if absent so the text has a
         * receiver.
         */
        @Override
        public void onTextChanged(int id, CharSequence charSequence, int start, int i1, int i2) {
            if(hosSearchFragment == null){
                hosSearchFragment = new HosSearchFragment();
                hosSearchFragment.setCurrentCity(recentCity);
            }
            hosSearchFragment.onNext(charSequence.toString());
        }
    }

    /**
     * Each focus change hides both fragments and then shows one: gaining focus shows the search
     * fragment and the cancel button, and losing it shows the locate fragment and hides cancel.
     * Fragments are added with tags so setDefaultFragment can find them again through
     * findFragmentByTag.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            //初始化FragmentTransaction
            FragmentTransaction transaction = manager.beginTransaction();
            //隐藏所有Fragment
            hideFragment(transaction);
            switch (view.getId()){
                case R.id.title_bar_title_edit:
                    if(b){
                        title_bar_cancel.setVisibility(View.VISIBLE);
                        if(hosSearchFragment == null){
                            hosSearchFragment = new HosSearchFragment();
                            hosSearchFragment.setCurrentCity(recentCity);
                            transaction.add(R.id.id_content,hosSearchFragment,"hosSearchFragment");
                        } else {
                            transaction.show(hosSearchFragment);
                        }
                    } else {
                        title_bar_cancel.setVisibility(View.GONE);
                        if (hosLocateFragment == null) {
                            hosLocateFragment = new HosLocateFragment();
                            transaction.add(R.id.id_content, hosLocateFragment, "hosLocateFragment");
                        } else {
                            transaction.show(hosLocateFragment);
                        }
                    }
                break;
            }
            //提交事务
            transaction.commit();
        }
    };

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()){
                case R.id.title_bar_locate_city_text:
                    // The current label text goes to the city picker as cityName; its result comes
                    // back under LOCATION_REQUESTCODE.
                    addIntent(new Intent(context, CitySortActivity.class)).putString("cityName",title_bar_locate_city.getText().toString())
                            .openActivityForResult(AppConstant.LOCATION_REQUESTCODE);
                    break;
                // Clearing focus first fires the focus listener, which swaps back to the locate
                // fragment; clearFocus then hides the keyboard and empties the text.
                case R.id.title_bar_cancel_text:
                    //清除事件焦点
                    title_bar_title.clearFocus();
                    //清除搜索文字
                    clearFocus();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toolbar and content view are set before init because init looks up views from this
        // layout.
        toolBarType(ToolBarType.TITLE_WITH_BACK)
                .uploadModuleLog("医院定位")
                .setContentView(R.layout.heal_app_hospital_locate_activity);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code, such as a cancelled picker, leaves the
        // screen unchanged.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case AppConstant.LOCATION_REQUESTCODE:
                        //更新选择的城市
                        String currentCity = data.getStringExtra("cityName");
                        title_bar_locate_city.setText(currentCity);
                        // A search fragment made later reads recentCity; an existing one is told.
                        recentCity = currentCity;
                        if(hosSearchFragment!=null){
                            hosSearchFragment.setCurrentCity(currentCity);
                        }
                        break;
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        //关闭页面
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(0,R.anim.slide_right_out);
                        break;
                }
            break;
        }
    }

    /**
     * Looks up both fragments by tag before creating any, so fragments the manager already holds,
     * such as after the activity is recreated, are reused instead of added a second time; it then
     * hides them all and shows the locate fragment.
     */
    private void setDefaultFragment(){
        //初始化FragmentTransaction
        FragmentTransaction transaction = manager.beginTransaction();
        hosLocateFragment = (HosLocateFragment) manager.findFragmentByTag("hosLocateFragment");
        hosSearchFragment = (HosSearchFragment) manager.findFragmentByTag("hosSearchFragment");
        if (hosSearchFragment != null) {
            hosSearchFragment.setCurrentCity(recentCity);
        }
        hideFragment(transaction);
        if (hosLocateFragment == null) {
            hosLocateFragment = new HosLocateFragment();
            transaction.add(R.id.id_content,hosLocateFragment,"hosLocateFragment");
        } else {
            transaction.show(hosLocateFragment);
        }
        //提交事务
        transaction.commit();
    }

    /**
     * Either field may still be null because each fragment is created only when first needed.
     */
    public void hideFragment(FragmentTransaction ft) {
        //避免添加重复
        if (hosLocateFragment != null) {
            ft.hide(hosLocateFragment);
        }
        //避免添加重复
        if (hosSearchFragment != null) {
            ft.hide(hosSearchFragment);
        }
    }

    /**
     * 按钮监听
     * @param keyCode   按钮编码
     * @param event     事件类型
     * @return          是否响应按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats. If the search fragment was never
        // made, or is hidden, the activity closes. Otherwise the search view is showing, so back
        // only leaves search mode: focus and text are cleared, and false is returned without
        // calling super, so the default back handling does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            boolean isInit = false;
            if(hosSearchFragment == null){
                hosSearchFragment = new HosSearchFragment();
                hosSearchFragment.setCurrentCity(recentCity);
                isInit = true;
            }
            if(hosSearchFragment.isHidden() || isInit){
                closeActivity();
            } else {
                //清除事件焦点
                title_bar_title.clearFocus();
                //清除搜索文字
                clearFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by both the cancel button and back while searching.
     */
    private void clearFocus(){
        CommonUtil.hideSoftInput(context,title_bar_title);
        title_bar_title.setText("");
    }

    private void init(){
        title_bar_title = (EditText) findViewById(R.id.title_bar_title_edit);
        title_bar_title.setHint("请输入要选择的医院名称");
        title_bar_title.addTextChangedListener(new TextSearch());
        title_bar_title.setOnFocusChangeListener(onFocusChangeListener);
        title_bar_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
        title_bar_title.clearFocus();

        title_bar_cancel = (TextView) findViewById(R.id.title_bar_cancel_text);
        title_bar_cancel.setOnClickListener(onClickListener);

        //初始化Presenter
        hospitalLocatePresenter = new HospitalLocatePresenter(this);
        //获取默认城市
        recentCity = hospitalLocatePresenter.getRecentCity();

        title_bar_locate_city = (TextView) findViewById(R.id.title_bar_locate_city_text);
        title_bar_locate_city.setText(recentCity);
        title_bar_locate_city.setOnClickListener(onClickListener);

        // Runs last because it passes recentCity, read just above, to any existing search
        // fragment, and it assigns hosLocateFragment, which onLocation uses.
        setDefaultFragment();
    }

    /**
     * 经纬度定位显示
     * @param city      城市
     * @param address   地址
     */
    @Override
    public void onLocation(String city, String address) {
        // The city comes from the presenter, which sends the cached city when one exists; the
        // recentCity field is not changed here.
        title_bar_locate_city.setText(city);
        hosLocateFragment.setLocateAddress(address);
    }

    /**
     * 释放定位资源的回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its location client, if one was created.
        hospitalLocatePresenter.destroy();
    }
}
