/*
 * Drop-down popup that lists plain strings through FilterAdapter and reports the tapped position
 * to the listener given through setListener. The constructor inflates the layout and builds the
 * adapter, then calls initView, which fills the adapter from the given list. If the shared
 * JsonParam.isFilterWindowLeaseHouse flag is raised before construction, the window also resets
 * the arrow icons on the lease and sale house screens when it closes.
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
import cn.com.dalbeno.smartcloud.commons.module.property.LeaseHouseFragment;
import cn.com.dalbeno.smartcloud.commons.module.property.SaleHouseFragement;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;

import java.util.ArrayList;
import java.util.List;

public class FilterWindow extends PopupWindow {
    private LayoutInflater inflater;
    private View popupView;
    private FilterAdapter adapter;
    private OnFilterWindowClickListener listener;
    private int width;
    private List<String> list = new ArrayList<String>();
    private Context context;
    private String current_house = "";

    public void setListener(OnFilterWindowClickListener listener) {
        this.listener = listener;
    }

    public FilterWindow(Context context,List<String> list) {
        super(context);
        this.list=list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowmanager = (WindowManager)(context)
  			   .getSystemService(Context.WINDOW_SERVICE);
        width = Constants.WINDOW_WIDHT; 
        this.popupView = inflater.inflate(R.layout.window_filter,null);
        adapter=new FilterAdapter(context);
        initView();
    }

    private void initView() {

        setContentView(popupView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // The flag is read once, at construction, and cleared right after. Only the next window
        // built after the flag is raised gets the dismiss handler; later windows get none unless
        // the flag is set again.
        if(JsonParam.isFilterWindowLeaseHouse){     // 筛选弹出框关闭时，筛选按钮图标全变成默认箭头
        	setOnDismissListener(new PopupWindow.OnDismissListener() {			
    			@Override
    			public void onDismiss() {
    				// All six arrows, three static image views in each of the two fragments, are
    				// reset to arrow_b together.
    				LeaseHouseFragment.imageTopRecidential.setImageResource(R.drawable.arrow_b);
    				LeaseHouseFragment.imageTopSpecification.setImageResource(R.drawable.arrow_b);
    				LeaseHouseFragment.imageTopPrice.setImageResource(R.drawable.arrow_b);
    				SaleHouseFragement.imageTopRecidential.setImageResource(R.drawable.arrow_b);
    				SaleHouseFragement.imageTopSpecification.setImageResource(R.drawable.arrow_b);
    				SaleHouseFragement.imageTopPrice.setImageResource(R.drawable.arrow_b);
    			}
    		});
        	JsonParam.isFilterWindowLeaseHouse = false;
        }
        
        ListView listview = (ListView) popupView.findViewById(R.id.list_window);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps made before setListener is called are ignored.
                if (listener != null) {
                    listener.onWindowItemClick(view, position);
                }
            }
        });
        // Clearing first limits the adapter to exactly the constructor's list before it is
        // attached to the list view.
        adapter.clearData();
        adapter.addAllData(list);
        listview.setAdapter(adapter);
    }

    public void show(View view) {
        // Places the popup below the anchor view, aligned with its left edge.
        this.showAsDropDown(view);
    }

}
