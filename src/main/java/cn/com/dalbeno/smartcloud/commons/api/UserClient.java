/*
 * Covers the user endpoints. login and fixProfile go out as GET requests built from a ComRequest
 * and a parameter object, while uploadFile posts a local image file to a fixed absolute address.
 * In each method the caller's OnResponseResult is wrapped in a DefaultResponseHandler whose
 * JSONObject hook builds the matching entity through parseFromResp. Nothing is stored between
 * calls.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamFixInfo;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamUserLogin;

import org.json.JSONObject;

/**
 * 用户接口
 */
public class UserClient {

    /**
     * 用户登录
     *
     * @param username 用户名
     * @param password 密码
     * @param comid
     */
    public void login(Context context, String username, String password, String comid, OnResponseResult<RespUserLogin> result) {
        // Username, password and comid are packed into one ParamUserLogin that the request
        // carries, and the reply is parsed into RespUserLogin.
        ParamUserLogin paramObj = new ParamUserLogin(username, password, comid);
        ComRequest request = new ComRequest(context, "muserFront/login", paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespUserLogin>(result) {
            @Override
            public RespUserLogin parseJson(JSONObject jsonObject) {
                return new RespUserLogin().parseFromResp(jsonObject);
            }
        });
    }

    /**
     * 提交修改个人信息
     *
     * @param paramObj
     * @param result
     */
    public void fixProfile(Context context,ParamFixInfo paramObj, OnResponseResult<cn.com.dalbeno.smartcloud.commons.rest.RespNone> result) {
        // The caller builds the ParamFixInfo itself, and the reply is parsed into RespNone rather
        // than into a user entity.
        ComRequest request = new ComRequest(context, "muserFront/modifyUserInfo", paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<cn.com.dalbeno.smartcloud.commons.rest.RespNone>(result) {
            @Override
            public cn.com.dalbeno.smartcloud.commons.rest.RespNone parseJson(JSONObject jsonObject) {
                return new cn.com.dalbeno.smartcloud.commons.rest.RespNone().parseFromResp(jsonObject);
            }
        });
    }

    /**
     * 上传图片
     * @param path
     * @param result
     */
    public void uploadFile(Context context,String path,OnResponseResult<FileInfo> result){
        // Bypasses ComRequest: the file at path is posted with a fixed image/JPEG content type to
        // an absolute address, and context is not used.
        NetManager.getInstance().postFile("http://server.example/miwc2/repic.do", "image/JPEG", path, new DefaultResponseHandler<FileInfo>(result) {
            @Override
            public FileInfo parseJson(JSONObject jsonObject) {
                return new FileInfo().parseFromResp(jsonObject);
            }
        });
    }

}
