/*
 * Holds the survey screen's state: the food dictionary, kept both as a list and keyed by SWID, and
 * the survey rows. The adapter, the swipe menu and the save all edit those rows in place. A
 * refresh delivers the dictionary to onRefreshSuccess, which then loads the rows and builds the
 * sectioned adapter over that same list. Binding writes typed quantities and chosen foods back
 * into the rows, and saving turns each quantity into nutrient totals. The dictionary must be
 * loaded before rows are bound or saved.
 */
package com.torverel.app.activity.patient.food.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.util.DensityUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.autoCompleteText.MyAutoCompleteTextViewAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.Section2Adapter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatFoodDetailPresenter extends RefreshPresenter<List<Map<String, String>>> {
    private PatFoodDetailView patFoodDetailView;
    private PatFoodDetailActivty patFoodDetailActivty;
    private PatFoodDetailModel patFoodDetailModel = new PatFoodDetailModel();

    // 食物成分词库
    private List<Map<String, String>> dictList;
    /**
     * Dictionary rows keyed by SWID, built by getDictMap, so that row binding and saving can look
     * up a food in one step.
     */
    private Map<String, Map<String, String>> dictMap;
    // 膳食调查明细
    private List<Map<String, String>> ssdcList;
    private Context context;

    /**
     * This is built over the same list object as ssdcList, so list edits appear after
     * notifyDataSetChanged. It stays null until the detail request succeeds.
     */
    private Section2Adapter<Map<String, String>> foodAdapter;

    /**
     * The view must be the activity itself; both casts below throw ClassCastException otherwise.
     */
    PatFoodDetailPresenter(PatFoodDetailView patFoodDetailView) {
        this.patFoodDetailView = patFoodDetailView;
        this.context = (Context) patFoodDetailView;
        this.patFoodDetailActivty = (PatFoodDetailActivty) patFoodDetailView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        Log.e("dictList", list.toString());
        this.dictList = list;
        // The dictionary is stored and indexed before the detail request is sent, so food names
        // can be resolved when the rows are first bound.
        this.dictMap = getDictMap(dictList);
        // 获取膳食调查数据
        patFoodDetailModel.getPatFoodDetail(patFoodDetailActivty.getDcrq(), Patient.getBrid() + "", new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                // The adapter is built on this same list, so the adapter, the swipe handlers and
                // the save all read and change one list.
                PatFoodDetailPresenter.this.ssdcList = list;
                foodAdapter = getAdapter(list);
                patFoodDetailView.onPatFoodDetailAdapter(foodAdapter);
            }
        });
    }

    /**
     * Dictionary nutrient values are per 100 units of food. Each row with a SWID gets value × SWSL
     * / 100. For example, NL 350 with SWSL 150 stores "525.0". A blank quantity or a missing
     * nutrient counts as 0. Rows with a blank SWID are sent unchanged. Any exception, such as a
     * SWID absent from dictMap or a non-numeric quantity, ends the method with a stack trace and a
     * toast, and nothing is sent.
     */
    public void SavePatFoodDetail() {
        try {
            // Rows are changed in place, so nutrient values written in this loop stay in the list
            // even if the request later fails. A null ssdcList throws here and ends in the catch
            // below.
            for (int i = 0; i < ssdcList.size(); i++) {
                //食物ID为空的行不需要查询营养成分
                if (!ssdcList.get(i).get("SWID").equals("")) {
                    //食物数量
                    double swsl = Double.parseDouble(ssdcList.get(i).get("SWSL").trim().equals("") ? "0" : ssdcList.get(i).get("SWSL"));
                    String swid = ssdcList.get(i).get("SWID");
                    //能量
                    String NL = dictMap.get(swid).get("NL");
                    double nl = Double.parseDouble(NL != null && !NL.equals("") ? dictMap.get(swid).get("NL") : "0");
                    //蛋白质
                    String DBZ = dictMap.get(swid).get("DBZ");
                    double dbz = Double.parseDouble(DBZ != null && !DBZ.equals("") ? dictMap.get(swid).get("DBZ") : "0");
                    //脂肪
                    String ZF = dictMap.get(swid).get("ZF");
                    double zf = Double.parseDouble(ZF != null && !ZF.equals("") ? dictMap.get(swid).get("ZF") : "0");
                    //碳水化合物
                    String TSHHW = dictMap.get(swid).get("TSHHW");
                    double tshhw = Double.parseDouble(TSHHW != null && !TSHHW.equals("") ? dictMap.get(swid).get("TSHHW") : "0");
                    //钾
                    String K = dictMap.get(swid).get("K");
                    double k = Double.parseDouble(K != null && !K.equals("") ? dictMap.get(swid).get("K") : "0");
                    //钠
                    String NA = dictMap.get(swid).get("NA");
                    double na = Double.parseDouble(NA != null && !NA.equals("") ? dictMap.get(swid).get("NA") : "0");
                    //钙
                    String CA = dictMap.get(swid).get("CA");
                    double ca = Double.parseDouble(CA != null && !CA.equals("") ? dictMap.get(swid).get("CA") : "0");
                    //磷
                    String P = dictMap.get(swid).get("P");
                    double p = Double.parseDouble(P != null && !P.equals("") ? dictMap.get(swid).get("P") : "0");
                    //氯
                    String CL = dictMap.get(swid).get("CL");
                    double cl = Double.parseDouble(CL != null && !CL.equals("") ? dictMap.get(swid).get("CL") : "0");
                    //计算出总的营养成分
                    ssdcList.get(i).put("NL", (nl * swsl / 100) + "");
                    ssdcList.get(i).put("DBZ", (dbz * swsl / 100) + "");
                    ssdcList.get(i).put("ZF", (zf * swsl / 100) + "");
                    ssdcList.get(i).put("TSHHW", (tshhw * swsl / 100) + "");
                    ssdcList.get(i).put("K", (k * swsl / 100) + "");
                    ssdcList.get(i).put("NA", (na * swsl / 100) + "");
                    ssdcList.get(i).put("CA", (ca * swsl / 100) + "");
                    ssdcList.get(i).put("P", (p * swsl / 100) + "");
                    ssdcList.get(i).put("CL", (cl * swsl / 100) + "");
                }
            }
            Log.e("ssdcList", ssdcList.toString());
            // 保存膳食调查数据
            patFoodDetailModel.savePatFoodDetail(patFoodDetailActivty.getDcrq(),
                    Patient.getBrid() + "", GsonUtil.toJson(ssdcList),
                    patFoodDetailActivty.getMProgress(), new CXFCallBack<Map<String, String>>() {
                        @Override
                        public void onSuccess(String method, Map<String, String> map) {
                            // On success this shows the server's MESSAGE and sets RESULT_OK for
                            // the caller; the screen stays open.
                            MToast.makeText(map.get("MESSAGE"));
                            patFoodDetailActivty.setResult(Activity.RESULT_OK);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            MToast.makeText("保存失败：食物数量或食物名称有误");
        }

    }


    /**
     * Rows with view type 0 are treated as section headers and get no menu. Every other row gets
     * "add" at menu position 0 and "delete" at position 1, the order the click switch depends on.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int positon) {
            int viewType = foodAdapter.getItemViewType(positon);
            // 分组标题行不显示侧滑菜单
            if (viewType != 0) {
                rightMenu.addMenuItem(getMenuItem("增加", "#41798b"));
                rightMenu.addMenuItem(getMenuItem("删除", "#a61f12"));
            }
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            //当前item的position
            int adapterPosition = menuBridge.getAdapterPosition();
            //当前左，右侧侧拉menu的position
            int menuPosition = menuBridge.getPosition();
            Log.e("adapterPosition", adapterPosition + "");
            switch (menuPosition) {
                case 0: {
                    // Adapter positions count header rows, so getIndexForPosition maps to the
                    // ssdcList index. The new empty row copies this row's SSCB, so it joins the
                    // same meal section.
                    String sscb = ssdcList.get(foodAdapter.getIndexForPosition(adapterPosition)).get("SSCB");
                    addView(getEmptyMap(sscb), adapterPosition);
                    break;
                }
                case 1: {
                    removeView(adapterPosition);
                    break;
                }
            }
        }
    };

    public void SetSwipeMenuItemClick(SwipeMenuRecyclerView foodView) {
        // Only the menu creator reads foodAdapter, and it does so when a menu is built, so this
        // can be called before the adapter exists.
        foodView.setSwipeMenuCreator(mSwipeMenuCreator);
        foodView.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }

    private SwipeMenuItem getMenuItem(String name, String color) {
        // Width comes from the dp_80 dimension and height fills the row. Text size is converted
        // from pixels with px2sp before it is passed on.
        int width = patFoodDetailActivty.getResources().getDimensionPixelSize(R.dimen.dp_80);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new SwipeMenuItem(context)
                .setBackgroundColor(Color.parseColor(color))
                .setText(name)
                .setTextSize(DensityUtil.px2sp(context, patFoodDetailActivty.getResources().getDimensionPixelSize(R.dimen.textView_textSize_normal)))
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
    }

    /**
     * Inserts just after the row at this adapter position. For example, a row at list index 2 gets
     * its new sibling at index 3. Nothing happens before the rows have loaded.
     */
    public void addView(Map<String, String> map, int position) {
        if (ssdcList != null) {
            ssdcList.add(foodAdapter.getIndexForPosition(position) + 1, map);
            Log.e("addView", ssdcList.toString());
            foodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at this adapter position. Removing the only breakfast row (SSCB "1") leaves
     * no "1" rows, so one empty row with SSCB "1" is inserted at the same mapped index and the
     * section is never left with no rows.
     */
    public void removeView(int position) {
        if (ssdcList != null) {
            String sscb = ssdcList.get(foodAdapter.getIndexForPosition(position)).get("SSCB");
            ssdcList.remove(foodAdapter.getIndexForPosition(position));
            // 该餐别已无条目时补一条空记录
            boolean b = true;
            // The whole list is scanned, and any row that still has the removed SSCB clears the
            // flag.
            for (int i = 0; i < ssdcList.size(); i++) {
                if (TextUtils.equals(sscb, ssdcList.get(i).get("SSCB"))) {
                    b = false;
                }
            }
            if (b) {
                ssdcList.add(foodAdapter.getIndexForPosition(position), getEmptyMap(sscb));
            }
            foodAdapter.notifyDataSetChanged();
        }

    }

    private Section2Adapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        // The section headers come from defaultSectionSupport. convert uses its position argument
        // as an index into ssdcList, so it relies on that position being the list index of item.
        Section2Adapter<Map<String, String>> sectionAdapter = new Section2Adapter<Map<String, String>>(context, list,
                R.layout.heal_app_item_list_food_detail_item, defaultSectionSupport) {
            @Override
            public void convert(final RecyclerHolder holder, Map<String, String> item, final int position) {
                Log.e("position", position + "");
                final EditText swsl = holder.getView(R.id.swsl);
                // Views are recycled. The watcher left by an earlier bind is removed before the
                // text is set; otherwise setText would fire it and write this row's quantity into
                // the old row.
                Object oldWatcher = swsl.getTag(R.id.swsl);
                if (oldWatcher instanceof TextWatcher) {
                    swsl.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                String swslText = ssdcList.get(position).get("SWSL");
                holder.setText(R.id.swsl, swslText);
                AutoCompleteTextView swmc = holder.getView(R.id.swmc);
                // A SWID absent from the dictionary, such as the blank SWID of an empty row, shows
                // an empty name.
                final String swmcs = dictMap.get(item.get("SWID")) == null ? "" : dictMap.get(item.get("SWID")).get("SWMC");
                swmc.setText(swmcs == null ? "" : swmcs);
                // The shown name is written back into the row, so the saved JSON carries SWMC.
                ssdcList.get(position).put("SWMC", swmcs == null ? "" : swmcs);
                // A new suggestion adapter over the whole dictionary is built on each bind, with
                // SWMC and PYDM given to setProtasisArray.
                final MyAutoCompleteTextViewAdapter sypcAdapter = new MyAutoCompleteTextViewAdapter(patFoodDetailActivty, "SWMC", dictList).setProtasisArray(new String[]{"SWMC", "PYDM"});
                swmc.setAdapter(sypcAdapter);
                swmc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // Copies every field of the chosen dictionary entry into the row,
                        // including its SWID, then sets the quantity to 100. With 100, each saved
                        // nutrient equals the dictionary value, since value × 100 / 100 is the
                        // value.
                        ssdcList.get(position).putAll(sypcAdapter.getItemData(i));
                        ssdcList.get(position).put("SWSL", "100");
                        holder.setText(R.id.swsl, "100");
                    }
                });
                TextWatcher swslWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke stores the current text as SWSL. The save parses it
                        // later, and non-numeric text makes the save fail.
                        ssdcList.get(position).put("SWSL", swsl.getText().toString());
                        Log.e("ssdcList", ssdcList.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                swsl.addTextChangedListener(swslWatcher);
                // The watcher is stored in the view's tag so the next bind of this recycled view
                // can find and remove it.
                swsl.setTag(R.id.swsl, swslWatcher);
            }
        };
        return sectionAdapter;
    }

    // 膳食调查词库按swid，转换成map
    private Map<String, Map<String, String>> getDictMap(List<Map<String, String>> dictList) {
        Map<String, Map<String, String>> map = new HashMap<>();
        for (int i = 0; i < dictList.size(); i++) {
            // If two dictionary rows share a SWID, the later row replaces the earlier one.
            map.put(dictList.get(i).get("SWID"), dictList.get(i));
        }
        return map;
    }

    /**
     * Builds a placeholder row with DCID "0" and a blank SWID and SWSL; save skips nutrient lookup
     * for it and sends it unchanged.
     */
    private Map<String, String> getEmptyMap(String sscb) {
        Map<String, String> map = new HashMap<>();
        map.put("DCID", "0");
        map.put("BRID", Patient.getBrid() + "");
        map.put("SSCB", sscb);
        map.put("SWCB", "");
        map.put("SWID", "");
        map.put("SWSL", "");
        return map;
    }

    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {

        @Override
        public String getTitle(Map<String, String> item) {
            String sscb = item.get("SSCB");
            String title = "膳食餐别";
            // A null SSCB makes this switch throw NullPointerException. Codes "1" to "6" map to
            // meal titles, and any other code keeps the generic title.
            switch (sscb) {
                case "1":
                    title = "膳食餐别：早餐";
                    break;
                case "2":
                    title = "膳食餐别：早加";
                    break;
                case "3":
                    title = "膳食餐别：中餐";
                    break;
                case "4":
                    title = "膳食餐别：中加";
                    break;
                case "5":
                    title = "膳食餐别：晚餐";
                    break;
                case "6":
                    title = "膳食餐别：晚加";
                    break;
            }
            return title;
        }
    };
}
