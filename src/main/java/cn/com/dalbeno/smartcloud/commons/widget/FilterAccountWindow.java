/*
 * Drop-down popup listing accounts by their uname, anchored below a view. The constructor inflates
 * the layout and wires a list view to an inner adapter that reads the caller's list directly.
 * Clicks go, with the row position, to whatever listener is set at the time of the click.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Account;

import java.util.List;

/**
 * 历史帐号下拉框：每行一个帐号，监听收到所点行在构造时传入列表中的下标
 */
public class FilterAccountWindow extends PopupWindow {
    private LayoutInflater inflater;
    private View popupView;
    private OnFilterWindowClickListener listener;
    /**
     * Held by reference; the adapter reads it directly, and a null list shows no rows.
     */
    private List<Account> list;

    public void setListener(OnFilterWindowClickListener listener) {
        this.listener = listener;
    }

    public FilterAccountWindow(Activity context, List<Account> list) {
        super(context);
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.window_filter, null);
        initView();
    }

    private void initView() {
        setContentView(popupView);
        // Width is the shared popup width from Constants; height follows the rows.
        setWidth(Constants.WINDOW_WIDHT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // or the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        ListView listview = (ListView) popupView.findViewById(R.id.list_window);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is looked up at click time, so setListener may be called after
                // construction.
                if (listener != null) {
                    listener.onWindowItemClick(view, position);
                }
            }
        });
        listview.setAdapter(new AccountAdapter());
    }

    public void show(View view) {
        this.showAsDropDown(view);
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Account getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled: a view is inflated only when the list has none to reuse.
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).uname);
            return convertView;
        }
    }
}
