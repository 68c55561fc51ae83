/*
 * Connects homework operations — listing, submitting, grading, and uploading audio and pictures —
 * to the UI. Each method calls the shared WorkClient and posts its callback outcome to the Handler
 * with this class's code pairs. The list and the uploads pass the parsed object on success, or the
 * server message when it is null; submit and grading pass only the message. Every failure
 * substitutes server_error for an empty message. The two uploads differ only in the content-type
 * string and message codes.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.WorkClient;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.RespWorkList;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamWorkSubmit;

public class WorkMediator extends BaseMediator {

    /**
     * Codes in the 0x2000 range, one success/_E pair per request. The second sendMessage argument
     * is totalPages on success and 0 on failure.
     */
    public static final int MSG_WORK_LIST = 0x2000;
    public static final int MSG_WORK_LIST_E = 0x2001;
    public static final int MSG_WORK_SUBMIT = 0x2002;
    public static final int MSG_WORK_SUBMIT_E = 0x2003;
    public static final int MSG_AUDIO = 0x2004;
    public static final int MSG_AUDIO_E = 0x2005;
    public static final int MSG_PIC = 0x2006;
    public static final int MSG_PIC_E = 0x2007;
    public static final int MSG_COMMIT_WORK_JUDGE = 0x2008;
    public static final int MSG_COMMIT_WORK_JUDGE_E = 0x2009;

    /**
     * One WorkClient per mediator, shared by every request it makes.
     */
    WorkClient client = new WorkClient();

    private static final String TAG = "WorkMediator";

    public WorkMediator(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 作业列表获取
     */
    public void getWorkList(String comid,String userid, String filterkey,String pageNo,String pageSize){
        // Paging values and the filter key are passed as strings, straight through to the client.
        client.workList(mContext,comid,userid, filterkey,pageNo,pageSize, new OnResponseResult<RespWorkList>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespWorkList o) {
                // totalPages is forwarded so the handler can tell whether more pages exist.
                sendMessage(MSG_WORK_LIST, totalPages, o == null ? message : o);
            }
            @Override
            public void onFailed(String code, String message, Throwable e) {
                sendMessage(MSG_WORK_LIST_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * 批阅作业
     * @param assignUuid
     * @param gradecomment
     * @param grade
     */
    public void commitWorJudge(String assignUuid,String gradecomment,String grade){
        // The grade travels as a string. Both outcomes are logged under TAG with the server code
        // and message before being posted.
        client.commitWorkJudge(mContext, assignUuid,gradecomment,grade, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespNone o) {
                Log.i(TAG, "commitWorJudge-code:"+code+",msg:"+message);
                // RespNone carries no body, so the server message is the only payload.
                sendMessage(MSG_COMMIT_WORK_JUDGE, totalPages, message);
            }

            @Override
            public void onFailed(String code, String message, Throwable e) {
                Log.i(TAG, "commitWorJudge-failed-code:"+code+",msg:"+message);
                sendMessage(MSG_COMMIT_WORK_JUDGE_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * 作业提交
     *
     */
    public void submitWork(ParamWorkSubmit paramWorkSubmit){

        client.workSubmit(mContext, paramWorkSubmit, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespNone o) {
                // As with grading, only the server message is posted, since the submit reply has
                // no body.
                sendMessage(MSG_WORK_SUBMIT, totalPages, message);
            }

            @Override
            public void onFailed(String code, String message, Throwable e) {

                sendMessage(MSG_WORK_SUBMIT_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * 上传语音
     *
     */
    public void uploadAudio(String url){

        // The "audio/AMR" content type is passed together with the url argument as the file
        // location; the resulting FileInfo, or the message when it is null, goes out under
        // MSG_AUDIO.
        client.uploadFile(mContext, "audio/AMR", url, new OnResponseResult<FileInfo>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, FileInfo fileInfo) {
                sendMessage(MSG_AUDIO, totalPages, fileInfo == null ? message : fileInfo);

            }

            @Override
            public void onFailed(String code, String message, Throwable e) {

                sendMessage(MSG_AUDIO_E, 0, TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);

            }
        });

    }



    /**
     * 上传图片
     *
     */
    public void uploadPic(String url){

        // Identical to uploadAudio except for the "image/JPEG" content type and the MSG_PIC codes.
        client.uploadFile(mContext, "image/JPEG", url, new OnResponseResult<FileInfo>() {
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


}
