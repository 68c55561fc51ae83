/*
 * Drop-down popup of strings anchored below a view, configured entirely in its constructor. Clicks
 * are forwarded, with the row position, to the listener set at click time.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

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

import java.util.List;

/**
 * Drop-down of strings for the car lists' filters; the listener receives the clicked row index.
 */
public class FilterCarWindow extends PopupWindow {

    /**
     * Protected, so subclasses can read or replace the click listener.
     */
    protected OnFilterWindowClickListener listener;

    public FilterCarWindow(Context context, List<String> list) {
        super(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.window_filter, null);
        setContentView(popupView);
        setWidth(Constants.WINDOW_WIDHT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, a background and outside-touchable together let a tap outside or the back key
        // dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ListView listview = (ListView) popupView.findViewById(R.id.list_window);
        FilterAdapter adapter = new FilterAdapter(context);
        adapter.addAllData(list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position equals the index in the list passed in, as the list view has no
                    // header rows.
                    listener.onWindowItemClick(view, position);
                }
            }
        });
    }

    public void setListener(OnFilterWindowClickListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        // The popup opens directly below the anchor view.
        showAsDropDown(view);
    }
}
