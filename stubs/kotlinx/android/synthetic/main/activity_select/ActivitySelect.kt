// Stand-in for the kotlin-android-extensions synthetic properties of activity_select.
package kotlinx.android.synthetic.main.activity_select

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Every access calls findViewById again, with no cache like the plugin's, and !! throws if the
 * view is missing.
 */
val Activity.mTopBarLayout: QMUITopBarLayout get() = findViewById(R.id.mTopBarLayout)!!
val Activity.tv_home_folder: TextView get() = findViewById(R.id.tv_home_folder)!!
val Activity.tv_ok: TextView get() = findViewById(R.id.tv_ok)!!
val Activity.frame_ad: FrameLayout get() = findViewById(R.id.frame_ad)!!
val Activity.ad_line_b: View get() = findViewById(R.id.ad_line_b)!!
val Activity.emptyView: QMUIEmptyView get() = findViewById(R.id.emptyView)!!
val Activity.recycler_home: RecyclerView get() = findViewById(R.id.recycler_home)!!
