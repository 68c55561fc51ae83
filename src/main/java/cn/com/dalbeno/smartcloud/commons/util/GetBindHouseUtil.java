/*
 * Fetches the user's bound house list from the server and stores one house as the current
 * selection in PreferencesManager. getBindHouse builds a GET URL from DES-encoded JSON parameters
 * and queues it on one shared Volley queue. The response handler then decodes the reply, fills
 * houseManagerList and picks a house: the first entry by default, or the id given through
 * setNewBindHouseId. Results reach callers through GetHouseListener and, when the selection is
 * applied, through a ChangeHouseEvent on the default EventBus. getAddress reads houseManagerList,
 * so it only works after a successful response has filled it.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetBindHouseUtil
 * @Description: 获取认证房屋列表的Util
 */
public class GetBindHouseUtil {

    private Context mContext;
    private PreferencesManager preferencesManager;
    /**
     * Reused across calls; the response handler fills it and getAddress reads it by index.
     */
    private List<HouseManageEntity> houseManagerList;
    /**
     * When this is set and the user is logged in, the response handler tries to select the house
     * with this id instead of the first entry.
     */
    private String mNewBindHouseId;
    /**
     * Shared by every instance, so all requests from this class go through one queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Created lazily under the class lock; the application context is used so the queue does not
     * hold on to the caller's Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public GetBindHouseUtil(Context context, PreferencesManager preferencesManager) {
        this.mContext = context;
        this.preferencesManager = preferencesManager;
    }

    public void setNewBindHouseId(String mNewBindHouseId) {
        this.mNewBindHouseId = mNewBindHouseId;
    }

    public void getBindHouse(final GetHouseListener getHouseListener) {
        RequestQueue queueGetHouse = getRequestQueue(mContext);
        // Logs the same URL that the request below is built from.
        Log.d("NetHttp", ApiConst.GET_BIND_HOUSE + paraRep(DESUtil.encode(
                "YOUR_DES_KEY", JsonParam.getBindHouse("", preferencesManager
                        .getUserId(), "1", "-1", mContext.getString(R.string.app_code)))));
        // The JSON parameters are DES-encoded, then paraRep escapes '+' and '/' so the encoded
        // text can sit in the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConst.GET_BIND_HOUSE + paraRep(DESUtil.encode(
                "YOUR_DES_KEY", JsonParam.getBindHouse("", preferencesManager
                        .getUserId(), "1", "-1", mContext.getString(R.string.app_code)))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The body is DES-decoded with the same key before parsing; text that
                        // isn't valid JSON, or that lacks a code, msg or data field, ends in the
                        // JSONException handler below.
                        String des = DESUtil.decode("YOUR_DES_KEY", s);
                        Log.d("NetHttp", des);

                        try {
                            JSONObject objectData = new JSONObject(des);
                            // Only code "00" counts as success; any other code goes to
                            // getHouseFail together with its msg.
                            String code = objectData.get("code").toString();
                            String msg = objectData.get("msg").toString();
                            if (code.equals("00")) {
                                // Cleared before filling, so a repeated call does not add to the
                                // previous result.
                                if (houseManagerList == null)
                                    houseManagerList = new ArrayList<>();
                                houseManagerList.clear();
                                JSONArray arrayObjectData = objectData.getJSONArray("data");
                                // fastjson maps each element of the data array onto a
                                // HouseManageEntity.
                                List<HouseManageEntity> cityList = JSON.parseArray(arrayObjectData.toString(), HouseManageEntity.class);
                                houseManagerList.addAll(cityList);

                                // An empty list resets the stored community id to
                                // Constants.DEFAULT_COMID and blanks the address fields; no
                                // listener method is called in this case.
                                if (houseManagerList.size() == 0) {
                                    preferencesManager.setComid(Constants.DEFAULT_COMID);
                                    preferencesManager.setComAddress("");
                                    preferencesManager.setHouseId("");
                                    preferencesManager.setAddress("");
                                    preferencesManager.setComNmae("");
                                } else {
                                    // With no new house id, or when the user is not logged in, the
                                    // first entry becomes the selection; status "3" adds the
                                    // "(待审核)" suffix to the stored address.
                                    if (TextUtils.isEmpty(mNewBindHouseId) || !preferencesManager.isLogin()) { //默认房屋
                                        preferencesManager.setComid(houseManagerList.get(0).getComid().toString());
                                        if (houseManagerList.get(0).getStatus().equals("3")) {
                                            preferencesManager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0) + "(待审核)");
                                        } else {
                                            preferencesManager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0));
                                        }
                                        preferencesManager.setStatus(houseManagerList.get(0).getStatus().toString());
                                        preferencesManager.setHouseId(houseManagerList.get(0).getHouseId());
                                        preferencesManager.setAddress(houseManagerList.get(0).getHouseaddr().toString());
                                        preferencesManager.setComNmae(houseManagerList.get(0).getComname().toString());
                                        EventBus.getDefault().post(new ChangeHouseEvent());
                                    } else { //显示新添加的房屋
                                        // The new house is looked up only when no house is stored
                                        // yet or the stored one has status "3"; otherwise the
                                        // current selection is kept and no event is posted.
                                        if (TextUtils.isEmpty(preferencesManager.getHouseId()) || preferencesManager
                                                .getStatus().equals("3")) { //优先显示已审核过的房屋
                                            for (HouseManageEntity houseManageEntity : houseManagerList) {
                                                // Matching is by exact house id; if nothing matches,
                                                // the preferences stay as they were, but the event
                                                // below is still posted.
                                                if (houseManageEntity.getHouseId().equals(mNewBindHouseId)) {
                                                    preferencesManager.setComid(houseManageEntity.getComid().toString());
                                                    preferencesManager.setComAddress(houseManageEntity.getComname().toString() + getAddress(houseManagerList.indexOf(houseManageEntity)));
                                                    preferencesManager.setStatus(houseManageEntity.getStatus().toString());
                                                    preferencesManager.setHouseId(houseManageEntity.getHouseId());
                                                    preferencesManager.setAddress(houseManageEntity.getHouseaddr().toString());
                                                    preferencesManager.setComNmae(houseManageEntity.getComname().toString());
                                                    break;
                                                }
                                            }
                                            EventBus.getDefault().post(new ChangeHouseEvent());
                                        }
                                    }
                                    // getHouseSuccess receives the shared list itself, which the
                                    // next successful response clears and refills.
                                    if (getHouseListener != null) {
                                        getHouseListener.getHouseSuccess(houseManagerList);
                                    }
                                }
                            } else {
                                if (getHouseListener != null) {
                                    getHouseListener.getHouseFail(code, msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures report an empty code and the exception text.
                            if (getHouseListener != null) {
                                getHouseListener.getHouseFail("", e.toString());
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A toast is shown only when the context is an Activity; other contexts just print
                // the stack trace, and the listener is not told of network errors.
                if (mContext instanceof Activity) {
                    VolleyErrorUtiles.toastError((Activity) mContext, volleyError);
                } else {
                    volleyError.printStackTrace();
                }
            }
        });

        queueGetHouse.add(stringRequest);
    }


    /**
     * Needs a filled list and a valid index. The first two hyphens become building and unit
     * suffixes, so "3-2-101" gives "3号楼2单元101号房".
     */
    public String getAddress(int position) {
        String comAddres = houseManagerList.get(position).getHouseaddr().toString().replaceFirst("-", "号楼");
        String address = comAddres.replaceFirst("-", "单元") + "号房";
        return address;
    }

    /**
     * 字符转义
     *
     * @param param
     * @return
     */
    protected String paraRep(String param) {
        // Escapes only these two characters, so "ab+c/d" becomes "ab%2Bc%2Fd"; every other
        // character is left as it is.
        String param2F = param.replace("+", "%2B").replace("/", "%2F");
        return param2F;
    }


    /**
     * Success is reported only for a non-empty list; failure carries the server's code and msg, or
     * an empty code for parse errors.
     */
    public interface GetHouseListener {
        void getHouseSuccess(List<HouseManageEntity> houseManageEntities);
        void getHouseFail(String code, String msg);
    }

}
