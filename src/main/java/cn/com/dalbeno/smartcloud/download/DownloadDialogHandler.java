/*
 * Receives the DownloadStates messages posted by AutoUpdater's download thread and turns them into
 * updates of one DownloadDialog, run on the thread this handler was created on.
 */
package cn.com.dalbeno.smartcloud.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.dalbeno.smartcloud.core.AppConfig;

/*
 * 事务完成后的处理handler.
 */
@SuppressLint("HandlerLeak")
// 接收下载事务状态消息,并据此更新下载对话框
class DownloadDialogHandler extends Handler {
    DownloadDialog mDownloadDialog;
    
    public DownloadDialogHandler(DownloadDialog downloadDialog) {

        if (AppConfig.debug) Log.i("DownloadDialogHandler", "C'tor()");
        mDownloadDialog = downloadDialog;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // Every message must carry a DownloadStates in obj; with a null obj the enum switch throws
        // a NullPointerException.
        DownloadStates state_msg = (DownloadStates) msg.obj;
        String mstr = msg.getData().getString("msg");
        switch (state_msg) {
        case MESSAGE_DOWNLOAD_STARTING:            
            // No break: after showing the dialog, STARTING falls through and is passed to
            // updateState with its text, as COMPLETE is.
            mDownloadDialog.show();// 显示进度对话框

        case MESSAGE_DOWNLOAD_COMPLETE:           

            mDownloadDialog.updateState(state_msg, mstr);
            break;
        
        case MESSAGE_DOWNLOAD_PROGRESS:
            // Report progress to the user.
            if (AppConfig.debug) Log.i("DownloadDialogHandler", mstr + "handleMessage()" + msg.arg1 * 100 / msg.arg2);
            // Percent uses integer division, e.g. 16384*100/102400 gives 16; the two error states
            // have no case and are ignored.
            mDownloadDialog.updateState(state_msg, msg.arg1 * 100 / msg.arg2, null, mstr);
            break;
        }

    }
    
}
