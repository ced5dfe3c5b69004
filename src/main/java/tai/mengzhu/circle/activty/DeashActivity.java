/*
 * Runs a PhoneCleaner at a rate set by a seek bar, started and stopped by the start button. The
 * slider's level maps to rate level * 20 + 100. Moving it updates the rate label and, while
 * running, replaces the cleaner with one at the new rate. At most one cleaner is held, and it is
 * released on stop, restart and destroy.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.utils.PhoneCleaner;

public class DeashActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.curRate)
    TextView curRate;

    @BindView(R.id.startBtn)
    TextView startBtn;

    private boolean running;

    private PhoneCleaner cleaner;
    /**
     * Default 10 gives rate 300 until the slider is first moved; the rate label is only written
     * from the slider callback.
     */
    private int level = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deashing;
    }

    @Override
    protected void initView() {
        topBar.setTitle("手机清灰");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                level = progress;
                updateRateText();
                if (running) {
                    // Restarting is how a new rate takes effect; fromUser is not checked, so
                    // programmatic progress changes restart too.
                    startCleaning(true, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * No ids are listed here; the binding class wires this to startBtn.
     */
    @OnClick
    public void OnClick(View view) {
        toggleCleaning();
    }

    private void onBackClicked(View view) {
        finish();
    }

    protected void toggleCleaning() {
        running = !running;
        if (running) {
            startCleaning(true, true);
            startBtn.setText("停止");
        } else {
            if (cleaner != null) {
                cleaner.release();
                cleaner = null;
            }
            startBtn.setText("开始清理");
        }
    }

    private void startCleaning(boolean cleanDeCache, boolean cleanThumb) {
        // The old cleaner is released before the new one is created, so two never run together.
        if (cleaner != null) {
            cleaner.release();
            cleaner = null;
        }

        // E.g. level 0 gives 100, level 10 gives 300, level 20 gives 500.
        int rate = level * 20 + 100;
        cleaner = new PhoneCleaner(rate);
        cleaner.configure(cleanDeCache, cleanThumb);
        cleaner.start();
    }

    private void updateRateText() {
        int rate = level * 20 + 100;
        curRate.setText("" + rate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cleaner != null) {
            cleaner.release();
            cleaner = null;
        }
    }

}
