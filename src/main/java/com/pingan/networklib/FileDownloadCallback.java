package com.pingan.networklib;

/**文件下载回调*/
public class FileDownloadCallback {
    /**
     * 下载进度回调 int progress 进度 long networkSpeed 网络速度
     */
    public void onProgress(int progress, long networkSpeed){}
    /**
     * 下载开始
     */
    public void onStart(){}
    /**
     * 下载完成
     */
    public void onDone(){}
    /**
     * 下载失败
     */
    public void onFailure(){}
}
