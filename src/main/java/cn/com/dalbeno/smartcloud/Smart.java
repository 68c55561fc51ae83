/*
 * Fragment that inflates the ac_main_smart layout and makes four image tiles into launchers for
 * other screens. Before wiring the views, initView refreshes HoneyTag data and loads the saved
 * HoneyWidget list into HoneyHost, but only when that list is not empty. onClick maps the tapped
 * view's id to a target activity and starts it.
 */
package cn.com.dalbeno.smartcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeno.luoping.activity.BaoJingXXActivity;
import com.dalbeno.luoping.activity.ShiPingJKActivity;
import com.dalbeno.luoping.activity.ShiPingJKPublicActivity;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;

import java.util.ArrayList;

public class Smart extends Fragment implements View.OnClickListener{
	private View view;
	ImageView imageairq,imageggjk,imagejtjk2,imagebjjl,imagectrl;
	private TextView airdescribe;	
	private Intent intent;
	Context context;
	WebView webView ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because initView looks up its children through it, so
		// initView must run after this assignment.
		view = inflater.inflate(R.layout.ac_main_smart, null);
		this.context= getActivity();
		initView();
		return view;
	}

	public void initView() {	
		HoneyTag.flushData();
		ArrayList<HoneyWidget> hw = HoneyWidget.fetchAllByShared(getActivity());
		// An empty saved list leaves whatever widgets HoneyHost already holds in place.
		if(hw.size()>0)
		{
			HoneyHost.setWidgets(hw);
		}
		
		imageggjk=(ImageView)view.findViewById(R.id.imageggjk);
        imageggjk.setOnClickListener(this);
        imagejtjk2=(ImageView)view.findViewById(R.id.imagejtjk2);
        imagejtjk2.setOnClickListener(this);
        imagebjjl=(ImageView)view.findViewById(R.id.imagebjjl);
        imagebjjl.setOnClickListener(this);
   
        imagectrl = (ImageView)view.findViewById(R.id.smartctrl);
        imagectrl.setOnClickListener(this);
        
        // These two views are only looked up here and get no click listener.
        airdescribe=(TextView)view.findViewById(R.id.airdescribe);
        imageairq=(ImageView)view.findViewById(R.id.airgrade);
	}
	

		
	@Override
	public void onClick(View v) {
		// Each id starts its own activity; an id not listed here does nothing.
		switch(v.getId())
		{
		case R.id.imagejtjk2:
			intent = new Intent  (getActivity(), ShiPingJKActivity.class);
            startActivity(intent); 
			break;
			

		case R.id.imagebjjl:
			intent = new Intent  (getActivity(), BaoJingXXActivity.class);
            startActivity(intent); 
			break;
			
		case R.id.imageggjk:
			intent = new Intent  (getActivity(), ShiPingJKPublicActivity.class);
            startActivity(intent); 
			break;
			
		case  R.id.smartctrl:
			intent = new Intent  (getActivity(), Smart2.class);
            startActivity(intent); 
			break;
		default:
			break;
		}
	}

}
