/*
 * Routes taps on property and local service menu items to their screens, and keeps the user's
 * service menu in a local DAO. Most targets go through bindHouseJudge, which requires a login, a
 * bound house and a house status other than "3" before it starts the intent. convertMenuData
 * builds menu rows from server buttons and packs the share fields into url as JSON, which
 * startWebShare parses later. The smart-home path either launches another installed package or,
 * after a confirm dialog, downloads that package on a worker thread and hands the file to the
 * main-thread handler for install. Each getInstance call builds a new helper bound to the given
 * activity.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;
import cn.com.dalbeno.smartcloud.commons.dao.CommunityServiceMenuDao;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;
import cn.com.dalbeno.smartcloud.commons.entity.FWBtn;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.OpenDoorGuideActvitiy;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业帮助类
 *
 */
public class PropertyFragmentHelper {

    /**
     * Private, so callers go through getInstance; handler is null when the one-argument
     * getInstance is used.
     */
    private PropertyFragmentHelper(Activity context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mManager = PreferencesManager.getInstance(mContext);
        mServiceDao = new CommunityServiceMenuDao();
    }

    private Handler mHandler;
    private Activity mContext;
    private PreferencesManager mManager;
    private CommunityServiceMenuDao mServiceDao;

    /**
     * Overwritten on every getInstance call, so it holds the newest helper rather than a shared
     * one.
     */
    private static PropertyFragmentHelper mInstance;

    public static PropertyFragmentHelper getInstance(Activity context) {
        mInstance = new PropertyFragmentHelper(context, null);
        return mInstance;
    }

    public static PropertyFragmentHelper getInstance(Activity context, Handler handler) {
        mInstance = new PropertyFragmentHelper(context, handler);
        return mInstance;
    }

    // login im
    public void loginIM() {
    }

    // 物业报修
    public void propertyRepareHandle() {
        // Opens the complaint screen with code 18 once the house checks pass; menu item 5 opens
        // the same screen with 16.
        final Intent targetIntent = ComplaintActivity.newIntent(mContext, 18);
        bindHouseJudgeIntent(false, targetIntent);

    }

    // 判断是否去绑定房屋
    public void bindHouseJudgeIntent(boolean isYanFang, final Intent targetIntent) {
        // targetIntent starts only when bindHouseJudge reaches its final branch; every other
        // branch just shows a toast and possibly another screen.
        bindHouseJudge(isYanFang, new BindHouseJudgeListener() {

            @Override
            public void bindHouseJudgeResult() {
                mContext.startActivity(targetIntent);
            }
        });
    }

    /**
     * Checks run in order and stop at the first that fails. Not logged in goes to login. An empty
     * house id goes to house binding, with the inspection page extra when isYanFang. Status "3"
     * shows the review toast. Only when all pass is listener called.
     */
    public void bindHouseJudge(boolean isYanFang, BindHouseJudgeListener listener) {
        if (!mManager.isLogin()) {
            showToast(R.string.no_login_tip);
            mContext.startActivity(LoginActivity.newIntent(mContext));
        } else if (mManager.getHouseId().equals("")) {
            showToast(R.string.toast_no_bind_house);
            if (isYanFang) mContext.startActivity(BindHouseActivity.newIntent(mContext, "page_house_inspection"));
            else mContext.startActivity(new Intent(mContext, BindHouseActivity.class));
        } else if (mManager.getStatus().equals("3")) {
            showToast(R.string.toast_house_review_ing);
        } else {
            listener.bindHouseJudgeResult();
        }
    }

    protected void showToast(int msg) {
        showToast(mContext.getString(msg));
    }

    protected void showToast(String msg) {
        CommenToast.show(mContext, msg, Toast.LENGTH_SHORT);
    }

    // ==========================================api method========================================
    private List<CommunityServiceMenu> convertMenuData(List<FWBtn> data) {
        // One menu per button, in the same order, each stamped with the current community and user
        // ids.
        List<CommunityServiceMenu> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            FWBtn btn = data.get(i);
            CommunityServiceMenu menu = new CommunityServiceMenu();
            menu.comId = mManager.getComid();
            menu.userId = mManager.getUserId();
            menu.imgUrl = btn.img;
            menu.name = btn.name;
            menu.type = btn.type;
            menu.linkType = btn.style;
            // 链接地址
            menu.menuId = btn.styleAdd;
            // For style "1" url holds share JSON; for any other style it is an empty string.
            menu.url = webJsonShareInfo(btn);

            result.add(menu);
        }
        return result;
    }

    /**
     * Only style "1" buttons get JSON, and empty share fields are left out. Example: a button with
     * a title and a link but no image yields JSON without shareimg, so startWebShare's getString
     * fails and it falls back to a plain web view.
     */
    private String webJsonShareInfo(FWBtn button) {
        String result = "";
        if ("1".equals(button.style)) {
            JSONObject jsonObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(button.shareimg)) {
                    jsonObj.put("shareimg", button.shareimg);
                }

                if (!TextUtils.isEmpty(button.sharetitle)) {
                    jsonObj.put("sharetitle", button.sharetitle);
                }

                if (!TextUtils.isEmpty(button.sharecontent)) {
                    jsonObj.put("sharecontent", button.sharecontent);
                }

                if (!TextUtils.isEmpty(button.styleAdd)) {
                    jsonObj.put("shareurl", button.styleAdd);
                }
                result = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean updateMenuPos(CommunityServiceMenu menu) {
        return mServiceDao.updateMenuPos(menu);
    }

    public List<CommunityServiceMenu> insertOrUpdateData(List<FWBtn> data) {
        // Converts the buttons first; the DAO then inserts or updates them under the current user
        // and returns its resulting list.
        return mServiceDao.insertOrUpdateMenus(mManager.getUserId(), convertMenuData(data));
    }

    public List<CommunityServiceMenu> selectUserData(String type) {
        return mServiceDao.selectUserMenu(mManager.getUserId(), type);
    }

    /**
     * Message codes posted by the download thread to handler.
     */
    private static final int ZJ_DOWNLOAD_OK = 4112;
    private static final int ZJ_DOWNLOAD_ERROR = 4113;
    /**
     * Written by the download thread before it posts its message, and read by handler when
     * installing.
     */
    private File zjApk;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the helper. It hides the loading view for any message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideActivityLoadingView();
            switch (msg.what) {
                case ZJ_DOWNLOAD_OK:
                    ApkUtil.installApk(mContext, zjApk);
                    break;
                case ZJ_DOWNLOAD_ERROR:
                    Toast.makeText(mContext, "下载异常请，稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 判断是否安装 联网关ZJ
     */
    public void smartControlHandle() {
        // Requires a login and a network connection before checking for the other package.
        if (!mManager.isLogin()) {
            showToast(R.string.no_login_tip);
            mContext.startActivity(LoginActivity.newIntent(mContext));
        } else if (!NetSetting.isConn(mContext)) {
            showToast(R.string.check_net_setting);
        } else {
            clickZJ();
        }
    }

    // 点击联网关
    private void clickZJ() {
        // On 0 it launches the other package's main activity with the user's phone number as the
        // username; on 1 it goes to installApk; any other value does nothing.
        int statusZj = ApkUtil.checkApkExist(mContext, "cn.com.dalbeno.smarthome.ya.android");
        switch (statusZj) {
            case 0:
                Intent mIntent = new Intent();
                mIntent.setClassName("cn.com.dalbeno.smarthome.ya.android",
                        "cn.com.dalbeno.smarthome.ya.android.activities.MainActivity");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("lifeusername", mManager.getUserInfo().mtelephone);
                // The saved password is added only when both packages are signed with matching
                // certificates.
                if (mContext.getPackageManager().checkSignatures(mContext.getPackageName(),
                        "cn.com.dalbeno.smarthome.ya.android") == PackageManager.SIGNATURE_MATCH) {
                    bundle.putString("lifepassword", mManager.getCurPwd());
                }
                bundle.putBoolean("life", true);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
                MainActivity.NORMAL_BACK = false;
                break;
            case 1:
                installApk();
                break;
            default:
                break;
        }
    }

    private void installApk() {
        // From KitKat on, the app's own folder, where ApkUtil saves the package, needs no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || PermissionHelper.getInstance().hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadSmartZJ();
        } else {
            // Request code 1 asks for a single permission, so grantResults[0] is its result.
            PermissionHelper.getInstance().requestPermissions(mContext, 1, new IPermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        downloadSmartZJ();
                    } else {
                        showToast(R.string.no_camera_permission);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    protected void onPropertyServiceItemClickHandle(CommunityServiceMenu menu) {
        // linkType "1" opens a web share from the JSON in url, "2" picks a native screen by
        // menuId, and any other value is ignored.
        switch (menu.linkType) {
            case "1":
                startWebShare(menu);
                break;
            case "2":
                switch (menu.menuId) {
                    case "1":
                        // 缴费管理
                        bindHouseJudgeIntent(false, PayManageActivity.newIntent(mContext));
                        break;
                    case "2":
                        // 报修
                        propertyRepareHandle();
                        break;
                    case "3":
                        // 开门，修改sharePrefer 新的进入开门
                        if (mManager.getOpenDoorGuideVersion() == 1) {
                            bindHouseJudgeIntent(false, PassCheckActivity.newIntent(mContext));
                        } else {
                            bindHouseJudgeIntent(false, OpenDoorGuideActvitiy.newIntent(mContext));
                        }
                        break;
                    // Item 4 has no action.
                    case "4":
                        break;
                    case "5":
                        // 意见与咨询
                        bindHouseJudgeIntent(false, ComplaintActivity.newIntent(mContext, 16));
                        break;
                    case "6":
                        // 智能家居
                        smartControlHandle();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a share from the four keys packed by webJsonShareInfo. If url is empty or any key is
     * missing, the JSONException sends the user to a plain WebViewActivity with menuId, which for
     * style "1" buttons holds the link address.
     */
    private void startWebShare(CommunityServiceMenu menu) {
        try {
            ShareObj shareObj = new ShareObj();
            String jsonInfo = menu.url;
            JSONObject shareInfo = new JSONObject(jsonInfo);
            shareObj.title = shareInfo.getString("sharetitle");
            shareObj.content = shareInfo.getString("sharecontent");
            shareObj.imageurl = shareInfo.getString("shareimg");
            shareObj.url = shareInfo.getString("shareurl");
            mContext.startActivity(WebViewShareActivity.newIntent(mContext, shareObj));
        } catch (JSONException e) {
            e.printStackTrace();
            mContext.startActivity(WebViewActivity.newIntent(mContext, null, menu.menuId));
        }
    }

    /**
     * 本地服务菜单点击：linkType 1 打开网页分享，2 按 menuId 打开对应页面
     */
    public void onLocalServiceItemClick(CommunityServiceMenu menu) {
        switch (menu.linkType) {
            case "1":
                startWebShare(menu);
                break;
            case "2":
                // Local items need no login or house check, and unknown menuId values do nothing.
                switch (menu.menuId) {
                    case "1":
                        Intent intentHouse = new Intent(mContext, LeaseOfHouseActivity.class);
                        mContext.startActivity(intentHouse);
                        break;
                    case "2":
                        mContext.startActivity(new Intent(mContext, ConvenienceHotLineActivity.class));
                        break;
                    case "3":
                        Intent intentCar = new Intent(mContext, LeaseOfCarActivity.class);
                        mContext.startActivity(intentCar);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flow is a confirm dialog, then the loading view, then a download on a new thread, then a
     * message to handler, which hides the loading view and either installs or shows an error
     * toast.
     */
    private void downloadSmartZJ() {
        // 提示是否下载
        IOSDialogUtils.showIOSDialog(mContext, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                showActivityLoadingView(R.string.model_init);
                // 下载物业服务管家
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        zjApk = ApkUtil.downLoadFile("http://203.0.113.10:802/downloadmkgj.aspx",
                                mContext);
                        Message msg = new Message();
                        // The download counts as good only if a regular file exists at the
                        // returned path; a null result becomes the error message.
                        if (null != zjApk && zjApk.exists() && zjApk.isFile()) {
                            msg.what = ZJ_DOWNLOAD_OK;
                        } else {
                            msg.what = ZJ_DOWNLOAD_ERROR;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }, mContext.getString(R.string.download_zj));
    }

    //=======================================loadview=======================================//
    public void showActivityLoadingView(int res) {
        // Shows the loading view through whichever base activity class mContext extends; other
        // activities show nothing.
        if (mContext instanceof Activity) {
            if (mContext != null && mContext instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mContext).showLoadingView(res);
            }
            if (mContext != null && mContext instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mContext).showLoadingView(res);
            }
            if (mContext != null && mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showLoadingView(res);
            }
        }
    }

    /**
     * Counterpart of showActivityLoadingView; handler calls it after every download result.
     */
    public void hideActivityLoadingView() {
        if (mContext instanceof Activity) {
            if (mContext != null && mContext instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mContext).hideLoadingView();
            }
            if (mContext != null && mContext instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mContext).hideLoadingView();
            }
            if (mContext != null && mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).hideLoadingView();
            }
        }
    }
}
