/*
 * Shows a full-screen ringing screen over the lock screen, finds the ringing call in the Linphone
 * core, and lets the user answer by audio or video or hang up. onStart creates and acquires a wake
 * lock. onResume registers this activity for call-state callbacks, picks the ringing call and
 * fills the caller fields and name label. onPause removes the listener and releases the lock. The
 * button listeners built in onCreate read those fields, hand the answered call to
 * VideoCallActivity2 and finish this screen. A callback closes the screen once this call ends or
 * is released.
 */
package com.dortador.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortador.sdk.task.ContactNameLookup;
import com.dortador.sdk.utils.NetworkUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

public class IncomingCallActivity2 extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
	
	/**
	 * Static handle to the latest created screen. onDestroy clears it only while it still points
	 * at the instance being destroyed, so a newer screen that is already recorded is not lost.
	 */
	private static IncomingCallActivity2 activeInstance;
	
    private Button answerAudioButton;
    private Button answerVideoButton;
    private Button hangupButton;
    
    private TextView addressView;
    private TextView noWifiHintView;
    
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    
    /**
     * Package-visible so the click listeners can accept it. It is set in onResume, and the screen
     * finishes when it stays null.
     */
    LinphoneCall incomingCall;
    String fromSipNumber;
    String fromSipDomain;
    /**
     * Starts as an empty string so the extra has a value before onResume. onResume overwrites it
     * once a remote address is found.
     */
    String doorName = "";
    
    private boolean answerPending;

    /**
     * Created on first use by getContactLookup with the application context, then reused.
     */
    private ContactNameLookup contactLookup = null;
    
    /**
     * Time in milliseconds of the last back press that showed the toast. At 0 the first press
     * always differs by more than 2000 and shows the toast.
     */
    private long lastBackPressTime = 0;


    /**
     * Only ever makes the hint visible, and only when the network is not Wi-Fi; it never hides it
     * again.
     */
    private void showNoWifiHint() {
		if (!NetworkUtils.isWifi(getApplicationContext())) {
			if (noWifiHintView != null) {
				noWifiHintView.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /** 应答来电，isVideoCall 为 true 时以视频接听*/
	void answerVideoR(boolean isVideoCall) {
		//先挂断其他的通话
		if (LinphoneUtils.isHasPermission(getApplicationContext())
				&& LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
				&& LinphoneManager.getLc().isIncall()) {
			// Ends every call in the core except the ringing one, so that after acceptance it is
			// the only call.
			LinphoneCall[] calls = LinphoneManager.getLc().getCalls();
			if (calls != null) {
				for (LinphoneCall call:calls) {
					if (call != null && call != incomingCall) {
						LinphoneManager.getLc().terminateCall(call);
					}
				}
			}
		}
		// Other calls are ended only when permission is present.
		if (!LinphoneUtils.isHasPermission(getApplicationContext())) {
			ToolsUtil.showPermissionHint(this);
		} else {
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				LinphoneCallParams params = LinphoneManager.getLc()
						.createDefaultCallParameters();
				if (incomingCall == null
						|| incomingCall.getState() == State.CallReleased
						|| incomingCall.getState() == State.Error) {
					finish();
				} else {
					// A definition of 0 selects cif and any other value qcif. This is set before
					// acceptance so the new call uses it.
					if (ToolsUtil.getVideoDefinition(IncomingCallActivity2.this) == 0) {
						ToolsUtil.uploadBandwidth("cif");
					} else {
						ToolsUtil.uploadBandwidth("qcif");
					}
					params.setVideoEnabled(isVideoCall);

					// Only the second argument follows isVideoCall; the first is always false.
					LinphoneManager.getLc().enableVideo(false, isVideoCall);

					if (!LinphoneManager.getInstance().acceptCallWithParams(
							incomingCall, params)) {
						Toast.makeText(IncomingCallActivity2.this, "\u4e0d\u80fd\u63a5\u901a\u7535\u8bdd",
								Toast.LENGTH_SHORT).show();
					} else {
						// Keep these extra keys identical in every answer path. dortador_is_call_key
						// false together with dortador_call_incoming true marks an answered incoming
						// call.
						Intent newIntent = new Intent(IncomingCallActivity2.this,
								VideoCallActivity2.class);
						newIntent
								.putExtra("dortador_is_call_key", false);
						newIntent.putExtra("dortador_call_incoming",
								true);
						// The media type passed on follows isVideoCall, so one method serves both
						// audio and video answers.
						newIntent.putExtra("dortador_is_video", isVideoCall);
						newIntent.putExtra("dortador_from_sip_domain",
								fromSipDomain);
						newIntent.putExtra("dortador_from_sip_number",
								fromSipNumber);
						newIntent.putExtra("dortador_door_name",
								doorName);
						startActivity(newIntent);
						finish();
					}
				}
			}
		}
	}
    
    /**
     * Gives each button its own listener holding this activity, the same wiring onCreate does
     * inline.
     */
    private void bindClickListeners() {
		answerAudioButton.setOnClickListener(new AudioAnswerClickListener(IncomingCallActivity2.this));
		answerVideoButton.setOnClickListener(new VideoAnswerClickListener(IncomingCallActivity2.this));
		hangupButton.setOnClickListener(new HangupClickListener(IncomingCallActivity2.this));
	}
    
    /** 不挂断其他通话、不检查权限，直接应答来电*/
    private void answerCallSimple(boolean isVideoCall) {
		// Unlike answerVideoR, this ends no other call and checks no permission. When the core is
		// gone nothing happens and the screen stays open.
		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			LinphoneCallParams params = LinphoneManager.getLc()
					.createDefaultCallParameters();
			if (incomingCall == null
					|| incomingCall.getState() == State.CallReleased
					|| incomingCall.getState() == State.Error) {
				finish();
			} else {
				if (ToolsUtil.getVideoDefinition(IncomingCallActivity2.this) == 0) {
					ToolsUtil.uploadBandwidth("cif");
				} else {
					ToolsUtil.uploadBandwidth("qcif");
				}
				params.setVideoEnabled(isVideoCall);

				LinphoneManager.getLc().enableVideo(false, isVideoCall);

				if (!LinphoneManager.getInstance().acceptCallWithParams(
						incomingCall, params)) {
					Toast.makeText(IncomingCallActivity2.this, "\u4e0d\u80fd\u63a5\u901a\u7535\u8bdd",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent newIntent = new Intent(IncomingCallActivity2.this,
							VideoCallActivity2.class);
					newIntent
							.putExtra("dortador_is_call_key", false);
					newIntent.putExtra("dortador_call_incoming",
							true);
					newIntent.putExtra("dortador_is_video", isVideoCall);
					newIntent.putExtra("dortador_from_sip_domain",
							fromSipDomain);
					newIntent.putExtra("dortador_from_sip_number",
							fromSipNumber);
					newIntent.putExtra("dortador_door_name",
							doorName);
					startActivity(newIntent);
					finish();
				}
			}
		}
	}

    /**
     * Ends only incomingCall when it is known. Without it, a running conference is ended, or else
     * every call. The screen closes even when the core is already gone.
     */
    final void hangUp() {
		LinphoneCore linphoneCore = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (linphoneCore != null) {
			if (incomingCall != null) {
				linphoneCore.terminateCall(incomingCall);
			} else if (linphoneCore.isInConference()) {
				linphoneCore.terminateConference();
			} else {
				linphoneCore.terminateAllCalls();
			}
		}
		finish();                         //退出该页面
	}
    
    private static IncomingCallActivity2 getInstance() {
		return activeInstance;
	}
    
    private static boolean hasInstance() {
		return getInstance() != null;
	}
    
    private ContactNameLookup getContactLookup() {
		if (contactLookup == null) {
			contactLookup = new ContactNameLookup(getApplicationContext());
		}
		return contactLookup;
	}

    @Override
    public void onCallStateChanged(LinphoneCall call, State state, String message) {            //实现回调监听
        // Only the end or release of this screen's own call closes it. Before closing, a true
        // value is saved under dortador_sip_is_call_key in shared preferences.
        if ((call == incomingCall) &&(LinphoneCall.State.CallEnd == state|| LinphoneCall.State.CallReleased == state)) {
            //通话结束时保存标记并关闭页面
            SharedPreferencesUtil.saveData(getApplicationContext(),"dortador_sip_is_call_key",true);
            finish();
        } else if (state == State.StreamsRunning) {
            // 如果当前是StreamsRunning状态，重新应用当前的扬声器状态
            LinphoneManager.getLc()
                    .enableSpeaker(LinphoneManager.getLc().isSpeakerEnabled());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws, so window setup
        // comes first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //点亮屏幕属性
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Portrait is requested only when another orientation is set, which avoids an extra call
        // when it is already portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Recorded before the layout is loaded, so it is set even if the lookups below fail.
        activeInstance = this;
        
        try {
			// The layout and view ids are looked up by name at run time. If any lookup throws,
			// onCreate returns before any listener is attached.
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout",
					"dortador_activtiy_incoming_call_2"));
			addressView = ((TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_address")));
			noWifiHintView = ((TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_no_wifi_show")));
			answerAudioButton = ((Button) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "btn_answer_audio")));
			answerVideoButton = ((Button) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "btn_answer_video")));
			hangupButton = ((Button) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "btn_hangup")));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (!NetworkUtils.isWifi(getApplicationContext())) {
			if (noWifiHintView != null) {
				noWifiHintView.setVisibility(View.VISIBLE);
			}
		}
        // Each listener is given this activity and reads its fields only when clicked, so it sees
        // the caller data that onResume fills in later.
        answerAudioButton.setOnClickListener(new AudioAnswerClickListener(IncomingCallActivity2.this));
		answerVideoButton.setOnClickListener(new VideoAnswerClickListener(IncomingCallActivity2.this));
		hangupButton.setOnClickListener(new HangupClickListener(IncomingCallActivity2.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activeInstance == this) {
            activeInstance = null;
        }

        // The lock may already have been released in onPause. The isHeld check keeps release from
        // running on a lock that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    long currentTime = System.currentTimeMillis();
                    // A press more than 2000 ms after the recorded one shows a toast, records the
                    // time and consumes the event. A press within 2000 ms hangs up and then falls
                    // through to default handling. Example: presses at 10000 and 11500 differ by
                    // 1500, so the second hangs up; a second press at 13000 differs by 3000 and
                    // only shows the toast again.
                    if(currentTime - lastBackPressTime > 2000){
                        Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u5c06\u6302\u65ad\u901a\u8bdd", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = currentTime;
                        return true;
                    }else{
						hangUp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {                            //处于后台即执行
        super.onPause();
        LinphoneManager.removeListener(this);             //移除接收状态监听
        // The lock is released whenever the screen leaves the foreground and reacquired in
        // onResume, so it is held only while the screen is in front.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LinphoneManager.addListener(this);             //添加接收状态监听

        // On the first start onStart has already acquired the lock, so the isHeld check skips a
        // second acquire. After a pause it takes the lock back.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        //向Linphone管理器的calling搜索
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            // Takes the first call in IncomingReceived state. If none is ringing now, a call found
            // on an earlier resume is kept.
            for (LinphoneCall call : LinphoneUtils
                    .getLinphoneCalls(LinphoneManager.getLc())) {
                if (State.IncomingReceived == call.getState()) {
                    incomingCall = call;                    //即触发来电，把call保存进入
                    break;
                }
            }
        }

        // When no ringing call has ever been found, the screen closes at once.
        if (incomingCall == null) {
            Log.e("Couldn't find incoming call");
            finish();

        } else {
            
            // The state is checked again because a call kept from an earlier resume may since have
            // been released or failed.
            if (incomingCall == null
                    || incomingCall.getState() == State.CallReleased
                    || incomingCall.getState() == State.Error) {
                finish();
            } else {
                //从远端地址获取域名、号码和显示名
                LinphoneAddress address = incomingCall.getRemoteAddress();


                // Without a remote address the caller fields keep their earlier values and the
                // label is not updated.
                if (address != null) {
                    fromSipDomain = address.getDomain();
                    fromSipNumber = address.getUserName();
                    doorName = address.getDisplayName();
                    // A display name containing a comma is converted with codePoint2String, and
                    // any other display name is kept. Without one, the name comes from a contact
                    // lookup by SIP number, then the fallback lookup.
                    if (!TextUtils.isEmpty(doorName)) {
                    	if(address.getDisplayName().contains(",")){
                            doorName = LinphoneUtils.codePoint2String(doorName);
                        }
                    } else {
                        doorName = getContactLookup().queryName(
                                fromSipNumber);
                        if (TextUtils.isEmpty(doorName)) {
                            doorName = getContactLookup().queryFallbackName(
                                    fromSipNumber);
                        }
                    }
                    // If both lookups find nothing, doorName can be empty or null here, and the
                    // label then shows no name.
                    addressView.setText(doorName);
                }
            }
        }
    }

    //获得wakelock
    @Override
    protected void onStart() {
        super.onStart();

        // The PowerManager and the wake lock are each created once and kept across restarts. A
        // lock is acquired here only when it is newly created; later restarts rely on onResume to
        // take it again.
        if(powerManager == null){
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        }

        if ((powerManager != null)) {
            if(wakeLock == null) {
                // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired,
                // alongside the turn-screen-on window flag set in onCreate. The class's simple
                // name is used as the lock tag.
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, IncomingCallActivity2.class.getSimpleName());

                if (wakeLock != null) {
                    wakeLock.acquire();
                }
			}
        }
    }

}
