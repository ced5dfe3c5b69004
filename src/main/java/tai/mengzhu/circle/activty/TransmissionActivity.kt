/*
 * Shows a list of images, videos or audio files being sent, and refreshes its rows from EventBus
 * events while TransferState.transmit runs on a background thread. Launcher.start passes type,
 * media list and address as extras. prepareData copies them into the shared TransferState, or
 * reuses what is already stored when the screen opens with that state still set. The transfer
 * thread starts only when fresh data was stored. Events with a row position refresh that row, and
 * position -1 ends the screen through a result dialog.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.model.MediaModel
import kotlinx.android.synthetic.main.activity_transmission.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.TransmissionAdapter
import tai.mengzhu.circle.entity.event.SendFileEvent
import tai.mengzhu.circle.entity.event.TransmissionType
import tai.mengzhu.circle.util.TransferState

class TransmissionActivity : AdActivity() {
    /**
     * Created only for transmission types 1 to 3 in initView; doSendFileEvent uses it for every
     * row update.
     */
    private lateinit var mediaAdapter: TransmissionAdapter
    override fun getLayoutId(): Int = R.layout.activity_transmission

    override fun initView() {
        // Cleared here and set again in onDestroy, so the shared flag is false only while this
        // screen is between initView and onDestroy.
        TransferState.destroyed = false
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        val recyclerView = recycler_transmission
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        initAd(mBottomMarginView,mFlAdAuto)
        // Result 0 means fresh data was stored, so only then is a transfer thread started; 2
        // reuses existing state without starting one, and 1 has already called finish.
        val code = prepareData()
        when (TransferState.transmissionType) {
            1, 2, 3 -> {
                mediaAdapter = TransmissionAdapter()
                recyclerView.adapter = mediaAdapter
                if (code == 0) {
                    // Runs TransferState.transmit on a plain thread so the main thread stays free
                    // for the EventBus updates.
                    Thread(TransferTask).start()
                }
            }
        }
    }

    // Returns 0 when data was taken from the intent, 1 on failure, 2 when earlier data is reused
    private fun prepareData(): Int {
        //自我赋值 如果数据已经存在 则自我传递
        val data = TransferState.transmissionData
        // Stored data and address must both be non-empty to be reused; otherwise the intent is
        // read again.
        if (data != null && data.isNotEmpty()) {
            val address = TransferState.transmissionAddress
            if (address != null && address.isNotEmpty()) {
                when (TransferState.transmissionType) {
                    1 -> topbar.setTitle("图片")
                    2 -> topbar.setTitle("视频")
                    3 -> topbar.setTitle("音频")
                }
                return 2
            }
        }
        var msg = "传输错误！"
        // The do-while(false) is a block that break can leave; falling out of it reaches the toast
        // and finish below with the last msg set.
        do {
            //获取并赋值传输地址
            val address = intent.getStringExtra("transmissionAddress")
            if (address == null || address.isEmpty()) {
                break
            }
            // Stored before the data is checked, so a type with no usable list still leaves this
            // address in TransferState.
            TransferState.transmissionAddress = address
            //获取并赋值传输类型
            val type = intent.getIntExtra(
                "transmissionType",
                TransferState.transmissionType
            )
            TransferState.transmissionType = type
            //获取并赋值传输数据
            when (type) {
                1 -> {
                    topbar.setTitle("图片")
                    msg = "图片错误！"
                    val images = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                    if (images != null && images.isNotEmpty()) {
                        // Clearing first replaces any list left from an earlier transfer instead
                        // of adding to it.
                        TransferState.transmissionData.clear()
                        TransferState.transmissionData.addAll(images)
                        return 0
                    }
                }
                2 -> {
                    topbar.setTitle("视频")
                    msg = "视频错误！"
                    val videos = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                    if (videos != null && videos.isNotEmpty()) {
                        TransferState.transmissionData.clear()
                        TransferState.transmissionData.addAll(videos)
                        return 0
                    }
                }
                3 -> {
                    topbar.setTitle("音频")
                    msg = "音频错误！"
                    val audios = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                    if (audios != null && audios.isNotEmpty()) {
                        TransferState.transmissionData.clear()
                        TransferState.transmissionData.addAll(audios)
                        return 0
                    }
                }
                else -> {
                    // An unknown type finishes the screen without a toast.
                    finish()
                    return 1
                }
            }
        } while (false)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        finish()
        return 1
    }

    private fun showSendResult(msg: String) {
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage(msg)
        builder.addAction(
            "知道了"
        ) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        // Not cancelable, so the action is the only way out, and it also finishes the activity.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        TransferState.destroyed = true
    }

    private object TransferTask : Runnable {
        override fun run() {
            TransferState.transmit()
        }
    }

    /**
     * Delivered on the main thread, so the adapter, the RecyclerView and the dialog can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doSendFileEvent(event: SendFileEvent) {
        when (event.type) {
            TransmissionType.SENDING -> {
                mediaAdapter.notifyItemChanged(event.position)
                recycler_transmission.scrollToPosition(event.position)
                return
            }
            TransmissionType.PROGRESS -> {
                mediaAdapter.notifyItemChanged(event.position)
                return
            }
            TransmissionType.SUCCESS -> {
                // Position -1 marks the outcome of the whole transfer rather than a single row.
                if (event.position == -1) {
                    showSendResult("发送完成！")
                    return
                }
                mediaAdapter.notifyItemChanged(event.position)
                return
            }
            else -> {}
        }
        // Every other event type reaches here: with a row position it only refreshes that row, and
        // with -1 it reports the whole transfer as failed.
        if (event.position != -1) {
            mediaAdapter.notifyItemChanged(event.position)
            return
        }
        showSendResult("发送失败！请检查两台设备是否在同一网络下！")
    }

    companion object Launcher {
        fun start(
            context: Context,
            type: Int,
            mediaModels: ArrayList<MediaModel>,
            address: String
        ) {
            // These keys match the ones prepareData reads; a type other than 1 to 3 makes the
            // screen finish at once.
            AnkoInternals.internalStartActivity(
                context,
                TransmissionActivity::class.java,
                arrayOf(
                    "transmissionType" to type,
                    "transmissionData" to mediaModels,
                    "transmissionAddress" to address
                )
            )
        }
    }
}
