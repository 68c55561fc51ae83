/*
 * Exposes the logged-in user's ID, door key list, telephone number and dortador key to bound
 * clients through the IOpenDoorUser AIDL interface. All values are read from the shared
 * PreferencesManager that onCreate obtains. Each method returns null when that manager is not set
 * yet or the needed data is absent.
 */
package cn.com.dalbeno.smartcloud.commons.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.aidl.IOpenDoorUser;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.Gson;

public class OpenDoorAIDLService extends Service {
  private static final String TAG = "OpenDoorAIDLService";
  private PreferencesManager manager;

  @Override
  public void onCreate() {
    super.onCreate();
    manager = MainApplication.getPreferenceManager();
    Log.i(TAG, "onCreate...Thread: " + Thread.currentThread().getName());
  }

  private IOpenDoorUser.Stub mBinder = new IOpenDoorUser.Stub() {
    @Override
    public String getUserId() throws RemoteException {
      return manager != null ? manager.getUserId() : null;
    }

    @Override
    public String getUserKey() throws RemoteException {
      if (manager != null) {
        RespDoorUserKeyList respKeyList = manager.getRespKeyList();
        // The key list is sent as a Gson JSON string, so the client has to parse it back into the
        // list structure.
        return respKeyList != null ? new Gson().toJson(respKeyList).toString() : null;
      }
      return null;
    }

    @Override
    public String getUserTel() throws RemoteException {
      return manager != null && manager.getUserInfo() != null ? manager.getUserInfo().mtelephone : null;
    }

    @Override
    public String getUserDortadorKey() throws RemoteException {
      // The dortador key is stored under the user's telephone number, so it is looked up with the
      // mtelephone from the cached user info.
      return manager != null && manager.getUserInfo() != null ? manager.getDortadorBluetoothKey(manager.getUserInfo().mtelephone) : null;
    }
  };

  @Nullable @Override public IBinder onBind(Intent intent) {
    return mBinder;
  }
}
