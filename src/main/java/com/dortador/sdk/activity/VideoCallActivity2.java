/*
 * Runs the screen for one SIP call with a door unit through the Linphone core: it shows remote
 * video and camera preview, or an audio wait screen, and lets the user switch speaker or earpiece,
 * picture definition, audio or video mode, and camera. Call details come from intent extras, or
 * from a saved bundle when there is no intent. They are saved again with the activity state.
 * Linphone call state callbacks drive the wait animation, the one-second ticker, the busy and
 * offline toasts and the automatic drop to lower definition. The activity closes once no calls
 * remain. A sliding gesture asks the server to unlock the door. onStart takes a wake lock, and
 * onResume and onPause attach and detach the listener, the video window and the lock.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.utils.ToolsUtil.getIdByName;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortador.sdk.task.DoorInfoTask;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.SlidingLinearLayout;

import org.linphone.CallManager;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * Receives call state changes through onCallStateChanged only while registered, which onResume
 * does each time and onDestroy undoes.
 */
public class VideoCallActivity2 extends BaseActivity implements
		LinphoneOnCallStateChangedListener {

	/** 是否为视频通话标识 */
	private boolean isVideo = true;
	/** 是否为来电 */
	private boolean incomingCall = false;
	Button audioButton, videoButton, videoSwitchButton;
	/** 免提按钮 */
	TextView speakerText;
	private LinearLayout topLeftLayout;
	/** 地址 */
	private TextView addressText;

	private String username;

	private AndroidVideoWindowImpl videoWindow;
	SurfaceView videoSurface;
	SurfaceView captureSurface;

	private PowerManager powerManager;
	private WakeLock wakeLock;
	/** 时间计时器 */
	Chronometer callTimer;
	Handler handler = new Handler();

	/**
	 * Selects unlock type 1 or 3 in onTouchEvent, and is mirrored into shared preferences under
	 * dortador_sip_is_call_key, which onDestroy resets to true.
	 */
	private boolean isCallKey = false;

	/** 开门的门口机番号,默认为空,在本次通话中有效 */
	String domainSn;
	private String doorName, token, username2;
	/** 发起方sip帐号 */
	String fromSipNumber;
	/** 发起方sip服务器 */
	private String fromSipDomain;
	private SlidingLinearLayout slidingLayout;

	LinearLayout waitLayout;
	/** 等待加载view */
	private TextView waitText;
	ImageView waitIcon;
	AnimationDrawable waitAnimation;

	private LinearLayout topRightLayout;

	private TextView topLeftText;

	/**
	 * Shared by toggleSpeaker, toggleAudioSpeaker and the popup highlight, and saved with the
	 * instance state; true means audio goes to the loudspeaker.
	 */
	boolean speakerOn = false;

	/**
	 * Set on OutgoingEarlyMedia and on Error, cleared on CallEnd; while it is true, CallEnd shows
	 * no offline toast.
	 */
	private boolean earlyMedia = false;

	/**
	 * Time of OutgoingEarlyMedia, used to decide whether StreamsRunning arrived within 2000 ms of
	 * it.
	 */
	private long earlyMediaTime;

	/** 是否正在挂断 */
	private boolean hangingUp = false;

	/** 是否已经计时 */
	private boolean timerStarted;

	/**
	 * Set when timing starts: at Connected for outgoing calls, or at the first onResume for
	 * incoming ones.
	 */
	long connectTime;

	/**
	 * Keeps the busy toast to the first Error state of the call.
	 */
	private boolean callError = false;

	private LinearLayout extraLayout;

	LinphonePreferences preferences;

	private Drawable waitDrawable;

	/**
	 * True while showAudioWaitScreen's grey layer is up; cleared when video is shown again.
	 */
	boolean waitShowing;

	/**
	 * Holds the most recent popup so the back key can dismiss it and checkNetworkQuality can
	 * repaint its highlight.
	 */
	PopupWindow popupWindow;

	/** 视频切换监控 */
	private boolean switchInProgress = false;
	/** 是否已自动切换 */
	private boolean autoSwitched = false;
	/** 网络质量是否已提示 */
	private boolean qualityNotified = false;
	/** 当前清晰度模式：0=清晰, 1=流畅 */
	int definitionMode = 0;
	/** 最大等待秒数，来电时为120 */
	int maxWaitSeconds = 30;
	/** 计时 */
	Runnable durationTicker = new VideoCallActivity2TimerRunnable(this);

	/** 服务器地址 */
	private String pathUrl;

	/**
	 * Created on first use by getDoorInfoProvider and reused for both door name and domain
	 * lookups.
	 */
	private DoorInfoTask doorInfoProvider = null;

	/**
	 * Time of the last back press that showed the hang-up hint; starting at 0 makes the first
	 * press always show the hint.
	 */
	long lastBackPress = 0;

	/**
	 * Looks the color up by resource name and returns the fallback on any failure, e.g. if
	 * col_00b300 is not found the caller's parsed #00b300 is used.
	 */
	private int getColorByName(String colorName, int ret) {
		try {
			return getResources().getColor(getIdByName(getApplication(), "color", colorName));
		} catch (Exception ignored) {}
		return ret;
	}

	/**
	 * 展示popupwindow
	 * @param view PopupWindow的参照主view
	 * @param type 类型 1：听筒或扬声器 2：清晰或流畅
	 */
	void showPopupWindow(View view, int type) {

		// Type 1 inflates the speaker layout and any other type the definition layout;
		// popupIsVideo records which one is open so checkNetworkQuality only repaints a definition
		// popup.
		View contentView;
		if (type == 1) {// 听筒或扬声器
			popupIsVideo = false;
			contentView = LayoutInflater.from(this).inflate(
					getIdByName(getApplication(), "layout",
							"dortador_pop_window_speaker"), null);
		} else {// 清晰或者流畅
			popupIsVideo = true;
			contentView = LayoutInflater.from(this).inflate(
					getIdByName(getApplication(), "layout",
							"dortador_pop_window_video"), null);
		}


		// Both layouts must hold the same four ids; row 01 stands for speaker or clear, row 02 for
		// earpiece or smooth.
		LinearLayout ll01 = (LinearLayout) contentView.findViewById(
				getIdByName(getApplication(), "id", "ll_pop_video_01"));
		LinearLayout ll02 = (LinearLayout) contentView.findViewById(
				getIdByName(getApplication(), "id", "ll_pop_video_02"));
		TextView tv01 = (TextView) contentView.findViewById(
				getIdByName(getApplication(), "id", "tv_pop_video_01"));
		TextView tv02 = (TextView) contentView.findViewById(
				getIdByName(getApplication(), "id", "tv_pop_video_02"));
		ImageView iv01 = (ImageView) contentView.findViewById(
				getIdByName(getApplication(), "id", "iv_pop_video_01"));
		ImageView iv02 = (ImageView) contentView.findViewById(
				getIdByName(getApplication(), "id", "iv_pop_video_02"));

		// The current choice is drawn green with its check icon visible, and the other row white
		// with its icon hidden.
		int greenColor = getColorByName("col_00b300", Color.parseColor("#00b300"));

		// 设置默认选中状态
		if (type == 1) {// 听筒或扬声器
			if (speakerOn) {// 扬声器模式
				tv01.setTextColor(greenColor);
				iv01.setVisibility(View.VISIBLE);
				tv02.setTextColor(Color.WHITE);
				iv02.setVisibility(View.INVISIBLE);
			} else {// 听筒模式
				tv01.setTextColor(Color.WHITE);
				iv01.setVisibility(View.INVISIBLE);
				tv02.setTextColor(greenColor);
				iv02.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {// 清晰或者流畅
			if (definitionMode == 0) {// 清晰模式
				tv01.setTextColor(greenColor);
				iv01.setVisibility(View.VISIBLE);
				tv02.setTextColor(Color.WHITE);
				iv02.setVisibility(View.INVISIBLE);
			} else {// 流畅模式
				tv01.setTextColor(Color.WHITE);
				iv01.setVisibility(View.INVISIBLE);
				tv02.setTextColor(greenColor);
				iv02.setVisibility(View.VISIBLE);
			}
		}

		// The same two row listeners serve both popups; the type passed in tells them whether a
		// row changes audio route or definition.
		ll01.setOnClickListener(new VideoCallActivity2CifOptionListener(this, type));
		ll02.setOnClickListener(new VideoCallActivity2GcifOptionListener(this, type));

		// 创建一个PopUpWindow对象
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置PopUpWindow可触摸
		popupWindow.setTouchable(true);
		// 设置PopUpWindow外部可触摸
		popupWindow.setOutsideTouchable(true);
		// 设置PopUpWindow可获取焦点
		popupWindow.setFocusable(true);
		ColorDrawable transColor = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(transColor);
		// Drops the popup below the anchor shifted left by a third of its width and up by 110 dp;
		// e.g. a 300 px wide anchor gives an x offset of -100 px.
		popupWindow.showAsDropDown(view, -view.getWidth() / 3, -dpToPx(110));

	}

	/** popupwindow是否为视频时的清晰或流畅, false的话是听筒或者扬声器 */
	boolean popupIsVideo = false;

	/** 固定返回110dp对应的像素，参数不参与计算 */
	private int dpToPx(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, this.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the local preview surface drawn above the remote video surface, so the preview stays
	 * visible over the full-screen picture.
	 */
	private static void setSurfaceLayers(SurfaceView videoSurface, SurfaceView captureSurface) {
		videoSurface.setZOrderOnTop(false);
		captureSurface.setZOrderOnTop(true);
		captureSurface.setZOrderMediaOverlay(true);
	}


	/**
	 * audioMode true turns video off; a copy of the current call parameters gets the new video
	 * flag and is sent with updateCall. Nothing happens without a live core and a current call,
	 * and videoCall is inverted only after an update was sent.
	 */
	void switchVideoMode(boolean audioMode) {
		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
			if (call != null) {
				LinphoneCallParams params = call.getCurrentParamsCopy();
				params.setVideoEnabled(!audioMode);
				// Turns capture and display of video on or off together, matching the parameter
				// change.
				LinphoneManager.getLc().enableVideo(!audioMode, !audioMode);
				LinphoneManager.getLc().updateCall(call, params);

				if (audioMode) {
					videoSwitchButton.setText("切换视频");
					showAudioWaitScreen();
				} else {
					videoSwitchButton.setText("切换语音");
					// Re-adds video, then removes the wait layer and enables the definition
					// button, the same steps as showAudioOnlyView.
					LinphoneManager.getInstance().addVideo();
					if (waitLayout != null) waitLayout.setVisibility(View.GONE);
					if (videoSurface != null) videoSurface.setVisibility(View.VISIBLE);
					waitShowing = false;
					if (videoButton != null) {
						int enabledColor = getColorByName("col_video_definition_enable", 0xffffffff);
						videoButton.setTextColor(enabledColor);
						videoButton.setClickable(true);
						videoButton.setEnabled(true);
					}
				}
				videoCall = !videoCall;
			}
		}
	}

	/**
	 * Must run after onCreate found every view; onCreate returns before reaching it if lookup
	 * failed.
	 */
	private void bindClickListeners() {
		speakerText.setOnClickListener(new VideoCallActivity2ToggleClickListener(this));
		topLeftLayout.setOnClickListener(new VideoCallActivity2HangUpClickListener(this));
		findViewById(getIdByName(getApplication(), "id", "btn_hangup")).setOnClickListener(new VideoCallActivity2EndClickListener(this));
		audioButton.setOnClickListener(new VideoCallActivity2MenuOneClickListener(this));
		videoButton.setOnClickListener(new VideoCallActivity2MenuTwoClickListener(this));
		videoSwitchButton.setOnClickListener(new VideoCallActivity2SwitchClickListener(this));
	}

	/**
	 * Same steps as the outgoing-call branch of onCreate; the wait icon's drawable must be an
	 * AnimationDrawable, and the hide runnable is posted one second later.
	 */
	private void showWaitAnimation() {
		waitHidden = false;
		if (waitIcon != null && waitLayout != null) {
			waitLayout.setVisibility(View.VISIBLE);
			waitAnimation = (AnimationDrawable) waitIcon.getDrawable();
			waitAnimation.start();
			waitLayout.postDelayed(new VideoCallActivity2HideRunnable(this), 1000);
		}
	}

	/**
	 * Missing extras fall back to: not incoming, video on, deal time 0, not call key; strings stay
	 * null.
	 */
	private void readIntentExtras() {
		incomingCall = getIntent().getBooleanExtra("dortador_call_incoming", false);
		doorName = getIntent().getStringExtra("dortador_door_name");
		isVideo = getIntent().getBooleanExtra("dortador_is_video", true);
		domainSn = getIntent().getStringExtra("dortador_domain_sn");
		dealTime = getIntent().getLongExtra("dortador_deal_time", 0L);
		fromSipNumber = getIntent().getStringExtra("dortador_from_sip_number");
		fromSipDomain = getIntent().getStringExtra("dortador_from_sip_domain");
		token = getIntent().getStringExtra("dortador_token");
		username = getIntent().getStringExtra("dortador_username");
		pathUrl = getIntent().getStringExtra("dortador_path_url");
		isCallKey = getIntent().getBooleanExtra("dortador_is_call_key", false);
		SharedPreferencesUtil.saveData(getApplicationContext(),"dortador_sip_is_call_key",isCallKey);
	}

	/**
	 * Posts the ticker once, one second ahead; it does nothing once CallEnd or onDestroy has
	 * cleared the handler.
	 */
	private void scheduleTimeout() {
		if (handler != null && durationTicker != null) {
			handler.postDelayed(durationTicker, 1000);
		}
	}

	/**
	 * Steps to the next camera index and wraps around; e.g. with 2 cameras and device 1, (1 + 1) %
	 * 2 gives 0. With no cameras the modulo throws ArithmeticException, which is caught. The call
	 * is then updated and the preview surface set again.
	 */
	private void switchCamera() {
		try {
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				int numberOfCameras = AndroidCameraConfiguration.retrieveCameras().length;
				int currentDevice = LinphoneManager.getLc().getVideoDevice() + 1;
				int newDevice = currentDevice % numberOfCameras;
				LinphoneManager.getLc().setVideoDevice(newDevice);
				CallManager.getInstance().updateCall();
				if (captureSurface != null) {
					LinphoneManager.getLc().setPreviewWindow(captureSurface);
				}
			}
		} catch (ArithmeticException ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Flips speakerOn and routes audio to match; this label names the mode a tap will switch to,
	 * so speaker mode reads 听筒.
	 */
	void toggleSpeaker() {
		if (!speakerOn) {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getInstance().routeAudioToSpeaker();
			}
			speakerOn = true;
			speakerText.setText("听筒");
		} else {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getInstance().routeAudioToReceiver();
			}
			speakerText.setText("免提");
			speakerOn = false;
		}
		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			LinphoneManager.getLc().enableSpeaker(speakerOn);
		}
	}

	/**
	 * Same switch as toggleSpeaker, but the audio button's label names the mode now in use, so
	 * speaker mode reads 免提.
	 */
	void toggleAudioSpeaker() {
		if (!speakerOn) {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getInstance().routeAudioToSpeaker();
			}
			speakerOn = true;
			audioButton.setText("免提");
		} else {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getInstance().routeAudioToReceiver();
			}
			audioButton.setText("听筒");
			speakerOn = false;
		}
		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			LinphoneManager.getLc().enableSpeaker(speakerOn);
		}
	}

	/**
	 * hangingUp is set first so the CallEnd that follows does not show the offline toast. The
	 * current call is ended, else the conference, else all calls; the activity finishes even if
	 * the core is gone.
	 */
	final void hangUp() {
		this.hangingUp = true;
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			LinphoneCall currentCall = lc.getCurrentCall();
			if (currentCall != null) {
				lc.terminateCall(currentCall);
			} else if (lc.isInConference()) {
				lc.terminateConference();
			} else {
				lc.terminateAllCalls();
			}
		}
		finish();
	}

	/**
	 * Created once with the application context and reused for later lookups.
	 */
	private DoorInfoTask getDoorInfoProvider() {
		if (this.doorInfoProvider == null) {
			this.doorInfoProvider = new DoorInfoTask(this.getApplicationContext());
		}
		return this.doorInfoProvider;
	}

	/**
	 * Hides the wait layer, shows the remote video surface and makes the definition button usable
	 * again.
	 */
	private void showAudioOnlyView() {
		if (waitLayout != null) waitLayout.setVisibility(View.GONE);
		if (videoSurface != null) videoSurface.setVisibility(View.VISIBLE);
		waitShowing = false;
		if (videoButton != null) {
			int enabledColor = getColorByName("col_video_definition_enable", 0xffffffff);
			videoButton.setTextColor(enabledColor);
			videoButton.setClickable(true);
			videoButton.setEnabled(true);
		}
	}

	/**
	 * Shows the wait layer on a grey background with the audio_wait image and disables the
	 * definition button, since definition only applies to video.
	 */
	final void showAudioWaitScreen() {
		waitShowing = true;
		if (this.waitLayout != null) {
			this.waitLayout.setVisibility(View.VISIBLE);
			int waitBgColor = getColorByName("col_b2b2b2", Color.parseColor("#b2b2b2"));
			this.waitLayout.setBackgroundColor(waitBgColor);
		}
		if (waitIcon != null) {
			// The image is looked up as a drawable first, then as a mipmap; if both fail, any
			// earlier image stays.
			try {
				waitDrawable = getResources().getDrawable(
						getIdByName(getApplication(), "drawable", "audio_wait"));
			} catch (Exception ignored) {
				try {
					waitDrawable = getResources().getDrawable(
							getIdByName(getApplication(), "mipmap", "audio_wait"));
				} catch (Exception ignored2) {}
			}
			if (waitDrawable != null) {
				waitIcon.setImageDrawable(waitDrawable);
			}
		}
		if (waitText != null) {
			waitText.setVisibility(View.GONE);
		}
		if (videoButton != null) {
			int disabledColor = getColorByName("col_video_definition_disenable", Color.parseColor("#d1d1d1"));
			videoButton.setTextColor(disabledColor);
			videoButton.setClickable(false);
			videoButton.setEnabled(false);
		}
	}

	/** 检查网络质量，从清晰切换到流畅（视频切换） */
	public final void checkNetworkQuality(LinphoneCall currentCall) {
		// Acts only on a video call with a current call.
		if (currentCall == null) return;
		if (!videoCall) return;
		currentCall.getAverageQuality();
		float quality = currentCall.getCurrentQuality();
		currentCall.getVideoStats();
		currentCall.getAudioStats();
		// A reading of 0 is not treated as poor; e.g. 0.02 counts as poor, 0.05 does not.
		boolean lowNetwork = (quality != 0f && quality < 0.03d);
		// Once qualityNotified is set, or while a switch is running, later poor readings change
		// nothing.
		if (!lowNetwork || qualityNotified || switchInProgress) {
			return;
		}
		Log.i(" --11111--  " + definitionMode);
		// In clear mode the preferred size drops to qcif, the call is updated, the label and mode
		// switch to smooth and the user is told; autoSwitched lets CallUpdating and StreamsRunning
		// track this switch.
		if (definitionMode == 0 && preferences != null && videoButton != null) {
			autoSwitched = true;
			if (!switchInProgress) {
				switchInProgress = true;
				preferences.setPreferredVideoSize("qcif");
				CallManager.getInstance().updateCallNew();
				videoButton.setText("流畅");
				definitionMode = 1;
				ToolsUtil.toast(getApplicationContext(), "当前网络环境较差，自动为您切换至'流畅'");
				// definitionMode is already 1 here, so an open definition popup moves its
				// highlight to the smooth row.
				if (popupIsVideo && popupWindow != null && popupWindow.isShowing()) {
					View contentView = popupWindow.getContentView();
					TextView tv01 = (TextView) contentView.findViewById(
							getIdByName(getApplication(), "id", "tv_pop_video_01"));
					TextView tv02 = (TextView) contentView.findViewById(
							getIdByName(getApplication(), "id", "tv_pop_video_02"));
					ImageView iv01 = (ImageView) contentView.findViewById(
							getIdByName(getApplication(), "id", "iv_pop_video_01"));
					ImageView iv02 = (ImageView) contentView.findViewById(
							getIdByName(getApplication(), "id", "iv_pop_video_02"));
					int greenColor = getColorByName("col_00b300", Color.parseColor("#00b300"));
					if (definitionMode == 0) {
						tv01.setTextColor(greenColor);
						iv01.setVisibility(View.VISIBLE);
						tv02.setTextColor(Color.WHITE);
						iv02.setVisibility(View.INVISIBLE);
					} else {
						tv01.setTextColor(Color.WHITE);
						iv01.setVisibility(View.INVISIBLE);
						tv02.setTextColor(greenColor);
						iv02.setVisibility(View.VISIBLE);
					}
				}
			} else {
				switchInProgress = true;
			}
		} else if (definitionMode == 1) {
			qualityNotified = true;
			ToolsUtil.toast(getApplicationContext(), "当前网络环境较差");
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.OutgoingEarlyMedia) {
			this.earlyMedia = true;
			earlyMediaTime = System.currentTimeMillis();
		} else if (state == LinphoneCall.State.Error) {
			// The busy toast appears only for an outgoing call while registered, and only on the
			// first Error.
			if (ToolsUtil.isRegistration() && !incomingCall && !callError) {
				ToolsUtil.toast(this, "门口机正在通话中，请稍后再试！");
			}
			this.callError = true;
			this.earlyMedia = true;
		} else if (state == LinphoneCall.State.CallEnd) {
			// getDuration is in seconds, so a call of 2 s gives 2000 < 3000 and the offline toast;
			// it is skipped for incoming calls, after early media or when the user hung up.
			if (!earlyMedia && !incomingCall && !hangingUp && call != null && call.getDuration() * 1000 < 3000) {
				ToolsUtil.toast(this, "门口机不在线，请稍后再试！");
			}
			earlyMedia = false;
			// The handler is dropped after removing the ticker, so later scheduleTimeout calls and
			// onDestroy skip it.
			if (handler != null && durationTicker != null) {
				handler.removeCallbacks(durationTicker);
				handler = null;
			}
		} else if (state == LinphoneCall.State.StreamsRunning) {
			// 早期媒体后2秒内进入媒体流时，隐藏等待动画
			if (waitAnimation != null && earlyMedia && System.currentTimeMillis() - earlyMediaTime <= 2000) {
				if (waitLayout != null) {
					waitHidden = true;
					waitLayout.setVisibility(View.GONE);
				}
				waitAnimation.stop();
			}
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				// Applies a 1.2 zoom to the video of the current call each time streams start
				// running.
				LinphoneManager.getLc().getCurrentCall().zoomVideo(1.2f, 0f, 0f);
			}
			// 视频切换完成
			if (videoCall && this.switchInProgress && this.autoSwitched) {
				this.switchInProgress = false;
				this.qualityNotified = true;
				Log.i("--切换完成--");
			}
		} else if (state == LinphoneCall.State.Connected) {
			waitHidden = false;
			// Outgoing calls start timing on connect; incoming calls start it in onResume.
			if (!incomingCall) {
				connectTime = System.currentTimeMillis();
				scheduleTimeout();
			}
		} else if (state == LinphoneCall.State.CallUpdating) {
			// 视频切换开始
			if (videoCall && this.autoSwitched) {
				this.switchInProgress = true;
				Log.i("--开始切换--");
			}
		}

		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() == null
				|| LinphoneManager.getLc().getCallsNb() == 0) {
			finish();
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
					&& LinphoneManager.getLc().getCallsNb() != 0) {
				LinphoneManager.getLcIfManagerNotDestroyedOrNull().terminateAllCalls();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Every view is looked up by resource name; if any lookup throws, onCreate returns and no
		// state or listeners are set up.
		try {
			setContentView(getIdByName(getApplication(), "layout", "dortador_activity_video_call_2"));
			findViewById(getIdByName(getApplication(), "id", "ll_root"));
			this.videoSurface = (SurfaceView) findViewById(
					getIdByName(getApplication(), "id", "videoSurface"));
			captureSurface = (SurfaceView) findViewById(
					getIdByName(getApplication(), "id", "videoCaptureSurface"));
			slidingLayout = (SlidingLinearLayout) findViewById(
					getIdByName(getApplication(), "id", "btn_open"));
			topLeftLayout = (LinearLayout) findViewById(
					getIdByName(getApplication(), "id", "ll_top_left"));
			findViewById(
					getIdByName(getApplication(), "id", "ll_top_right"));
			topLeftText = (TextView) findViewById(
					getIdByName(getApplication(), "id", "tv_top_left"));
			speakerText = (TextView) findViewById(
					getIdByName(getApplication(), "id", "tv_top_right"));
			callTimer = (Chronometer) findViewById(
					getIdByName(getApplication(), "id", "tv_time"));
			addressText = (TextView) findViewById(
					getIdByName(getApplication(), "id", "tv_address"));
			audioButton = (Button) findViewById(
					getIdByName(getApplication(), "id", "btn_audio"));
			videoButton = (Button) findViewById(
					getIdByName(getApplication(), "id", "btn_video"));
			videoSwitchButton = (Button) findViewById(
					getIdByName(getApplication(), "id", "btn_video_switch"));
			waitLayout = (LinearLayout) findViewById(
					getIdByName(getApplication(), "id", "ll_wait"));
			waitIcon = (ImageView) findViewById(
					getIdByName(getApplication(), "id", "iv_wait"));
			waitText = (TextView) findViewById(
					getIdByName(getApplication(), "id", "tv_wait"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		topLeftText.setText("视频监控");
		// Intent extras win over saved state; both the intent branch and the last branch force the
		// loudspeaker on.
		if (getIntent() != null) {
			readIntentExtras();
			speakerOn = true;
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				LinphoneManager.getInstance().routeAudioToSpeaker();
				LinphoneManager.getLc().enableSpeaker(speakerOn);
			}
		} else if (savedInstanceState != null) {
			incomingCall = savedInstanceState.getBoolean("dortador_call_incoming", false);
			isVideo = savedInstanceState.getBoolean("dortador_is_video");
			domainSn = savedInstanceState.getString("dortador_domain_sn");
			fromSipNumber = savedInstanceState.getString("dortador_from_sip_number");
			fromSipDomain = savedInstanceState.getString("dortador_from_sip_domain");
			speakerOn = savedInstanceState.getBoolean("dortador_speaker_enabled");
			pathUrl = savedInstanceState.getString("dortador_path_url");
			token = savedInstanceState.getString("dortador_token");
			username = savedInstanceState.getString("dortador_username");
			dealTime = savedInstanceState.getLong("dortador_deal_time", 0L);
			doorName = savedInstanceState.getString("dortador_door_name");
			earlyMedia = savedInstanceState.getBoolean("dortador_early_media", false);
			isCallKey = savedInstanceState.getBoolean("dortador_is_call_key", false);
			// The restored route is applied, with the label naming the opposite mode as in
			// toggleSpeaker.
			if (speakerOn) {
				speakerText.setText("听筒");
				LinphoneManager.getInstance().routeAudioToSpeaker();
			} else {
				speakerText.setText("免提");
				LinphoneManager.getInstance().routeAudioToReceiver();
			}
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				LinphoneManager.getLc().enableSpeaker(speakerOn);
			}
		} else {
			speakerOn = true;
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				LinphoneManager.getInstance().routeAudioToSpeaker();
				LinphoneManager.getLc().enableSpeaker(speakerOn);
			}
		}

		addressText.setText(doorName);
		// A video call shows the switch button and takes its starting definition from the stored
		// setting, where 0 means clear.
		if (isVideo) {
			videoSwitchButton.setVisibility(View.VISIBLE);
			int def = ToolsUtil.getVideoDefinition(this);
			if (def == 0) {
				videoButton.setText("清晰");
				definitionMode = 0;
			} else {
				videoButton.setText("流畅");
				definitionMode = 1;
			}
		} else {
			// An audio call hides the remote surface and shows the wait screen from the start.
			videoSurface.setVisibility(View.INVISIBLE);
			videoSwitchButton.setText("切换视频");
			showAudioWaitScreen();
		}
		// videoCall then follows the mode changes made by switchVideoMode.
		videoCall = isVideo;
		// The preview surface is set to take buffers pushed by the camera.
		captureSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setSurfaceLayers(videoSurface, captureSurface);
		// The video window joins both surfaces; onResume hands it to the core and onPause takes it
		// back.
		this.videoWindow = new AndroidVideoWindowImpl(videoSurface, captureSurface,
				new VideoCallActivity2SurfaceListener(this));
		preferences = LinphonePreferences.instance();
		bindClickListeners();
		// Outgoing calls show the wait animation and hide the mode switch button; incoming calls
		// instead get a 120 second limit.
		if (!incomingCall) {
			waitHidden = false;
			if (waitIcon != null && waitLayout != null) {
				waitLayout.setVisibility(View.VISIBLE);
				waitAnimation = (AnimationDrawable) waitIcon.getDrawable();
				waitAnimation.start();
				waitLayout.postDelayed(new VideoCallActivity2HideRunnable(this), 1000);
			}
			videoSwitchButton.setVisibility(View.GONE);
		} else {
			maxWaitSeconds = 120;
		}
	}

	/** 当前是否为视频通话 */
	boolean videoCall;
	/**
	 * Set when StreamsRunning hides the wait layer, cleared on Connected and whenever the wait
	 * animation starts.
	 */
	boolean waitHidden;

	@Override
	public void onDestroy() {
		this.captureSurface = null;
		if (videoSurface != null) {
			videoSurface.setOnTouchListener(null);
			this.videoSurface = null;
		}
		if (this.videoWindow != null) {
			this.videoWindow.release();
			this.videoWindow = null;
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		if (this.handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		LinphoneManager.removeListener(this);
		SharedPreferencesUtil.saveData(getApplicationContext(),"dortador_sip_is_call_key",true);
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				try {
					long now = System.currentTimeMillis();
					if (now - lastBackPress > 2000) {
						Toast.makeText(this, "再按一次将挂断通话", Toast.LENGTH_SHORT).show();
						lastBackPress = now;
						return true;
					}
					hangUp();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (getIntent() != null) {
			readIntentExtras();
		}
	}

	@Override
	public void onPause() {
		if (this.videoWindow != null) {
			synchronized (this.videoWindow) {
				if (LinphoneManager.isInstanciated() && LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
					LinphoneManager.getLcIfManagerNotDestroyedOrNull().setVideoWindow(null);
				}
			}
		}

		if (videoSurface != null) {
			((GLSurfaceView) this.videoSurface).onPause();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		isVideo = state.getBoolean("dortador_is_video");
		domainSn = state.getString("dortador_domain_sn");
		dealTime = state.getLong("dortador_deal_time", 0L);
		fromSipNumber = state.getString("dortador_from_sip_number");
		fromSipDomain = state.getString("dortador_from_sip_domain");
		speakerOn = state.getBoolean("dortador_speaker_enabled");
		pathUrl = state.getString("dortador_path_url");
		token = state.getString("dortador_token");
		username = state.getString("dortador_username");
		incomingCall = state.getBoolean("dortador_call_incoming", false);
		doorName = state.getString("dortador_door_name");
		earlyMedia = state.getBoolean("dortador_early_media", false);
		isCallKey = state.getBoolean("dortador_is_call_key", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LinphoneManager.isInstanciated() && LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
				&& LinphoneManager.getLcIfManagerNotDestroyedOrNull().getCallsNb() == 0) {
			finish();
		} else {
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}
			if (videoSurface != null) {
				((GLSurfaceView) this.videoSurface).onResume();
			}
			if (this.videoWindow != null) {
				synchronized (this.videoWindow) {
					if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
						LinphoneManager.getLc().setVideoWindow(videoWindow);
					}
				}
			}
			// The server address and door name fall back to stored or looked-up values when the
			// launch data lacks them.
			if (TextUtils.isEmpty(pathUrl)) {
				pathUrl = SharedPreferencesUtil.getTwoUrl(this);
			}
			if (TextUtils.isEmpty(doorName)) {
				doorName = getDoorInfoProvider().getDoorName(fromSipNumber);
				if (addressText != null) {
					addressText.setText(doorName);
				}
			}

			// timerStarted makes this run on the first resume only, so an incoming call starts its
			// ticker once.
			if (!timerStarted && callTimer != null) {
				timerStarted = true;
				callTimer.setText("");
				if (incomingCall) {
					connectTime = System.currentTimeMillis();
					scheduleTimeout();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("dortador_is_video", isVideo);
		state.putString("dortador_domain_sn", domainSn);
		state.putLong("dortador_deal_time", dealTime);
		state.putString("dortador_from_sip_number", fromSipNumber);
		state.putString("dortador_from_sip_domain", fromSipDomain);
		state.putBoolean("dortador_speaker_enabled", speakerOn);
		state.putString("dortador_path_url", pathUrl);
		state.putString("dortador_token", token);
		state.putString("dortador_username", username);
		state.putBoolean("dortador_call_incoming", incomingCall);
		state.putString("dortador_door_name", doorName);
		state.putBoolean("dortador_early_media", earlyMedia);
		state.putBoolean("dortador_is_call_key", isCallKey);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (powerManager == null) {
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}
		if (powerManager != null && wakeLock == null) {
			wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					VideoCallActivity2.class.getSimpleName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (slidingLayout != null) {
			if (slidingLayout.handleActivityEvent(event)) {
				if (!TextUtils.isEmpty(fromSipNumber)) {
					if (TextUtils.isEmpty(username)) {
						username = SharedPreferencesUtil.getUserName(this);
					}
					if (TextUtils.isEmpty(domainSn)) {
						domainSn = getDoorInfoProvider().getDomainSn(fromSipNumber);
					}
					int type = isCallKey ? 1 : 3;
					HttpUtils.openDoorLock(this, pathUrl, token, username, domainSn, type,
							fromSipNumber, fromSipDomain, new VideoCallActivity2UnlockResponseListener(this));
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Carried through intent extras and saved state under dortador_deal_time.
	 */
	private long dealTime;
}
