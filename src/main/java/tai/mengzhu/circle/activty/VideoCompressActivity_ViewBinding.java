/*
 * Assigns VideoCompressActivity's bound view fields by id from the inflated view, and routes
 * clicks on the player and the add tile to its onClick. ButterKnife's Utils raises an error naming
 * the field when a required view is missing or of another type. A layout lacking any of these ids
 * therefore fails at binding rather than later.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

public class VideoCompressActivity_ViewBinding implements Unbinder {
    public VideoCompressActivity_ViewBinding(VideoCompressActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", QMUIRadiusImageView2.class);
        target.recycler_compress = Utils.findRequiredViewAsType(source, R.id.recycler_compress, "field 'recycler_compress'", RecyclerView.class);
        target.recycler_rate = Utils.findRequiredViewAsType(source, R.id.recycler_rate, "field 'recycler_rate'", RecyclerView.class);
        // The player view is looked up once, then cast into the field and given the click
        // listener, so one lookup serves both bindings.
        View view = Utils.findRequiredView(source, R.id.video_player, "field 'mVideoPlayerView' and method 'onClick'");
        target.mVideoPlayerView = Utils.castView(view, R.id.video_player, "field 'mVideoPlayerView'", NiceVideoFilterPlayer.class);
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVoiceBtn = Utils.findRequiredViewAsType(source, R.id.qib_voice, "field 'mVoiceBtn'", QMUIAlphaImageButton.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.qib_play, "field 'mPlayBtn'", QMUIAlphaImageButton.class);
        target.mTimeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeView'", TextView.class);
        target.video_player_bg = Utils.findRequiredViewAsType(source, R.id.video_player_bg, "field 'video_player_bg'", QMUIRadiusImageView2.class);
        target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", QMUIRadiusImageView2.class);
        View view1 = Utils.findRequiredView(source, R.id.video_add, "field 'video_add' and method 'onClick'");
        target.video_add = Utils.castView(view1, R.id.video_add, "field 'video_add'", QMUIRadiusImageView2.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.video_add_title = Utils.findRequiredViewAsType(source, R.id.video_add_title, "field 'video_add_title'", TextView.class);
    }

    /**
     * Nothing is released here; the fields and click listeners stay in place after unbinding.
     */
    public void unbind() {
    }
}
