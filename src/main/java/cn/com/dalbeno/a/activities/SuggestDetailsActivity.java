/*
 * Shows a form for filing a repair, complaint or supervision request, with up to four photos and
 * one voice clip attached. The intent's flag picks the title, the type hint and the category
 * table. Each attachment is uploaded on its own background thread as soon as it is ready. The
 * reply comes back through the handler, which stores the returned key and url for that slot.
 * Submitting joins the stored keys into one semicolon-separated string and posts the order on
 * another thread; on success the handler opens the order's detail screen and closes this one. The
 * onphoto flags and onAudio mark which upload is in flight, so they must be set before the pick,
 * crop and upload chain starts.
 */
package cn.com.dalbeno.a.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.HeadInfo;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.RepairInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.HttpUtil;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.media.MediaRecordFunc;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles every clickable view through onClick; only the record button uses a separate touch
 * listener, set in onCreate.
 */
public class SuggestDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes that onActivityResult switches on: gallery pick, camera capture, and the crop
	 * that is started after a capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 100;
	private static final int CAMERA_REQUEST_CODE = 101;
	private static final int RESULT_REQUEST_CODE = 102;
	/**
	 * Values of msg.what for the handler; the submit thread also posts 0 for a created order.
	 */
	private static final int MSG_SUCCESS = 3;
	private static final int MSG_NOFILE = 5;
	protected static final int RECORD_SUCCESS = 6;
	/**
	 * Starting value for imageUri; the camera choice in showDialog replaces it with a new
	 * MediaStore row.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment
			.getDataDirectory().toString() + "/" + "temp.jpg";
	private EditText addr, name, phone;
	private Button btnfb, confirm, bofangyuyin1;
	private Button record, qhxq;
	private EditText bxlx;
	/**
	 * Bitmaps for the four photo slots, set in onActivityResult and read by setHeadImg and the
	 * handler.
	 */
	Bitmap photo1, photo2, photo3, photo4;
	private HouseInfo houseInfo;
	private PLoginInfo pLoginInfo;
	private UserInfo userInfo;
	private ImageView addphoto, addphoto1, addphoto2, addphoto3,
			bofangyuyin;
	/**
	 * Category code chosen from the popup and looked up in map; confirm refuses to submit while it
	 * is empty.
	 */
	private String type = null;
	private TextView text, dqxq;
	private String tv_title;
	/**
	 * Form kind from the intent extra, 1 to 4. It picks the title, hint and category table, and is
	 * saved under repairflag after a successful submission.
	 */
	private int flag;
	private Button typesel;
	MtitlePopupWindow mPop;
	/**
	 * Ordered label-to-code table, so the popup lists labels in insertion order.
	 */
	private LinkedHashMap<String, String> map;
	InputMethodManager imm;

	LinearLayout recordll;
	String filename;

	/**
	 * Marks which photo slot the current pick and upload target; each slot tap in onClick raises
	 * one and lowers the rest.
	 */
	boolean onphoto1;
	boolean onphoto2;
	boolean onphoto3;
	boolean onphoto4;
	/**
	 * Raised by sendAudio while a clip upload is pending, cleared when the handler gets the reply.
	 */
	boolean onAudio;
	String audiodur;
	String audiopath;

	/**
	 * Set once a slot's upload reply arrives; confirm adds keys only for slots marked here.
	 */
	boolean hasphoto1;
	boolean hasphoto2;
	boolean hasphoto3;
	boolean hasphoto4;
	boolean hasAudio;

	ProgressDialog mProgressDialog;
	/**
	 * Keys and urls returned by the upload server; the order refers to attachments by key only.
	 */
	String audiokey;
	String audiourl;
	String photo1key;
	String photo1url;
	String photo2key;
	String photo2url;
	String photo3key;
	String photo3url;
	String photo4key;
	String photo4url;

	private ImageView recordingsignal;
	/**
	 * Touch times in milliseconds from the record button; the handler subtracts them to judge the
	 * clip length.
	 */
	long first;
	long second;
	long duration;

	int tstypeindex;

	boolean islongclick = false;

	/**
	 * File name of the latest recording, built from the press time; the play buttons use it again
	 * to find the file.
	 */
	private String curAFName;

	/**
	 * Builds the view and fields through init, then wires press-and-hold recording on the record
	 * button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_detail);
		init();
		// On down, recording starts into a fresh file. On up or cancel, it stops and the clip goes
		// to sendAudio for upload.
		record.setOnTouchListener(new View.OnTouchListener() {
			private MediaRecordFunc recorder = MediaRecordFunc.getInstance();
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					recordll.setVisibility(View.VISIBLE);
					// Named from the current millisecond count, so each press writes a new file
					// rather than overwriting the last one.
					curAFName = System.currentTimeMillis() + ".amr";

					recorder.startRecordAndFile(curAFName, recordingsignal);
					record.setText("松开发送");
					// getDownTime is the press time; paired with getEventTime on release, it gives
					// the hold length.
					first = event.getDownTime();
					break;
				case MotionEvent.ACTION_MOVE:
					if (islongclick) {
						islongclick = false;

					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					recordll.setVisibility(View.GONE);
					record.setText("按住说话");
					if (recorder != null) {
						recorder.stopRecordAndFile();
						// second is set on this thread right after the upload thread starts. The
						// handler runs on this same thread only after onTouch returns, so it sees
						// the release time.
						sendAudio("" + recorder.getDur(),
								recorder.getRecordFilePath());
						second = event.getEventTime();
						// The play buttons stay hidden until the handler confirms a clip longer
						// than 1000 ms.
						bofangyuyin.setVisibility(View.INVISIBLE);
						bofangyuyin1.setVisibility(View.INVISIBLE);
					}
					break;
				}
				// Returning false lets the button's own click and long-click handling still run.
				return false;
			}
		});
	}

	/**
	 * Runs on the main thread and receives results posted by the upload and submit threads, so
	 * every view change from those threads happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				DialogUtils.showSmile(context, tipsToast,
						"图片上传成功");
				// The reply is JSON whose info field holds the key and url. A parse failure leaves
				// headInfo null, and the message ends after the toast.
				String json = (String) msg.obj;
				HeadInfo headInfo = null;
				try {
					JSONObject jsonObj = new JSONObject(json);
					String info = jsonObj.getString("info");
					headInfo = JSON.parseObject(info, HeadInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (headInfo == null) {
					break;
				}
				// Only the first raised flag in slot order 1 to 4 is served, and a flag is cleared
				// here, after a successful upload, or when another slot is tapped. A filled slot shows its picture in its own
				// view and reveals the next add view, so slots fill one after another.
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
				break;
			case RECORD_SUCCESS:
				String reString = (String) msg.obj;
				HeadInfo headInfo1 = null;
				try {
					JSONObject jsonObj = new JSONObject(reString);
					String info = jsonObj.getString("info");
					headInfo1 = JSON.parseObject(info, HeadInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String mString = null;
				duration = second - first;

				if (onAudio) {
					// Recordings of 1000 ms or less get the too-fast message. The play buttons
					// below are revealed for longer ones. The key and the recorded state are
					// stored either way.
					if (duration <= 1000) {
						mString = "您松开得太快，我们的录音设备还没来及运行";

					} else if (onAudio && duration > 1000) {
						mString = "录音上传成功";
					}
				}

				DialogUtils.showSmile(context,
						tipsToast, mString);
				if (onAudio) {
					if (duration > 1000) {
						bofangyuyin.setVisibility(View.VISIBLE);
						bofangyuyin1.setVisibility(View.VISIBLE);
					}
					onAudio = false;
					hasAudio = true;
					// A reply without a parseable info clears the key. Confirm then warns and
					// resets hasAudio, so the user must record again.
					if (headInfo1 != null) {
						audiokey = headInfo1.getKey();
						audiourl = headInfo1.getUrl();
					} else {
						audiokey = null;
						audiourl = null;
					}
				}
				break;

			// Posted by the submit thread with the first order from the reply. It opens that
			// order's detail page by woid, stores flag under repairflag and finishes this screen.
			case 0:
				RepairInfo repairInfo = (RepairInfo) msg.obj;

				Intent intent = new Intent(context,
						RepairDetailActivity.class);
				intent.putExtra("woid", repairInfo.getWoid());
				startActivity(intent);
				SharedPreferences.Editor Sprefs = sp.edit();
				Sprefs.putInt("repairflag", flag);
				Sprefs.commit();
				context.finish();
				break;
			case MSG_NOFILE:
				UIUtils.showCustomToast(context,
						tipsToast, "上传失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads the current account or house record from preferences and the dao, and binds the views.
	 * It then fills the title, category table, district, address and contact fields from flag and
	 * the stored records.
	 */
	private void init() {
		if (sp.getBoolean("isPlogin", false)) {

			pLoginInfo = dao.findPLoginInfoByUserid(sp
					.getString("userid", ""));
		} else {
			houseInfo = dao.getHouseInfoFromHouId(sp
					.getString("houseid", ""));

		}
		userInfo = dao.findUserInfo();

		recordll = (LinearLayout) findViewById(R.id.recordll);

		text = (TextView) findViewById(R.id.bianhuanbiaoti);
		typesel = (Button) findViewById(R.id.typesel);
		confirm = (Button) findViewById(R.id.confirm);
		bofangyuyin1 = (Button) findViewById(R.id.bofangyuyin1);
		bofangyuyin1.setOnClickListener(this);
		recordingsignal = (ImageView) findViewById(R.id.recordingsignal);
		addphoto = (ImageView) findViewById(R.id.addphoto);
		addphoto1 = (ImageView) findViewById(R.id.addphoto1);
		addphoto2 = (ImageView) findViewById(R.id.addphoto2);
		addphoto3 = (ImageView) findViewById(R.id.addphoto3);
		dqxq = (TextView) findViewById(R.id.tv_xiaoqu);

		bxlx = (EditText) findViewById(R.id.qingkuang);
		// audio
		record = (Button) findViewById(R.id.record1);
		record.setLongClickable(true);
		name = (EditText) findViewById(R.id.yourname);
		phone = (EditText) findViewById(R.id.contacts);
		addr = (EditText) findViewById(R.id.xxaddress);
		btnfb = (Button) findViewById(R.id.backfront);

		bofangyuyin = (ImageView) findViewById(R.id.bofangyuyin);

		addphoto.setOnClickListener(this);
		addphoto1.setOnClickListener(this);
		addphoto2.setOnClickListener(this);
		addphoto3.setOnClickListener(this);
		btnfb.setOnClickListener(this);
		typesel.setOnClickListener(this);
		bofangyuyin.setOnClickListener(this);
		confirm.setOnClickListener(this);

		// The starting intent must carry extras holding flag. A value outside 1 to 4 leaves the
		// title, hint and category table empty, so the popup has no rows.
		flag = getIntent().getExtras().getInt("flag");

		switch (flag) {
		case 1:
			tv_title = "个人报修";
			text.setText(tv_title);
			break;
		case 2:
			tv_title = "公共报修";
			text.setText(tv_title);
			break;
		case 3:
			tv_title = "投诉监督";
			text.setText(tv_title);
			break;
		case 4:
			tv_title = "业主监督";
			text.setText(tv_title);
			break;
		}

		if (flag == 3) {
			typesel.setText("点击选择投诉类型");
		} else if (flag == 4) {
			typesel.setText("点击选择监督类型");
		}

		// Labels map to four-digit codes whose first two digits match flag; flag 2, for example,
		// gives codes 0201 to 0206.
		map = new LinkedHashMap<String, String>();

		if (flag == 1) {
			map.put("家电维修", "0101");
			map.put("电子产品维修", "0102");
			map.put("室内维修", "0103");
			map.put("上门开锁", "0104");
			map.put("快速报修", "0105");
			map.put("其他", "0106");
		} else if (flag == 2) {
			map.put("照明设施", "0201");
			map.put("住房主体设施", "0202");
			map.put("电梯、空调等", "0203");
			map.put("供水设施", "0204");
			map.put("智能设备", "0205");
			map.put("其他公共设施", "0206");
		} else if (flag == 3) {
			map.put("服务技能", "0301");
			map.put("服务态度", "0302");
			map.put("服务时限", "0303");
			map.put("监控投诉", "0304");
			map.put("智能设备投诉", "0305");
			map.put("其他投诉", "0306");
		} else if (flag == 4) {
			map.put("公共设施", "0401");
			map.put("安全事故", "0402");
			map.put("合理建议", "0403");
			map.put("其他", "0404");
		}

		// Plain-login users get the community name in both the district and address fields. House
		// users get the house address in the address field.
		if (sp.getBoolean("isPlogin", false)) {
			pLoginInfo = dao.findPLoginInfoByUserid(sp
					.getString("userid", ""));
			dqxq.setText(pLoginInfo.getComname());
			addr.setText(pLoginInfo.getComname());
		} else {
			houseInfo = dao.getHouseInfoFromHouId(sp
					.getString("houseid", ""));
			dqxq.setText(houseInfo.getComname());
			addr.setText(houseInfo.getHouaddr());
		}

		if (userInfo != null) {
			String userName = userInfo.getName();
			if (!TextUtils.isEmpty(userName)) {
				name.setText(userName);
			}
			String uerPhone = userInfo.getMtelephone();
			if (!TextUtils.isEmpty(uerPhone)) {
				phone.setText(uerPhone);
			}
		}

		// Popup rows follow the map's insertion order, so a row position leads back through list
		// to the label and then to the code.
		final List<String> list = new ArrayList<String>();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			list.add((String) entry.getKey());
		}

		mPop = new MtitlePopupWindow(this, 1.5f, list);
		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {
				// With flag 1, position 2 gives the third label, and type becomes 0103.
				String str = list.get(position);
				typesel.setText(str);

				type = map.get(str);
				System.out.println("type---------------->" + type);
			}

		});


		// Plain-login users cannot change district, so the button is hidden but keeps its space in
		// the layout.
		qhxq = (Button) findViewById(R.id.changexiaoqu);
		if (sp.getBoolean("isPlogin", false)) {
			qhxq.setVisibility(View.INVISIBLE);
		} else {
			qhxq.setOnClickListener(this);
		}

	}

	/**
	 * Stores the clip's length and path, shows the progress dialog and uploads the file on a new
	 * thread. Success reaches the handler as RECORD_SUCCESS, and a missing file as MSG_NOFILE.
	 */
	private void sendAudio(String dur, final String path) {
		onAudio = true;
		audiodur = dur;
		bofangyuyin1.setText(dur + "'");
		audiopath = path;

		dialog.show();
		Thread mThread = new Thread() {
			public void run() {
				File file = new File(path);
				// A missing path or a directory ends the upload before any network call.
				if (!file.exists() || file.isDirectory()) {
					handler.obtainMessage(MSG_NOFILE).sendToTarget();// 发送上传失败的消息
					dialog.dismiss();
					return;
				}

				long size = file.length();
				try {
					// Posts the file with the argument 1 and the AMR content type; a null reply
					// counts as a failure.
					String reString = HttpUtil.postFile(file, 1,
							"audio/AMR", size);
					dialog.dismiss();
					if (reString == null) {
						UIUtils.showCustomToast(context,
								tipsToast, "录音上传失败");
					} else {
						handler.obtainMessage(RECORD_SUCCESS, reString)
								.sendToTarget();
					}
				} catch (Exception e) {
					dialog.dismiss();
					e.printStackTrace();
					UIUtils.showCustomToast(context,
							tipsToast, "录音上传失败");
				}
			}
		};
		mThread.start();
	}

	/**
	 * Dispatches every button and image slot by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.confirm:

			// Checks run in order: contact fields, then category, then at least a text or an audio
			// description. The first failure shows a warning and stops the submission.
			final String tscommt = bxlx.getText().toString();

			final String tsname = name.getText().toString();
			final String tstel = phone.getText().toString();
			final String tsadrr = addr.getText().toString();

			if (TextUtils.isEmpty(tsname) || TextUtils.isEmpty(tstel)
					|| TextUtils.isEmpty(tsadrr)) {

				DialogUtils.showWarn(context, tipsToast,
						"请确保用户姓名、电话及地址填写完整");
				return;
			}

			if (TextUtils.isEmpty(type)) {

				DialogUtils.showWarn(context, tipsToast,
						"请选择报修类型");
				return;
			}
			if (TextUtils.isEmpty(tscommt) && !hasAudio) {
				DialogUtils.showWarn(context, tipsToast,
						"文字描述和语音信息至少上传一种！");
				return;
			}
			String keys = "";
			if (hasAudio) {
				// A clip whose upload reply had no key is dropped here, so the user must record
				// again.
				if (TextUtils.isEmpty(audiokey)) {
					DialogUtils.showWarn(context, tipsToast,
							"录音没有上传成功，请重新上传");
					hasAudio = false;
					return;
				}
				keys = keys + audiokey + ";";
			}

			// Photo keys are added only for slots marked done, in slot order.
			if (hasphoto1) {
				keys = keys + photo1key + ";";
			}
			if (hasphoto2) {
				keys = keys + photo2key + ";";
			}
			if (hasphoto3) {
				keys = keys + photo3key + ";";
			}
			if (hasphoto4) {
				// The photo slots add no trailing separator, so with audio plus photos 1 and 4 the
				// list reads "a;p1;p4", while audio plus photo 1 alone reads "a;p1;".
				keys = keys + photo4key;
			}

			// Copied to a final local so the submit thread can read the list built here.
			final String finalKeys = keys;

			dialog.show();
			Thread mThread = new Thread() {
				public void run() {
					try {
						// Name, address and phone are re-read and trimmed on this thread. An empty
						// description is replaced by a fixed placeholder text.
						String userid = sp.getString("userid", "");
						String comid = null;
						if (sp.getBoolean("isPlogin", false)) {
							comid = pLoginInfo.getComid();
						} else {
							comid = houseInfo.getComid();
						}

						String username = name.getText().toString().trim();

						String baddr = addr.getText().toString().trim();
						String phoneNumber = phone.getText().toString().trim();
						String tscommt = bxlx.getText().toString();
						if (TextUtils.isEmpty(tscommt)) {
							tscommt = "没有描述";
						}

						String json = InterFaceUtils.submitWorkorderByUser(
								SuggestDetailsActivity.this, userid, comid,
								type, tv_title, tscommt, username, baddr,
								phoneNumber, finalKeys,
								"你的工单我们已经收到，正在安排处理人员，请稍后");
						dialog.dismiss();
						if (!TextUtils.isEmpty(json)) {
							JSONObject jsonObj = new JSONObject(json);
							String result = jsonObj.getString("result");
							String info = jsonObj.getString("info");
							// Success is judged only by the last two characters of result. A
							// result shorter than two characters throws, and the catch reports
							// that as a failure.
							int length = result.length();
							if ("成功".equals(result.substring(length - 2, length))) {
								UIUtils.showCustomToast(context, tipsToast, "上报成功");
								RepairInfo repairInfo = null;

									if (!TextUtils.isEmpty(info)) {
										// info is a JSON array of orders; only the first is
										// forwarded to the handler, as message 0.
										List<RepairInfo> repairInfos = JSON.parseArray(
												info,
												RepairInfo.class);
										repairInfo = repairInfos.get(0);
									}

								if (repairInfo != null) {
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
			};
			mThread.start();

			break;
		case R.id.addphoto:
			// Tapping a slot raises its flag and lowers the others, so the later result and reply
			// steps act on this slot only.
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
		// Switching district opens the chooser and closes this form.
		case R.id.changexiaoqu:
			Intent intent = new Intent();
			intent.setClass(this, ChangeXiaoquActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.typesel:
			mPop.showAsDropDown(typesel);
			break;
		case R.id.bofangyuyin:
		case R.id.bofangyuyin1:
			// Both play views replay the file named by curAFName, so only the latest recording can
			// be heard.
			MediaRecordFunc.getInstance().startPlay(
					MediaRecordFunc.getInstance().getRecordFilePath(curAFName),
					bofangyuyin);
			break;

		default:
			break;
		}
	}

	/**
	 * Source choices for a photo: index 0 opens the gallery, index 1 the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	/**
	 * Offers gallery or camera, preselecting the index stored under which in preferences. The
	 * chosen activity returns to onActivityResult under its request code.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, sp.getInt("which", 0),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent i = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, IMAGE_REQUEST_CODE);
							break;
						case 1:
							// The camera writes into a new MediaStore row titled with the current
							// time. imageUri keeps that row so the crop and result steps can find
							// the picture.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							SimpleDateFormat timeStampFormat = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							String filename = timeStampFormat
									.format(new Date());
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, filename);
							imageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, CAMERA_REQUEST_CODE);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.setTitle("选择图片");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Starts at the temp path; the camera choice in showDialog replaces it.
	 */
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	/**
	 * Gallery picks are compressed and uploaded at once. Camera shots are cropped first, and the
	 * crop result is read back from imageUri, compressed and uploaded. Cancelled results are
	 * ignored, and the slot flag stays raised.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 从图库选择图片返回
				if (data != null) {
					Uri selectedImage = data.getData();
					// Resolves the picked uri to a file path through its DATA column, because
					// copressImage decodes by path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					Bitmap image = copressImage(picturePath);
					// A picture that cannot be decoded is skipped without an upload.
					if (image != null) {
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
			case CAMERA_REQUEST_CODE:// 拍照返回后进行裁剪

				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				// If the camera returns no uri in data, the MediaStore row made in showDialog is
				// used.
				if (uri == null) {
					if (imageUri != null) {
						uri = imageUri;
					}
				}
				// Crop writes back into the same uri at 480 by 800 and returns under
				// RESULT_REQUEST_CODE.
				cropImageUri(uri, 480, 800, RESULT_REQUEST_CODE);

				break;

			case RESULT_REQUEST_CODE:// 取出图片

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
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Queries the DATA column on the calling thread through loadInBackground and returns the first
	 * row's path.
	 */
	@SuppressLint("NewApi")
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null,
				null, null);
		Cursor cursor = loader.loadInBackground();

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * Decodes a file scaled down toward 540 pixels a side. A bounds-only pass reads the size, then
	 * the larger of the two rounded-up ratios becomes inSampleSize. For example, 2160 by 1080
	 * gives ratios 4 and 2, so the sample size is 4 and the bitmap is 540 by 270. Returns null
	 * when the file cannot be decoded.
	 */
	private Bitmap copressImage(String imgPath) {
		File picture = new File(imgPath);

		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inJustDecodeBounds = true;
		bitmapFactoryOptions.inSampleSize = 1;

		int outWidth = bitmapFactoryOptions.outWidth;
		int outHeight = bitmapFactoryOptions.outHeight;

		BitmapFactory
				.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);

		float imagew = 540;
		float imageh = 540;

		int yRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
		int xRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);

		// When both ratios are 1 or less, the picture is decoded at full size.
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				bitmapFactoryOptions.inSampleSize = yRatio;
			} else {
				bitmapFactoryOptions.inSampleSize = xRatio;
			}
		}

		bitmapFactoryOptions.inJustDecodeBounds = false;
		Bitmap bmap = BitmapFactory.decodeFile(picture.getAbsolutePath(),
				bitmapFactoryOptions);

		if (bmap == null) {
			bmap = null;
		}
		return bmap;
	}

	/**
	 * Asks the system crop activity to crop uri in place as JPEG, with no bitmap returned in the
	 * intent; the caller reads the result from the uri.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the progress dialog and hands the bitmap of the raised slot to postImg.
	 */
	public void setHeadImg() {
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

	/**
	 * Uploads the bitmap on a new thread. A non-empty reply goes to the handler as MSG_SUCCESS,
	 * which fills the slot; a null bitmap just closes the dialog.
	 */
	private void postImg(final Bitmap bitmap) {
		if (bitmap != null) {
			dialog.show();
			Thread mThread = new Thread() {
				public void run() {
					try {
						String reString = HttpUtil.postHead(bitmap);
						dialog.dismiss();
						if (!TextUtils.isEmpty(reString)) {
							handler.obtainMessage(MSG_SUCCESS, reString)
									.sendToTarget();
						} else {
							UIUtils.showCustomToast(context,
									tipsToast, "图片上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						UIUtils.showCustomToast(context,
								tipsToast, "图片上传失败");
					}
				}
			};
			mThread.start();
		} else {
			dialog.dismiss();
		}
	}

}
