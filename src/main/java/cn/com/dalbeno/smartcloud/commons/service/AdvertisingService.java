/*
 * Fetches open-screen and plug-in screen ads when the service starts, and the results come back
 * through a WrapHandler into handleMessage on this service. Open-screen responses are stored in
 * ACache under OPNE_ADVER. Each ad's image is downloaded with OkHttp, decoded to a Bitmap and
 * posted back as a GET_BITMAP message, so the cache write happens in handleMessage under the image
 * URL. A plug-in screen response becomes an AdvertisingEvent on EventBus when the stored
 * AdverRecord and the current company ID allow it. A ChangeHouseEvent triggers a new plug-in
 * request, and clients can bind through AdvertisingServiceBinder to reach the running instance.
 */
package cn.com.dalbeno.smartcloud.commons.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.entity.Adver;
import cn.com.dalbeno.smartcloud.commons.entity.AdverRecord;
import cn.com.dalbeno.smartcloud.commons.entity.AdvertisingEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdScreen;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.mediator.AdvertMediator;
import cn.com.dalbeno.smartcloud.commons.storage.ACache;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdvertisingService extends Service implements WrapHandler.HandlerCallback {
  /**
   * Must differ from the AdvertMediator message codes, since all three are tested against msg.what
   * in the same handleMessage.
   */
  private static final int GET_BITMAP = 0x1003;
  public static final String OPNE_ADVER = "open_adver";
  public static final String PLUG_IN_ADVER = "plug_in_adver";
  public static final String OPNE_ADVER_RECORD = "open_adver_record";
  public static final String PLUG_IN_ADVER_RECORD = "plug_in_adver_record";

  private IBinder mBinder;
  protected WrapHandler mUIHandler;

  private PreferencesManager manager;
  private ACache aCache;
  private AdvertMediator advertMediator;
  /**
   * Latest open-screen response; it is assigned before saveOpenAdver runs, because that method
   * reads this field rather than taking a parameter.
   */
  private RespAdvers responseAds;

  public AdvertisingService() {
    mBinder = new AdvertisingServiceBinder();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  public class AdvertisingServiceBinder extends Binder {
    public AdvertisingService getService() {
      return AdvertisingService.this;
    }
  }

  /**
   * Runs for every message sent to mUIHandler; each branch checks the payload type, so a message
   * whose obj does not match its code is dropped.
   */
  @Override
  public void handleMessage(Message msg) {
    if (msg.what == AdvertMediator.MSG_OPEN_SCREEN) {
      if (msg.obj instanceof RespAdvers) {
        responseAds = (RespAdvers) msg.obj;
        saveOpenAdver();
      }
    } else if (msg.what == GET_BITMAP) {
      if (msg.obj instanceof AdverImg) {
        AdverImg adverImg = (AdverImg) msg.obj;
        aCache.put(adverImg.imgurl, adverImg.imgbm);
      }
    } else if (msg.what == AdvertMediator.MSG_PLUG_IN_SCREEN) {
      if (msg.obj instanceof RespAdScreen) {
        RespAdScreen responsePlugAds = (RespAdScreen) msg.obj;
        // The plug-in ad is posted when no record exists, when the record's comid differs from the
        // current company, when the response asks to show every time, or when the record's own
        // interval check passes; otherwise nothing is posted.
        AdverRecord plugInAdverRecord = (AdverRecord) aCache.getAsObject(PLUG_IN_ADVER_RECORD);
        // 每次进入会显示
        if (plugInAdverRecord == null) {
          EventBus.getDefault().post(new AdvertisingEvent(true, responsePlugAds));
        } else {
          if (manager.getComid().equals(plugInAdverRecord.comid)) {
            // 是否每次进入都进行
            if (responsePlugAds.showAllTimes()) {
              EventBus.getDefault().post(new AdvertisingEvent(true, responsePlugAds));
            } else {
              // 不是每次都进行,判断时间间隔
              if (plugInAdverRecord.showPlugInAdver()) {
                EventBus.getDefault().post(new AdvertisingEvent(true, responsePlugAds));
              }
            }
          } else {
            EventBus.getDefault().post(new AdvertisingEvent(true, responsePlugAds));
          }
        }
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    EventBus.getDefault().register(this);
    // manager, aCache and the handler are set before the mediator requests below, because the
    // responses arrive in handleMessage, which uses all three.
    manager = MainApplication.getPreferenceManager();
    aCache = MainApplication.getACache();
    mUIHandler = new WrapHandler(this);
    advertMediator = new AdvertMediator(getApplicationContext(), mUIHandler);
    advertMediator.getAdOpenScreen();
    advertMediator.getAdPlugInScreen();
  }

  private void saveOpenAdver() {
    // The whole response is cached first, then one download starts per ad; each download finishes
    // later and on its own.
    aCache.put(OPNE_ADVER, responseAds);
    for (Adver adver : responseAds.data) {
      saveAdsImage(adver.image);
    }
  }

  private void saveAdsImage(final String imgUrl) {
    // Null or empty URLs and URLs equal to "0" return without starting a request.
    if (TextUtils.isEmpty(imgUrl) || "0".equals(imgUrl)) {
      return;
    }
    Request request = new Request.Builder().url(imgUrl).build();
    OkHttpClient okHttpClient = new OkHttpClient();// 创建okHttpClient对象
    Call call = okHttpClient.newCall(request);
    // The request runs asynchronously; onFailure does nothing, so a failed download leaves that
    // image uncached.
    call.enqueue(new Callback() {
          @Override public void onFailure(Call call, IOException throwable) {
          }

          // 在子线程进行的操作
          @Override public void onResponse(Call call, Response response) throws IOException {
            InputStream is = response.body().byteStream();
            Bitmap bm;
            try {
              bm = BitmapFactory.decodeStream(is);
            } finally {
              // The body is closed in finally, so it is released even if decoding throws.
              response.body().close();
            }
            // The decoded bitmap is handed to mUIHandler instead of being cached on this OkHttp
            // worker thread.
            Message message = new Message();
            message.what = GET_BITMAP;
            message.obj = new AdverImg(imgUrl, bm);
            mUIHandler.sendMessage(message);
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mUIHandler.setValid(false);
    EventBus.getDefault().unregister(this);
  }

  /**
   * EventBus delivers this because onCreate registered the service; the new plug-in response goes
   * through the same MSG_PLUG_IN_SCREEN branch in handleMessage.
   */
  public void onEvent(ChangeHouseEvent event) {
    if (event != null) advertMediator.getAdPlugInScreen();
  }

  /**
   * Pairs an image URL with its decoded bitmap, so one message carries both the cache key and the
   * value.
   */
  class AdverImg {
     String imgurl;
     Bitmap imgbm;

    public AdverImg(String imgurl, Bitmap imgbm) {
      this.imgurl = imgurl;
      this.imgbm = imgbm;
    }
  }
}
