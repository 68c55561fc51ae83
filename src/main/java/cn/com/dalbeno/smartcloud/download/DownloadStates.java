/*
 * Download states that Message.obj carries from the download thread to the dialog handler.
 */
package cn.com.dalbeno.smartcloud.download;

// 定义了一个枚举的下载事务状态,用于handler向更新ui的线程传递任务状态数据
enum DownloadStates {
    MESSAGE_DOWNLOAD_STARTING,
    MESSAGE_DOWNLOAD_PROGRESS,
    MESSAGE_DOWNLOAD_COMPLETE,
    MESSAGE_DOWNLOAD_ERROR,
    MESSAGE_DOWNLOAD_NET_ERROR
}
