/*
 * Singleton that records microphone audio into an AMR file under AudioFileFunc's audio path and
 * plays audio files back, animating an ImageView or unchecking a ToggleButton. startRecordAndFile
 * prepares a MediaRecorder and starts a loop in which updateMicStatus samples peak amplitude every
 * SPACE ms and swaps the view's level image. stopRecordAndFile releases the recorder, which ends
 * that loop, and stores the length in whole seconds for getDur. All three startPlay overloads
 * share one MediaPlayer, so starting any playback stops and releases the previous one. The Handler
 * is built when the instance is created, so the first getInstance call needs a thread with a
 * Looper.
 */
package cn.com.dalbeno.smartcloud.commons.media;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.com.dalbeno.smartcloud.commons.R;

import java.io.File;
import java.io.IOException;

public class MediaRecordFunc {
	  /** 
     * 对MediaRecord的封装，提供开始、停止录音功能，录音格式为amr， 
     *  
     */
    private static MediaRecordFunc mInstance;
    private String Tag = "MediaRecordFunc";
    private MediaRecorder mMediaRecorder;
    /**
     * Wall-clock milliseconds at the start of recording; close pairs it with endTime to derive
     * dur.
     */
    private long startTime;
    private long endTime;
    private long dur;
    private boolean isRecord = false;// 是否正在录音
    private String filename;
    /**
     * The recording-level view only; the startPlay overloads take their own view parameter, which
     * shadows this field.
     */
    private ImageView view;
    private MediaPlayer mPlayer = null;
    /**
     * Shared across the ImageView overloads so that a new playback can stop the previous one's
     * animation, even on a different view.
     */
    AnimationDrawable mAnimationDrawable;
    
    /**
     * Created with no Looper argument, so it binds to the creating thread's Looper, and
     * updateMicStatus runs there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Re-posted by updateMicStatus itself, so it keeps firing only while a recorder exists and a
     * view is set.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			updateMicStatus();
		}
    };

    private MediaRecordFunc() {

    }

    /**
     * Synchronized lazy creation: concurrent first calls still produce one instance.
     */
    public synchronized static MediaRecordFunc getInstance() {
        if (mInstance == null) {
            mInstance = new MediaRecordFunc();
        }
        return mInstance;
    }
    
  //开始播放音频  

  		public void startPlay(String path,final ImageView  view,final boolean isLeft) {
  		// A null path does nothing and leaves any current playback running.
  		if (path!=null) {
  			// An existing player is stopped if playing and then released, and a fresh one is
  			// built, because a used MediaPlayer only accepts a new data source after a reset.
  			if (mPlayer == null) {
  				mPlayer = new MediaPlayer();
  			} else {
  				if (mPlayer.isPlaying()) {
  					mPlayer.stop();
  				}
  				mPlayer.release();
  				mPlayer = null;
  				mPlayer = new MediaPlayer();
  				if (mAnimationDrawable != null) {
  					mAnimationDrawable.stop();
  				}
  			}

  			try {
  				
  					mPlayer.setDataSource(path);
  				// prepare() blocks the calling thread until the file is ready to play.
  				mPlayer.prepare();
  				mPlayer.start();
  				// isLeft picks which animation drawable runs, and on completion it also picks
  				// which background is restored.
  				if (isLeft) {
  					view.setImageResource(R.drawable.audio_animation);
  					mAnimationDrawable = (AnimationDrawable) view.getDrawable();
  					mAnimationDrawable.start();

				}else {
					view.setImageResource(R.drawable.audio_anination_right);
					mAnimationDrawable = (AnimationDrawable) view.getDrawable();
					mAnimationDrawable.start();
				}
  				
  				// 添加监听事件
  				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

  					@Override
  					public void onCompletion(MediaPlayer m) {
  						// On completion the animation stops and the image is cleared; the player
  						// stays allocated until the next startPlay or stopPlay releases it.
  						mPlayer.stop();
  						mAnimationDrawable.stop();
  						if (isLeft) {
  							view.setImageDrawable(null);
  							view.setBackgroundResource(R.drawable.receivervoicenodeplaying);	
					}else {
						view.setImageDrawable(null);
						view.setBackgroundResource(R.drawable.sendervoicenodeplaying);
					}
  					}
  				});
  			} catch (IOException e) {
  				// On an IOException the unprepared player is kept, and the next startPlay or
  				// stopPlay releases it.
  				Log.e(Tag, "播放失败");
  			}
  		}
  	}  
    
    //开始播放音频  
  	public void startPlay(String path,final ImageView  view) {
  		if (path!=null) {
  			if (mPlayer == null) {
  				mPlayer = new MediaPlayer();
  			} else {
  				if (mPlayer.isPlaying()) {
  					mPlayer.stop();
  				}
  				mPlayer.release();
  				mPlayer = null;
  				mPlayer = new MediaPlayer();
  				if (mAnimationDrawable != null) {
  					mAnimationDrawable.stop();
  				}
  			}

  			try {
  				
  					mPlayer.setDataSource(path);
  				mPlayer.prepare();
  				mPlayer.start();
  				// Always uses the left-side animation; on completion this overload restores
  				// voice_pic instead of a side-specific background.
  				view.setImageResource(R.drawable.audio_animation);
  				mAnimationDrawable = (AnimationDrawable) view.getDrawable();
  				mAnimationDrawable.start();
  				
  				// 添加监听事件
  				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

  					@Override
  					public void onCompletion(MediaPlayer m) {
  						mPlayer.stop();
  						mAnimationDrawable.stop();
    					view.setImageDrawable(null);
    					view.setBackgroundResource(R.drawable.voice_pic);	
  					}
  				});
  			} catch (IOException e) {
  				Log.i(Tag, "播放失败");
  			}
  		}
  	}  
    
    /** 
     * 停止播放 
     */  
  	public void stopPlay() {
  		if (mPlayer != null) {
  			if (mPlayer.isPlaying()) {
  				mPlayer.stop();
  			}
  			mPlayer.release();
  			mPlayer = null;
  		}
  	}  

    /** 
     * 获取正在录音的文件的路径 
     *  
     * @return 
     */  
    public String getRecordFilePath() {
        // Built from the name stored by the most recent startRecordAndFile call, the same way
        // createMediaRecord builds its output path.
        return AudioFileFunc.getAMRFilePath(filename);
    }

    /**
     * 获取正在录音的文件的路径
     *
     * @return
     */
    public String getRecordFilePath(String filename) {
        return AudioFileFunc.getAMRFilePath(filename);
    }

    /**
     * 秒数
     *
     * @return
     */
    public long getDur() {
        // Only close updates this, so it holds the previous recording's length while a new
        // recording is running.
        return dur;
    }

    /**
     * 开始录音
     *
     * @param filename 录音文件名 包括后缀
     * @return
     */
    public int startRecordAndFile(String filename, ImageView view) {
        // Returns 1000 started, 1001 storage not mounted, 1002 already recording, 1003 the
        // recorder could not be set up or started. view and filename are stored first, so a
        // refused call still changes getRecordFilePath.
        this.view = view;
        this.filename = filename;
        if (AudioFileFunc.isSdcardExit()) {
            if (isRecord) {
                return 1002;
            } else {
                try {
                    // A recorder is built only when none exists; close nulls it, so a normal
                    // stop-then-start cycle gets a fresh one.
                    if (mMediaRecorder == null)
                        createMediaRecord(filename);
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    // 让录制状态为true   
                    startTime = System.currentTimeMillis();
                    isRecord = true;
                    // Draws the first level image at once and schedules the polling loop; isRecord
                    // is set just before, so a repeat call returns 1002.
                    updateMicStatus();

                    return 1000;
                } catch (IOException | RuntimeException e) {
                    // RuntimeException: the microphone is refused or in use by another app.
                    e.printStackTrace();
                    return 1003;
                }
            }
        } else {
            return 1001;
        }
    }

    /**
     * 停止录音
     */

    public void stopRecordAndFile() {
        // Does nothing when no recorder exists.
        close();
    }

    public long getRecordFileSize(String filename) {
        // Returns -1 when the file is missing, otherwise its length in bytes.
        return AudioFileFunc.getFileSize(AudioFileFunc.getAMRFilePath(filename));
    }

    /**
     * The setters run in the order MediaRecorder requires (source, output format, encoder, output
     * file); prepare and start are left to the caller.
     */
    private void createMediaRecord(String filename) {

        /* ①Initial：实例化MediaRecorder对象 */
        mMediaRecorder = new MediaRecorder();
        /* ②setAudioSource/setVedioSource */
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
        /*
         * ②设置输出格式
         */
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        /*
         * ③设置音频编码方式
         */
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        /*
         * ④设置输出文件
         */

        File file = new File(AudioFileFunc.getAMRFilePath(filename));

        // Deletes a previous recording with the same name so the new one starts from a fresh file.
        if (file.exists())
            file.delete();

        mMediaRecorder.setOutputFile(AudioFileFunc.getAMRFilePath(filename));

    }

    private void close() {

        // Acts only while a recorder exists, so calls after the first are no-ops.
        if (mMediaRecorder != null) {
            isRecord = false;
            endTime = System.currentTimeMillis();
            Log.i("ACTION_END", "endTime" + endTime);
            try {
                // stop() throws when nothing was captured, such as a stop right after start; the
                // exception is swallowed so release still runs.
                mMediaRecorder.stop();
            } catch (Exception e) {
            }
            try {
                mMediaRecorder.release();
            } catch (Exception e) {
            }
            // Nulling the recorder ends the updateMicStatus loop at its next tick.
            mMediaRecorder = null;
            // Integer division truncates: start 1000 ms and end 4999 ms give 3 seconds.
            dur = (endTime - startTime) / 1000;
        }
    }

    /**
     * Divisor applied to the peak amplitude before the log scale.
     */
    private int BASE = 600;
    private int SPACE = 300;// 间隔取样时间

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // Returning here also ends the polling loop, because the re-post below is skipped.
            if (view == null) return;
            int base;
            // getMaxAmplitude gives the peak since the previous call, so each tick measures only
            // the last interval; its first call after start returns 0.
            base = mMediaRecorder.getMaxAmplitude() / BASE;
            int recoderSize;
            // A base of 0 or 1 (peak below 1200) maps to size 0, which avoids taking log10 of 0;
            // peak 3000 gives base 5, size 13 and bucket 3.
            if (base > 1) {
                recoderSize = (int) (20.0 * Math.log10(base));
            } else {
                recoderSize = 0;
            }
            // recoderSize 24 or more (base 16, peak 9600 and up) falls to default and shows the
            // loudest level; peak 32767 gives base 54, size 34, bucket 8.
            switch (recoderSize / 4) {
                // Buckets 0 and 1 share the lowest image.
                case 0:
                    view.setImageResource(R.drawable.recordingsignal001);
                    break;
                case 1:
                    view.setImageResource(R.drawable.recordingsignal001);
                    break;
                case 2:
                    view.setImageResource(R.drawable.recordingsignal002);
                    break;
                case 3:
                    view.setImageResource(R.drawable.recordingsignal004);

                    break;
                case 4:
                    view.setImageResource(R.drawable.recordingsignal006);
                    break;
                case 5:
                    view.setImageResource(R.drawable.recordingsignal008);
                    break;
                default:
                    view.setImageResource(R.drawable.recordingsignal008);
                    break;
            }
            // Schedules the next sample SPACE (300) ms later on the Handler's thread.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }
    
    //开始播放音频  

  		public void startPlay(String path, final ToggleButton btn) {
  		// Handles the shared player like the ImageView overloads but leaves mAnimationDrawable
  		// alone; on completion it only unchecks the button.
  		if (path!=null) {
  			if (mPlayer == null) {
  				mPlayer = new MediaPlayer();
  			} else {
  				if (mPlayer.isPlaying()) {
  					mPlayer.stop();
  				}
  				mPlayer.release();
  				mPlayer = null;
  				mPlayer = new MediaPlayer();
  			}

  			try {
  				
  					mPlayer.setDataSource(path);
  				mPlayer.prepare();
  				mPlayer.start();
  				
  				// 添加监听事件
  				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

  					@Override
  					public void onCompletion(MediaPlayer m) {
  						mPlayer.stop();
  						btn.setChecked(false);
  					}
  				});
  			} catch (IOException e) {
  				Log.e(Tag, "播放失败");
  			}
  		}
  	}  
}
