package tai.mengzhu.circle;

import com.clicksk.cjdu.R;

/**
 * View ids under the names the screens look them up by: each is the R.id of the same name.
 */
public final class ViewIds {
    public static final int top_bar = R.id.top_bar;
    public static final int tv_yswjccwz = R.id.tv_yswjccwz;
    public static final int tv_ysmc = R.id.tv_ysmc;
    public static final int tv_yxwjlb = R.id.tv_yxwjlb;
    public static final int rvysgs = R.id.rvysgs;
    public static final int tv_name = R.id.tv_name;
    public static final int iv_no_password = R.id.iv_no_password;
    public static final int tv_no_password = R.id.tv_no_password;
    public static final int iv_password = R.id.iv_password;
    public static final int tv_password = R.id.tv_password;
    public static final int inpupass = R.id.inpupass;
    public static final int qib_show_password = R.id.qib_show_password;
    public static final int qtv_start = R.id.qtv_start;
    public static final int fl_ad1 = R.id.fl_ad1;
    public static final int fl_ad2 = R.id.fl_ad2;
}
