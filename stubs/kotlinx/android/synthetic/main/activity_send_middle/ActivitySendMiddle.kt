// Stand-in for the kotlin-android-extensions synthetic properties of activity_send_middle.
package kotlinx.android.synthetic.main.activity_send_middle

import android.app.Activity
import android.widget.ImageView
import com.clicksk.cjdu.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access calls findViewById again, whereas the plugin caches found views.
 */
val Activity.mTopBarLayout: QMUITopBarLayout get() = findViewById(R.id.mTopBarLayout)
val Activity.img_send_v: ImageView get() = findViewById(R.id.img_send_v)
val Activity.img_send_p: ImageView get() = findViewById(R.id.img_send_p)
val Activity.img_send_a: ImageView get() = findViewById(R.id.img_send_a)
val Activity.img_send_h: ImageView get() = findViewById(R.id.img_send_h)
