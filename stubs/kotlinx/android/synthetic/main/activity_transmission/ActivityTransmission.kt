// Stand-in for the kotlin-android-extensions synthetic properties of activity_transmission.
package kotlinx.android.synthetic.main.activity_transmission

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Looked up again on every access; the plugin caches found views.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.recycler_transmission: RecyclerView get() = findViewById(R.id.recycler_transmission)
val Activity.mBottomMarginView: FrameLayout get() = findViewById(R.id.mBottomMarginView)
val Activity.mFlAdAuto: FrameLayout get() = findViewById(R.id.mFlAdAuto)
