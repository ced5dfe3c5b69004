/*
 * Dismiss callback for a popup that does nothing; TransforActivity passes it to its format list
 * popup.
 */
package tai.mengzhu.circle.activty

import android.widget.PopupWindow

internal object EmptyDismissListenerA : PopupWindow.OnDismissListener {
    override fun onDismiss() {}
}
