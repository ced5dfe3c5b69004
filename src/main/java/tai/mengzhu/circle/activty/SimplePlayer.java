/*
 * Plays one video. start() puts the title under "name" and the path or URL under "url". initView()
 * sets the title, adds a back button that finishes the screen, and starts playback at once.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;

/**
 * Plays one video by its path, with its name as the title.
 */
public class SimplePlayer extends AdActivity {

    public static void start(Context context, String name, String url) {
        // Unlike ArticleDetailActivity.start, this adds no FLAG_ACTIVITY_NEW_TASK, so callers pass
        // an Activity as the context.
        context.startActivity(new Intent(context, SimplePlayer.class).putExtra("name", name).putExtra("url", url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_player;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(getIntent().getStringExtra("name"));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        VideoView video = findViewById(R.id.video_view);
        video.setVideoPath(getIntent().getStringExtra("url"));
        video.start();
    }
}
