/*
 * Lets the user pick up to 50 images, videos or audio files. It then opens a QR scanner and hands
 * the selection, the pick mode and the scanned IP to TransmissionActivity. Two launchers are
 * chained. A successful pick asks for camera permission, stores the mode and items, then launches
 * ScanActivity through connectLauncher. The scan result must carry a non-empty "ipAddress" before
 * the transfer starts. On start, a dialog warns when the Wi-Fi hotspot is not reported as enabled.
 */
package tai.mengzhu.circle.activty

import android.Manifest
import android.content.Intent
import android.net.wifi.WifiManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.clicksk.cjdu.R
import com.media.picker.model.PickOptions
import com.media.picker.result.contract.PickContract
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.model.MediaModel
import common.utils.permission.PermissionUtils
import kotlinx.android.synthetic.main.activity_send_middle.*
import tai.mengzhu.circle.ad.AdActivity
import java.util.ArrayList

 class SendMiddleActivity : AdActivity() {
    private lateinit var wifiManager: WifiManager
    
    /**
     * Both launchers are registered in initView and stay null before it runs.
     */
    private var pickLauncher: ActivityResultLauncher<PickOptions>? = null
    private var connectLauncher: ActivityResultLauncher<Intent>? = null
    
    /**
     * Holds the request code of the last accepted pick: 1 for images, 2 for videos, 3 for audio.
     */
    private var mode = 1
    /**
     * Filled from the pick result so the items outlive the scan round trip.
     */
    private val selectedItems = ArrayList<MediaModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_send_middle
    }

    override fun initView() {
        mTopBarLayout.setTitle("数据选择")
        mTopBarLayout.addLeftBackImageButton().setOnClickListener { finish() }
        
        pickLauncher = registerForActivityResult(PickContract()) { result ->
            val intent = Intent(this, ScanActivity::class.java)
            if (result.isSuccess) {
                PermissionUtils.request(activity, "扫描二维码连接设备", object : PermissionUtils.Callback {
                    override fun onGranted() {
                        // Mode and items are stored only once the camera permission is granted; if
                        // it is refused, the pick is dropped and no scan starts.
                        mode = result.requestCode
                        selectedItems.clear()
                        selectedItems.addAll(result.items)
                        connectLauncher?.launch(intent)
                    }
                }, Manifest.permission.CAMERA)
                
            }
            
        }
        
        connectLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                val data = result.getData()
                val ip = data!!.getStringExtra("ipAddress")
            
                if (!ip.isNullOrEmpty()) {
                    TransmissionActivity.Launcher.start(this, mode, selectedItems, ip)
                    // Finishing here keeps this screen out of the back stack once the transfer
                    // screen opens.
                    finish()
                }
            }
        }

        img_send_v.setOnClickListener {

            pickLauncher?.let {
                val options = PickOptions()
                // The three pickers differ only in their first option call and request code (1,
                // 2 or 3). All of them allow up to 50 items.
                options.image()
                options.setMaxCount(50)
                options.setRequestCode(1)
                it.launch(options)

            }
            
        }

        img_send_p.setOnClickListener {
            pickLauncher?.let {
                val options = PickOptions()
                options.video()
                options.setMaxCount(50)
                options.setRequestCode(2)
                it.launch(options)
            }

        }

        img_send_a.setOnClickListener {
            pickLauncher?.let {
                val options = PickOptions()
                options.audio()
                options.setMaxCount(50)
                options.setRequestCode(3)
                it.launch(options)
            }
        }


        img_send_h.setOnClickListener {
        }
        
        // Must be assigned before checkWifiAp, which reads it.
        wifiManager = getSystemService(WifiManager::class.java)


        checkWifiAp()
    }

    private fun checkWifiAp(){
        // isWifiApEnabled is reached by reflection. Where the platform hides or blocks it, the
        // hotspot counts as off.
        val isAp = try {
            val method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.isAccessible = true /* suppress Java access checking */
            // A call that does not return a Boolean would fail at the cast below, since only
            // reflective errors are caught.
            method.invoke(wifiManager)
        } catch (e: ReflectiveOperationException) {
            false
        }

        // True means the hotspot is on, so no warning is shown.
        if(isAp as Boolean) {

            System.out.println("isApOpen")
        } else {
            System.out.println("isApClose")
            // The dialog only informs the user; its single action just dismisses it.
            val dialog = QMUIDialog.MessageDialogBuilder(this)
            dialog.setMessage("请在同一网络下传输数据")
            dialog.addAction("确认") { actionDialog, _ ->
                actionDialog.dismiss()
            }
            dialog.show()
        }
    }

}
