package com.peldelin.jiasuqi.gameboost.download

/**
 * Every callback has an empty default, so a subclass overrides only the events it needs.
 */
open class DownloadListener {

    /**
     * 下载开始
     */
    open fun onStart() {}

    /**
     * 下载进度
     *
     * @param progress
     * @param cunnentLength
     */
    open fun onProgress(progress: Int, cunnentLength: Long) {}

    /**
     * 下载完成
     *
     * @param path
     */
    open fun onFinish(path: String) {}

    /**
     * 下载失败
     *
     * @param e
     */
    open fun onFail(e: Throwable) {}
}
