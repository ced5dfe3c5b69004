/*
 * Screen that plays a chosen audio file, lets the user crop it with CropView and pick a target
 * format, then converts the cropped range with FFmpeg. initViews reads the MediaModel, calls
 * preparePlayer and builds the two list popups, while preparePlayer wires the play, seek,
 * type-grid and save controls. Crop changes arrive in onUpdateTime, which moves startTime and
 * duration. The 50 ms progress timer and its main-thread handler use those two fields to keep the
 * seek bar relative to the crop and to rewind at the crop end. A save that passes its checks
 * requests storage permission and calls showAd; separately, onLayoutReady posts startTransform,
 * which builds the command and closes the screen once the file is written.
 */
package tai.mengzhu.circle.activty

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.clicksk.cjdu.R
import com.media.picker.result.contract.PickContract
import com.media.picker.utils.GalleryUtils
import com.quexin.pickmedialib.model.MediaModel
import common.utils.permission.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.TransformTypeAdapter
import tai.mengzhu.circle.entity.TransformTypeModel
import tai.mengzhu.circle.util.AppUtils
import tai.mengzhu.circle.util.TransferState
import tai.mengzhu.circle.view.CropView

@SuppressLint("SetTextI18n")
class TransforActivity : AdActivity(), CropView.Listener {

    /**
     * Opens this screen with the model stored under the "Model" extra that initViews reads; a null
     * context does nothing.
     */
    companion object Launcher {
        fun start(context: Context?, model: MediaModel) {
            if (context == null) return
            context.startActivity<TransforActivity>("Model" to model)
        }
    }

    /**
     * Single player reused for every picked file; preparePlayer resets it and onDestroy releases
     * it.
     */
    private val player = MediaPlayer()
    /**
     * Set once the prepared listener has filled in the labels and seek bar; cleared when a new
     * file is picked so that setup runs again.
     */
    private var prepared = false

    /**
     * True while the user drags the seek bar; the progress handler skips every tick meanwhile so
     * it doesn't move the thumb under the finger.
     */
    private var seeking = false
    /**
     * Tracks whether the 50 ms timer is live; stopProgressTimer only acts when it is true.
     */
    private var progressRunning = false
    private var progressExecutor: ScheduledThreadPoolExecutor? = null
    private lateinit var mediaModel: MediaModel

    private var transformSubscriber: RxFFmpegSubscriber? = null
    /**
     * End of the crop in milliseconds: the whole track length after preparing, then the crop end
     * reported by onUpdateTime.
     */
    private var duration = 0
    /**
     * Start of the crop in milliseconds; seek bar progress is measured from here.
     */
    private var startTime = 0
    /**
     * Position captured by onPause while playing and restored in onResume; stays 0 if nothing was
     * playing at any pause.
     */
    private var savedPosition = 0

    /**
     * Runs on the main looper, so each timer tick reads the player and updates views on the UI
     * thread. Example: startTime 2000, duration 10000 and the player at 5000 give progress 3000 on
     * a bar whose max is 8000.
     */
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (seeking) return

            val currentPos: Int = player.currentPosition
            // A pause before the crop end keeps its place on the bar.
            if (!player.isPlaying && currentPos < duration) return
            if (player.isPlaying && currentPos < duration) {
                findViewById<TextView>(R.id.tv_play)?.text = "播放：${GalleryUtils.formatTime(currentPos.toLong())}"
                findViewById<SeekBar>(R.id.sb_music).progress = currentPos - startTime
            } else {
                // Reaching the crop end, or being stopped past it, pauses if needed, rewinds to
                // startTime and resets the button, label and bar; the next tick then sees a paused
                // player before the end and does nothing.
                if (player.isPlaying) {
                    player.pause()
                }
                player.seekTo(startTime)
                findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setImageResource(R.mipmap.ic_play)
                findViewById<TextView>(R.id.tv_play).text = "播放：${GalleryUtils.formatTime(startTime.toLong())}"
                findViewById<SeekBar>(R.id.sb_music).progress = 0
            }
        }
    }

    private fun startProgressTimer() {
        // The flag is set first so that stopProgressTimer's guard passes. That call shuts down any
        // earlier executor and, with set=false, builds the fresh one scheduled below; the flag is
        // then set again, so the timer runs until stopProgressTimer(true).
        if (!progressRunning) {
            progressRunning = true
            stopProgressTimer(false)
            progressRunning = true
            // Posts an empty message every 50 ms from a pool thread and leaves the work to the
            // handler; the timer keeps firing while playback is paused.
            progressExecutor!!.scheduleAtFixedRate({
                progressHandler.sendEmptyMessage(0)
            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * With set=false a new two-thread executor replaces the old one for startProgressTimer to
     * schedule; with set=true, as in onDestroy, none is left. Does nothing if the timer is not
     * running.
     */
    private fun stopProgressTimer(set: Boolean) {
        if (progressRunning) {
            progressRunning = false
            try {
                if (progressExecutor != null) {
                    progressExecutor!!.shutdown()
                    progressExecutor = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (!set) progressExecutor = ScheduledThreadPoolExecutor(2)
            }
        }
    }

    /**
     * Loads mediaModel.path into the player and wires every control on the screen; it runs again
     * whenever a different file is picked.
     */
    private fun preparePlayer() {
        // reset returns the player to the idle state, which setDataSource requires when the player
        // was used before.
        player.reset()
        player.setDataSource(mediaModel.path)
        player.isLooping = false
        // prepare is synchronous, so the file is loaded before the listeners below are attached.
        player.prepare()
        player.setOnPreparedListener {
            // The prepared flag makes this a one-time setup per file: the labels show the full
            // length and the crop view receives it.
            if (!prepared) {
                val du = player.duration.toLong()
                val time = GalleryUtils.formatTime(du)
                findViewById<TextView>(R.id.tv_crop).text = "已选：$time"
                findViewById<TextView>(R.id.tv_play).text = "播放：00:00:00"
                findViewById<TextView>(R.id.tv_all).text = "全部：$time"
                findViewById<TextView>(R.id.tv_time1).text = "00:00:00"
                findViewById<TextView>(R.id.tv_time2).text = time

                findViewById<SeekBar>(R.id.sb_music).max = player.duration
                findViewById<SeekBar>(R.id.sb_music).progress = 0
                findViewById<CropView>(R.id.crop_view).setListener(player.duration, this)

                duration = player.duration
                prepared = true
            }
        }

        // Completion only resets the button icon; rewinding to the crop start is left to the
        // progress handler.
        player.setOnCompletionListener { findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setImageResource(R.mipmap.ic_play) }

        findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setOnClickListener {
            if (player.isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setImageResource(R.mipmap.ic_play)
                player.pause()
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setImageResource(R.mipmap.ic_pause)
                player.start()
                // Starting the timer does nothing when it already runs.
                startProgressTimer()
            }
        }

        findViewById<SeekBar>(R.id.sb_music).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_time1).text = GalleryUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // Progress is relative to the crop, so startTime is added back to get the player
                // position.
                player.seekTo(findViewById<SeekBar>(R.id.sb_music).progress + startTime)
            }
        })

        val transformTypeAdapter = TransformTypeAdapter()
        // Starts with the adapter's own selection so a save without touching the grid still has a
        // type.
        transformType = transformTypeAdapter.selectedItem

        // The current type changes only when setSelectedPosition returns true.
        transformTypeAdapter.setOnItemClickListener { _, _, position ->
            if (transformTypeAdapter.setSelectedPosition(position)) {
                transformType = transformTypeAdapter.getItem(position)
            }
        }
        // Three-column grid; turning off change animations stops a redrawn cell from cross-fading
        // when the selection moves.
        findViewById<RecyclerView>(R.id.recycler_transform).layoutManager = GridLayoutManager(this, 3)
        (findViewById<RecyclerView>(R.id.recycler_transform).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycler_transform).adapter = transformTypeAdapter

        findViewById<QMUIAlphaImageButton>(R.id.qib_save)?.setOnClickListener {
            // Compares the path's last extension with the chosen type, ignoring case: song.mp3
            // against MP3 shows the unchanged-format tip. A crop shorter than 1000 ms is refused
            // as well.
            if (mediaModel.path.substringAfterLast('.').equals(transformType.type, true)) {
                showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未改变格式，无需转换")
            } else if (duration - startTime < 1000) {
                showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "裁剪时长最短1秒钟")
            } else {
                // The save goes on, by calling showAd, only when storage permission is granted.
                PermissionUtils.request(
                        this@TransforActivity, "保存转换结果", object : PermissionUtils.Callback {
                    override fun onGranted() {
                        showAd()
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Runs FFmpeg on the cropped range and writes the result into getSavePath().
     */
    private fun startTransform() {
        showLoading("转换中")
        // The output name is getSavePath()/<generateName()>.<type>, with the type lower-cased.
        val filea = StringBuilder().append(App.getContext().getSavePath()).append('/').append(AppUtils.generateName()).append('.').append(transformType.type.toLowerCase(Locale.CHINA)).toString()

        // Arguments are -i input, -ss start, -t length, the type's cmd tokens, then the output
        // path. Times are whole seconds by integer division: startTime 2500 and duration 10000
        // give -ss 2 and -t 7.
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mediaModel.path)
        commandList.append("-ss")
        commandList.append((startTime / 1000).toString())
        commandList.append("-t")
        commandList.append(((duration - startTime) / 1000).toString())
        // cmd is split on single spaces, so each word becomes its own argument; a null cmd adds
        // nothing.
        transformType.cmd?.split(" ")?.forEach {
            commandList.append(it)
        }
        commandList.append(filea)



        // Kept in a field so onDestroy can dispose a conversion that is still running.
        transformSubscriber = object : RxFFmpegSubscriber() {
            // On success the new file is added to the gallery, its path is shown and the screen
            // closes.
            override fun onFinish() {
                println("Transform-onFinish")

                hideLoading()
                GalleryUtils.refreshGallery(mContext, filea)
                Toast.makeText(this@TransforActivity, "已保存在$filea", Toast.LENGTH_SHORT).show()
                finish()

            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Transform-progress: $progress")
            }

            override fun onCancel() {
                println("Transform-onCancel")
            }

            // FFmpeg's message is dropped; the user sees a fixed tip instead.
            override fun onError(message: String) {
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commandList.build())
                .subscribe(transformSubscriber)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transform
    }

    /**
     * Labels of the format popup; position i maps to TransferState.getTransformTypes()[i].
     */
    val formats = arrayOf("MP3",
            "WAV",
            "PCM",
            "AAC")

    /**
     * Labels of the sample-rate popup; picking one only changes the qib_low text.
     */
    val sampleRates = arrayOf("8K",
            "16K",
            "44.1K",
            "96K")

    private lateinit var transformType: TransformTypeModel
    private var formatPopup: QMUIPopup? = null
    private var sampleRatePopup: QMUIPopup? = null
    /**
     * Sets up the screen: reads the model, prepares the player and builds both popups.
     */
    override fun initViews() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("格式转换")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // Without a model nothing can play, so the screen closes at once.
        val mediaModel = intent.getParcelableExtra<MediaModel>("Model")
        if (mediaModel == null) {
            finish()
            return
        }
        this.mediaModel = mediaModel
        // Shows the text after the first dot of the name, so song.live.mp3 gives live.mp3.
        findViewById<QMUIAlphaTextView>(R.id.qib_format).text = this.mediaModel.name.substring(this.mediaModel.name.indexOf(".") + 1, this.mediaModel.name.length)
        preparePlayer()

        // Turns off swipe-back when the content root is a SwipeBackLayout.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout)
                    .setEnableSwipeBack(false)
        }
        // Deferred through the view's message queue so refreshView runs after this setup returns.
        findViewById<CropView>(R.id.crop_view).post {
            findViewById<CropView>(R.id.crop_view).refreshView()
        }
        // A successful pick of a different path swaps the model, clears prepared and rebuilds the
        // player; picking the same path changes nothing.
        registerForActivityResult(PickContract()) {
            if (it.isSuccess) {
                val item: MediaModel = it.item
                if (this.mediaModel.path != item.path) {
                    this.mediaModel = item
                    prepared = false
                    preparePlayer()
                }
            }
        }

        showBannerAd(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))


        findViewById<QMUIAlphaTextView>(R.id.qib_format)?.setOnClickListener {
            formatPopup?.show(findViewById<QMUIAlphaTextView>(R.id.qib_format))
        }

        findViewById<QMUIAlphaTextView>(R.id.qib_low)?.setOnClickListener {
            sampleRatePopup?.show(findViewById<QMUIAlphaTextView>(R.id.qib_low))
        }

        val dataBeans = ArrayList<String>()
        Collections.addAll(dataBeans, *formats)

        val adapter = ArrayAdapter(mActivity, R.layout.simple_list_item, dataBeans)
        val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            findViewById<QMUIAlphaTextView>(R.id.qib_format)?.text = formats[position].toString()
            // The same position indexes both formats and getTransformTypes(), so the two lists must
            // stay in the same order.
            transformType = TransferState.getTransformTypes()[position]
            formatPopup?.dismiss()
        }
        // The popup is 97 dp wide and 300 dp high and prefers a spot above its anchor; the final
        // show opens it right away, and later taps on qib_format reopen it.
        formatPopup = QMUIPopups.listPopup(mActivity,
                QMUIDisplayHelper.dp2px(mActivity, 97),
                QMUIDisplayHelper.dp2px(mActivity, 300),
                adapter,
                onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(mActivity, 15))
                .skinManager(QMUISkinManager.defaultInstance(mActivity))
                .onDismiss(EmptyDismissListenerA)
                .show(findViewById<QMUIAlphaTextView>(R.id.qib_format))

        val dataBeans1 = ArrayList<String>()
        Collections.addAll(dataBeans1, *sampleRates)
        val adapter1 = ArrayAdapter(mActivity, R.layout.simple_list_item, dataBeans1)
        val listItemClickListener1 = AdapterView.OnItemClickListener { parent, view, position, id ->
            findViewById<QMUIAlphaTextView>(R.id.qib_low)?.text = sampleRates[position].toString()
            sampleRatePopup?.dismiss()
        }
        // Built the same way as the format popup and also shown at once, anchored to qib_low.
        sampleRatePopup = QMUIPopups.listPopup(mActivity,
                QMUIDisplayHelper.dp2px(mActivity, 97),
                QMUIDisplayHelper.dp2px(mActivity, 300),
                adapter1,
                listItemClickListener1)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(mActivity, 15))
                .skinManager(QMUISkinManager.defaultInstance(mActivity))
                .onDismiss(EmptyDismissListenerB)
                .show(findViewById<QMUIAlphaTextView>(R.id.qib_low))
    }

    /**
     * Posting onto the top bar queues startTransform behind the work already waiting on the main
     * thread.
     */
    override fun onLayoutReady() {
        super.onLayoutReady()
        findViewById<QMUITopBarLayout>(R.id.topBar).post { startTransform() }
    }

    /**
     * Order matters: the timer stops without making a new executor, queued ticks are dropped so
     * none reads the released player, then the player is freed and any conversion disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopProgressTimer(true)
        progressHandler.removeCallbacksAndMessages(null)
        player.release()
        transformSubscriber?.dispose()
    }

    /**
     * Only a playing player is paused and has its position saved; the icon goes back to play.
     */
    override fun onPause() {
        if (player.isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_play)?.setImageResource(R.mipmap.ic_play)
            savedPosition = player.currentPosition
            player.pause()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Returns to the last saved position, or 0 if none was saved.
        player.seekTo(savedPosition)
    }

    /**
     * CropView callback giving the crop start and end in ms; the player seeks only when the start
     * has moved. Example: start 3000 and end 9000 show a 6000 ms selection and set the bar max to
     * 6000.
     */
    override fun onUpdateTime(startTime: Int, duration: Int) {
        if (this.startTime != startTime) {
            this.startTime = startTime
            player.seekTo(startTime)
        }

        if (this.duration != duration) this.duration = duration

        findViewById<TextView>(R.id.tv_time2).text = GalleryUtils.formatTime((duration - startTime).toLong())
        // Copies the text of tv_time2, so tv_time2 must be set first.
        findViewById<TextView>(R.id.tv_crop).text = "已选：${findViewById<TextView>(R.id.tv_time2).text}"
        findViewById<TextView>(R.id.tv_play).text = "播放：${GalleryUtils.formatTime(startTime.toLong())}"
        findViewById<SeekBar>(R.id.sb_music).max = duration - startTime
    }
}
