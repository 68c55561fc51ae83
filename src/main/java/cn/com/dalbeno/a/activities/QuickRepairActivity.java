/*
 * Builds a quick repair request from a held-to-record voice clip and up to four photos, then
 * submits it as a work order. Each recording and photo is uploaded on its own background thread as
 * soon as it is made, and the reply goes to the main-thread handler, which stores the returned key
 * and URL and updates the views. The onphoto1 to onphoto4 flags are shared state: a slot tap sets
 * exactly one, and the picker result, setHeadImg and the upload reply all read it to decide which
 * slot they fill. On confirm the stored keys are joined with semicolons and sent through
 * InterFaceUtils.submitWorkorderByUser, and a successful reply opens RepairDetailActivity with the
 * returned woid.
 */
package cn.com.dalbeno.a.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.dalbeno.a.bean.HeadInfo;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.RepairInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.HttpUtil;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.media.MediaRecordFunc;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The sp, dao, dialog, context and tipsToast members used throughout are not declared here, so
 * they come from BaseActivity.
 */
public class QuickRepairActivity extends BaseActivity implements View.OnClickListener {
	// ----------------------------------------------------弹出菜单和图像相关
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 100;
	/**
	 * A camera result starts a crop under RESULT_REQUEST_CODE, and that crop result is read back
	 * through imageUri.
	 */
	private static final int CAMERA_REQUEST_CODE = 101;
	private static final int RESULT_REQUEST_CODE = 102;
	String type = null;

	/**
	 * imageUri starts out parsed from this path and is replaced by a MediaStore insert when the
	 * camera option is chosen.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getDataDirectory().toString() + "/temp.jpg";
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	// ----------------------------------------------------录音相关
	String audiodur, audiopath, audiokey, audiourl;
	/**
	 * Becomes true only after an upload reply arrives for a clip held longer than one second;
	 * confirm refuses to submit without it.
	 */
	boolean hasAudio;
	/**
	 * Set by sendAudio before the upload starts, so the RECORD_SUCCESS reply knows a recording is
	 * waiting for its result.
	 */
	boolean onAudio;
	String filename;
	// ----------------------------------------------------信息相关
	private UserInfo userInfo;
	private LoginInfo logingInfo;
	private PLoginInfo pLoginInfo;
	HouseInfo curHouseInfo;
	private HouseInfo houseInfos;
	// ----------------------------------------------------其他控件
	private Button btncall;
	private Button deletevoice;
	private Button repairdetail;
	private Button btnfb;
	private TextView click2;
	private TextView voicealarm;
	private TextView voicetime;
	private ToggleButton playstop;
	private ImageView recordingsignal;
	private ImageView recordvoice;

	private ImageView addphoto;
	private ImageView addphoto1;
	private ImageView addphoto2;
	private ImageView addphoto3;
	/**
	 * A slot is marked as having a photo only after its upload reply parses into a HeadInfo.
	 */
	boolean hasphoto1;
	boolean hasphoto2;
	boolean hasphoto3;
	boolean hasphoto4;
	/**
	 * The slot the user last tapped; the picker, the upload and the reply all use it to pick which
	 * photo field and view to fill.
	 */
	boolean onphoto1;
	boolean onphoto2;
	boolean onphoto3;
	boolean onphoto4;
	/**
	 * Kept so the reply handler can show the uploaded bitmap in the tapped slot's view.
	 */
	Bitmap photo1;
	Bitmap photo2;
	Bitmap photo3;
	Bitmap photo4;
	/**
	 * Keys returned by the uploads, joined in slot order on confirm.
	 */
	String photo1key, photo2key, photo3key, photo4key;
	String photo1url, photo2url, photo3url, photo4url;
	private Button confirm;
	private String curAFName;

	/**
	 * Shown only while the record button is held down.
	 */
	LinearLayout recordl2;

	protected static final int MSG_NOFILE = 1;
	protected static final int RECORD_SUCCESS = 2;
	private static final int MSG_SUCCESS = 3;// 上传图片成功

	// ----------------------------------------------------客服电话
	private String protel;

	/**
	 * first is the press time and second is the release time, both from the touch event;
	 * RECORD_SUCCESS takes their difference as the hold length in milliseconds.
	 */
	long duration, first, second;

	/**
	 * Created as a field while the activity is constructed, so it runs on the main thread; the
	 * upload and submit threads post their results here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Submit reply: opens the detail screen for the new work order, records repairflag as
			// 1 in preferences and closes this screen.
			case 0:
				RepairInfo repairInfo = (RepairInfo) msg.obj;
				Intent intent = new Intent(context, RepairDetailActivity.class);
				intent.putExtra("woid", repairInfo.getWoid());
				startActivity(intent);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("repairflag", 1); // 标记已发起维修
				editor.commit();
				context.finish();
				break;
			case MSG_NOFILE:
				UIUtils.showCustomToast(context, tipsToast, "录音上传失败");
				break;
			case RECORD_SUCCESS:
				String reString = (String) msg.obj;
				HeadInfo headInfo1 = null;
				try {
					// The reply must be a JSON object whose "info" string parses into a HeadInfo;
					// any failure leaves headInfo1 null.
					JSONObject jsonObject = new JSONObject(reString);
					String info = jsonObject.getString("info");
					headInfo1 = JSON.parseObject(info, HeadInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String mString = null;
				// The touch listener sets second before it returns, and this message can only be
				// handled after that, so the value is current. Down at 5000 and up at 5800 gives
				// 800, which only shows the too-quick message; up at 6500 gives 1500 and switches
				// to playback.
				duration = second - first;
				if (onAudio) {
					if (duration <= 1000) {
						mString = "您松开得太快，我们的录音设备还没来及运行";
					} else if (onAudio && (duration > 1000)) {
						mString = "录音上传成功";

						recordvoice.setVisibility(View.GONE);// 隐藏录音按钮
						playstop.setVisibility(View.VISIBLE);// 显示播放停止按钮
						click2.setVisibility(View.VISIBLE);// 提示点击试听
						click2.setTag("点击试听");
						voicetime.setVisibility(View.VISIBLE);// 显示录音时间
						deletevoice.setVisibility(View.VISIBLE);// 显示删除按钮
						voicealarm.setVisibility(View.GONE);// 隐藏按住说话文本
					}
				}

				// mString stays null when no recording upload is pending.
				DialogUtils.showSmile(context, tipsToast, mString);

				// Only a clip longer than one second clears onAudio and sets hasAudio, but the key
				// and URL are stored for any pending clip.
				if (onAudio) {
					if (duration > 1000) {
						onAudio = false;
						hasAudio = true;
					}

					// A response that could not be parsed clears the key and URL.
					if (headInfo1 != null) {
						audiokey = headInfo1.getKey();
						audiourl = headInfo1.getUrl();
					} else {
						audiokey = null;
						audiourl = null;
					}
				}
				break;
			case MSG_SUCCESS:
				// The success dialog is shown before the reply is parsed.
				DialogUtils.showSmile(context, tipsToast, "图片上传成功");
				String json = (String) msg.obj;
				// 解析
				HeadInfo headInfo = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String info = jsonObject.getString("info");
					headInfo = JSON.parseObject(info, HeadInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If parsing fails, the slot stays unmarked and its key is not set.
				if (headInfo == null) {
					break;
				}

				// Each slot shows its bitmap in the tapped view and reveals the next slot's view,
				// so photos are added in order; the fourth slot reveals nothing.
				if (onphoto1) {
					onphoto1 = false;
					hasphoto1 = true;
					Drawable drawable = new BitmapDrawable(photo1);
					addphoto.setImageDrawable(drawable);
					addphoto1.setVisibility(View.VISIBLE);

					if (headInfo != null) {
						photo1key = headInfo.getKey();
						photo1url = headInfo.getUrl();
					}
				} else if (onphoto2) {
					onphoto2 = false;
					hasphoto2 = true;
					Drawable drawable = new BitmapDrawable(photo2);
					addphoto1.setImageDrawable(drawable);
					addphoto2.setVisibility(View.VISIBLE);

					if (headInfo != null) {
						photo2key = headInfo.getKey();
						photo2url = headInfo.getUrl();
					}

				} else if (onphoto3) {
					onphoto3 = false;
					hasphoto3 = true;
					Drawable drawable = new BitmapDrawable(photo3);
					addphoto2.setImageDrawable(drawable);
					addphoto3.setVisibility(View.VISIBLE);

					if (headInfo != null) {
						photo3key = headInfo.getKey();
						photo3url = headInfo.getUrl();
					}

				} else if (onphoto4) {
					onphoto4 = false;
					hasphoto4 = true;
					Drawable drawable = new BitmapDrawable(photo4);
					addphoto3.setImageDrawable(drawable);

					if (headInfo != null) {
						photo4key = headInfo.getKey();
						photo4url = headInfo.getUrl();
					}

				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_quickrepair);

		btncall = (Button) findViewById(R.id.hottel);
		// 设置客服电话

		if (sp.getBoolean("isPlogin", false)) {
			pLoginInfo = dao.findPLoginInfoByUserid(sp.getString("userid", ""));
			if(pLoginInfo != null){
				protel = pLoginInfo.getProtel();
				btncall.setText(protel);
			}
		} else {
			logingInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));
			if(logingInfo != null){
				protel = logingInfo.getProtel();
				btncall.setText(protel);
			}
		}

		deletevoice = (Button) findViewById(R.id.deleterecord);
		repairdetail = (Button) findViewById(R.id.repairdetail);
		recordl2 = (LinearLayout) findViewById(R.id.recordll);

		click2 = (TextView) findViewById(R.id.click2listen);
		voicealarm = (TextView) findViewById(R.id.voicealarm);
		voicetime = (TextView) findViewById(R.id.voicetime2);
		confirm = (Button) findViewById(R.id.confirm);

		recordvoice = (ImageView) findViewById(R.id.voicing);
		playstop = (ToggleButton) findViewById(R.id.voiceplaystop);
		recordingsignal = (ImageView) findViewById(R.id.recordingsignal);

		addphoto = (ImageView) findViewById(R.id.addphoto);
		addphoto1 = (ImageView) findViewById(R.id.addphoto1);
		addphoto2 = (ImageView) findViewById(R.id.addphoto2);
		addphoto3 = (ImageView) findViewById(R.id.addphoto3);

		// Starting state with no recording: the record button and its hint are shown and the
		// playback controls are hidden.
		click2.setVisibility(View.INVISIBLE);
		voicetime.setVisibility(View.INVISIBLE);
		deletevoice.setVisibility(View.GONE);
		voicealarm.setVisibility(View.VISIBLE);

		recordvoice.setVisibility(View.VISIBLE);
		playstop.setVisibility(View.INVISIBLE);
		recordvoice.setLongClickable(true);

		repairdetail.setOnClickListener(this);
		btncall.setOnClickListener(this);
		btnfb = (Button) findViewById(R.id.backfront);
		addphoto.setOnClickListener(this);
		addphoto1.setOnClickListener(this);
		addphoto2.setOnClickListener(this);
		addphoto3.setOnClickListener(this);
		btnfb.setOnClickListener(this);

		recordvoice.setOnClickListener(this);
		playstop.setOnClickListener(this);
		confirm.setOnClickListener(this);

		deletevoice.setOnClickListener(this);

		// Loaded once here and read later by the submit thread.
		houseInfos = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));// 获取房屋信息
		userInfo = dao.findUserInfo();
		// 播放停止button的监听事件
		playstop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					// Plays the file named by curAFName, which is the most recent recording.
					MediaRecordFunc.getInstance().startPlay(MediaRecordFunc.getInstance().getRecordFilePath(curAFName), playstop);
					click2.setText("点击停止");
				} else {
					MediaRecordFunc.getInstance().stopPlay();
					click2.setText("点击播放");
				}
			}
		});

		// -----------------------------------------录音按钮
		recordvoice.setOnTouchListener(new View.OnTouchListener() {
			private MediaRecordFunc recorder = MediaRecordFunc.getInstance();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 摁下

					recordl2.setVisibility(View.VISIBLE);
					// Each press gets a new file name made from the current millisecond count plus
					// ".amr".
					curAFName = System.currentTimeMillis() + ".amr";
					recorder.startRecordAndFile(curAFName, recordingsignal);
					first = event.getDownTime();

					break;
				case MotionEvent.ACTION_UP: // 松开
				case MotionEvent.ACTION_CANCEL:

					recordl2.setVisibility(View.GONE);
					if (recorder != null) {
						recorder.stopRecordAndFile();
						// The recorder's duration and file path are read right after it stops and
						// are handed to the upload.
						sendAudio("" + recorder.getDur(), recorder.getRecordFilePath());
						second = event.getEventTime();
					}

					break;
				}
				// Returns false so the event is not consumed here.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int gid = v.getId();
		switch (gid) {
		// 返回
		case R.id.backfront:
			context.finish();
			break;
		case R.id.repairdetail:// 详细报修
			Intent intent = new Intent(this, FineRepairActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.confirm:
			// The formatted time becomes part of the work order title.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String currentime = formatter.format(curDate);
			final String finalCurremtTime = currentime;

			// Audio is required. No photo and no audio gives one warning, a photo without audio
			// gives another, and audio whose upload produced no key resets hasAudio and asks for a
			// new recording.
			if (!hasphoto1 && !hasAudio) {
				DialogUtils.showWarn(context, tipsToast, "请至少添加录音");
				break;
			}
			if (hasphoto1 && !hasAudio) {
				DialogUtils.showWarn(context, tipsToast, "请继续添加录音");
				break;
			}
			// Audio key A with photos in slots 1 and 2 gives "A;P1;P2;". The slot 4 key is added
			// without a trailing separator.
			String keys = "";
			if (hasAudio) {
				if (TextUtils.isEmpty(audiokey)) {
					DialogUtils.showWarn(context, tipsToast, "录音没有上传成功，请重新上传录音");
					hasAudio = false;
					break;
				}
				keys += audiokey + ";";
				if (hasphoto1) {
					keys += photo1key + ";";
				}
				if (hasphoto2) {
					keys += photo2key + ";";
				}
				if (hasphoto3) {
					keys += photo3key + ";";
				}
				if (hasphoto4) {
					keys += photo4key;
				}
				final String finalKeys = keys;
				dialog.show();
				new Thread() {
					public void run() {
						try {
							// Fallbacks: the name depends on the staff login flag, the address
							// uses a fixed text when no house is found, and the phone uses a fixed
							// text for staff or the login name for other users.
							String username = userInfo.getName();
							if (TextUtils.isEmpty(username)) {
								if (sp.getBoolean("isPlogin", false)) {
									username = "物业人员";
								} else {
									username = "业主";
								}
							}
							String addr;
							if (houseInfos == null) {
								addr = "未知地址";
							} else {
								addr = houseInfos.getHouaddr();
							}
							String phone;
							if (TextUtils.isEmpty(userInfo.getMtelephone())) {
								if (sp.getBoolean("isPlogin", false)) {
									phone = "物业人员没有注册电话信息";
								} else {
									phone = sp.getString("loginname", "");
								}
							} else {
								phone = userInfo.getMtelephone();
							}
							// The fixed code "0105" and the fixed description and reply texts are
							// passed as they are.
							String json = InterFaceUtils.submitWorkorderByUser(QuickRepairActivity.this, sp.getString("userid", ""), sp.getString("comid", ""),
									"0105", "快速报修" + finalCurremtTime, "没有描述", username, addr, phone, finalKeys, "你的工单我们已经收到，正在安排处理人员，请稍后");
							dialog.dismiss();
							if (!TextUtils.isEmpty(json)) {
								JSONObject jsonObj = new JSONObject(json);
								String result = jsonObj.getString("result");
								String info = jsonObj.getString("info");

								// Success means the last two characters of result equal "成功". A
								// result shorter than two characters makes substring throw, which
								// the catch below reports as a failure.
								int length = result.length();

								if ("成功".equals(result.substring(length - 2, length))) {
									UIUtils.showCustomToast(context, tipsToast, "上报成功");

									RepairInfo repairInfo = null;
									if (!TextUtils.isEmpty(info)) {
										// Only the first work order in the parsed list is used; an
										// empty list throws and is reported as a failure.
										List<RepairInfo> repairInfos = JSON.parseArray(info, RepairInfo.class);
										repairInfo = repairInfos.get(0);
									}
									if (repairInfo != null) {
										// The parsed order is handed to handler case 0, which
										// opens its detail screen.
										Message msg = new Message();
										msg.obj = repairInfo;
										msg.what = 0;
										handler.sendMessage(msg);
									}
								} else {
									UIUtils.showCustomToast(context, tipsToast, "上报失败");
								}

							} else {
								UIUtils.showCustomToast(context, tipsToast, "上报失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
							UIUtils.showCustomToast(context, tipsToast, "上报失败");
						}

					}

				}.start();
			}

			break;
		case R.id.hottel:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			// Asks for confirmation before placing the call to protel through ACTION_CALL.
			builder.setMessage("您即将拨打客服电话：" + protel + "?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + protel));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;

		// Each slot tap sets its own flag and clears the other three before opening the picker.
		case R.id.addphoto:
			onphoto2 = onphoto3 = onphoto4 = false;
			onphoto1 = true;
			showDialog();
			break;

		case R.id.addphoto1:
			onphoto1 = onphoto3 = onphoto4 = false;
			onphoto2 = true;
			showDialog();
			break;

		case R.id.addphoto2:
			onphoto1 = onphoto2 = onphoto4 = false;
			onphoto3 = true;
			showDialog();
			break;

		case R.id.addphoto3:
			onphoto1 = onphoto2 = onphoto3 = false;
			onphoto4 = true;
			showDialog();
			break;

		case R.id.deleterecord:
			// Stops any playback and restores the starting record state.
			MediaRecordFunc.getInstance().stopPlay();
			// audiokey is left as it is. It is only read while hasAudio is true and is replaced by
			// the next recording upload, or cleared when its reply cannot be parsed.
			hasAudio = false;
			click2.setVisibility(View.INVISIBLE);
			voicetime.setVisibility(View.INVISIBLE);
			voicealarm.setVisibility(View.VISIBLE);
			playstop.setVisibility(View.GONE);
			recordvoice.setVisibility(View.VISIBLE);
			deletevoice.setVisibility(View.GONE);

			break;
		}
	}

	// 上传录音
	private void sendAudio(final String dur, final String path) {
		// Set before the thread starts, so the reply handler always sees a pending recording.
		onAudio = true;
		audiodur = dur;
		voicetime.setText(dur + "'");
		audiopath = path;
		dialog.show();
		new Thread() {
			public void run() {
				File file = new File(path);
				// A missing path, or a path that is a directory, reports MSG_NOFILE without
				// uploading.
				if (!file.exists() || file.isDirectory()) {
					handler.obtainMessage(MSG_NOFILE).sendToTarget();
					dialog.dismiss();
				} else {
					long size = file.length();
					try {
						// A null reply shows a failure toast and posts nothing, so onAudio stays
						// true.
						String reString = HttpUtil.postFile(file, 1, "audio/AMR", size);
						dialog.dismiss();
						if (reString == null) {
							UIUtils.showCustomToast(QuickRepairActivity.this.context, tipsToast, "录音上传失败");
						} else {
							handler.obtainMessage(RECORD_SUCCESS, reString).sendToTarget();
						}
					} catch (Exception e) {
						dialog.dismiss();
						e.printStackTrace();
						UIUtils.showCustomToast(QuickRepairActivity.this.context, tipsToast, "录音上传失败");
					}
				}

			};
		}.start();
	}

	// 得到照片----------------------------------------------------------
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(QuickRepairActivity.this);
		// 设置一个列表选择项
		builder.setSingleChoiceItems(items, sp.getInt("which", 0), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, IMAGE_REQUEST_CODE);
					break;
				case 1:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					String filename = timeStampFormat.format(new Date());
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);
					// The camera writes into a new MediaStore entry titled with a timestamp, and
					// imageUri keeps its URI for the crop result.
					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, CAMERA_REQUEST_CODE);

					// 调用照相机
					break;
				}
				dialog.dismiss();
			}
		});

		builder.setTitle("选择图片");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		builder.show();
	}

	@SuppressLint("NewApi")
	private String getRealPathFromURI(Uri contentUri) {
		// Returns the DATA column of the first row for the given URI as a file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	// 压缩图片
	private Bitmap copressImage(String imgPath) {
		// Picks a power-free sample size so both sides fit within about 540 pixels. A 2160 by 1620
		// image gives ratios 4 and 3, so size 4 decodes it at about 540 by 405. Any exception
		// returns null.
		Bitmap bmap = null;
		try {
			// 压缩bitmap
			File picture = new File(imgPath);
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// 可访问图像的原始高度和宽度
			bitmapFactoryOptions.inJustDecodeBounds = true;
			// 缩放比
			bitmapFactoryOptions.inSampleSize = 1;
			int outWidth = bitmapFactoryOptions.outWidth;
			int outHeight = bitmapFactoryOptions.outHeight;

			// 只读取图片尺寸
			BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);

			// 缩放要求float 图片内存校正二次采样
			int simpleSize = 1;
			float imageh = 540;
			float imagew = 540;
			int yRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
			int xRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);

			// When both ratios are 1 or less, the sample size stays 1 and the image is decoded at
			// full size.
			if (yRatio > 1 || xRatio > 1) {
				if (yRatio >= xRatio) {
					simpleSize = yRatio;
				} else {
					simpleSize = xRatio;
				}
			}
			bitmapFactoryOptions.inSampleSize = simpleSize;
			bitmapFactoryOptions.inJustDecodeBounds = false;
			bmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
			if (bmap == null) {
				bmap = null;
			}
			return bmap;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception ex) {
				bmap = null;
			}
		}
		return bmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every case but still reach the superclass call.
		if (resultCode != RESULT_CANCELED) switch (requestCode) {

		case IMAGE_REQUEST_CODE:
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The gallery path is read from the DATA column and compressed; a null bitmap
				// skips the upload.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				System.out.println("--------------------------------------------------------------->" + picturePath);

				Bitmap image = copressImage(picturePath);
				
				if(image != null){
					if (onphoto1) {
						photo1 = image;
					} else if (onphoto2) {
						photo2 = image;
					} else if (onphoto3) {
						photo3 = image;
					} else if (onphoto4) {
						photo4 = image;
					}

					setHeadImg();
				}
			}
			break;

		case CAMERA_REQUEST_CODE:

			// The URI from the result is used when present, otherwise the imageUri made for the
			// camera; the photo is then cropped to 480 by 800.
			Uri uri = null;
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}

			if (uri == null) {
				if (imageUri != null) {
					uri = imageUri;
				}
			}

			cropImageUri(uri, 480, 800, RESULT_REQUEST_CODE);// 对拍摄的照片发起裁剪
			break;

		case RESULT_REQUEST_CODE:
			// The crop result is read back through imageUri's file path; unlike the gallery case,
			// the upload is tried even with a null bitmap, and postImg then just dismisses the
			// dialog.
			if (imageUri != null) {
				String fileName = getRealPathFromURI(imageUri);
				Bitmap image = copressImage(fileName);
				if (onphoto1) {
					photo1 = image;
				} else if (onphoto2) {
					photo2 = image;
				} else if (onphoto3) {
					photo3 = image;
				} else if (onphoto4) {
					photo4 = image;
				}
				setHeadImg();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param uri
	 *            Uri路径
	 * @param outputX
	 *            输出图像宽
	 * @param outputY
	 *            输出图像高
	 * @param requestCode
	 *            请求状态码
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// The crop writes its output onto the same URI, and return-data false keeps the image out
		// of the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Uploads the bitmap stored for whichever slot flag is set.
	 */
	private void setHeadImg() {
		dialog.show();
		if (onphoto1) {
			postImg(photo1);
		} else if (onphoto2) {
			postImg(photo2);
		} else if (onphoto3) {
			postImg(photo3);
		} else if (onphoto4) {
			postImg(photo4);
		}
	}

	private void postImg(final Bitmap bitmap) {
		// A null bitmap only dismisses the progress dialog; otherwise a non-empty upload reply
		// goes to the handler as MSG_SUCCESS.
		if (bitmap != null) {
			dialog.show();
			new Thread() {
				public void run() {
					try {
						String reString = HttpUtil.postHead(bitmap);
						dialog.dismiss();
						if (!TextUtils.isEmpty(reString)) {
							handler.obtainMessage(MSG_SUCCESS, reString).sendToTarget();
						} else {
							UIUtils.showCustomToast(QuickRepairActivity.this.context, tipsToast, "图片上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						UIUtils.showCustomToast(QuickRepairActivity.this.context, tipsToast, "图片上传失败");
					}
				};
			}.start();
		}else{
			dialog.dismiss();
		}
	}
}
