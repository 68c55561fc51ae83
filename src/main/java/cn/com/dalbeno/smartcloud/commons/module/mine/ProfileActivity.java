/*
 * Shows and edits the logged-in user's profile, which is loaded from manager and refreshed by
 * RespUserLogin events on EventBus. The activity registers for events in onCreate and unregisters
 * in onDestroy. To change the avatar, the user picks an image from the gallery or camera in
 * onActivityResult. ImageChooseUtil saves it and reports the path through mUIHandler, and setImg
 * shows a compressed preview and uploads the file. fixProfile then sends the uploaded key as the
 * new head, and the updated user is posted back on EventBus. Other actions open editing screens,
 * route the house entry by binding state, and log out by clearing the stored session.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.BindHouseActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.HouseManageActivity;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamFixInfo;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorService;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ServiceUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;

public class ProfileActivity extends BaseActivity {

	/**
	 * The activity is kept as a field so that anonymous and helper calls can pass it as a Context.
	 */
	private Activity context = this;

	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, ProfileActivity.class);
		return intent;
	}

	CircleImageView avatarView;
	TextView nameView;
	TextView nickView;
	TextView phoneView;
	TextView signView;
	private TextView mCurentHouseTxt;

	private UserMediator userMediator;
	/**
	 * This field is replaced whenever MSG_USER_FIX or a RespUserLogin event arrives. fixProfile
	 * reads its current values.
	 */
	private RespUserLogin userInfo;
	/**
	 * This holds the result of the last successful upload, and fixProfile reads it. It is set just
	 * before fixProfile is called.
	 */
	private FileInfo response;
	private Bitmap bm;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_profile;
	}

	@Override
	public void handleMessage(Message msg) {
		// Avatar flow: MSG_IMAGE_SAVED delivers a local file path to setImg, which uploads it. MSG_PIC carries
		// the uploaded FileInfo, and fixProfile then saves it as head. MSG_USER_FIX carries the updated
		// user.
		switch (msg.what) {
		case UserMediator.MSG_PIC:// 头像上传成功
			hideLoadingView();
			if (msg.obj instanceof FileInfo && msg.obj != null) {
				response = (FileInfo) msg.obj;
				// 更新个人信息
				fixProfile();
				// Breaking inside the if makes success skip the server_error toast below. Any
				// other payload falls through to that toast.
				break;
			}
			showToast(R.string.server_error);
			break;
		case UserMediator.MSG_PIC_E:// 头像上传失败
			hideLoadingView();
			showToast(msg.obj.toString());
			break;
		case ImageChooseUtil.MSG_IMAGE_SAVED:
				setImg(msg.obj.toString());
			break;
		case UserMediator.MSG_USER_FIX:
			hideLoadingView();
			showToast(R.string.modify_success);
			// Posting the user reaches this activity's own onEvent(RespUserLogin), which rebuilds
			// the views. It also reaches any other registered subscriber.
			userInfo = (RespUserLogin) msg.obj;
			EventBus.getDefault().post(userInfo);
			break;
		case UserMediator.MSG_USER_FIX_E:
			hideLoadingView();
			showToast(msg.obj.toString());
			break;

		default:
			break;
		}
	}

	/**
	 * 修正用户资料
	 */
	private void fixProfile() {
		// Every field except head is copied from the current userInfo, and an empty string goes in
		// the fifth position. This method needs both userInfo and response to be non-null.
		ParamFixInfo paramFixInfo = new ParamFixInfo(userInfo.userid, userInfo.name,
				userInfo.nickname, userInfo.signature, "", userInfo.mtelephone,
				userInfo.head);
		// The head is replaced with the uploaded file's key, and the file's url is passed along
		// separately.
		paramFixInfo.head = response.key;
		userMediator.fixProfile(paramFixInfo, response.url);// 请求数据
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before init, so RespUserLogin and ChangeHouseEvent posts are
		// received for the whole life of the activity.
		registEventBus();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEventBus();
	}

	private void init() {
		initNavigationBack(R.string.profile);
		userMediator = new UserMediator(context, mUIHandler);
		// If no user is stored, userInfo is null and initView leaves every field empty.
		userInfo = manager.getUserInfo();
		avatarView = (CircleImageView) findViewById(R.id.img_profile_avatar);
		nameView = (TextView) findViewById(R.id.tv_p_name);
		nickView = (TextView) findViewById(R.id.tv_p_nick);
		phoneView = (TextView) findViewById(R.id.tv_p_phone);
		signView = (TextView) findViewById(R.id.tv_p_sign);
		mCurentHouseTxt = (TextView) findViewById(R.id.tv_current_house);
		initView();
	}

	private void initView() {
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(userInfo.head, avatarView, ImageLoaderUtil.avatarOptions);
			nameView.setText(userInfo.name);
			nickView.setText(userInfo.nickname);
			phoneView.setText(userInfo.mtelephone);
			signView.setText(userInfo.signature);
			mCurentHouseTxt.setText(StringUtil.nullString(manager.getComAddress()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// REQUEST_LOCAL takes the image URI from the result intent. REQUEST_CAMERA takes it from
		// ImageChooseUtil.imageUriFromCamera, and data is not read.
		case ImageChooseUtil.REQUEST_LOCAL:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					// The loading view stays up until setImg uploads or fails. It is hidden only
					// when a MSG_PIC, MSG_PIC_E or MSG_USER_FIX reply arrives.
					showLoadingView();
					ImageChooseUtil.saveBitmapFile(context, data.getData(),
							mUIHandler);
				}
			}
			break;
		case ImageChooseUtil.REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				if (ImageChooseUtil.imageUriFromCamera != null) {
					// 获取照片成功
					showLoadingView();
					ImageChooseUtil.saveBitmapFile(context,
							ImageChooseUtil.imageUriFromCamera, mUIHandler);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 从sd卡读出图片
	private void setImg(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				// The compressed bitmap is used only for the on-screen preview. The upload below
				// sends the file at filePath.
				bm = ImageChooseUtil.compressImage(context, filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bm = null;
			}
			if (bm != null) {
				avatarView.setImageBitmap(bm);
				showLoadingView();
				userMediator.uploadFile(filePath);// 上传图片
			} else {
				showToast(R.string.get_pic_fail);
			}
		} else {
			showToast(R.string.get_pic_fail);
		}
	}

	public void onClickAvatar(View view) {
		ImageChooseUtil.showDialog(context);
	}

	public void onClickName(View view) {
		// The string argument tells FixProfileActivity which field to edit. The name, nick and
		// sign handlers differ only in this value.
		startActivity(FixProfileActivity.newIntent(context, "name", userInfo));
	}

	public void onClickNick(View view) {
		startActivity(FixProfileActivity.newIntent(context, "nick", userInfo));
	}

	public void onClickSign(View view) {
		startActivity(FixProfileActivity.newIntent(context, "sign", userInfo));
	}

	public void onEvent(RespUserLogin event) {
		if (event != null) {
			userInfo = event;
			initView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.profile));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.profile));
		MobclickAgent.onPause(this);
	}

	public void onClickPwd(View view) {
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	public void onClickHouse(View view) {
		// With no bound house, the user is sent to BindHouseActivity. A status of "3" only shows
		// the reviewing toast. Otherwise the house manager opens.
		if (TextUtils.isEmpty(manager.getHouseId())) {
			showToast(getString(R.string.toast_no_binding_house));
			Intent intentHouse = new Intent(context, BindHouseActivity.class);
			startActivity(intentHouse);
		} else if (manager.getStatus().equals("3")){
			showToast(getString(R.string.toast_house_reviewing));
		} else {
			startActivity(HouseManageActivity.newIntent(context));
		}
	}

	public void onClickLogout(View view) {
        try {
            // Alias removal runs asynchronously, and its result is only logged. The try block lets
            // logout continue if the push call throws.
            PushAgent.getInstance(ProfileActivity.this).deleteAlias(manager.getUserId(), getString(R.string.app_code),
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i("SettingActivity", "remove alias is success:"+isSuccess+","+message);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // User, house, address, key list and house-manage state are cleared, and integral is reset
        // to "0". The community id and name are written back with their current values, so they
        // are kept.
        manager.setUserId("");
        manager.setComid(manager.getComid());
        manager.setComAddress("");
        manager.setHouseId("");
        manager.setAddress("");
        manager.setComNmae(manager.getComNmae());
        manager.setUserInfo(null);
        manager.setHouseManage(null);
        manager.setIntegral("0");
        MiaodouKeyAgent.setNeedSensor(false);
        manager.setRespKeyList(null);
        // The service is found by its fully qualified class name string and is stopped only if it
        // is running.
        if (ServiceUtil.isServiceRunning(this, "cn.com.dalbeno.smartcloud.commons.service.OpenDoorService")) {
            stopService(new Intent(this, OpenDoorService.class));
        }
        // LogoutEvent is posted before finish so that subscribers can react while this activity
        // still exists.
        EventBus.getDefault().post(new LogoutEvent(true));
        finish();
	}

	public void onEvent(ChangeHouseEvent event) {
        mCurentHouseTxt.setText(StringUtil.nullString(manager.getComAddress()));
	}

}
