/*
 * Popup holding two shop-type lists. The list with id listview shows ShopTypeEntity rows through
 * ShopTypeAdapter, and the list with id listviewtype shows ShopTypeRightEntity rows through
 * ShopTypeTwoAdapter. Both adapters are built in the constructor from the lists passed in, and
 * initView attaches them to the inflated layout. A tap on either list is forwarded to its own
 * callback from setListener. setListTwo lets the caller replace the second list's rows later, and
 * show anchors the popup below a given view.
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
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeRightEntity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ShopTypeAdapter;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ShopTypeTwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterProductTypeView extends PopupWindow {
    private LayoutInflater inflater;
    /**
     * Static, so each new instance replaces the view held here and every instance sees the most
     * recently inflated layout.
     */
    public static View popupView;
    private ShopTypeAdapter adapter;
    private ShopTypeTwoAdapter adapterTwo;
    private OnFilterWindowClickListener listener1;
    private OnFilterWindowClickListener listener2;
    private int width;
    private List<ShopTypeEntity> list = new ArrayList<ShopTypeEntity>();
    private List<ShopTypeRightEntity> listTwo = new ArrayList<ShopTypeRightEntity>();
    private Context context;
    private String current_house = "";

    public void setListener(OnFilterWindowClickListener listener1,OnFilterWindowClickListener listener2) {
        this.listener1 = listener1;
        this.listener2 = listener2;
    }
    /**
     * adapterTwo always exists here because the constructor creates it. notifyDataSetChanged makes
     * the second list redraw with the new rows.
     */
    public void setListTwo(List<ShopTypeRightEntity> listTwo){
    	this.listTwo = listTwo;
    	adapterTwo.setList(listTwo);
    	adapterTwo.notifyDataSetChanged();
    }
    public FilterProductTypeView(Context context,List<ShopTypeEntity> list,
    		List<ShopTypeRightEntity> listTwo) {
        super(context);
        this.list = list;
        this.listTwo = listTwo;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowmanager = (WindowManager)(context)
  			   .getSystemService(Context.WINDOW_SERVICE);
        // Width comes from a shared constant, while initView lets the height follow the content.
        width = Constants.WINDOW_WIDHT; 
        popupView = inflater.inflate( R.layout.window_producttype_view,null);
        adapter=new ShopTypeAdapter(context,list);
        adapterTwo=new ShopTypeTwoAdapter(context,listTwo);
        initView();
    }

    private void initView() {

        setContentView(popupView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is set together with outside-touchable so that touching outside
        // the popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        ListView lv=(ListView) popupView.findViewById(R.id.listview);
        
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The highlighted row only moves when listener1 is set. The callback runs first,
				// then setSelPosition and a refresh redraw the new selection.
				if (listener1 != null) {
                    listener1.onWindowItemClick(view, position);
                    adapter.setSelPosition(position);
                    adapter.notifyDataSetChanged();
                }
			}
		});
        
        ListView listviewtype=(ListView) popupView.findViewById(R.id.listviewtype);
        listviewtype.setAdapter(adapterTwo);
        listviewtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (listener2 != null) {
                    listener2.onWindowItemClick(view, position);
                }
			}
		});
    }

    public void show(View view) {
        this.showAsDropDown(view);
    }

}
