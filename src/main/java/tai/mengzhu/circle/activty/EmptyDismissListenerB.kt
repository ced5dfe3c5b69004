/*
 * Dismiss callback for a popup that does nothing; TransforActivity passes it to its sample-rate
 * list popup.
 */
package tai.mengzhu.circle.activty

import android.widget.PopupWindow

internal object EmptyDismissListenerB : PopupWindow.OnDismissListener {
    override fun onDismiss() {}
}
