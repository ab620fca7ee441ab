/*
 * Walks the user through a three-level province, city and area picker, each level a ListView with
 * its own SelectAreaAdapter. refreshData loads a level from CommentBiz.queryAddress using the
 * parent's id, with an empty id for the top level. Each click hides the chosen list and loads the
 * next level. Picking an area, or a city whose area list comes back empty, returns a HashMap of
 * names and ids with RESULT_OK. The back key steps back through the lists before leaving.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.me.adapter.SelectAreaAdapter;
import com.torvenia.mysz.model.AreaBean;
import com.torvenia.mysz.utils.TextFontUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:省市区选择
 */
public class SelectAddressActivity extends BaseActivity {

    private ListView province_listview, city_listview, area_listview;
    private SelectAreaAdapter provinceAdapter, cityAdapter, areaAdapter;
    private TextView tv_title;

    @Override
    public int getContentView() {
        return R.layout.selectarea_layout;
    }

    @Override
    public void initView() {
        tv_title = getView(R.id.tv_title);
        province_listview = getView(R.id.province_listview);
        city_listview = getView(R.id.city_listview);
        area_listview = getView(R.id.area_listview);
        TextFontUtils.setFonts(this, tv_title);
    }

    @Override
    public void initListener() {
        province_listview.setOnItemClickListener(proviceItemClickListener);
        city_listview.setOnItemClickListener(cityItemClickListener);
        area_listview.setOnItemClickListener(areaItemClickListener);
    }

    @Override
    public void initData() {
        provinceAdapter = new SelectAreaAdapter(this);
        province_listview.setAdapter(provinceAdapter);
        cityAdapter = new SelectAreaAdapter(this);
        city_listview.setAdapter(cityAdapter);
        areaAdapter = new SelectAreaAdapter(this);
        area_listview.setAdapter(areaAdapter);
        refreshData(provinceAdapter, "", 0);
    }

    private AdapterView.OnItemClickListener proviceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A new province clears the city and area lists and their selections. Only the city
            // list is reloaded.
            provinceAdapter.selectIndex = position;
            provinceAdapter.notifyDataSetChanged();
            cityAdapter.selectIndex = -1;
            cityAdapter.list = null;
            cityAdapter.notifyDataSetChanged();
            areaAdapter.selectIndex = -1;
            areaAdapter.list = null;
            areaAdapter.notifyDataSetChanged();
            // The chosen province's id becomes the parent id for the city query.
            AreaBean temp = provinceAdapter.list.get(position);
            refreshData(cityAdapter, temp.id, 1);
            province_listview.setVisibility(View.GONE);
        }
    };
    private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cityAdapter.selectIndex = position;
            cityAdapter.notifyDataSetChanged();
            // Hides the city list so the area list, made visible when areas load, takes its place.
            city_listview.setVisibility(View.GONE);
            AreaBean temp = cityAdapter.list.get(position);
            refreshData(areaAdapter, temp.id, 2);
        }
    };
    private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            areaAdapter.selectIndex = position;
            areaAdapter.notifyDataSetChanged();
            complate();
        }
    };

    /**
     * level 0, 1 and 2 mean province, city and area; only level 2 changes visibility or can end
     * the screen.
     */
    private void refreshData(final SelectAreaAdapter adapter, String id, final int level) {
        CommentBiz.getInstance().queryAddress(this, id, new AsyncHttpClientUtil.OnHttpRequestListListener<AreaBean>() {
            @Override
            public void onHttpRequest(int i, String s, ArrayList<AreaBean> areaBeans) {

                if (level == 2) {//区县列表
                    if (areaBeans != null && !areaBeans.isEmpty()) {
                        area_listview.setVisibility(View.VISIBLE);
                    } else {
                        // A city with no areas finishes at once with empty Area and AreaId; this
                        // runs before the adapter is reset and reads only the province and city
                        // selections.
                        complateNoArea();
                    }
                }
                // Each load starts with no selection, so selectIndex stays -1 until an item in the
                // new list is clicked.
                adapter.selectIndex = -1;
                adapter.list = areaBeans;
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Reads all three selections, so it relies on each selectIndex pointing into its current list;
     * only an area click calls it.
     */
    private void complate() {
        HashMap<String, String> data = new HashMap<>();
        data.put("Province", provinceAdapter.list.get(provinceAdapter.selectIndex).name);
        data.put("ProvinceId", provinceAdapter.list.get(provinceAdapter.selectIndex).id);
        data.put("City", cityAdapter.list.get(cityAdapter.selectIndex).name);
        data.put("CityId", cityAdapter.list.get(cityAdapter.selectIndex).id);
        data.put("Area", areaAdapter.list.get(areaAdapter.selectIndex).name);
        data.put("AreaId", areaAdapter.list.get(areaAdapter.selectIndex).id);

        // super.onBackPressed is used so the stepped back navigation below does not intercept the
        // close.
        setResult(RESULT_OK, new Intent().putExtra("map", data));
        super.onBackPressed();
    }

    private void complateNoArea() {
        HashMap<String, String> data = new HashMap<>();
        data.put("Province", provinceAdapter.list.get(provinceAdapter.selectIndex).name);
        data.put("ProvinceId", provinceAdapter.list.get(provinceAdapter.selectIndex).id);
        data.put("City", cityAdapter.list.get(cityAdapter.selectIndex).name);
        data.put("CityId", cityAdapter.list.get(cityAdapter.selectIndex).id);
        data.put("Area", "");
        data.put("AreaId", "");

        setResult(RESULT_OK, new Intent().putExtra("map", data));
        super.onBackPressed();
    }


    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Trace after an area list is shown: the first back hides it and reshows the city list,
        // the second back reshows the province list, and the third back leaves the screen.
        if (area_listview.isShown()) {
            area_listview.setVisibility(View.GONE);
        }
        //判断市列表是否显示
        if (!city_listview.isShown()) {
            city_listview.setVisibility(View.VISIBLE);
            return;
        }
        if (province_listview.isShown()) {
            super.onBackPressed();
        } else {
            province_listview.setVisibility(View.VISIBLE);
        }

    }
}
