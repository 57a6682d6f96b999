/*
 * Drives a configurable list. getPubViewList fetches the module configuration into modMap, hands
 * it to the view, and may start getOnePatient. getOnePatient builds a patient header view, fills
 * in the diagnosis and avatar, and attaches the header if the adapter already exists. On the first
 * refresh result, a sectioned or flat adapter is built from modMap and handed to the view. Later
 * refreshes replace the adapter's data and load-more appends to it. Every builder and row binder
 * reads modMap, so the configuration must arrive before list data does.
 */
package com.torverel.app.base.pubview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torverel.app.R;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.cache.DiskLruCacheUtil;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.CircleImageView;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

public class PubPresenter extends LoadMorePresenter<List<Map<String, String>>> {

    /**
     * Stays null until getOnePatient succeeds; it is read by both adapter builders and by the
     * diagnosis callback.
     */
    private View header;
    private PubView pubView;
    /**
     * The view is cast to Context, so any PubView passed in must also be a Context, as PubActivity
     * is.
     */
    private Context context;

    private PubModel pubModel = new PubModel();
    private Map<String, String> modMap;
    /**
     * Created on the first refresh result and reused after that.
     */
    private AdapterWrapper<Map<String, String>> wrapperAdapter;


    PubPresenter(PubView pubView) {
        this.pubView = pubView;
        this.context = (Context) pubView;
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> maps) {
        // Relies on a refresh having already created wrapperAdapter.
        wrapperAdapter.addView(maps);
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> maps) {
        Log.e("maps--", maps.toString());

        // The first refresh picks the adapter type: HAVEGROUP "1" gives a sectioned list, and any
        // other value gives a flat list.
        if (wrapperAdapter == null) {
            wrapperAdapter = modMap.get("HAVEGROUP").equals("1") ? getSectionAdapter(maps) : getAdapter(maps);
            pubView.onPubAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.updateView(maps);
        }

    }

    void getPubViewList(String viewId, String brid) {
        pubModel.getPubViewList(viewId, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {

                modMap = map;
                // The view is told first so it sets its layout and RecyclerView before any adapter
                // is handed to it.
                pubView.onPubViewList(map);

                // A header is loaded only when HAVEHEADER is "1" and HEADERVIEWTYPE is "1"; any
                // other HEADERVIEWTYPE loads nothing.
                if (modMap.get("HAVEHEADER").equals("1")) {
                    switch (modMap.get("HEADERVIEWTYPE")) {
                        case "1":
                            getOnePatient(brid);
                            break;
                    }
                }

            }


        });

    }

    void getOnePatient(String brid) {
        pubModel.getOnePatient(brid, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> dataMap) {

                Log.e("dataMap", dataMap.toString());

                // header is created only when the patient record returns. The adapter builders
                // attach it when it is there at the first refresh; a list that came first gets it
                // below.
                header = View.inflate(context, R.layout.heal_app_item_list_pub_view_content_header, null);
                CircleImageView head = (CircleImageView) header.findViewById(R.id.head);
                TextView patientInfo = (TextView) header.findViewById(R.id.patientInfo);
                // Example: BRXM "A", BRXB "B" and AGE "45" give "A，B，45岁".
                patientInfo.setText(dataMap.get("BRXM") + "，" + dataMap.get("BRXB") + "，" + dataMap.get("AGE") + "岁");
                TextView patientZBLB = (TextView) header.findViewById(R.id.patientZBLB);
                // When BRZT is 未排班, only that status is shown. Otherwise ZBLB, BRCH, TXFS and BRZT
                // are joined, for example ZBLB "1" and BRCH "12" begin "1班，12床，".
                if (dataMap.get("BRZT").equals("未排班")) {
                    patientZBLB.setText(dataMap.get("BRZT"));
                } else {
                    patientZBLB.setText(dataMap.get("ZBLB") + "班，" + dataMap.get("BRCH") + "床，" + dataMap.get("TXFS") + "，" + dataMap.get("BRZT"));
                }
                TextView patientZYH = (TextView) header.findViewById(R.id.patientZYH);
                patientZYH.setText("住院号：" + dataMap.get("BAHM"));

                // The diagnosis is fetched as a separate DUPLICATE-task request and written into
                // the header when it returns, which may be after the header is already shown.
                RetrofitAppService.invokeService(
                        new CXFServiceBean("getPatientBRZD", new String[]{"BRID", brid}).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE)
                        , new CXFCallBack<Map<String, String>>() {
                            @Override
                            public void onSuccess(String method, Map<String, String> map) {
                                TextView patientBRZD = (TextView) header.findViewById(R.id.patientBRZD);
                                patientBRZD.setText("诊断：" + map.get("BRZD"));
                            }
                        });

                // The avatar is looked up under "PATNAME" plus BRXM, in the memory cache first and
                // then the disk cache. If neither has it, the image view keeps its inflated
                // default.
                LruCacheUtil lruCacheUtil = LruCacheUtil.getInstance;
                DiskLruCacheUtil diskLruCacheUtil = new DiskLruCacheUtil(context);

                String imageKey = "PATNAME" + dataMap.get("BRXM");
                if (lruCacheUtil.getBitmapFromMemCache(imageKey) != null) {
                    head.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(imageKey));
                } else if (diskLruCacheUtil.getBitmapFromDiskCache(imageKey) != null) {
                    head.setImageBitmap(diskLruCacheUtil.getBitmapFromDiskCache(imageKey));
                }
                if (wrapperAdapter != null) {
                    wrapperAdapter.addHeaderView(header);
                }

            }


        });
    }


    /**
     * Section titles come from the column named by GROUPCOL. If that column name contains "RQ",
     * its value is formatted with DateUtil.getYearToMonFormat; otherwise the raw value is used.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {

        @Override
        public String getTitle(Map<String, String> item) {
            return modMap.get("GROUPCOL").contains("RQ") ? DateUtil.getYearToMonFormat(item.get(modMap.get("GROUPCOL"))) : item.get(modMap.get("GROUPCOL"));
        }
    };

    private AdapterWrapper<Map<String, String>> getSectionAdapter(List<Map<String, String>> list) {

        int id;
        // ITEMTYPE "1" selects the type1 row layout and any other value selects type2. Both
        // layouts need the ids that bindRow looks up.
        if (modMap.get("ITEMTYPE").equals("1")) {
            id = R.layout.heal_app_item_list_pub_view_content_item_type1;
        } else {
            id = R.layout.heal_app_item_list_pub_view_content_item_type2;
        }
        SectionAdapter<Map<String, String>> sectionAdapter = new SectionAdapter<Map<String, String>>(context, list,
                id, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> mapData, int pos) {
                bindRow(holder, mapData, pos);
            }
        };
        AdapterWrapper<Map<String, String>> adapterWrapper = new AdapterWrapper<Map<String, String>>(sectionAdapter);

        if (modMap.get("HAVEHEADER").equals("1")) {
            adapterWrapper.addHeaderView(header);
        }
        return adapterWrapper;
    }

    /**
     * Same as getSectionAdapter but without grouping, so keep the layout choice and header rules
     * of the two in step.
     */
    private AdapterWrapper<Map<String, String>> getAdapter(List<Map<String, String>> list) {

        int id;
        if (modMap.get("ITEMTYPE").equals("1")) {
            id = R.layout.heal_app_item_list_pub_view_content_item_type1;
        } else {
            id = R.layout.heal_app_item_list_pub_view_content_item_type2;
        }
        RecyclerAdapter<Map<String, String>> recyclerAdapter = new RecyclerAdapter<Map<String, String>>(context, list, id) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> mapData, final int position) {
                bindRow(holder, mapData, position);
            }
        };
        AdapterWrapper<Map<String, String>> adapterWrapper = new AdapterWrapper<Map<String, String>>(recyclerAdapter);

        if (modMap.get("HAVEHEADER").equals("1")) {
            adapterWrapper.addHeaderView(header);
        }

        return adapterWrapper;
    }

    /**
     * Shared row binding for both adapters. The two texts come from the columns that the config
     * names in TEXTCOL1 and TEXTCOL2; for example, TEXTCOL1 "NAME" shows the row's NAME value.
     */
    void bindRow(RecyclerHolder holder, Map<String, String> mapData, final int position) {

        ImageView img = (ImageView) holder.getView(R.id.image);

        // HAVEPIC is null-checked because a row may lack it. GONE frees the image's space for the
        // texts.
        if (mapData.get("HAVEPIC") != null && mapData.get("HAVEPIC").equals("1")) {
            img.setVisibility(View.VISIBLE);
            Glide.with(context).load(mapData.get("IMAGE")).into(img);
        } else {
            img.setVisibility(View.GONE);
        }

        holder.setText(R.id.pub_title_text, mapData.get(modMap.get("TEXTCOL1")));
        holder.setText(R.id.pub_content_text, mapData.get(modMap.get("TEXTCOL2")));

        // The next arrow is set per module, not per row: every row follows the config's
        // HAVENEXTVIEW.
        holder.getView(R.id.image_next).setVisibility(modMap.get("HAVENEXTVIEW").equals("1") ? View.VISIBLE : View.GONE);

    }


}
