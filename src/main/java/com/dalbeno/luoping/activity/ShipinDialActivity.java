/*
 * Keeps a short list of phone numbers and shows it in a ListView through the inner adapter. The
 * numbers are stored in the "Global" shared preferences under "dial_number" as one comma-joined
 * string. initView loads that string, splits it into number_list and wires the title bar and list.
 * Tapping a row opens the dialer, a long press asks before deleting, and the title button opens
 * AddNumberDialogFragment, whose string callback appends a number. After every deletion or
 * addition the whole list is rejoined and committed, so number_list and the stored string stay in
 * step.
 */
package com.dalbeno.luoping.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.AddNumberDialogFragment;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;

public class ShipinDialActivity extends FragmentActivity implements
		View.OnClickListener,ISimpleDialogListener {
	private String Tag = "DIA";
	private SharedPreferences SP;
	private SharedPreferences.Editor editor;  
	private String SPdialStr;
	private InfoAdapter adapter;
	private Button add;
	private ImageView back;
	private ListView listview;
	/**
	 * In-memory copy of the stored numbers in display order; InfoAdapter reads it directly, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> number_list =null;
	private TextView tvMaintitle = null;
	private ImageView btn_back=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipin_dial);
		initView();
	}
	private void initView() {
		number_list=new ArrayList<String>();
		SP = getSharedPreferences("Global", android.content.Context.MODE_PRIVATE);
		SPdialStr=SP.getString("dial_number", "");
		Log.i(Tag,SPdialStr);
		// An empty stored value is skipped because splitting "" would yield one empty entry and
		// show a blank row.
		if(SPdialStr!=null&&SPdialStr.length()>0)
		{
			// Trailing empty strings are dropped by split, so a stored "a,b," gives exactly two
			// entries.
			String[] splitStr=SPdialStr.split(",");
			for(int i=0;i<splitStr.length;i++)
			{
				number_list.add(splitStr[i]);
			}
		}
		this.tvMaintitle  = (TextView)this.findViewById(R.id.base_title_text);
		this.tvMaintitle.setText(this.getString(R.string.alarm_call));
		this.btn_back=(ImageView)findViewById(R.id.base_img_back);		
		this.findViewById(R.id.base_img_back).setOnClickListener(this);
		back=(ImageView)findViewById(R.id.base_img_back);
		back.setOnClickListener(this);
		add=(Button)findViewById(R.id.base_title_btn);
		add.setText(this.getString(R.string.add));
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		
		listview = (ListView)findViewById(R.id.shipin_dial_list);
		adapter=new InfoAdapter();
		
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Copied into a final local so the dialog's button listener can still use the
				// pressed row after this method returns.
				final int index = arg2;
				new AlertDialog.Builder(ShipinDialActivity.this)
				.setTitle(R.string.delete_number).setCancelable(true)
				.setPositiveButton(getString(R.string.sure), 
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								number_list.remove(index);
								adapter.notifyDataSetChanged();
								// Rebuilds the stored string from scratch, each number followed by
								// a comma; with one number "a" left it becomes "a,", and with none
								// it becomes the empty string.
								SPdialStr="";
								if(number_list.size()>0)
								{
									for(int i=0;i<number_list.size();i++)
									{
										SPdialStr+=number_list.get(i)+",";
									}
								}
								editor = SP.edit();
								editor.remove("dial_number");
								editor.putString("dial_number",SPdialStr);
								// commit writes to storage synchronously before returning.
								editor.commit();					
							}
						})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which){                     
					}
				})
				.show();
				
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				// ACTION_DIAL only opens the dialer with the number filled in; the call itself is
				// left to the user.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number_list.get(position)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.base_img_back:
			this.finish();
			break;
		case R.id.base_title_btn:
			Log.i("shipintest","number_list.size():"+number_list.size());
			// The add dialog opens only while fewer than three numbers are held; at three a toast
			// appears instead.
			if(number_list.size()<3)
			{
				showEditDialog(0);
			}
		    else
		    {
		    	Log.i("shipintest","else");
		    	Toast.makeText(getApplicationContext(), getString(R.string.add_three), Toast.LENGTH_SHORT).show();
		    }			
			break;
		default:
			break;
		}
	}
	/**
	 * The only caller here passes 0, which is handed on to the dialog fragment unchanged.
	 */
	private void showEditDialog(int position) {
		AddNumberDialogFragment.show(this,position);
	}	
	
	/**
	 * Binds number_list to the ListView, one text row per number, using the list index as the item
	 * id.
	 */
	class InfoAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return number_list.size();		
		}
		@Override
		public Object getItem(int position) {
			return number_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the text view only for a fresh row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShipinDialActivity.this).inflate(
						R.layout.shipin_dail_item, null);
				holder.tv=(TextView)convertView.findViewById(R.id.shipin_dail_item_tv);							
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(number_list.get(position));
			return convertView;
		}
	}
	private final class ViewHolder {		
		public TextView tv;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		
	}

	/**
	 * Receives the string entered in the add dialog and appends it as is, so a repeated number
	 * becomes a second entry; the full list is then rewritten to preferences.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode,String requestStr) {
		int index=number_list.size();
		number_list.add(requestStr);
		adapter.notifyDataSetChanged();
		SPdialStr="";
		for(int i=0;i<number_list.size();i++)
		{
			SPdialStr+=number_list.get(i)+",";
		}
		editor = SP.edit();
		editor.remove("dial_number");
		editor.putString("dial_number",SPdialStr);
		editor.commit();	
		Log.i(Tag, SP.getString("dial_number", ""));
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
}
