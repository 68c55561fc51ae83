/*
 * Prepares shared helpers for subclasses in onCreate: the private "myconfig" preferences, a
 * login-info DAO, a loading dialog and image display options. Subclasses must call super.onCreate
 * before using sp, dao, dialog or options, since those fields are only set there and need an
 * attached activity.
 */
package cn.com.dalbeno.a.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.a.db.LoginInfoDao;
import cn.com.dalbeno.a.view.LoadingDialog;
import cn.com.dalbeno.a.view.TipsToast;
import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	protected SharedPreferences sp;
	protected TipsToast tipsToast;
	protected LoginInfoDao dao;
	protected LoadingDialog dialog;
	protected DisplayImageOptions options;
	protected static final int OK=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getActivity().getSharedPreferences("myconfig", Activity.MODE_PRIVATE);
		dao = new LoginInfoDao(getActivity());
		dialog = new LoadingDialog(this.getActivity(), "加载中..",R.style.CustomDialogStyle);
		// Images are cached on disk but not in memory, and decoded as RGB_565, which uses half the
		// memory per pixel of ARGB_8888.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
}
