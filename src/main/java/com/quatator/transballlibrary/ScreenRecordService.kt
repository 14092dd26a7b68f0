/*
 * Records a few seconds of the screen through a MediaProjection into a fixed cache file, takes a
 * frame from near the end of that video, and sends it as a PNG to an OCR translation request. The
 * translated text boxes are then turned into ScreenRecordTextData entries and posted through
 * TransBallManager's LiveData and callbacks. A START_AND_RECORD_VIDEO intent must come first,
 * because it stores the projection result code and data and the screen size that every later
 * RECORD_VIDEO recording reuses. The isRecording flag keeps recordings from overlapping, and
 * releaseObj tears down the display, recorder and projection after each one.
 */
package com.quatator.transballlibrary

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.IBinder
import android.util.Log
import android.view.WindowManager

import com.quatator.transballlibrary.base.AppClient
import com.quatator.transballlibrary.base.YResult
import com.quatator.transballlibrary.net.BaiduOcrResultData
import com.quatator.transballlibrary.net.HomeRepsitory
import com.quatator.transballlibrary.utils.Utils
import com.quatator.transballlibrary.utils.px2dp
import com.quatator.transballlibrary.utils.setForegroundService

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to MainScope makes every bare launch in this class run on the main
 * dispatcher unless a dispatcher is given.
 */
class ScreenRecordService : Service(), CoroutineScope by MainScope() {
    private val TAG = "ScreenRecordService"
    /**
     * Filled only by getScreenBaseInfo on a START_AND_RECORD_VIDEO intent, so later recordings use
     * the size read at that time.
     */
    private var mScreenHeight = 0
    private var mScreenDensity = 0
    private var mScreenWidth = 0
    private var mResultCode = 0
    /**
     * Permission result passed in by the start intent and reused to create a new MediaProjection
     * for every recording.
     */
    private var mResultData: Intent? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaRecorder: MediaRecorder? = null
    private var mMediaProjection: MediaProjection? = null
    /**
     * True from the moment onStartCommand accepts a request until the IO job in
     * startRecordAndTrans finishes or fails, so a second request in that window is ignored.
     */
    private var isRecording = false
    var bitmap: Bitmap? = null
    /**
     * Starts as portrait and changes only in onConfigurationChanged; it picks the width and height
     * order for the recorder and virtual display and which coordinate loses the status bar height.
     */
    private var screenOrientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Defaults to false and is not set anywhere in this class, so createMediaRecorder takes the
     * higher bit rate and frame rate branch.
     */
    private var isVideoSd = false


    companion object {
        /**
         * A single fixed file that each recording overwrites; it is computed when the companion is
         * first touched, so AppClient.CONTEXT must already be set by then.
         */
        val videoPath = "${AppClient.CONTEXT.cacheDir.absolutePath}/screen.mp4"
        const val START_AND_RECORD_VIDEO = "start_record_service"
        const val RECORD_VIDEO = "record_video"
    }


    /**
     * Runs on the IO dispatcher, reads the finished recording, keeps the frame in the bitmap field
     * and hands it to getTextViewInfo on that same IO thread.
     */
    private fun getVideoThumb(path: String) {
        this@ScreenRecordService.launch(Dispatchers.IO) {
            val media = MediaMetadataRetriever()
            Utils.logD("path : $path")
            media.setDataSource(path)
            // The duration key returns milliseconds as a string, or null when the file has no
            // duration, in which case no frame is taken.
            val fileLength = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            Utils.logD("filelength $fileLength")
            // getFrameAtTime expects microseconds, so a 2000 ms clip gives 2000 * 1000 - 10 =
            // 1,999,990 µs, and OPTION_CLOSEST takes the frame nearest that time rather than the
            // nearest sync frame.
            if (fileLength != null) {
                // frame close to the end of the recording
                bitmap = media.getFrameAtTime(
                    fileLength.toLong() * 1000 - 10,
                    MediaMetadataRetriever.OPTION_CLOSEST
                )
                bitmap?.let {
                    Utils.logD("bitmap width: ${it.width}")
                    Utils.logD("bitmap height: ${it.height}")
                    getTextViewInfo(it)
                }

                Utils.logD("bitmap : $bitmap")
            }
            // The retriever is released only after getTextViewInfo returns, and that happens
            // before the translation request finishes because the request runs in its own
            // coroutine.
            media.release()
        }
    }

    /**
     * Saves the frame, or a grey copy of it, as a PNG, then sends it for translation and maps each
     * returned text box to overlay data in screen coordinates.
     */
    private fun getTextViewInfo(input: Bitmap) {
        val transData = TransBallManager.transConfig
        // When transConfig is null or is_gray is anything but 1, the frame is used unchanged.
        val bitmapInput = if (transData?.is_gray == 1) {
            Utils.bitmap2Gray(input)
        } else {
            input
        }
        bitmapInput?.let {
            val bitmapName = "trans"
            // The image always goes to cache/trans/trans.png, so each translation overwrites the
            // previous image.
            Utils.createOrExistsFile(File("${AppClient.CONTEXT.cacheDir.absolutePath}/trans/${bitmapName}.png"))
            val file = File("${AppClient.CONTEXT.cacheDir.absolutePath}/trans/${bitmapName}.png")
            saveBitmapAsPng(bitmapInput, file)
            Utils.logD(" pic file : ${file.exists()}")
            if (file.exists()) {
                // The request runs in a new MainScope, not the service's own scope, so the result
                // is handled on the main thread.
                MainScope().launch {
                    try {
                        // Falls back to "kor" as the source and "zh" as the target when the config
                        // or those fields are null.
                        val mResult =
                            HomeRepsitory().baiPicTrans(
                                file,
                                TransBallManager.transConfig?.init_language ?: "kor",
                                TransBallManager.transConfig?.target_language ?: "zh"
                            )
                        var input2TranslateList = arrayListOf<ScreenRecordTextData>()
                        mResult?.let { mRes ->
                            when (mRes) {
                                is YResult.Success -> {
                                    val data = mRes.data as BaiduOcrResultData?
                                    Utils.logD("baidu trans result : $data")
                                    // getIdentifier returns 0 when the resource does not exist,
                                    // which leaves statusBarHeight at 0 and so applies no offset.
                                    val statusBar =
                                        applicationContext.resources.getIdentifier(
                                            "status_bar_height",
                                            "dimen", "android"
                                        )

                                    var statusBarHeight = 0

                                    if (statusBar > 0) {
                                        statusBarHeight =
                                            applicationContext.resources.getDimensionPixelSize(
                                                statusBar
                                            )
                                                .apply {
                                                    Utils.logD("status bar height : $this")
                                                }
                                    }

                                    // Each entry is parsed inside its own try, so a missing point
                                    // or a failed non-null assertion skips only that entry and the
                                    // rest are still added.
                                    data?.content?.forEach { content ->
                                        try {
                                            val left: Float
                                            val top: Float
                                            // The status bar height is taken off x in landscape
                                            // and off y in portrait; with a 63 px bar and a first
                                            // point of (100, 200), portrait gives left 100 and top
                                            // 137.
                                            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                left =
                                                    content?.points?.get(0)?.x?.minus(statusBarHeight)
                                                        ?.toFloat() ?: 0f
                                                top = content?.points?.get(0)?.y?.toFloat() ?: 0f
                                            } else {
                                                left = content?.points?.get(0)?.x?.toFloat() ?: 0f
                                                top =
                                                    content?.points?.get(0)?.y?.minus(statusBarHeight)
                                                        ?.toFloat() ?: 0f
                                            }
                                            // Width comes from the x gap between points 0 and 1
                                            // and height from the y gap between points 0 and 3,
                                            // each passed through px2dp; a null point leaves the
                                            // value null, and WRAP_CONTENT is then used.
                                            val textViewWidth =
                                                content?.points?.get(1)?.x?.let {
                                                    px2dp(it - content.points!![0]?.x!!)
                                                }
                                            val textViewHeight =
                                                content?.points?.get(3)?.y?.let {
                                                    px2dp(it - content.points!![0]?.y!!)
                                                }
                                            Utils.logD("textview width : $textViewWidth")
                                            Utils.logD("textview height : $textViewHeight")
                                            // Entries are kept only when the first point's y minus
                                            // the status bar height is above zero, whatever the
                                            // orientation; a missing point gives -1, so the entry
                                            // is dropped, and with a 63 px bar a y of 50 also
                                            // drops it.
                                            if ((content?.points?.get(0)?.y?.minus(statusBarHeight)
                                                    ?: -1) > 0
                                            ) {
                                                // The fourth argument is the px2dp height scaled by
                                                // 0.7535 and truncated, so 40 becomes 30; a missing
                                                // point 3 throws here, and the inner catch then
                                                // skips the entry.
                                                input2TranslateList.add(
                                                    ScreenRecordTextData(
                                                        left,
                                                        top,
                                                        content?.dst ?: "",
                                                        ((content?.points?.get(3)?.y?.let {
                                                            px2dp(it - content.points!![0]?.y!!)
                                                        })!! * 0.7535).toInt(),
                                                        0,
                                                        (textViewWidth
                                                            ?: WindowManager.LayoutParams.WRAP_CONTENT),
                                                        (textViewHeight
                                                            ?: WindowManager.LayoutParams.WRAP_CONTENT)
                                                    )
                                                )
                                            }
                                        } catch (e: Exception) {
                                            e.message?.apply {
                                                Utils.logD(this)
                                            }
                                        }
                                    }
                                    // On success one use is deducted from transBallTimes and the
                                    // list is posted, even when it is empty; posting 2 is also
                                    // what the error paths do.
                                    TransBallManager.run {
                                        transBallTimes -= 1
                                        transSuccess.invoke()
                                        updateTextData.postValue(input2TranslateList)
                                        showBtnAnimateLiveData.postValue(2)
                                    }
                                }

                                is YResult.Error -> {
                                    val errMsg = mRes.exception.message
                                    Utils.logD("baidu error $errMsg")
                                    TransBallManager.showBtnAnimateLiveData.postValue(2)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from the request or from parsing the result ends up here
                        // and still posts 2.
                        TransBallManager.showBtnAnimateLiveData.postValue(2)
                        Utils.logD("baidu trans error : ${e.message}")
                    }
                }
            }
        }
        // Posted as soon as the request is launched, so it runs before the translation result
        // arrives, and also when the grey conversion returns null.
        TransBallManager.isShowSuspendWindow.postValue(true)
    }

    /**
     * Writes the bitmap at PNG quality 100; an open or write failure is printed and swallowed, so
     * callers check file.exists() instead.
     */
    fun saveBitmapAsPng(bmp: Bitmap, f: File?) {
        try {
            val fos = FileOutputStream(f)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * START_AND_RECORD_VIDEO keeps the projection grant and does a first recording with no
     * translation, while RECORD_VIDEO reuses that grant and does a recording that is translated
     * afterwards.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Utils.logD("onStartCommand")
        when (intent.action) {
            START_AND_RECORD_VIDEO -> {
                // A missing resultCode extra defaults to 1.
                mResultCode = intent.getIntExtra("resultCode", 1)
                mResultData = intent.getParcelableExtra("data")

                // The service becomes a foreground service here, before any MediaProjection is
                // created by the launched recording.
                setForegroundService(this@ScreenRecordService, "翻译服务中")

                getScreenBaseInfo()
                if (!isRecording) {
                    isRecording = true
                    launch {
                        startRecordAndTrans()
                    }
                }
            }

            RECORD_VIDEO -> {
                // isRecording is set here and again inside the launched IO block.
                if (!isRecording) {
                    isRecording = true
                    launch {
                        // Posting 1 marks the start of a translation run; every path that ends the
                        // run posts 2.
                        TransBallManager.showBtnAnimateLiveData.postValue(1)
                        startRecordAndTrans(false)
                    }
                }
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // stored grant is lost.
        return START_NOT_STICKY
    }


    /**
     * coroutineScope suspends until the IO job below ends, so the caller's main-thread launch
     * stays active for the whole recording.
     */
    private suspend fun startRecordAndTrans(isFirst: Boolean = true) {
        coroutineScope {
            launch(Dispatchers.IO) {
                isRecording = true
                try {
                    initAndStartScreenRecord()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On failure, for example no stored grant or a prepare error, anything already
                    // created is released; a translation run posts 2 so the button state ends the
                    // same way as a finished run.
                    releaseObj()
                    if (!isFirst) TransBallManager.showBtnAnimateLiveData.postValue(2)
                    isRecording = false
                    return@launch
                }
                // The recording lasts about two seconds, and releaseObj then resets and releases
                // the recorder; a further second passes before the video file is read.
                delay(2000)
                releaseObj()
                delay(1000)
                if (!isFirst) {
                    getVideoThumb(videoPath)
                }
                // Cleared only after getVideoThumb has been called, but it runs asynchronously, so
                // a new recording can start while the earlier frame is still being translated.
                isRecording = false
            }
        }
    }

    /**
     * The order matters: the recorder must be prepared before its surface is given to the virtual
     * display, and recording starts only once the display is mirroring into that surface.
     */
    private fun initAndStartScreenRecord() {
        mMediaProjection = createMediaProjection()
        mMediaRecorder = createMediaRecorder()
        Utils.logD("mMediaProjection 2 $mMediaProjection")
        mVirtualDisplay = createVirtualDisplay()
        mMediaRecorder?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        releaseObj()
    }

    /**
     * Each object is set to null after release, so repeated calls from the failure path, after the
     * delay and from onDestroy only release what is left.
     */
    private fun releaseObj() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }
        if (mMediaRecorder != null) {
            // The error listener is removed and the projection stopped before the recorder is
            // reset and released, so the capture source ends before the encoder.
            mMediaRecorder!!.setOnErrorListener(null)
            if (mMediaProjection != null) mMediaProjection!!.stop()
            if (mMediaRecorder != null) mMediaRecorder!!.reset()
            mMediaRecorder!!.release()
            mMediaRecorder = null
        }
        if (mMediaProjection != null) {
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
    }

    /**
     * Values come from Utils at the time of the start intent and are not refreshed on rotation;
     * only screenOrientation changes.
     */
    private fun getScreenBaseInfo() {
        mScreenWidth = Utils.screenWidth
        mScreenHeight = Utils.screenHeight
        mScreenDensity = Utils.screenDensityDpi
    }

    /**
     * Throws a NullPointerException when no start intent has stored the data, and
     * startRecordAndTrans catches this.
     */
    private fun createMediaProjection(): MediaProjection {
        Log.i(TAG, "Create MediaProjection")
        return (getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).getMediaProjection(
            mResultCode,
            mResultData!!
        )
    }


    /**
     * MediaRecorder needs this order: the source, then the output format, then the file, size and
     * encoder, and prepare last.
     */
    private fun createMediaRecorder(): MediaRecorder {
        val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        val curDate = Date(System.currentTimeMillis())
        val format = formatter.format(curDate)
        format.replace(" ", "")
        val videoPath = ScreenRecordService.videoPath
        Log.i(TAG, "Create MediaRecorder")
        val mediaRecorder = MediaRecorder()
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder.setOutputFile(videoPath)
        Utils.logD("videoPath $videoPath")
        // In portrait the short side becomes the width, and in landscape the long side does, so a
        // 1080 x 2340 screen records as 1080 x 2340 or as 2340 x 1080.
        mediaRecorder.setVideoSize(
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) minOf(
                mScreenHeight,
                mScreenWidth
            ) else maxOf(
                mScreenHeight,
                mScreenWidth
            ),
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) maxOf(
                mScreenHeight,
                mScreenWidth
            ) else minOf
                (
                mScreenHeight,
                mScreenWidth
            )
        )

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        if (isVideoSd) {
            mediaRecorder.setVideoEncodingBitRate(mScreenWidth * mScreenHeight)
            mediaRecorder.setVideoFrameRate(30)
            mScreenWidth * mScreenHeight / 1000
        } else {
            // With the default branch a 1080 x 2340 screen gives 3 * 1080 * 2340 = 7,581,600 bits
            // per second at 60 fps.
            mediaRecorder.setVideoEncodingBitRate(3 * mScreenWidth * mScreenHeight)
            mediaRecorder.setVideoFrameRate(60)
            5 * mScreenWidth * mScreenHeight / 1000
        }
        // If prepare fails, the recorder is released here and the exception is rethrown, so the
        // caller's catch still releases the projection.
        try {
            mediaRecorder.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            mediaRecorder.release()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            mediaRecorder.release()
            throw e
        }
        return mediaRecorder
    }

    /**
     * Uses the same width and height rule as createMediaRecorder so the mirrored frames match the
     * encoder size; the display is null if no projection exists.
     */
    private fun createVirtualDisplay(): VirtualDisplay? {
        Utils.logD("mMediaProjection $mMediaProjection")
        return mMediaProjection?.createVirtualDisplay(
            TAG,
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) minOf(
                mScreenHeight,
                mScreenWidth
            ) else maxOf(mScreenHeight, mScreenWidth),
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) maxOf(
                mScreenHeight,
                mScreenWidth
            ) else minOf
                (mScreenHeight, mScreenWidth),
            mScreenDensity,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mMediaRecorder?.surface,
            null,
            null
        )

    }

    /**
     * Starts ScreenRecordSuspendwindowService alongside this one whenever this service is created.
     */
    override fun onCreate() {
        super.onCreate()

        startService(Intent(this,ScreenRecordSuspendwindowService::class.java))

    }

    /**
     * Orientation values other than portrait or landscape leave screenOrientation unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.logD("触发竖屏")
            screenOrientation = Configuration.ORIENTATION_PORTRAIT
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Utils.logD("触发横屏")
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE
        }
        Utils.logD("newConfig $newConfig")
        super.onConfigurationChanged(newConfig)
    }

}
