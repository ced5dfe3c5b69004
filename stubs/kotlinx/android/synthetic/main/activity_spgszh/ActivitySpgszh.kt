// Stand-in for the kotlin-android-extensions synthetic properties of activity_spgszh.
package kotlinx.android.synthetic.main.activity_spgszh

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Every access here repeats the findViewById lookup; the real plugin caches each view after its
 * first lookup.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.qib_audionum: TextView get() = findViewById(R.id.qib_audionum)
val Activity.qib_gs: TextView get() = findViewById(R.id.qib_gs)
val Activity.mQmuiAlphaImageButton: QMUIAlphaImageButton get() = findViewById(R.id.mQmuiAlphaImageButton)
val Activity.tvOutputPath: TextView get() = findViewById(R.id.tvOutputPath)
val Activity.mBottomMarginView: View get() = findViewById(R.id.mBottomMarginView)
val Activity.mFlAdAuto: FrameLayout get() = findViewById(R.id.mFlAdAuto)
