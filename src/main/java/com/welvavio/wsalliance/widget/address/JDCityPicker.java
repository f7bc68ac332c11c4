/*
 * Parses the asset once in the constructor and fills the province list. Each list feeds the next:
 * a province click stores its city array in mCities and fills the city list; a city click fills
 * the area list. An area click passes the province and city tab texts, plus the chosen area, to
 * onSelect. showList keeps exactly one RecyclerView visible, and the tabs appear only as earlier
 * stages are chosen.
 */
package com.welvavio.wsalliance.widget.address;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup that picks province, then city, then district from assets/city.json
 * ([{"name", "city": [{"name", "area": [names]}]}]). The tabs show the choices so far and reopen
 * an earlier list; picking a district reports all three names and dismisses the popup.
 */
public class JDCityPicker extends PopupWindow {

    private final onCitySelect mOnCitySelect;
    private final JSONArray mProvinces;
    private JSONArray mCities;
    private final TextView tvProvince, tvCity, tvArea;
    private final RecyclerView rvProvince, rvCity, rvArea;
    private final NameAdapter mProvinceAdapter, mCityAdapter, mAreaAdapter;

    public JDCityPicker(Activity activity, onCitySelect onCitySelect) {
        // The last argument makes the popup focusable; together with setOutsideTouchable, a tap
        // outside dismisses it.
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_city_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mOnCitySelect = onCitySelect;
        // An unreadable asset makes readAsset throw IllegalStateException, so the constructor
        // fails.
        mProvinces = JSON.parseArray(readAsset(activity, "city.json"));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);

        View view = getContentView();
        tvProvince = view.findViewById(R.id.tv_province);
        tvCity = view.findViewById(R.id.tv_city);
        tvArea = view.findViewById(R.id.tv_area);
        rvProvince = view.findViewById(R.id.rv_province);
        rvCity = view.findViewById(R.id.rv_city);
        rvArea = view.findViewById(R.id.rv_area);
        mProvinceAdapter = new NameAdapter(activity, rvProvince);
        mCityAdapter = new NameAdapter(activity, rvCity);
        mAreaAdapter = new NameAdapter(activity, rvArea);

        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        // The area tab has no listener, because the area list is the last step. Reopening the
        // province list keeps the other tabs' text until a new province is picked.
        tvProvince.setOnClickListener(v -> showList(rvProvince));
        tvCity.setOnClickListener(v -> showList(rvCity));

        List<String> provinceNames = new ArrayList<>();
        // Names are added in array order, so an adapter position is also the index into the
        // matching JSON array.
        for (int i = 0; i < mProvinces.size(); i++) {
            provinceNames.add(mProvinces.getJSONObject(i).getString("name"));
        }
        mProvinceAdapter.replaceAll(provinceNames);
        mProvinceAdapter.setOnItemClickListener((v, position) -> {
            // mCities is kept as a field because the city click handler needs the JSON objects,
            // not just the names.
            mCities = mProvinces.getJSONObject(position).getJSONArray("city");
            List<String> cityNames = new ArrayList<>();
            for (int i = 0; i < mCities.size(); i++) {
                cityNames.add(mCities.getJSONObject(i).getString("name"));
            }
            mCityAdapter.replaceAll(cityNames);
            tvProvince.setText(provinceNames.get(position));
            // Resets the later stages, so a city or area from an earlier province is never shown
            // with this one.
            tvCity.setText("请选择");
            tvCity.setVisibility(View.VISIBLE);
            tvArea.setVisibility(View.GONE);
            showList(rvCity);
        });
        mCityAdapter.setOnItemClickListener((v, position) -> {
            JSONObject city = mCities.getJSONObject(position);
            mAreaAdapter.replaceAll(city.getJSONArray("area").toJavaList(String.class));
            tvCity.setText(city.getString("name"));
            tvArea.setText("请选择");
            tvArea.setVisibility(View.VISIBLE);
            showList(rvArea);
        });
        mAreaAdapter.setOnItemClickListener((v, position) -> {
            // The tabs hold the names set by the last province and city clicks, so their text
            // serves as the chosen values.
            mOnCitySelect.onSelect(tvProvince.getText().toString(), tvCity.getText().toString(), mAreaAdapter.getItem(position));
            dismiss();
        });
    }

    private void showList(RecyclerView list) {
        rvProvince.setVisibility(list == rvProvince ? View.VISIBLE : View.GONE);
        rvCity.setVisibility(list == rvCity ? View.VISIBLE : View.GONE);
        rvArea.setVisibility(list == rvArea ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8; try-with-resources
     * closes the stream.
     */
    private static String readAsset(Activity activity, String fileName) {
        try (InputStream in = activity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + fileName, e);
        }
    }

    /** One list of names (item_city_picker rows), attached to its RecyclerView. */
    private static class NameAdapter extends BaseRecyclerViewAdapter<String> {
        /**
         * The adapter installs a vertical LinearLayoutManager and attaches itself to its
         * RecyclerView, so constructing it is all the setup a list needs.
         */
        NameAdapter(Activity activity, RecyclerView recyclerView) {
            super(activity, R.layout.item_city_picker);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(this);
        }

        @Override
        protected void bindDataToItemView(RecyclerViewHolder holder, String item) {
            holder.setText(R.id.name, item);
        }
    }

    public interface onCitySelect {
        void onSelect(String province, String city, String area);
    }
}
