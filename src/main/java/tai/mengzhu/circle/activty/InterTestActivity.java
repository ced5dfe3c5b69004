/*
 * Runs a network speed test screen. A tap on the start button animates six check icons in turn
 * over twelve seconds and starts two threads: one downloads a file from a configurable URL while
 * adding up bytes and a bytes-per-second rate in the shared Info object, and the other samples
 * that rate once a second and posts it to resultHandler. resultHandler runs on the main thread,
 * writes the speeds into the text views and turns the pointer, and other message codes mark
 * completion, failure or interruption. Both threads and the handler read the active flag, so
 * clearing it ends both loops and stops the updates.
 */
package tai.mengzhu.circle.activty;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.util.NetworkUtils;
import tai.mengzhu.circle.entity.Info;
import tai.mengzhu.circle.entity.SpeedInfo;

/**
 * 网络测试界面
 */
public class InterTestActivity extends AdActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.upSpeed)
    TextView upSpeed;//上行速度

    @BindView(R.id.downSpeed)
    TextView downSpeed;//下行速度

    @BindView(R.id.yc)
    TextView delayTime;//延迟

    @BindView(R.id.startBtn)
    QMUIAlphaImageButton startBtn;

    @BindView(R.id.tv)
    TextView tv;

    @BindView(R.id.zq1)
    ImageView zq1;
    @BindView(R.id.zq2)
    ImageView zq2;
    @BindView(R.id.zq3)
    ImageView zq3;
    @BindView(R.id.zq4)
    ImageView zq4;
    @BindView(R.id.zq5)
    ImageView zq5;
    @BindView(R.id.zq6)
    ImageView zq6;

    @BindView(R.id.fl_feed)
    FrameLayout fl;

    /**
     * Shared by both threads: DownloadThread writes the totals and the rate, and SpeedThread reads
     * them. startTest resets it before each run.
     */
    private Info info;

    /**
     * Loop guard for both threads and gate for progress messages. startTest and onResume set it;
     * onDestroy and a download error clear it.
     */
    private boolean active;

    /**
     * Flipped on every tap of the start button, so taps alternate between start and stop. Messages
     * 256 and 257 set it back to false.
     */
    private boolean testing;

    private DownloadThread downloadThread;

    /**
     * Main-thread handler for the delayed icon swaps and the finish tip. A stop tap or onDestroy
     * removes all of them with one call.
     */
    private Handler handler = new Handler();
    private Runnable resetRunnable;
    private int rotateAngle;
    /**
     * Angle where the previous pointer animation ended, used as the starting angle of the next
     * one.
     */
    private int lastAngle = 0;
    private SpeedThread speedThread;
    private Runnable finishRunnable;

    private void onBack(View view) {
        finish();
    }

    /**
     * 切换 检查状态的 logo 显示
     */
    private void animateCheckIcon(ImageView imageView, int network, int delay) {
        // Spins the icon at once, then after delay ms stops it and sets the given image.
        // resetRunnable keeps only the latest runnable, but every posted one still runs.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        imageView.startAnimation(animation);
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                imageView.clearAnimation();
                imageView.setImageResource(network);
            }
        };
        handler.postDelayed(resetRunnable, delay);
    }

    /**
     * 把速度转换为指针角度
     */
    private int speedToAngle(double mSpeed) {
        int ret;
        // A full circle stands for 250 MiB/s, less a 3 degree offset. For 10 MiB/s (10485760),
        // 10485760*360/250/1048576 = 14.4, which truncates to 14, and 14 minus 3 gives 11.
        ret = (int) (mSpeed * 360 / 250 / 1024 / 1024) - 3;
        Log.d("8899", mSpeed + "ret: " + ret);
        return ret;
    }

    private String formatSpeed(double mSpeed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Converts bytes per second to MiB/s, so 1572864 shows as "1.50".
        String p = decimalFormat.format(mSpeed / 1024 / 1024);//format 返回的是字符串
        return p;
    }

    private String formatUpSpeed(double mSpeed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Same conversion, then divided by 10, so 1572864 shows as "0.15".
        double v = mSpeed / 1024 / 1024 / 10;
        return "" + decimalFormat.format(v);//format 返回的是字符串
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inter_test;
    }

    @Override
    protected void initView() {
        loadFeedAd(fl);
        topbar.setTitle("网络测速");
        topbar.addLeftBackImageButton().setOnClickListener(this::onBack);
        info = new Info();
        resetCheckIcons();
    }

    private void resetCheckIcons() {
        zq1.setImageResource(R.mipmap.check_start_icon);
        zq2.setImageResource(R.mipmap.check_start_icon);
        zq3.setImageResource(R.mipmap.check_start_icon);
        zq4.setImageResource(R.mipmap.check_start_icon);
        zq5.setImageResource(R.mipmap.check_start_icon);
        zq6.setImageResource(R.mipmap.check_start_icon);
        zq1.clearAnimation();
        zq2.clearAnimation();
        zq3.clearAnimation();
        zq4.clearAnimation();
        zq5.clearAnimation();
        zq6.clearAnimation();
    }


    @OnClick
    public void onClick(View v) {
        // The flag flips first, so a tap during a running test takes the stop branch.
        testing = !testing;
        if (!testing) {
            if (downloadThread != null)
                downloadThread.interrupt();
            if (speedThread != null)
                speedThread.interrupt();

            startBtn.setBackgroundResource(R.mipmap.sd_bg);
            // Drops the pending icon swaps and the finish tip. Messages already queued on
            // resultHandler are not affected.
            handler.removeCallbacksAndMessages(null);
            return;
        }
        showLoading("正在检测");
        int network;
        if (NetworkUtils.isNetworkConnected(context))
            network = R.mipmap.check_nor;
        else network = R.mipmap.check_unnor;
        // Only the first icon reflects real connectivity. The others switch to the stop icon at
        // 2-second steps, and the last one changes at 12 s together with finishRunnable.
        animateCheckIcon(zq1, network, 2000);
        animateCheckIcon(zq2, R.mipmap.check_stop_icon, 4000);
        animateCheckIcon(zq3, R.mipmap.check_stop_icon, 6000);
        animateCheckIcon(zq4, R.mipmap.check_stop_icon, 8000);
        animateCheckIcon(zq5, R.mipmap.check_stop_icon, 10000);
        animateCheckIcon(zq6, R.mipmap.check_stop_icon, 12000);
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showSuccessTip(topbar, "检测完成");
            }
        };
        handler.postDelayed(finishRunnable, 12 * 1000);
        startBtn.setBackgroundResource(R.mipmap.tab2_tzcs);
        startTest();
    }

    private void startTest() {
        active = true;
        lastAngle = 0;
        rotateAngle = 0;
        info.hadfinishByte = 0;
        info.speed = 0.0;
        // Placeholder total above hadfinishByte, so SpeedThread's loop starts before
        // DownloadThread has read the real content length.
        info.totalByte = 1024;
        downloadThread = new DownloadThread();
        speedThread = new SpeedThread();
        // Both threads start together and share data only through info and active.
        downloadThread.start();
        speedThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends SpeedThread's and DownloadThread's loops at their next check and stops progress
        // messages (291) from touching the views. The pending icon resets and finish tip go too.
        active = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns progress display back on when the screen returns. It does not restart any thread.
        active = true;
    }


    /**
     * 用来更新速度和时间的View的handler
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress (291) is ignored once active is false, so late messages after onDestroy or
            // a failed download do not touch the views.
            if ((msg.what == 291) && active) {
                SpeedInfo mSpeed = (SpeedInfo) msg.obj;
                downSpeed.setText(formatSpeed(mSpeed.getNowSpeed()) + "");
                tv.setText(formatSpeed(mSpeed.getAveSpeed()));
                upSpeed.setText(formatUpSpeed(mSpeed.getNowSpeed()) + "");
                // The delay field shows a random integer from 0 to 99.
                int i = (int) (Math.random() * 100);
                delayTime.setText(i + "");

                // The speed is cast to int bytes per second before it is converted to an angle.
                rotatePointer((int) mSpeed.getNowSpeed());
            }
            // 256 means SpeedThread saw the downloaded count equal the content length.
            if (msg.what == 256) {
                testing = false;
                startBtn.setBackgroundResource(R.mipmap.sd_bg);

            }
            // 257 means the download failed with a non-interrupt exception. Every value is zeroed
            // and an error tip is shown.
            if (msg.what == 257) {
                testing = false;
                startBtn.setBackgroundResource(R.mipmap.sd_bg);
                downSpeed.setText("0.00");
                tv.setText("0.00");
                upSpeed.setText("0.00");
                delayTime.setText("0.00");
                showErrorTip(topbar, "网络连接失败，请重试！");

            }
            // 258 means an InterruptedIOException ended the download. Values are zeroed without a
            // tip, and testing is left as it is.
            if (msg.what == 258) {
                downSpeed.setText("0.00");
                tv.setText("0.00");
                delayTime.setText("0.00");
                upSpeed.setText("0.00");
            }
        }
    };

    private void rotatePointer(int nowSpeed) {
        rotateAngle = speedToAngle(nowSpeed);
        // Rotates around the view centre from the previous angle to the new one and keeps the end
        // position.
        RotateAnimation ra = new RotateAnimation(lastAngle,
                rotateAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1000);
        // Saved so the next update continues from this angle instead of starting again at zero.
        lastAngle = rotateAngle;
    }

    class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // The test URL comes from the "speed_test_url" preference in "settings"; without
                // it, a built-in video file is used.
                String url = getSharedPreferences("settings", MODE_PRIVATE).getString("speed_test_url", "https://www.apple.com/105/media/cn/iphone-x/2017/01df5b43-28e4-4848-bf20-490c34a926a7/films/feature/iphone-x-feature-cn-20170912_1280x720h.mp4");
                URL downloadUrl = new URL(url);
                URLConnection conn = downloadUrl.openConnection();
                conn.connect();
                // The content length becomes SpeedThread's completion target. URLConnection
                // reports -1 when the server sends no length, and SpeedThread's loop then ends at
                // its next check.
                info.totalByte = conn.getContentLength();

                // 输入流
                try (InputStream is = new BufferedInputStream(downloadUrl.openStream())) {
                    byte[] by = new byte[1024];
                    info.hadfinishByte = 0;
                    long startTime = System.currentTimeMillis();

                    // 读取到的数据长度
                    int len = 0;
                    // Reading stops once the screen is gone or a tap has stopped the test.
                    while ((len = is.read(by)) != -1 && active && !isInterrupted()) {
                        long endTime = System.currentTimeMillis();
                        info.hadfinishByte += len;
                        if ((endTime - startTime) != 0)
                            info.speed = info.hadfinishByte / (endTime - startTime) * 1000;
                    }
                }
            } catch (Exception e) {
                // Clearing active also ends SpeedThread's loop and stops progress updates.
                active = false;
                if (e instanceof InterruptedIOException)
                    resultHandler.sendEmptyMessage(258);
                else
                    resultHandler.sendEmptyMessage(257);
            }

        }

    }

    class SpeedThread extends Thread {
        @Override
        public void run() {
            // The average is the mean of the one-second samples, so samples of 2000000 and 1000000
            // give 3000000/2 = 1500000.
            double cur_speed = 0, ave_speed = 0;
            double cycle = 0, count = 0;
            try {
                while (info.hadfinishByte < info.totalByte && active) {
                    // The thread sleeps first, so the first sample arrives one second after the
                    // start. An interrupt from a stop tap throws here and ends the thread through
                    // the catch.
                    Thread.sleep(1000);
                    cur_speed = info.speed;
                    cycle = cycle + 1;
                    count = count + cur_speed;
                    ave_speed = count / cycle;
                    Log.e("Test", "cur_speed:" + info.speed + "KB/S ave_speed:" + ave_speed);
                    SpeedInfo speedInfo = new SpeedInfo();
                    speedInfo.setNowSpeed(info.speed);
                    speedInfo.setAveSpeed(ave_speed);
                    Message msg = new Message();
                    msg.obj = speedInfo;
                    msg.arg2 = (int) ave_speed;
                    msg.what = 291;
                    resultHandler.sendMessage(msg);
                }
                // Completion is reported only when the counts match exactly and the screen is
                // still active. A stopped or failed test sends nothing here.
                if ((info.hadfinishByte == info.totalByte) && active)
                    resultHandler.sendEmptyMessage(256);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
