/*
 * Lets the user browse the directories under TransferState.rootPath and pick one, then returns its
 * absolute path as the "path" extra with RESULT_OK. Once all-files access is granted, initList
 * builds a HomeFileAdapter from the `files` getter. That getter re-reads whatever directory
 * `currentFile` points to. An item click pushes the list position and descends into the folder.
 * The header or the empty view's button calls goUpFolder, which moves to the parent and pops that
 * position. Because `files` reads `currentFile`, every navigation step must set `currentFile`
 * before calling `adapter.setNewInstance(files)`.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.clicksk.cjdu.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_select.*
import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.HomeFileAdapter
import tai.mengzhu.circle.entity.HomeFileModel
import tai.mengzhu.circle.util.TransferState
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SelectActivity : AdActivity() {
    /**
     * Set in initList and on each navigation step; `files`, goUpFolder and updateEmptyView all
     * read it, so none of them may run before initList.
     */
    private lateinit var currentFile: File
    private lateinit var adapter: HomeFileAdapter
    /**
     * Dates are zero-padded year-month-day strings, so comparing them as text in sort orders them
     * by day; times within one day compare equal.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    // 进入子目录时记录的列表位置，返回上级时滚动回去
    private val positions = LinkedList<Int>()
    private var isProcessing = false
    private var executor: ExecutorService? = null
    /**
     * 1 is not matched by the `when` in sort, so folders are ordered by name, ignoring case.
     */
    private var sortMode = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_select
    }

    override fun initView() {
        mTopBarLayout.setTitle("选择地址")
        mTopBarLayout.addLeftBackImageButton().setOnClickListener { finish() }
        tv_home_folder.text = TransferState.rootPath

        executor = Executors.newSingleThreadExecutor()
        // The list is built only when every requested permission is granted; otherwise the empty
        // view offers a button to the system permission page.
        val permissionRequest = XXPermissions.with(activity)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    initList()
                } else showPermissionRequest()
            }
        })
        tv_ok.setOnClickListener {
            // 列表未加载时没有可选的目录
            val list = if (::adapter.isInitialized) adapter.getSelectedModels() else null
            if (list != null && list.isNotEmpty()) {
                val intent = Intent()
                // Only the first selected model is used, even if the adapter reports several.
                intent.putExtra("path",list[0].folderPath)
                setResult(RESULT_OK,intent)
                finish();


            } else {
                Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show()
            }
        }
        showAds(frame_ad, ad_line_b)

    }


    override fun refresh() {
        super.refresh()
        // Reloads from the root, so a refresh drops the current subdirectory.
        if (XXPermissions.isGranted(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            emptyView.show(true, "正在加载", null, null, null)
            initList()
        }
    }


    /**
     * Reads the disk on every access. It skips names starting with "." and the entry named
     * "Android", and keeps only non-files. A missing directory, or list() returning null, yields
     * an empty list.
     */
    private val files: MutableList<HomeFileModel> get() {
        val list = ArrayList<HomeFileModel>()
        if (currentFile.exists()) {
            if (currentFile.isDirectory) {
                val cF = currentFile.list() ?: return list
                for (s in cF) {
                    if (!s.startsWith(".") && "Android" != s) {
                        val file = File("${currentFile.absolutePath}/$s")
                        if (file.exists()) {
                            // The model is built before the file check, so `file` is already set
                            // when it is tested.
                            val model = createFileModel(s, file)
                            if (!model.file.isFile) list.add(model)
                        }

                    }
                }
            }

        }
        return sort(list)
    }

    private fun createFileModel(name: String, file: File): HomeFileModel {
        val model = HomeFileModel()
        model.fileName = name
        model.file = file
        model.folderPath = model.file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())
        if (!model.file.isFile) {
            val cF = model.file.list()
            // A folder holding 3 entries shows "3项"; hidden entries count too. An unreadable
            // folder shows "0项".
            model.count = if (cF != null) "${cF.size}项" else "0项"
            model.flag = 0
            model.icon = R.mipmap.ic_wjj
        }

        return model
    }

    private fun initList() {
        currentFile = File(TransferState.rootPath)
        // Reading `files` here lists the root, because `currentFile` was set on the previous line.
        adapter = HomeFileAdapter(files)
        adapter.setSelectMode(true)
        adapter.setListener(object : HomeFileAdapter.HomeFileListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(model: HomeFileModel, position: Int) {
                // Saved so goUpFolder can scroll back to the tapped row.
                positions.addLast(position)
                tv_home_folder.text = "返回上一级\n${model.folderPath}"
                // This must come before `files` is read on the next line, or the old directory
                // would be listed again.
                currentFile = model.file
                adapter.setNewInstance(files)
                if (adapter.itemCount > 0) {
                    recycler_home.scrollToPosition(0)
                }
                updateEmptyView()
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {

            }
        })
        val layoutManager = LinearLayoutManager(activity)
        recycler_home.layoutManager = layoutManager
        recycler_home.adapter = adapter
        updateEmptyView()

        // The header becomes clickable only here, after the adapter exists that goUpFolder
        // refreshes.
        bindBackClick()
    }

    private fun bindBackClick() {
        tv_home_folder.setOnClickListener { goUpFolder() }
    }

    // 返回上一级目录，已在根目录时返回 false
    @SuppressLint("SetTextI18n")
    fun goUpFolder(): Boolean {
        if (isProcessing) return true


        val currentPath = currentFile.absolutePath
        val topPath = TransferState.rootPath
        if (currentPath != topPath) {
            // The parent is found by cutting at the last "/": "/a/b/c" becomes "/a/b". If that
            // equals the root, the header shows the bare root without the back hint.
            val result = currentPath.substring(0, currentPath.lastIndexOf("/"))
            if (result == topPath) {
                tv_home_folder.text = topPath
            } else tv_home_folder.text = "返回上一级\n$result"
            currentFile = File(result)
            adapter.setNewInstance(files)
            updateEmptyView()
            // Positions form a stack pushed once per descent, so the last one belongs to the level
            // being returned to.
            if (positions.size > 0) {
                recycler_home.scrollToPosition(positions.last)
                positions.removeLast()
            }
            return true
        }
        // Already at the root: nothing changes.
        return false
    }


    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            emptyView.hide()
        } else {
            // At the root there is no level above, so the empty view has no back button.
            if (currentFile.absolutePath == TransferState.rootPath) {
                emptyView.show("空文件夹",null)
            } else{
                emptyView.show(
                    false,
                    "空文件夹",
                    null,
                    "返回上级目录"
                ) { view: View? ->
                   goUpFolder()
                }
            }

        }
    }

    private fun sort(list: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        Collections.sort(list, Comparator { o1: HomeFileModel, o2: HomeFileModel ->

            val s = when (sortMode) {
                // 排序Item的Tag
                2 -> {
                    o1.flag.compareTo(o2.flag)
                }
                // 排序Item的日期
                3 -> o1.time.compareTo(o2.time)
                // 默认按名称排序
                else -> o1.fileName.lowercase(
                    Locale.getDefault()
                ).compareTo(o2.fileName.lowercase(Locale.getDefault()))
            }
            // Normalises the comparison to -1, 0 or 1.
            if (s > 0) 1 else if (s < 0) -1 else 0
        })

        return list
    }


    private fun showPermissionRequest() {
        // The button opens the settings page for all-files access; this screen loads nothing until
        // that access is granted.
        emptyView.show(false, "未授予相关权限", null, "去授权"
        ) {
            XXPermissions.startPermissionActivity(
                this@SelectActivity,
                "android.permission.MANAGE_EXTERNAL_STORAGE"
            )

        }
    }

}
