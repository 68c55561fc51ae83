/*
 * Shows a drop-down list under an anchor view with one text row per house the visitor may pick.
 * setList turns each house into a row string and replaces the adapter's rows; a click hands the
 * row index to the listener, and that index matches the house's position in the list passed to
 * setList.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.VisitHouse;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.FilterAdapter;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客可选房屋的下拉框：每行"小区名+房号"，点击回调行号
 */
public class VisitHouseWindow extends PopupWindow {

    private final FilterAdapter adapter;
    private OnFilterWindowClickListener listener;

    public VisitHouseWindow(Context context) {
        super(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.window_filter, null);
        setContentView(popupView);
        setWidth(Constants.WINDOW_WIDHT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ListView listview = (ListView) popupView.findViewById(R.id.list_window);
        adapter = new FilterAdapter(context);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are dropped until setListener has been called.
                if (listener != null) {
                    listener.onWindowItemClick(view, position);
                }
            }
        });
    }

    public void setList(List<VisitHouse> houses) {
        List<String> rows = new ArrayList<String>();
        for (VisitHouse house : houses) {
            // Each row is comName followed directly by houseNo with no separator, each first
            // passed through StringUtil.nullString.
            rows.add(StringUtil.nullString(house.comName) + StringUtil.nullString(house.houseNo));
        }
        // Old rows are cleared first, so each call replaces the list rather than appending to it.
        adapter.clearData();
        adapter.addAllDataAndNorify(rows);
    }

    public void setListener(OnFilterWindowClickListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        showAsDropDown(view);
    }
}
