/*
 * Runs a timed scan display. Tapping start loads one image into img with Glide, and five seconds
 * later a delayed task loads a second image and shows a completion toast. initView sets the title,
 * the back button and the start listener, then hands bannerView and bannerView2 to loadBanner. The
 * delayed task is posted on the top bar's handler and checks the activity state before touching
 * Glide.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;

public class VirusActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.start)
    QMUIAlphaButton start;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_virus;
    }

    private void onBackClick(View v) {
        finish();
    }


    private void onStartScanClick(View v) {
        Glide.with(activity)
                .load(R.mipmap.ic_bd_dong)
                .into(img);

        // Each tap posts its own task, so tapping start twice gives two image swaps and two
        // toasts.
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Glide refuses loads for a destroyed activity, so the image swap and the toast are
                // skipped once the screen is gone.
                if(!(isDestroyed() || isFinishing())) {
                    Glide
                            .with(activity)
                            .load(R.mipmap.ic_bd1)
                            .into(img);
                    Toast.makeText(activity, "查杀完成", Toast.LENGTH_SHORT).show();
                }
            }
        }, 5000);

    }

    @Override
    protected void initView() {
        topBar.setTitle("病毒查杀");
        topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener(this::onBackClick);
        start.setOnClickListener(this::onStartScanClick);

        // bannerView2 is looked up directly rather than bound, then passed with bannerView to
        // loadBanner.
        ViewGroup contentView = findViewById(R.id.bannerView2);
        loadBanner(bannerView, contentView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(isDestroyed() && isFinishing()) {
            Glide
                    .with(activity)
                    .load(R.mipmap.ic_bd1)
                    .into(img);
        }
    }

}
