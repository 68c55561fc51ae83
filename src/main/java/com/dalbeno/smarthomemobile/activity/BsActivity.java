/*
 * Drives a multi-zone background-music host through BssUdp by showing one of three layouts (main
 * controls, album list, track list), turning user input into BssUdp requests, and repainting from
 * the replies. Replies reach onBsReturnData, which wraps the bytes in a Message so that
 * updateHandler branches on the first byte on its own thread. Several branches send the next query
 * themselves, so one reply can start a chain of requests. State is shared through audp.bshost,
 * whose channlist is indexed by curChannlId; through the static BsAlbum.albumlist and
 * BsMusic.musiclist maps, whose keys fill the list adapters; and through bsindex, the zone chosen
 * in rgChannl, which is copied into curChannlId before most commands. Most commands show
 * mProgressDialog and start a thread that cancels it after two seconds, whether or not a reply has
 * arrived.
 */
package com.dalbeno.smarthomemobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.backadio.BsAlbum;
import com.dalbeno.smarthome.data.backadio.BsHandler;
import com.dalbeno.smarthome.data.backadio.BsMusic;
import com.dalbeno.smarthome.data.backadio.BssUdp;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Timer;

//背景音乐
@SuppressLint("NewApi")
public class BsActivity extends Activity implements BsHandler,
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private static String LOG_TAG = "BsActivity";
	Button btnSeachHost;
	RadioGroup rgSwitch, rgSwitchAll, rgChannl, rgSrc, rgEQ;
	TextView tvHostName, tvCurMusic, tvVol, playtimetv, musictimetv;
	Button backMainbtn, backAlbumbtn;
	Button upmusbtn, downmusbtn, upaubtn, downaubtn,
			albumlistupbtn, albumlistdownbtn, musiclistupbtn, musiclistdownbtn, pausedbtn;
	ToggleButton singlebtn, mutebtn, playbtn;
	SeekBar seekVol, seekplay, seeklowVol, seekhighVol;
	BssUdp audp;
	ArrayAdapter<String> musicadpter, albumadpter;
	ListView listmusic, listalbum;
	/**
	 * bsindex is the zone picked in rgChannl, 0 to 7 (rbch1 gives 0). albumIndex is the line of
	 * the tapped album, which is later sent with selectMusicList.
	 */
	int bsindex, albumIndex;
	Timer bsstimer;
	/**
	 * isSeach is set when a search starts or the zone changes; the next -4 reply then syncs the
	 * source and EQ radios once and clears it. List taps and list-paging buttons only act while
	 * isAite is false, and onCreate and onResume reset it to false.
	 */
	boolean isFirstMusic, isSeach, isAite;
	/**
	 * isFirstMain gates the view lookups in initMain and initMusic; initAlbum is gated by
	 * isFirstMusic instead.
	 */
	boolean isFirstMain, isFirstAlbum;
	Button btnSelectMusic;
	/**
	 * Records which list request is pending: 1 for album-list start, 2 for track list, or the id
	 * of a paging button. It is reset to 0 when the last list packet arrives, and send() re-issues
	 * the request it names.
	 */
	int sendid;
	/**
	 * playAllTime is the track length in seconds; playcurposition is the play position as a
	 * percentage of it, 0 to 100, for seekplay.
	 */
	public int playAllTime;
	public int playcurposition;
	/**
	 * Replaced by initMain on the first pass, by initAlbum when it sends a request, and by
	 * initMusic on every call, so older dialogs may still be cancelled by threads that captured
	 * the field later.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Created during construction, so it is bound to the main thread's looper; all view updates
	 * from replies run here.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Reads the "bs" array that onBsReturnData stores; messages without it are ignored.
			byte[] result = b.getByteArray("bs");
			if (result != null) {
				mProgressDialog.cancel();
				Log.i(LOG_TAG, "0data" + result[0]);
				// Java bytes are signed, so a reply byte of 0xF1 compares equal to -15 here.
				// Replies starting with -91 are dropped.
				if (result[0] == -91) {
					// 此类返回不处理
				} else if (result[0] == -15) {
					// The -15 branch asks for music info before it parses the name, then shows
					// "<source>-<name>"; with src 2 the label starts with "Mp3-".
					audp.getMusicInfo(audp.bshost.ip, BsActivity.this);
					Log.i(LOG_TAG, "0歌名信息" + result[0]);
					audp.delMusicName(result);
					tvCurMusic.setText(getMusicType(audp.bshost.channlist[audp.bshost.curChannlId].src)+"-"+audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.name);
				} else if (result[0] == -14) {
					// In the same way, -14 asks for time info and -8 asks for play-time info, so
					// each handled reply sends the next query in the sequence.
					audp.getMusicTimeInfo(audp.bshost.ip, BsActivity.this);
					Log.i(LOG_TAG, "0歌曲信息" + result[0]);
					audp.delMusicInfo(result);
				} else if (result[0] == -8) {
					audp.getMusicPlayTimeInfo(audp.bshost.ip, BsActivity.this);
					Log.i(LOG_TAG, "0歌曲时间信息" + result[0]);
					audp.delMusicTime(result);
					// Minutes and seconds are joined without zero padding, so 3 and 5 show as
					// "3:5".
					String tsc = audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.min
							+ ":"
							+ audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.sec;
					musictimetv.setText(tsc);
				} else if (result[0] == -11) {
					Log.i(LOG_TAG, "0歌曲播放时间信息" + result[0]);
					audp.delMusicPlayTime(result);
					PlayTime();
				} else if (result[0] == -12) {
					Log.i(LOG_TAG, "0===============目录信息" + result[0]);
					audp.delAlbumList(result);
					// Byte 3 carries two nibbles: the high one is the end flag and the low one a
					// line count. For 0x12, end is 1 and line is 2. Masking with 0x0f after the
					// shift keeps negative bytes in range, so -128 (0x80) gives end 8.
					int ind = result[3];
					byte end = (byte) ((ind >> 4) & 0x0f);
					Log.i(LOG_TAG, "end" + end);
					byte line = (byte) (ind & 0x0f);
					Log.i(LOG_TAG, "line" + line);
					// Only the packet flagged as last rebuilds the album adapter from the album
					// map's keys; any earlier packet sends selectMusicList with albumIndex.
					if (end > 0) {
						albumadpter = new ArrayAdapter<>(
								BsActivity.this,
								android.R.layout.simple_expandable_list_item_1,
								new ArrayList<String>(BsAlbum.albumlist.keySet()));
						if (listalbum != null) {
							listalbum.setAdapter(albumadpter);
						}
						// The dialog is cancelled here only when the pending request was the
						// album-list start or an album paging button.
						if (sendid == 1|| sendid==R.id.albumlistupbtn || sendid==R.id.albumlistdownbtn) {
							sendid = 0;
							mProgressDialog.cancel();
						}
					} else {
						audp.selectMusicList(audp.bshost.ip, BsActivity.this,
								(byte) albumIndex);
					}
				} else if (result[0] == -5) {
					Log.i(LOG_TAG, "0=================歌名信息" + result[0]);
					audp.delMusicNameList(result);
					int ind = result[3];
					byte end = (byte) ((ind >> 4) & 0x0f);
					Log.i(LOG_TAG, "end" + end);
					byte line = (byte) (ind & 0x0f);
					Log.i(LOG_TAG, "line" + line);
					if (end > 0) {
						// When the last track-name packet arrives, the code asks for channel info
						// again, rebuilds the track adapter from the music map, and clears the
						// pending request.
						audp.getChannlInfo(audp.bshost.ip, BsActivity.this);
						musicadpter = new ArrayAdapter<>(
								BsActivity.this,
								android.R.layout.simple_expandable_list_item_1,
								new ArrayList<String>(BsMusic.musiclist.keySet()));
						if (listmusic != null) {
							listmusic.setAdapter(musicadpter);
						}
						mProgressDialog.cancel();
						sendid = 0;
					} else {
						audp.selectMusicList(audp.bshost.ip, BsActivity.this,
								(byte) albumIndex);
					}
				} else if (result[0] == -4) {
					Log.i(LOG_TAG, "0通道信息" + result[0]);
					audp.delChannl(result);
					// The radios are synced only on the first channel reply after a search or zone
					// change. Checking them fires onCheckedChanged, which sends source and EQ
					// commands back to the host.
					if (isSeach) {
						isSeach = false;
						rgSrc.check(getSrcID(audp.bshost.channlist[audp.bshost.curChannlId].src));
						rgEQ.check(getEQID(audp.bshost.channlist[audp.bshost.curChannlId].eq));
						mutebtn.setChecked(false);
						singlebtn.setChecked(false);
					}
					// Updates the volume label. The seek bar only moves if it is still at 0.
					setVoice(audp.bshost.channlist[audp.bshost.curChannlId].voice);
					audp.getMusicNameInfo(audp.bshost.ip, BsActivity.this);
					
				} else {
					if (result[0] == -93) {
						audp.bshost = audp.bshost;
						// The -93 branch shows the host name and parses the version.
						// rgChannl.check fires the zone listener, which clears rgSwitch, so the
						// following check of "open" is a change and sends openHost.
						tvHostName.setText(audp.bshost.name);
						audp.delVersion(result);
						rgChannl.check(getChannlID(audp.bshost.curChannlId));
						rgSwitch.check(R.id.open);
					} else {
						if (result[0] == -51) {
							// A reply starting with -51 asks for channel info again; any other
							// unlisted first byte is ignored.
							audp.getChannlInfo(audp.bshost.ip, BsActivity.this);
						}
					}
				}
			}
		}
	};
	/**
	 * Used only to schedule updateThread and to remove it again in pauseTime.
	 */
	Handler handler = new Handler();

	/**
	 * A one-second tick that advances the locally kept play time between host replies. It stops
	 * when the position reaches the track length and resets the position to 0:00.
	 */
	Runnable updateThread = new Runnable() {

		public void run() {
			
			String tsc = audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin
					+ ":"
					+ audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec;
			playtimetv.setText(tsc);
			playAllTime = audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.min
					* 60
					+ audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.sec;
			// This guards against division by zero; with a zero length, playcurposition keeps its
			// previous value.
			if (playAllTime != 0) {
				// For example, 1:30 into a 3:00 track gives 90 * 100 / 180 = 50.
				playcurposition = ((audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin * 60) + audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec)
						* 100 / playAllTime;
			}
			seekplay.setProgress(playcurposition);
			// The end test needs matching minutes and seconds at or past the length's seconds. A
			// 3:05 track stops at 3:05.
			if (audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec >= audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.sec
					&& audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin == audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.min) {
				audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin = 0;
				audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec = 0;

			} else {
				// The next tick is scheduled before the increment. At 2:59 the seconds roll over
				// to 0 and the minutes carry to 3.
				handler.postDelayed(updateThread, 1000);
				audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec++;
				if (audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec >= 60) {
					audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec = 0;
					audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin++;
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For SDK levels above 9, permitAll turns off StrictMode thread-policy checks, so work
		// done on the main thread by these callbacks is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		isFirstMain = true;
		isFirstAlbum = true;
		isFirstMusic = true;
		// initMain must run first because it creates mProgressDialog, which is used just below.
		// audp is still null at this point, so initMain skips its channel query.
		initMain();
		isAite = false;
		// The volume range is 0 to 33, and it is sent to setVolume as a byte.
		seekVol.setMax(33);
		// Without HoneyTag.hasbm, audp stays null, and the null checks in the handlers make most
		// controls do nothing.
		if (HoneyTag.hasbm) {
			if (audp == null) {
				audp = BssUdp.getBssUdp(this);
			}
			// With no host yet, a search is started and isSeach is set so that the first channel
			// reply syncs the radios. With a known host, checking the zone radio fires the
			// listener, which sets bsindex.
			if (audp.bshost == null) {
				audp.seachHost(this);
				Log.i(LOG_TAG, "audp seachHost ");
				String msg = getString(R.string.msg_find_musichost);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				isSeach = true;
			} else {
				tvHostName.setText(audp.bshost.name);
				rgChannl.check(getChannlID(audp.bshost.curChannlId));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables list taps and paging each time the activity returns to the foreground.
		isAite = false;
	}

	@Override
	protected void onDestroy() {
		// Drops pending reply messages and the repeating rgSwitchAll-clearing runnables posted on
		// updateHandler. It does not touch updateThread, which lives on handler.
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Inflates bsmain on every call. Views and listeners are bound only while isFirstMain is set,
	 * and the method ends with a channel query when audp exists.
	 */
	public void initMain() {
		setContentView(R.layout.bsmain);
		if (isFirstMain) {
			btnSeachHost = (Button) findViewById(R.id.btnSeachHost);
			playbtn = (ToggleButton) findViewById(R.id.playbtn);
			// Each toggle copies bsindex into curChannlId before sending, so the command and the
			// later reply handling use the selected zone.
			playbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						if (audp != null) {
							audp.bshost.curChannlId = (byte) bsindex;
							audp.playMusic(audp.bshost.ip, BsActivity.this);
						}
					} else {
						if (audp != null) {
							audp.bshost.curChannlId = (byte) bsindex;
							audp.puasedMusic(audp.bshost.ip, BsActivity.this);
						}
					}
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
			});
			mutebtn = (ToggleButton) findViewById(R.id.mutebtn);
			mutebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						if (audp != null) {
							audp.bshost.curChannlId = (byte) bsindex;
							audp.muteMusic(audp.bshost.ip, BsActivity.this);
						}
					} else {
						if (audp != null) {
							audp.bshost.curChannlId = (byte) bsindex;
							audp.notmuteMusic(audp.bshost.ip, BsActivity.this);
						}
					}
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
			});
			singlebtn = (ToggleButton) findViewById(R.id.singlebtn);
			singlebtn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							if (arg1) {
								if (audp != null) {
									audp.bshost.curChannlId = (byte) bsindex;
									audp.setMusicSingle(audp.bshost.ip,
											BsActivity.this);
								}
							} else {
								if (audp != null) {
									audp.bshost.curChannlId = (byte) bsindex;
									audp.cancleMusicSingle(audp.bshost.ip,
											BsActivity.this);
								}
							}
							String msg = "";
							mProgressDialog.setMessage(msg);
							mProgressDialog.show();
							Thread t = new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(2000);
										mProgressDialog.cancel();
									} catch (InterruptedException e) {
									}
								}
							});
							t.start();
						}
					});
			upmusbtn = (Button) findViewById(R.id.upmusbtn);
			downmusbtn = (Button) findViewById(R.id.downmusbtn);
			upaubtn = (Button) findViewById(R.id.upaubtn);
			downaubtn = (Button) findViewById(R.id.downaubtn);
			tvHostName = (TextView) findViewById(R.id.tvHostName);
			tvCurMusic = (TextView) findViewById(R.id.tvCurMusic);
			tvVol = (TextView) findViewById(R.id.tvVol);
			playtimetv = (TextView) findViewById(R.id.playtimetv);
			musictimetv = (TextView) findViewById(R.id.musictimetv);
			rgSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
			rgSwitch.setOnCheckedChangeListener(this);
			rgChannl = (RadioGroup) findViewById(R.id.rgChannl);
			rgChannl.setOnCheckedChangeListener(this);
			rgSrc = (RadioGroup) findViewById(R.id.rgSrc);
			rgSrc.setOnCheckedChangeListener(this);
			rgEQ = (RadioGroup) findViewById(R.id.rgEQ);
			rgEQ.setOnCheckedChangeListener(this);
			rgSwitchAll = (RadioGroup) findViewById(R.id.rgSwitchAll);
			rgSwitchAll.setOnCheckedChangeListener(this);

			seekplay = (SeekBar) findViewById(R.id.seekplay);
			seekVol = (SeekBar) findViewById(R.id.seekVol);
			// onProgressChanged also fires for setProgress calls made in code, such as setVoice,
			// so every change, not only a drag, sends setVolume and updates the stored voice and
			// label.
			seekVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// 滚动时，执行此方法
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (audp != null) {
						audp.bshost.curChannlId = (byte) bsindex;
						audp.setVolume(audp.bshost.ip, BsActivity.this,
								(byte) seekVol.getProgress());
						audp.bshost.channlist[audp.bshost.curChannlId].voice = seekVol
								.getProgress();
						tvVol.setText(""
								+ audp.bshost.channlist[audp.bshost.curChannlId].voice);
					}
				}

				// 开始拖动时，执行此方法
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// 停止拖动时，执行此方法
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// The dialog exists only after this line; earlier calls to show or cancel it would
			// fail.
			mProgressDialog = DialogUtils.createProgressDialog(
					BsActivity.this, ProgressDialog.STYLE_SPINNER, R.string.msg_find_send, true);
			// This query runs only when initMain is called again after audp has been set, as with
			// backMainbtn.
			if(audp!=null){
				audp.getChannlInfo(audp.bshost.ip, this);
			}
		}
	} 
	/**
	 * back is true when coming back from the track list, and then no new request is sent.
	 * Otherwise the method starts album selection, marks sendid 1 and shows a fresh dialog. The
	 * adapter shows whatever keys the album map holds now; the last -12 packet rebuilds it.
	 */
	public void initAlbum(boolean back) {
		setContentView(R.layout.bsalbum);
		if (isFirstMusic) {
			listalbum = (ListView) findViewById(R.id.listalbum);
			backMainbtn = (Button) findViewById(R.id.backMainbtn);
			albumlistupbtn=(Button) findViewById(R.id.albumlistupbtn);
			albumlistdownbtn=(Button) findViewById(R.id.albumlistdownbtn);
			if (!back) {
				audp.startSelectMusic(audp.bshost.ip, this);
				sendid = 1;
				mProgressDialog = DialogUtils.createProgressDialog(
						BsActivity.this, ProgressDialog.STYLE_SPINNER, R.string.msg_find_send, true);
				mProgressDialog.show();
			}
			albumadpter = new ArrayAdapter<>(BsActivity.this,
					android.R.layout.simple_expandable_list_item_1,
					new ArrayList<String>(BsAlbum.albumlist.keySet()));
			listalbum.setAdapter(albumadpter);
			listalbum.setOnItemClickListener(this);
		}
	}

	/**
	 * Asks for the track list of albumIndex and marks sendid 2 so that send() can repeat the
	 * request. A new dialog is created and shown on every call, even when the views are not
	 * rebound.
	 */
	public void initMusic() {
		setContentView(R.layout.bsmusic);
		if (isFirstMain) {
			backAlbumbtn = (Button) findViewById(R.id.backAlbumbtn);
			listmusic = (ListView) findViewById(R.id.listmusic);
			musiclistupbtn=(Button) findViewById(R.id.musiclistupbtn);
			musiclistdownbtn=(Button) findViewById(R.id.musiclistdownbtn);
			musicadpter = new ArrayAdapter<>(BsActivity.this,
					android.R.layout.simple_expandable_list_item_1,
					new ArrayList<String>(BsMusic.musiclist.keySet()));
			listmusic.setAdapter(musicadpter);
			listmusic.setOnItemClickListener(this);
			audp.selectMusicList(audp.bshost.ip, this, (byte) albumIndex);
			sendid = 2;
		}
		mProgressDialog = DialogUtils.createProgressDialog(
				BsActivity.this, ProgressDialog.STYLE_SPINNER, R.string.msg_find_send, true);
		
		mProgressDialog.show();
	}

	/**
	 * Null replies are ignored. Others go to updateHandler under the "bs" key so that
	 * handleMessage can update views on the handler's thread.
	 */
	@Override
	public void onBsReturnData(byte[] result) {
		if (result != null) {
			Log.i(LOG_TAG, "0data" + result[0]);
			mProgressDialog.cancel();
			Message msg = updateHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putByteArray("bs", result);
			msg.setData(b);
			updateHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps zone 0 to 7 onto rbch1 to rbch8; any other value falls back to rbch1.
	 */
	public int getChannlID(int ind) {
		int rtid = R.id.rbch1;
		switch (ind) {
		case 0:
			rtid = R.id.rbch1;
			break;
		case 1:
			rtid = R.id.rbch2;
			break;
		case 2:
			rtid = R.id.rbch3;
			break;
		case 3:
			rtid = R.id.rbch4;
			break;
		case 4:
			rtid = R.id.rbch5;
			break;
		case 5:
			rtid = R.id.rbch6;
			break;
		case 6:
			rtid = R.id.rbch7;
			break;
		case 7:
			rtid = R.id.rbch8;
			break;
		}
		return rtid;
	}

	/**
	 * Uses the same 0 to 3 source numbering as getMusicType and the src values stored in
	 * onCheckedChanged; 2 and any unlisted value map to src_mp3.
	 */
	public int getSrcID(int ind) {
		int rtid = R.id.src_mp3;
		switch (ind) {
		case 1:
			rtid = R.id.src_fm;
			break;
		case 3:
			rtid = R.id.src_aux;
			break;
		case 0:
			rtid = R.id.src_dvd;
			break;
		}
		return rtid;
	}

	/**
	 * Maps EQ 0 to 5 onto the radios in the order setMusicEQ is sent; unlisted values give normal.
	 */
	public int getEQID(int ind) {
		int rtid = R.id.normal;
		switch (ind) {
		case 0:
			rtid = R.id.normal;
			break;
		case 1:
			rtid = R.id.pop;
			break;
		case 2:
			rtid = R.id.soft;
			break;
		case 3:
			rtid = R.id.classical;
			break;
		case 4:
			rtid = R.id.jazz;
			break;
		case 5:
			rtid = R.id.rock;
			break;
		}
		return rtid;
	}

	

	/**
	 * An unknown source gives an empty string, so the current-track label then starts with "-".
	 */
	public String getMusicType(int t) {
		String c = "";
		switch (t) {
		case 0:
			c = "Dvd";
			break;
		case 1:
			c = "Fm";
			break;
		case 2:
			c = "Mp3";
			break;
		case 3:
			c = "Aux";
			break;
		}
		return c;
	}

	/**
	 * Uses the same display and percentage maths as updateThread but schedules nothing. The seek
	 * bar is left alone when the track length is 0.
	 */
	public void PlayTime() {
		String tsc = audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin
				+ ":"
				+ audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec;
		playtimetv.setText(tsc);
		playAllTime = audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.min
				* 60
				+ audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.sec;
		if (playAllTime != 0) {
			playcurposition = ((audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playmin * 60) + audp.bshost.channlist[audp.bshost.curChannlId].bsmusic.playsec)
					* 100 / playAllTime;
			seekplay.setProgress(playcurposition);
		}
	}

	public void pauseTime() {
		// Cancels only a tick that is still pending on handler.
		handler.removeCallbacks(updateThread);
	}

	/**
	 * Only a seek bar at 0 is moved, so once it holds a volume, later replies change only the
	 * label. The move itself fires the seek listener, which sends setVolume.
	 */
	public void setVoice(int vol) {
		audp.bshost.channlist[audp.bshost.curChannlId].voice = vol;
		tvVol.setText(audp.bshost.channlist[audp.bshost.curChannlId].voice + "");
		if(seekVol.getProgress() == 0){
			seekVol.setProgress(vol);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Dispatches on the group id. clearCheck also calls this method with checkedId -1, which
		// matches no inner case.
		int gid = group.getId();
		switch (gid) {
		case R.id.rgChannl:
			switch (checkedId) {
			case R.id.rbch1:
				// Clearing rgSwitch lets on or off be chosen again for the new zone, and isSeach
				// makes the next channel reply resync source and EQ.
				bsindex = 0;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch2:
				bsindex = 1;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch3:
				bsindex = 2;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch4:
				bsindex = 3;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch5:
				bsindex = 4;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch6:
				bsindex = 5;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			case R.id.rbch7:
				bsindex = 6;
				rgSwitch.clearCheck();
				isSeach = true;
				break;		
			case R.id.rbch8:
				bsindex = 7;
				rgSwitch.clearCheck();
				isSeach = true;
				break;
			}
			break;
		case R.id.rgSwitch:
			switch (checkedId) {
			case R.id.close:
				if (audp != null) {
					if (bsstimer != null) {
						bsstimer.cancel();
					}
					audp.bshost.curChannlId = (byte) bsindex;
					audp.closeHost(audp.bshost.ip, BsActivity.this);
					// The message numbers zones from 1, so bsindex 0 shows "分区1关闭中".
					String msg = "分区" + (bsindex + 1) + "关闭中";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.open:
				if (audp != null) {
					audp.bshost.curChannlId = (byte) bsindex;
					audp.openHost(audp.bshost.ip, BsActivity.this);
					String msg = "分区" + (bsindex + 1) + "打开中";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			}
			break;
		case R.id.rgSwitchAll:
			switch (checkedId) {
			case R.id.closeall:
				if (audp != null) {
					if (bsstimer != null) {
						bsstimer.cancel();
					}
					audp.setAllClose(audp.bshost.ip, BsActivity.this);
					String msg = "关闭中";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
					// The runnable clears rgSwitchAll at once, which makes the same button usable
					// again, and then re-posts itself every 10 seconds. Each selection adds
					// another such loop, and onDestroy removes them all.
					updateHandler.post(new Runnable() {
						public void run() {
							rgSwitchAll.clearCheck();
							updateHandler.postDelayed(this, 10 * 1000);
						}
					});
				}
				break;
			case R.id.openall:
				if (audp != null) {
					audp.setAllOpen(audp.bshost.ip, BsActivity.this);
				}
				// The message and dialog are shown even when audp is null, because this code sits
				// outside the null check.
				String msg = "打开中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				updateHandler.post(new Runnable() {
					public void run() {
						rgSwitchAll.clearCheck();
						updateHandler.postDelayed(this, 10 * 1000);
					}
				});
				break;
			}
			break;
		case R.id.rgSrc:
			if (audp != null) {
				// Copies the zone first, so the channlist writes and the setMusicSrc calls below
				// apply to it.
				audp.bshost.curChannlId = (byte) bsindex;
			}
			switch (checkedId) {
			case R.id.src_dvd:
				if (audp != null) {
					// The stored src uses the 0 to 3 numbering of getSrcID, while setMusicSrc is
					// sent a separate byte per source. The length check keeps curChannlId inside
					// channlist before the write.
					if (audp.bshost.channlist != null
							&& audp.bshost.channlist.length > audp.bshost.curChannlId) {
						audp.bshost.channlist[audp.bshost.curChannlId].src = 0;
					}
					audp.setMusicSrc(audp.bshost.ip, BsActivity.this, (byte) 6);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.src_fm:
				if (audp != null) {
					if (audp.bshost.channlist != null
							&& audp.bshost.channlist.length > audp.bshost.curChannlId) {
						audp.bshost.channlist[audp.bshost.curChannlId].src = 1;
					}
					audp.setMusicSrc(audp.bshost.ip, BsActivity.this, (byte) 10);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.src_mp3:
				if (audp != null) {
					if (audp.bshost.channlist != null
							&& audp.bshost.channlist.length > audp.bshost.curChannlId) {
						audp.bshost.channlist[audp.bshost.curChannlId].src = 2;
					}
					audp.setMusicSrc(audp.bshost.ip, BsActivity.this, (byte) 11);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.src_aux:
				if (audp != null) {
					if (audp.bshost.channlist != null
							&& audp.bshost.channlist.length > audp.bshost.curChannlId) {
						audp.bshost.channlist[audp.bshost.curChannlId].src = 3;
					}
					audp.setMusicSrc(audp.bshost.ip, BsActivity.this, (byte) 12);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			}
			break;
		case R.id.rgEQ:
			if (audp != null) {
				audp.bshost.curChannlId = (byte) bsindex;
			}
			switch (checkedId) {
			case R.id.normal:
				if (audp != null) {
					// The EQ byte sent runs 0 to 5 in the same order that getEQID decodes.
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 0);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.pop:
				if (audp != null) {
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 1);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.soft:
				if (audp != null) {
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 2);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.classical:
				if (audp != null) {
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 3);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.jazz:
				if (audp != null) {
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 4);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			case R.id.rock:
				if (audp != null) {
					audp.setMusicEQ(audp.bshost.ip, BsActivity.this, (byte) 5);
					String msg = "";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Dispatches on which list was tapped, because both lists share this listener.
		int vid = adapterView.getId();
		switch (vid) {
		case R.id.listalbum:
			if (!isAite) {
				if (albumadpter != null) {
					String name = albumadpter.getItem(position);
					if (BsAlbum.albumlist != null) {
						try {
							// If the name is not in albumlist, get returns null and the
							// NullPointerException is caught. The tap is then ignored and
							// initMusic does not run.
							albumIndex = BsAlbum.albumlist.get(name).line;
							// Emptying the music map before initMusic means the track list fills
							// only from the new album's replies.
							BsMusic.musiclist.clear();
						} catch (NullPointerException e) {
							return;

						}
					}
				}
				// If the adapter or album map is null, initMusic still runs with the previous
				// albumIndex.
				initMusic();
			}
			break;
		case R.id.listmusic:
			if(!isAite)
			if (musicadpter != null) {
				String name = musicadpter.getItem(position);
				if (BsMusic.musiclist != null && BsMusic.musiclist.get(name) != null) {
					// line is the index sent to selectMusic; a name missing from the map is
					// ignored.
					int bid = BsMusic.musiclist.get(name).line;
					if (audp != null) {
						audp.selectMusic(audp.bshost.ip, BsActivity.this,(byte) bid);
					}
				}
			}
			break;
		}
	}
	public void send(){
		// Repeats the request named by sendid without a dialog. 0 and any unlisted value fall to a
		// channel-info query.
		switch (sendid) {
		case  1:
			if(audp!=null){
				audp.startSelectMusic(audp.bshost.ip, BsActivity.this);
			}
			break;
		case  2:
			if(audp!=null){
				audp.selectMusicList(audp.bshost.ip, BsActivity.this,(byte)albumIndex);
			}
			break;
		case  R.id.albumlistupbtn:
			if(audp!=null){
				audp.startSelectMusicUP(audp.bshost.ip, BsActivity.this);
			}
			break;
		case  R.id.albumlistdownbtn:
			if(audp!=null){
				audp.startSelectMusicDown(audp.bshost.ip, BsActivity.this);
			}
			break;
		case  R.id.musiclistupbtn:
			if(audp!=null){
				audp.musicNameListUP(audp.bshost.ip, BsActivity.this);
			}
			break;
		case  R.id.musiclistdownbtn:
			if(audp!=null){
				audp.musicNameListDown(audp.bshost.ip, BsActivity.this);
			}
			break;
		default:
			audp.getChannlInfo(audp.bshost.ip, BsActivity.this);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id; each case handles one button.
		int id = v.getId();
		switch (id) {
		case R.id.backfront:
			finish();
			break;
		case R.id.albumlistupbtn:
			if(!isAite){
				 if(audp!=null){
				 // The album map is cleared so that the -12 replies refill it. Setting sendid lets
				 // the last packet cancel the dialog.
				 BsAlbum.albumlist.clear();
				 audp.bshost.curChannlId=(byte)bsindex;
				 audp.startSelectMusicUP(audp.bshost.ip, this);
				 mProgressDialog.show();
				 sendid = R.id.albumlistupbtn;
				 Toast.makeText(BsActivity.this, "上一个专辑" , Toast.LENGTH_SHORT).show();
				 String msg = "发送中";
				 mProgressDialog.setMessage(msg);
				 mProgressDialog.show();
				 Thread t = new Thread(new Runnable() {
	
				 @Override
				 public void run() {
				 try {
				 Thread.sleep(2000);
				 mProgressDialog.cancel();
				 } catch (InterruptedException e) {
				 }
				 }
				 });
				 t.start();
				 }
			}
			break;
		case R.id.albumlistdownbtn:
			if(!isAite){
				 if(audp!=null){
				 BsAlbum.albumlist.clear();
				 audp.bshost.curChannlId=(byte)bsindex;
				 audp.startSelectMusicDown(audp.bshost.ip, this);
				 mProgressDialog.show();
				 sendid =  R.id.albumlistdownbtn;
				 Toast.makeText(BsActivity.this, "下一个专辑" , Toast.LENGTH_SHORT).show();
				 String msg = "发送中";
				 mProgressDialog.setMessage(msg);
				 mProgressDialog.show();
				 Thread t = new Thread(new Runnable() {
	
				 @Override
				 public void run() {
				 try {
				 Thread.sleep(2000);
				 mProgressDialog.cancel();
				 } catch (InterruptedException e) {
				 }
				 }
				 });
				 t.start();
				 }
			}
			break;
		case R.id.backMainbtn:
			// Shows the main layout again; with audp set, initMain also asks for channel info.
			initMain();
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this,SheZhiActivity.class);
			startActivity(it);
			break;
		case R.id.btnSeachHost:
			// Works like the search in onCreate, but with a known host it shows the name, or
			// "没有搜索到主机" when the name is empty, and re-checks the zone radio.
			if (!isAite) {
				if (audp == null) {
					audp = BssUdp.getBssUdp(this);
				}
				if (audp.bshost == null) {
					audp.seachHost(this);
				} else {
					if (audp.bshost.name != null
							&& !audp.bshost.name.equals("")) {
						tvHostName.setText(audp.bshost.name);
					} else {
						tvHostName.setText("没有搜索到主机");
					}
					rgChannl.check(getChannlID(audp.bshost.curChannlId));
				}
				Log.i(LOG_TAG, "audp seachHost ");
				String msg = getString(R.string.msg_find_musichost);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				isSeach = true;
			}
			break;
		case R.id.upaubtn:
			if (audp != null) {
				audp.bshost.curChannlId = (byte) bsindex;
				audp.albumMusicPlayUP(audp.bshost.ip, this);
				Toast.makeText(BsActivity.this, "上一个专辑" , Toast.LENGTH_SHORT).show();
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() { 
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
			}
			break;
		case R.id.upmusbtn:
			if (audp != null) {
				audp.bshost.curChannlId = (byte) bsindex;
				// Track stepping sends the current zone's source number along with the command.
				audp.upMusic(audp.bshost.ip, this,
						(byte) audp.bshost.channlist[audp.bshost.curChannlId].src);
				Toast.makeText(BsActivity.this, "上一曲" , Toast.LENGTH_SHORT).show();
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
			}
			break;
		case R.id.playbtn:
			if (audp != null) {
				// Unlike the other commands, this one does not copy bsindex and sends with
				// whatever curChannlId already holds.
				audp.playMusic(audp.bshost.ip, BsActivity.this);
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
			}
			break;
		case R.id.downmusbtn:
			if (audp != null) {
				audp.bshost.curChannlId = (byte) bsindex;
				audp.downMusic(
						audp.bshost.ip,
						BsActivity.this,
						(byte) audp.bshost.channlist[audp.bshost.curChannlId].src);
				Toast.makeText(BsActivity.this, "下一曲" , Toast.LENGTH_SHORT).show();
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
			}
			break;
		case R.id.downaubtn:
			if (audp != null) {
				audp.bshost.curChannlId = (byte) bsindex;
				audp.albumMusicPlayDown(audp.bshost.ip, this);
				Toast.makeText(BsActivity.this, "下一个专辑" , Toast.LENGTH_SHORT).show();
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
			}
			break;
		case R.id.musiclistupbtn:
			if(!isAite){
				if(audp!=null){
				// The music map is cleared so that the -5 replies refill it. The last packet then
				// resets sendid and cancels the dialog.
				BsMusic.musiclist.clear();
				audp.musicNameListUP(audp.bshost.ip, this);
				mProgressDialog.show();
				sendid = R.id.musiclistupbtn;
				Toast.makeText(BsActivity.this, "上一个列表" , Toast.LENGTH_SHORT).show();
				String msg = "发送中";
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						} 
					}
				});
				t.start();
				}
			}
			break;
		case R.id.musiclistdownbtn:
			if(!isAite){
				if(audp!=null){
					BsMusic.musiclist.clear();
					audp.musicNameListDown(audp.bshost.ip, this);
					mProgressDialog.show();
					sendid = R.id.musiclistdownbtn;
					Toast.makeText(BsActivity.this, "下一个列表" , Toast.LENGTH_SHORT).show();
					String msg = "发送中";
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
					Thread t = new Thread(new Runnable() {
	
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								mProgressDialog.cancel();
							} catch (InterruptedException e) {
							}
						}
					});
					t.start();
				}
			}
		break;
		case R.id.backAlbumbtn:
			// Returns to the album list without a new request; the adapter is rebuilt from the
			// album map as it stands.
			initAlbum(true);
			break;
		}
	}

}
