/*
 * Connects user-account network calls to the UI. Each public method hands a request to a
 * UserClient, and its callback posts the outcome to the Handler through BaseMediator's
 * sendMessage, using this class's success and _E codes. Login and profile edits also write through
 * the application's PreferencesManager: the current user id and info, plus a HistoryAccounts list
 * of used accounts. That list is edited in place, so a matching entry is replaced and moved to the
 * end rather than duplicated. saveUserPwd is static so a changed password can be stored without a
 * mediator; saveLoginInfo copies whatever password is stored at the moment a login succeeds.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.UserClient;
import cn.com.dalbeno.smartcloud.commons.entity.Account;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.HistoryAccounts;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamFixInfo;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;

import java.util.ArrayList;

public class UserMediator extends BaseMediator {

    /**
     * Message codes given as the first argument to sendMessage, one success/_E pair per request.
     * The second argument carries totalPages on success and 0 on failure.
     */
    public static final int MSG_USER_LOGIN = 0x1000;
    public static final int MSG_USER_LOGIN_E = 0x1001;
    public static final int MSG_USER_FIX = 0x1002;
    public static final int MSG_USER_FIX_E = 0x1003;
    public static final int MSG_PIC = 0x1004;
    public static final int MSG_PIC_E = 0x1005;
    public static final int MSG_INTEGRAL = 0x1006;
    public static final int MSG_INTEGRAL_E = 0x1006;
    public static final int MSG_OK = 0x1007;

    /**
     * Fetched from MainApplication when the mediator is built. It is the shared store that holds
     * the user info, current password and account history read and written below.
     */
    PreferencesManager preferencesManager = MainApplication.getPreferenceManager();
    UserClient userClient = new UserClient();

    public UserMediator(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 用户登录
     *
     * @param tel
     * @param pwd
     * @param clientid
     */
    public void login(String tel, String pwd, String clientid) {
        // On success the login data is saved before the message is posted, so a handler that reads
        // preferences already sees the new user. The obj is the RespUserLogin, or the server
        // message when the body is null.
        userClient.login(mContext,  tel, pwd, clientid, new OnResponseResult<RespUserLogin>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespUserLogin userLogin) {

                //登录成功即保存
                if (userLogin != null) {
                    saveLoginInfo(userLogin);
                }

                //返回的obj
                sendMessage(MSG_USER_LOGIN, totalPages, userLogin == null ? message : userLogin);
            }

            @Override
            public void onFailed(String code, String message, Throwable e) {
                // A null or empty server message is replaced by the server_error string, so the
                // handler always receives text it can show.
                sendMessage(MSG_USER_LOGIN_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });

    }

    /**
     * 用户资料修改
     *
     * @param paramFixInfo
     */
    public void fixProfile(final ParamFixInfo paramFixInfo, final String url) {
        userClient.fixProfile(mContext, paramFixInfo, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespNone none) {


                //更新后即保存
                RespUserLogin userInfo = preferencesManager.getUserInfo();
                userInfo.name = paramFixInfo.name;
                userInfo.nickname = paramFixInfo.nickname;
                userInfo.signature = paramFixInfo.signature;

                // head is overwritten with the url argument whatever its value, so callers must
                // pass the current picture address even when it did not change.
                userInfo.head = url;

                // Besides the user info, this refreshes the history entry with the same phone
                // number so it shows the new picture.
                saveUserInfo(userInfo);

                //返回的obj
                sendMessage(MSG_USER_FIX, totalPages, userInfo == null ? message : userInfo);
            }

            @Override
            public void onFailed(String code, String message, Throwable e) {
                sendMessage(MSG_USER_FIX_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param path
     */
    public void uploadFile(String path) {

        // Uploads the file at path and posts the returned FileInfo under MSG_PIC. No preferences
        // are touched here; fixProfile stores the address later.
        userClient.uploadFile(mContext, path, new OnResponseResult<FileInfo>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, FileInfo fileInfo) {

                sendMessage(MSG_PIC, totalPages, fileInfo == null ? message : fileInfo);

            }

            @Override
            public void onFailed(String code, String message, Throwable e) {

                sendMessage(MSG_PIC_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });

    }

    /**
     * 保存用户登录数据
     *
     * @param userLogin
     */
    private void saveLoginInfo(RespUserLogin userLogin) {

        // Writes the id and full login data first; the history entry built next takes the password
        // already held by preferences.
        preferencesManager.setUserId(userLogin.userid);
        preferencesManager.setUserInfo(userLogin);

        Account account = new Account(userLogin.userid, userLogin.mtelephone, preferencesManager.getCurPwd(),
                userLogin.head, userLogin.mtelephone, DateUtil.getSystemTime());

        HistoryAccounts historyAccounts;
        //若已存在在列表中，则删除
        if (preferencesManager.getHistoryAccounts() != null) {
            historyAccounts = preferencesManager.getHistoryAccounts();
            // Entries are matched by uid. For history [A(uid 1), B(uid 2)], logging in as uid 1
            // yields [B, A'], where A' is the new Account. The method returns right after changing
            // the list, so the for-each iterator never advances over the modified list.
            for (Account account1 : historyAccounts.accounts) {
                if (account1.uid.equals(userLogin.userid)) {
                    historyAccounts.accounts.remove(account1);
                    historyAccounts.accounts.add(account);
                    //保存列表
                    preferencesManager.setHistoryAccounts(historyAccounts);
                    return;
                }
            }
            // No entry had this uid, so the account is appended as a new entry at the end.
            historyAccounts.accounts.add(account);
            //保存列表
            preferencesManager.setHistoryAccounts(historyAccounts);
        } else {
            // No history is stored yet, so a list is created holding only this account.
            historyAccounts = new HistoryAccounts();
            historyAccounts.accounts = new ArrayList<Account>();
            historyAccounts.accounts.add(account);
            //保存列表
            preferencesManager.setHistoryAccounts(historyAccounts);
        }
    }

    /**
     * 保存用户资料
     *
     * @param userLogin
     */
    private void saveUserInfo(RespUserLogin userLogin) {

        // Unlike saveLoginInfo, entries are matched by phone number (mtelephone). The existing
        // Account object is reused with a new picture and time, then moved to the end. break
        // leaves the loop before the iterator advances; with no history or no match, only the user
        // info is saved.
        preferencesManager.setUserInfo(userLogin);


        if (preferencesManager.getHistoryAccounts() != null) {
            HistoryAccounts historyAccounts = preferencesManager.getHistoryAccounts();
            for (Account account1 : historyAccounts.accounts
                    ) {
                if (account1.tel.equals(userLogin.mtelephone)) {
                    historyAccounts.accounts.remove(account1);
                    account1.url = userLogin.head;
                    account1.time = DateUtil.getSystemTime();
                    historyAccounts.accounts.add(account1);
                    //保存列表
                    preferencesManager.setHistoryAccounts(historyAccounts);

                    break;
                }
            }

        }
    }

    /**
     * 修改时保存pwd
     *
     * @param pwd
     */
    public static void saveUserPwd(String pwd) {
        // Stores the new password as current, then updates the history entry whose phone matches
        // the stored user info. Once a history exists, getUserInfo must return a saved user,
        // because its mtelephone is read before the loop.
        PreferencesManager mPreferenceManager = MainApplication.getPreferenceManager();
        mPreferenceManager.setCurPwd(pwd);

        RespUserLogin userInfo = mPreferenceManager.getUserInfo();
        if (mPreferenceManager.getHistoryAccounts() != null) {
            HistoryAccounts historyAccounts = mPreferenceManager.getHistoryAccounts();
            for (Account account1 : historyAccounts.accounts
                    ) {
                if (account1.tel.equals(userInfo.mtelephone)) {
                    historyAccounts.accounts.remove(account1);
                    account1.pwd = pwd;
                    account1.time = DateUtil.getSystemTime();
                    historyAccounts.accounts.add(account1);
                    //保存列表
                    mPreferenceManager.setHistoryAccounts(historyAccounts);
                    break;
                }
            }

        }
    }
}
