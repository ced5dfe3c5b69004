package tai.mengzhu.circle;

import com.clicksk.cjdu.R;

/**
 * View ids by the names the screens use: each is the R.id of the same name.
 */
public final class ViewIds {
    public static final int rv = R.id.rv;
    public static final int btnConvert = R.id.btnConvert;
}
