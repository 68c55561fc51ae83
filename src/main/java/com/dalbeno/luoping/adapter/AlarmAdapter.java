/*
 * Turns a list of Alarm records into list rows showing a type icon and message, location, local
 * time, host label and a grid of media thumbnails. getView parses each alarm's info string as a
 * JSON array. It keeps the entries among the first 18 whose type is h264 or img as AlarmResource
 * items and hands them to a MyGridAdapter. Tapping a thumbnail marks that alarm as clicked in
 * memory and in the database, then opens ImagePagerActivity at that thumbnail. setList must be
 * called before the adapter is attached, because getCount reads the list directly; the clicked
 * flag picks read or unread text colours.
 */
package com.dalbeno.luoping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.torvato.smarthome.bean.AlarmResource;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.db.Database;
import com.dalbeno.luoping.db.DatabaseImpl;
import com.dalbeno.luoping.image.ImagePagerActivity;
import com.dalbeno.luoping.util.FormatTime;
import com.dalbeno.luoping.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAdapter extends BaseAdapter  {
	/**
	 * Used for inflation, resources, database access and starting the image viewer.
	 */
	protected Activity mContext;
    protected  ArrayList<Alarm> list;
    protected ListView listView;
    /**
     * Created lazily on the first thumbnail tap and reused for later taps.
     */
    private Database DB;//数据库操作
    public AlarmAdapter(Activity context) {
        this.mContext = context;
    }

    public int getCount() {
        return list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
    	ImageView ivtype;
    	TextView message;
    	ImageView ivImage;
        TextView tvLocation;
        NoScrollGridView gridView;
        TextView tvDate;
        TextView hostName;
        TextView tvStatistics;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_raw, null);
            holder = new ViewHolder();
            holder.ivtype=(ImageView)convertView.findViewById(R.id.alarm_raw_style);
            holder.gridView=(NoScrollGridView)convertView.findViewById(R.id.alarm_gridView);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.alarm_imageview);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.alarm_tvPosition);
            holder.message=(TextView)convertView.findViewById(R.id.alarm_raw_message);
            holder.tvDate = (TextView) convertView.findViewById(R.id.alarm_tvDate);
            holder.hostName=(TextView)convertView.findViewById(R.id.alarm_tvDeviceId);
            holder.tvStatistics=(TextView)convertView.findViewById(R.id.alarm_statistics);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position is copied into index because the thumbnail listener's own position parameter
        // shadows it and means the thumbnail index there.
        final Alarm alarm = list.get(position);
        final int index = position;
        String icoUrl=alarm.getInfo();
        // The grid adapter, the click listener and the count label all share this one list of
        // resources to show.
        final ArrayList<AlarmResource> urlArray = new ArrayList<AlarmResource>();
        if(icoUrl!=null&&icoUrl.length()>0)
        {
        	try {
    			JSONArray jsonarray = new JSONArray(icoUrl);
    			String url = "", pictype = "";
    			int v = 0;
    			// Only the first 18 array entries are examined; for 25 entries j runs 0 to 17, and
    			// entries of other types are skipped, so fewer than 18 may be shown.
    			if (jsonarray.length() > 18) {
					v = 18;
				} else {
					v = jsonarray.length();
				}
    			for (int j = 0; j < v; j++) {
    				JSONObject jsonobject = (JSONObject) jsonarray.opt(j);
    				if (jsonobject.has("url") && jsonobject.has("type")) {
    					if (jsonobject.getString("type").equals("h264")   //此处显示h264和img两种图片
    							|| jsonobject.getString("type").equals("img")) {
    						AlarmResource res=new AlarmResource();
    						url=jsonobject.getString("url");
    						pictype=jsonobject.getString("type");
    						res.setPicUrl(url);
    						res.setPictype(pictype);
    						urlArray.add(res);
    					}
    				}
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        	// Visibility is set in both branches because a recycled row may still show the
        	// previous alarm's grid.
        	holder.gridView.setVisibility(View.VISIBLE);
        	holder.gridView.setAdapter(new MyGridAdapter(urlArray,mContext));
        	holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The read colours are applied the next time getView binds this row, since no
					// refresh is requested here.
					list.get(index).setIsClick(1);
					if (DB == null) {
					   DB = new DatabaseImpl(mContext);
					}
					// A failed update is only logged; the in-memory flag stays set either way.
					if (!DB.updateAlarmClick(alarm.getAlarmid(), 1)) {	// 更新数据库内容	
					   Log.i("Test", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
					}
					// Here position is the tapped thumbnail's index within urlArray.
					imageBrower(position,urlArray);
				}			
			});
        	holder.tvStatistics.setVisibility(View.VISIBLE);
            // The count is prefixed to the resource label, so three thumbnails give "3" followed
            // by that string.
            holder.tvStatistics.setText(urlArray.size()+mContext.getString(R.string.resource));
        }
        else
        {
        	holder.gridView.setVisibility(View.GONE);
        	holder.tvStatistics.setVisibility(View.GONE);
        }
        setIcon(holder,position);
        holder.tvLocation.setText(alarm.getLocation());
        // The stored timestamp is read as UTC in this pattern, converted to the device's default
        // time zone, then reformatted for display.
        String time = FormatTime.dateTransformBetweenTimeZone(alarm.getTimestamp() , "yyyy-MM-dd HH:mm:ss",
				TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
		time = FormatTime.formatDisplayTime(time, "yyyy-MM-dd HH:mm:ss");
        holder.tvDate.setText(time);
        // Cleared first so a recycled row keeps no stale label when no device matches.
        holder.hostName.setText("");
        if(alarm.getHostid()!=null&&alarm.getHostid().length()>0&&Globals.DEVICELIST!=null&&Globals.DEVICELIST.size()>0)
        {
        	ArrayList<Device> hostList=Globals.DEVICELIST;
        	for(int i=0;i<hostList.size();i++)
            {
        		
            	// The loop does not stop at a match, so if several devices share the host id the
            	// last one's label is shown.
            	if(hostList.get(i).getNo().equals(alarm.getHostid()))
            	{
            		holder.hostName.setText(hostList.get(i).getLable());           		           			
            	}
            }
        }
        // Both branches set every colour because recycled rows keep the previous row's colours.
        if (alarm.getIsClick() == 1) {
			holder.tvLocation.setTextColor(mContext.getResources().getColor(R.color.sh_text_read));
		    holder.message.setTextColor(mContext.getResources().getColor(R.color.sh_text_read));
			holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.sh_text_read_light));
			holder.tvStatistics.setTextColor(mContext.getResources().getColor(R.color.sh_text_read));
		} else {
			holder.tvLocation.setTextColor(mContext.getResources().getColor(R.color.sh_text_unread));
		    holder.message.setTextColor(mContext.getResources().getColor(R.color.sh_text_unread));
			holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.sh_text_highlight));
			holder.tvStatistics.setTextColor(mContext.getResources().getColor(R.color.sh_text_unread));
			
		}
        return convertView;
    }

	/**
	 * Passes the filtered resource list and the tapped index, so the viewer opens on the item the
	 * user touched.
	 */
	private void imageBrower(int position, ArrayList<AlarmResource> picUrlList) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", picUrlList);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Maps the alarm's numeric type to a background icon and message string. Most listed codes
	 * share the default icon but each has its own message, and any unlisted code gets the default
	 * icon with alarm_type16.
	 */
	private void setIcon(ViewHolder holder,int position)
	{
		// Clears any bitmap so only the background drawable set below is visible.
		holder.ivtype.setImageBitmap(null);
        switch(list.get(position).getType())
        {
        case 13:
        	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_motionn));
        	holder.message.setText(R.string.alarm_type0);
        	break;
        case 21:
    	    holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_contactn));
    	    holder.message.setText(R.string.alarm_type1);
    	    break;
        case 40:
        	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_firen));
        	holder.message.setText(R.string.alarm_type2);
        	break;
        case 42:
        	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_watern));
        	holder.message.setText(R.string.alarm_type3);
        	break;
        case 43:
    	    holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_gasn));
    	    holder.message.setText(R.string.alarm_type4);
    	    break;
        case 44:
    	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_emergencyn));
    	holder.message.setText(R.string.alarm_type5);
    	break;
        case 45:
    	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_movementn));
    	holder.message.setText(R.string.alarm_type6);
    	break;
        case 271:
        	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
        	holder.message.setText(R.string.alarm_type7);
        	break;
        case 277:
        	holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
        	holder.message.setText(R.string.alarm_type8);
        	break;
        case 541:
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type9);
            break;
        case 32769:
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type10);
            break;
        case 61937: 
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type11);
            break;
        case 65535: 
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type12);
            break;
        case 36865:
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type13);
            break;
        case 36866:
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type14);
            break;
        case 36867:
            holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
            holder.message.setText(R.string.alarm_type15);
            break;
    	default:
    	    holder.ivtype.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ias_alarm_defaultn));
    	    holder.message.setText(R.string.alarm_type16);
    	    break;
        }
	}
    
    public ArrayList<Alarm> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; callers must call notifyDataSetChanged themselves to redraw.
	 */
	public void setList(ArrayList<Alarm> list) {
		this.list = list;
	}

	public ListView getListView() {
		return listView;
	}
	
	/**
	 * Only stores the list view for callers to read back through getListView.
	 */
	public void setListView(ListView lst)
    {
    	this.listView = lst;
    }
	
	
}
