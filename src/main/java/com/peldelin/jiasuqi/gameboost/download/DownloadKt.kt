@file:JvmName("DownloadKt")

package com.peldelin.jiasuqi.gameboost.download

/**
 * 初始状态(下载和更新)
 * */
const val GAME_DOWNLOAD_INIT = -1

/**
 * 游戏下载,准备下载中
 * */
const val GAME_DOWNLOAD_START = 11

/**
 * 游戏下载中，进行中
 * */
const val GAME_DOWNLOAD_DOWNLOADING = 22

/**
 * 游戏下载成功(下载和更新)
 * */
const val GAME_DOWNLOAD_SUCESS = 33

/**
 * 游戏压缩中(数据解析中)
 * */
const val GAME_DOWNLOAD_ZIPPING = 55

/**
 * 游戏压缩完成(数据解析中完成)
 * */
const val GAME_DOWNLOAD_ZIP_FINISH = 66

/**
 * 游戏安装中(下载和更新)
 * */
const val GAME_DOWNLOAD_INSTALLING = 88

/**
 * 游戏下载完成
 * */
const val GAME_DOWNLOAD_COMPLETE = 99

/**
 * 游戏更新中
 * */
const val GAME_DOWNLOAD_UPDATE = 100

/**
 * 游戏下载失败
 * */
const val GAME_DOWNLOAD_FAILD = 44

/**
 * 游戏下载已取消
 * */
const val GAME_DOWNLOAD_CANCEL = 77
