/*
 * Shows a short toast through the application context, so any caller can use it.
 */
package tai.mengzhu.circle.util;

import android.widget.Toast;

import tai.mengzhu.circle.App;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
