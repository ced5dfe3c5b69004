/*
 * A fragment that lists files from a scanner, filtered by a type code, and lets the user pick one
 * to convert into bitmaps that are then saved. Both the scan and the conversion run on background
 * threads. Their results go back to the UI thread through the host activity and are dropped if the
 * fragment has been detached. The selected file is shared between the list's click listener and
 * the convert button, so nothing converts until an item's check view has been tapped.
 */
package tai.mengzhu.circle.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import common.utils.permission.PermissionUtils
import java.io.File
import kotlin.concurrent.thread
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.ad.AdFragment
import tai.mengzhu.circle.adapter.FileChoiceAdapter
import tai.mengzhu.circle.entity.FileBean
import tai.mengzhu.circle.util.AppUtils
import tai.mengzhu.circle.util.FileScanner
import tai.mengzhu.circle.util.ToastUtils

class WjFragment(private val fileType: Int) : AdFragment() {

    /**
     * Stays null until an item's check view is tapped, and nothing shown resets it. While it is
     * null, the convert button only shows a toast.
     */
    private var selectedFile: FileBean? = null

    var fileList: ArrayList<FileBean> = arrayListOf()

    val adapter = FileChoiceAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.fragment_wj
    }

    override fun initView() {

        requireView().findViewById<RecyclerView>(ViewIds.rv).let {
            it.layoutManager = LinearLayoutManager(mActivity)
            it.adapter = adapter
        }

        loadFiles()
        // The check view has to be registered as a child click id, or the child click listener
        // below never fires for it.
        adapter.addChildClickViewIds(R.id.check)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            selectedFile = this.adapter.getItem(position)
            this.adapter.setSelectedPosition(position)
        }

        requireView().findViewById<QMUIAlphaTextView>(ViewIds.btnConvert).setOnClickListener {
            PermissionUtils.request(requireActivity(), "用于读取文件和保存转换结果", object : PermissionUtils.Callback {
                override fun onGranted() {
                    if (selectedFile != null) {
                        showTip("正在转化")
                        // Turning a file into bitmaps and saving them can be slow, so it runs off
                        // the UI thread. Only the reload and toast go back to it.
                        thread {
                            val path = selectedFile!!.path
                            val bitmaps = AppUtils.fileToBitmaps(File(path))
                            AppUtils.saveBitmaps(mContext, bitmaps)
                            activity?.runOnUiThread {
                                reload()
                                ToastUtils.show("转化图片完成")
                            }
                        }
                    } else {
                        ToastUtils.show("请选择文件")
                    }
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
    }


    private fun loadFiles() {
        showTip("加载中")
        thread {
            // a file type of 0 loads every file
            fileList = (if (fileType != 0) {
                FileScanner.getInstance(App.getContext()).getFilesByType(fileType)
            } else {
                FileScanner.getInstance(App.getContext()).getFiles(0)
            }) as ArrayList<FileBean>
            // The scan runs on a worker thread, so the adapter is filled on the UI thread, unless
            // the fragment has been left meanwhile.
            activity?.runOnUiThread {
                adapter.setList(fileList)
                // The empty view is set once the list is in place, so the adapter shows it
                // whenever the scan found no files.
                adapter.setEmptyView(R.layout.enptyview)
                reload()
            }
        }

    }


}
