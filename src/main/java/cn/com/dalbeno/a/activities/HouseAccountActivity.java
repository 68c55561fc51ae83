/*
 * Lists the other member accounts bound to the current house and lets the user unbind them.
 * onCreate starts getUserInfoByHouse, which queues a request built from the userid, comid and
 * houseid preferences, removes the current user's own entry from the parsed list and posts a
 * message. The handler then attaches an adapter over the shared list field, or shows the empty
 * hint. Each row's unbind button opens a confirmation dialog, and a successful unbind request
 * removes that account from the same list and posts BIND_SUCCESS so the adapter redraws.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.AccountInfo;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 房产下面的所有成员账号
 */
public class HouseAccountActivity extends BaseActivity implements
		XListView.IXListViewListener{

	private Button backfront;

	private String userid;
	private String comid;
	private String houseid; // 房屋ID

	
	private ListView xListView;

	private LayoutInflater inflater;

	private MyAdapter adapter;
	private List<AccountInfo> list;
	/**
	 * Distinct from the 0 and 1 codes so the handler can tell a finished unbind from a finished
	 * load.
	 */
	protected static final int BIND_SUCCESS = 5;

	private TextView tv_hint_null;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new MyAdapter();
				xListView.setAdapter(adapter);
				break;
			case 1:
				tv_hint_null.setVisibility(View.VISIBLE);
				break;
			// The adapter exists only after a load posted 0; without it there is nothing to
			// redraw.
			case BIND_SUCCESS:
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseaccount);

		backfront = (Button) this.findViewById(R.id.backfront);
		backfront.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xListView = (ListView) this.findViewById(R.id.xListView);
		
		tv_hint_null = (TextView) this.findViewById(R.id.tv_hint_null);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getUserInfoByHouse();
	}

	/**
	 * 获取同一房产下所有账号信息
	 */
	private void getUserInfoByHouse() {
		dialog.show();
		// Hides the empty hint before each load so it reappears only if this response has no data.
		tv_hint_null.setVisibility(View.GONE);
		userid = sp.getString("userid", "");
		comid = sp.getString("comid", "");
		// Kept in fields because every row's unbind uses these comid and houseid values together
		// with that row's own userid.
		houseid = sp.getString("houseid", "");

		BaseRequest brequest = ScProtocol.GetUserInfoByHouse(userid, comid,
				houseid, new BaseCallback<String>() {

					@Override
					public void onResponse(Object response) {
						dialog.dismiss();
						try {
							String result = (String) response;
							System.out.println("GetUserInfoByHouse--->result::" + result);

							// An empty response shows a server error toast, while a response with
							// no usable info shows the empty hint instead of a list.
							if (!TextUtils.isEmpty(result)) {
								String info = NetInfo.parseInfo(context, result,
										"获取数据失败");
								if (!TextUtils.isEmpty(info)) {
									list = JSON.parseArray(info,
											AccountInfo.class);

									/*****
									 * 移除自己
									 */
									AccountInfo accoutInfo = null;
									// Removes only the first entry matching the current user: for
									// accounts [self, B, C] the list becomes [B, C]. If self was
									// the only entry, message 0 is still sent and an empty list is
									// shown without the hint.
									for (AccountInfo account : list) {
										if (account.getUserid().equals(userid)) {
											accoutInfo = account;
											break;
										}
									}

									if (accoutInfo != null) {
										list.remove(accoutInfo);
									}

									handler.sendEmptyMessage(0);
								}else{
									handler.sendEmptyMessage(1);
								}
							} else {
								UIUtils.showToast(
										context,
										getString(R.string.server_return_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.showToast(
									context,
									getString(R.string.server_return_error));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						VolleyErrorUtiles.toastError(context, error);
					}
				});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}



	/**
	 * Reads the activity's list field directly, so removing an entry there and calling
	 * notifyDataSetChanged is enough to drop its row.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AccountInfo entity = list.get(position);
			ViewHolder holder = null;
			// Row views are recycled, and the holder saves the findViewById lookups for reused
			// rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ms_account_item,
						null);
				holder.accountel = (TextView) convertView
						.findViewById(R.id.account_tel);
				holder.accounname = (TextView) convertView
						.findViewById(R.id.account_nickname);

				holder.unbind = (Button) convertView.findViewById(R.id.unbind);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.accountel.setText(entity.getTel());
			holder.accounname.setText(entity.getNickname());

			// The listener is replaced on every bind so a recycled row always unbinds the account
			// it currently shows.
			holder.unbind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showIOSDialog(entity.getUserid(), comid, houseid);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView accountel;
			TextView accounname;

			Button unbind;
		}
	}

	/**
	 * Both list callbacks are empty, so refresh and load-more requests do nothing here.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * 弹出提示框
	 */
	private void showIOSDialog(final String userid, final String comid, final String houseid) {
		new IOSDialog(this).builder().setTitle("温馨提示").setMsg("您是否确定解除该房产？")
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						unbind(userid, comid,houseid);
					}

				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * On a success reported by NetInfo.isSuccess, removes the first account with this userid from
	 * the list and posts BIND_SUCCESS; if no such account remains, nothing is redrawn. A failed
	 * result shows a toast, and a network error only dismisses the progress dialog.
	 */
	private void unbind(final String userid,final String comid,final String houseid) {
		dialog.show();
		BaseRequest brequest = ScProtocol.UnBindingByUserID(userid, comid,houseid, new BaseCallback<String>() {

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
					String result = (String) response;
					System.out.println("UnBindingByUserID------>result::"+result);
					boolean flag = NetInfo.isSuccess(result, context, tipsToast);
					if(flag){
						
						AccountInfo accoutInfo = null;
						for (AccountInfo account : list) {
							if (account.getUserid().equals(userid)) {
								accoutInfo = account;
								break;
							}
						}

						if (accoutInfo != null) {
							list.remove(accoutInfo);
							handler.sendEmptyMessage(BIND_SUCCESS);
						}
					}else{
						UIUtils.showCustomToast(context, tipsToast, "绑定失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
}
