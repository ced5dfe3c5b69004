/*
 * Converts the chosen videos one at a time with FFmpeg into a format picked from a popup list, and
 * writes each result under the app's save path. The videos arrive in the "paths" extra from
 * Launcher.start and can be replaced by a new pick from the count label. Once storage permission
 * is granted, convertedCount is reset and change() runs FFmpeg on the video at that index. The
 * completion callback advances the count and calls change() again until every video is done, then
 * refreshes the gallery, hides loading and lets the output text copy the last path. mediaList,
 * convertedCount and the format text on qib_gs are the state these steps share.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.clicksk.cjdu.R
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.quexin.pickmedialib.model.MediaModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.media.picker.model.PickOptions
import com.media.picker.result.PickResult
import com.media.picker.result.contract.PickContract
import com.media.picker.utils.GalleryUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_spgszh.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.util.AppUtils

class SpgszhActivity : AdActivity() {
    /**
     * The popup's list is filled from this array in order, so the index from a click picks the
     * same entry here; that entry also becomes the output file extension.
     */
    val formats = arrayOf("MP4", "M4V", "MOV", "MKV", "MPEG", "AVI", "FLV")
    /**
     * Replaced whole, from the "paths" extra in initView or by a successful pick; the conversion
     * chain indexes into it with convertedCount.
     */
    var mediaList = ArrayList<MediaModel>()
    /**
     * Index of the next video to convert and count of those handled: with three videos it runs 0,
     * 1, 2, 3, and the chain stops when it equals mediaList.size.
     */
    private var convertedCount = 0

    /**
     * Holds the popup returned when setupListeners first shows it; the qib_gs button shows this
     * same popup again and the item listener dismisses it.
     */
    private var popupWindow: QMUIPopup? = null

    init {
        AppUtils.generateName()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_spgszh
    }

    private object PopupDismissListener :
        PopupWindow.OnDismissListener {
        override fun onDismiss() {}
    }

    override fun initView() {
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.setTitle("视频转换")
        // Requires a "paths" list in the intent; if the extra is missing the cast throws.
        mediaList = intent.getParcelableArrayListExtra<MediaModel>("paths") as ArrayList<MediaModel>
        setupListeners()
        qib_audionum.text = "已选择${mediaList.size}个视频"
        initAd(mBottomMarginView, mFlAdAuto)
    }

    private fun setupListeners() {
        // Registered from initView because registerForActivityResult must be called before the
        // activity is started, otherwise it throws.
        val pickMedia: ActivityResultLauncher<PickOptions> =
            registerForActivityResult(PickContract(), ActivityResultCallback<PickResult> { result ->
                if (result.isSuccess) {
                    mediaList = result.items
                    qib_audionum.text = "已选择${mediaList.size}个视频"
                }
            })
        qib_audionum.setOnClickListener {
            // mediaList is replaced only when result.isSuccess holds, so a cancelled pick keeps the
            // videos chosen before.
            val options =
                PickOptions()
            options.video()
            // Caps a new pick at nine videos.
            options.setMaxCount(9)
            pickMedia.launch(options)
        }
        mQmuiAlphaImageButton.setOnClickListener { chooseVideos() }
        qib_gs.setOnClickListener {
            if (popupWindow != null) {
                popupWindow!!.show(qib_gs)
            }
        }
        val names = ArrayList<String>()
        names.addAll(formats)
        val adapter =
            ArrayAdapter(mContext, R.layout.simple_list_item, names)
        val listener =
            AdapterView.OnItemClickListener { _, _, index, _ ->
                qib_gs.text = formats[index].toString()
                popupWindow?.dismiss()
            }
        val popup = QMUIPopups.listPopup(
                mContext,
                QMUIDisplayHelper.dp2px(mContext, 97),
                QMUIDisplayHelper.dp2px(mContext, 300),
                adapter,
                listener
            )
        popup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
        popup.preferredDirection(QMUIPopup.DIRECTION_TOP)
        popup.shadow(true)
        popup.offsetYIfTop(QMUIDisplayHelper.dp2px(mContext, 15))
        popup.skinManager(QMUISkinManager.defaultInstance(mContext))
        popup.onDismiss(PopupDismissListener)
        // Shows the format list once as soon as setup runs, anchored to qib_gs, and keeps the
        // returned popup for later clicks.
        popupWindow = popup.show(qib_gs)

    }

    override fun requestStoragePermission() {
        super.requestStoragePermission()
        // The request is posted to run on a later pass of the UI loop, after the base class's
        // handling in super.
        topbar.post {
            val request = XXPermissions.with(this)
            request.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            request.request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>,
                    all: Boolean
                ) {
                    // Conversion starts whatever all is; only the loading indicator depends on
                    // every permission being granted.
                    if (all) showLoading("转码中")
                    // Starting again at index 0 means each grant converts the whole list from the
                    // first video.
                    convertedCount = 0
                    change()
                }
            })
        }
    }

    // Converts the video at convertedCount into the selected format
    private fun change() {
        SimpleDateFormat("yyyy.MM.dd - HH:mm").format(System.currentTimeMillis())
        GlobalScope.launch {
            // Example: with qib_gs showing MKV, the output is the save path plus "/转换", a name
            // from AppUtils.generateName and ".MKV".
            val targetPath =
                App.getContext().getSavePath() + "/转换" + AppUtils.generateName() + "." + "${qib_gs.text}"
            // The callback gets this targetPath, so each conversion reports its own output file.
            FFmpegCommand.runCmd(
                FFmpegUtils.transformVideo(
                    mediaList[convertedCount].path,
                    targetPath
                ),
                createCallback("视频转码完成", targetPath)
            )
            Log.d("8989", "targetPath=$convertedCount")
            Log.d("Tag", "targetPath=$targetPath")
        }
    }

    private fun createCallback(msg: String, targetPath: String): CommonCallBack {
        return object : CommonCallBack {
            override fun onCancel() {
                Log.d("FFmpegCmd", "Cancel")
            }

            override fun onComplete() {
                Log.d("FFmpegCmd", "onComplete")
                // Counting here and calling change() only after a conversion completes makes the
                // videos convert one after another, never in parallel.
                convertedCount++
                runOnUiThread {
                    tvOutputPath.append("保存地址：$targetPath\n")
                    if (convertedCount == mediaList.size) {
                        // Only the last output path goes to the gallery refresh and the copy
                        // listener; earlier paths appear only in tvOutputPath.
                        GalleryUtils.refreshGallery(mContext, targetPath)
                        showToast("转换成功")
                        hideLoading()
                        tvOutputPath.setOnClickListener {
                            if (!TextUtils.isEmpty(targetPath)) {
                                App.getContext().copyText(targetPath)
                                Toast.makeText(
                                    mContext,
                                    "复制成功！",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        change()
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {
                runOnUiThread {
                    showToast("格式不支持或该视频已经是所转格式")
                    hideLoading()
                    // Counts the failed video as handled but does not call change(), so no further
                    // video in the list is converted after it.
                    convertedCount++
                }
                Log.d("FFmpegCmd", "onError")
            }

            override fun onProgress(progress: Int, pts: Long) {
            }

            override fun onStart() {
                Log.d("FFmpegCmd", "onStart")
            }
        }
    }

    companion object Launcher {
        /**
         * A null context is ignored; the list goes under the "paths" key that initView reads.
         */
        fun start(context: Context?, data: List<MediaModel>) {
            if (context != null) {
                AnkoInternals.internalStartActivity(
                    context,
                    SpgszhActivity::class.java,
                    arrayOf("paths" to data)
                )
            }
        }
    }
}
