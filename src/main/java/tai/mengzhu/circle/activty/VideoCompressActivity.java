/*
 * Picks a video, previews it in a looping player, and re-encodes it with FFmpeg using libx264 at a
 * chosen CRF while copying the audio stream unchanged, then adds the output to the gallery.
 * initView wires the two option grids, the compress button and the picker launcher. A picked
 * result reaches onVideoSelected, which stores videoPath and calls setupPlayer to swap the
 * placeholder views for the player and start playback. startCompress builds the command and
 * subscribes the callback object from createSubscriber, whose events open, advance and close the
 * progress dialog. The subscriber is kept in a field so onDestroy can dispose a running export.
 */
package tai.mengzhu.circle.activty;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clicksk.cjdu.R;
import com.media.picker.model.PickOptions;
import com.media.picker.result.PickResult;
import com.media.picker.result.contract.PickContract;
import com.media.picker.utils.GalleryUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;
import com.xiao.nicevideoplayer.NoneVideoPlayerController;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.VideoCompressAdapter;
import tai.mengzhu.circle.util.AppUtils;

public class VideoCompressActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.btn)
    QMUIRadiusImageView2 btn;

    @BindView(R.id.recycler_compress)
    RecyclerView recycler_compress;
    @BindView(R.id.recycler_rate)
    RecyclerView recycler_rate;

    private VideoCompressAdapter compressAdapter;
    private VideoCompressAdapter rateAdapter;

    //分辨率支持
    private ArrayList<String> compressOptions = new ArrayList<>(Arrays.asList("720P", "960P", "1080P"));
    /**
     * The labels are only displayed: a tap's position, not its text, sets crf, so editing these
     * strings does not change the encode settings.
     */
    private ArrayList<String> rateOptions = new ArrayList<>(Arrays.asList("30", "45", "60"));
    /**
     * CRF passed to libx264; lower means higher quality and larger files. Both grids write it and
     * the last tap wins: "1080P" (position 2) gives 30 - 2 = 28, then tapping "60" (position 2)
     * gives 27 - 2 = 25. 30 is the value used if no option is tapped.
     */
    private int crf = 30;
    @BindView(R.id.video_player)
    NiceVideoFilterPlayer mVideoPlayerView;

    @BindView(R.id.qib_voice)
    QMUIAlphaImageButton mVoiceBtn;

    @BindView(R.id.qib_play)
    QMUIAlphaImageButton mPlayBtn;

    @BindView(R.id.tv_time)
    TextView mTimeView;

    @BindView(R.id.video_player_bg)
    QMUIRadiusImageView2 video_player_bg;

    @BindView(R.id.video)
    QMUIRadiusImageView2 video;

    @BindView(R.id.video_add)
    QMUIRadiusImageView2 video_add;

    @BindView(R.id.video_add_title)
    TextView video_add_title;
    /**
     * At most one progress dialog exists; showProgressDialog dismisses the old one before creating
     * another, and dismissProgressDialog resets this to null.
     */
    private Dialog progressDialog = null;
    /**
     * Empty until a video is picked; onCompressClick checks it and playVideo falls back to it.
     */
    protected String videoPath = "";

    /**
     * Last subscriber from createSubscriber, kept so onDestroy can dispose it; null until the
     * first export.
     */
    private RxFFmpegSubscriber subscriber = null;

    public VideoCompressActivity() {
        // supported input formats; the list is built but not kept
        new ArrayList<>(Arrays.asList("MPEG", "MPG", "DAT", "MP4"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.compress_ui;
    }

    /**
     * Switches the screen from the empty state to the preview. It hides the placeholder and add
     * prompt and shows the player, its controls and the time label. It installs a controller that
     * maps player state codes to the play button and hooks, sets looping, and starts videoPath
     * when shouldPlayOnStart allows.
     */
    private void setupPlayer() {
        video.setVisibility(View.GONE);
        video_add.setVisibility(View.GONE);
        video_add_title.setVisibility(View.GONE);
        mVideoPlayerView.setVisibility(View.VISIBLE);
        mVoiceBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.player_controls).setVisibility(View.VISIBLE);
        mTimeView.setVisibility(View.VISIBLE);
        video_player_bg.setVisibility(View.VISIBLE);
        if(mVideoPlayerView != null){
            // A new controller is created on each call, so picking another video replaces the
            // previous one.
            NoneVideoPlayerController vc = new NoneVideoPlayerController(context) {
                @Override
                public void onPlayStateChanged(int playState) {
                    // play state codes reported by the player
                    switch (playState) {
                        // This code starts the progress timer and then calls the prepared hook.
                        case 2:
                            startUpdateProgressTimer();
                            onPlayerPrepared();
                            break;
                        case -1:
                        case 7:
                            cancelUpdateProgressTimer();
                            // isAutoPlay returns true here, so the play button keeps its state on
                            // these codes unless a subclass returns false.
                            if (!isAutoPlay() && mPlayBtn != null) {
                                mPlayBtn.setSelected(false);
                            }
                            onPlayerReset();
                            break;
                        // A selected play button shows the playing state; onPlayToggle reads the
                        // player itself rather than this flag.
                        case 3:
                        case 5:
                            if (mPlayBtn != null) {
                                mPlayBtn.setSelected(true);
                            }
                            onPlayerStarted();
                            break;
                        case 4:
                        case 6:
                            if (mPlayBtn != null) {
                                mPlayBtn.setSelected(false);
                            }
                            onPlayerPaused();
                            break;
                        case 8:
                            onPlayerStopped();
                            break;
                    }
                }

                @Override
                public void updateProgress() {
                    if (mTimeView != null) {
                        // Shows position over duration, both formatted by GalleryUtils.formatTime
                        // from the player's values.
                        mTimeView.setText(String.format("%s/%s",
                                GalleryUtils.formatTime(mNiceVideoPlayer.getCurrentPosition()),
                                GalleryUtils.formatTime(mNiceVideoPlayer.getDuration())));
                    }
                }
            };
            mVideoPlayerView.setController(vc);
        }

        // With isAutoPlay true the preview repeats until paused.
        mVideoPlayerView.setLooping(isAutoPlay());

        if (shouldPlayOnStart()) {
            playVideo(videoPath);
        }
    }

    protected boolean isAutoPlay() {
        return true;
    }

    /**
     * Both the player and the add tile reopen the picker, so a new video can replace the current
     * one.
     */
    @OnClick({R.id.video_add, R.id.video_player})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_player:
            case R.id.video_add:
                // Pausing first keeps the preview from playing behind the picker.
                mVideoPlayerView.pause();
                PickOptions options = new PickOptions();
                options.video();
                // onVideoSelected only accepts results carrying this request code.
                options.setRequestCode(1);
                resultLauncher.launch(options);
                break;
        }
    }

    protected boolean shouldPlayOnStart() {
        return true;
    }

    /**
     * Empty hooks, called from the controller's state switch, for subclasses to override.
     */
    protected void onPlayerPrepared() {

    }


    protected void onPlayerPaused() {

    }

    protected void onPlayerStarted() {

    }

    protected void onPlayerStopped() {

    }

    protected void onPlayerReset() {

    }



    private void onBackClick(View v) {
        finish();
    }

    /**
     * Positions 0 to 2 map to crf 30 down to 28; the grid then highlights the tapped option.
     */
    private void onCompressOptionSelected(BaseQuickAdapter<?, ?> adapter, View view, int position){
        crf = 30 - position;
        compressAdapter.setSelectedPosition(position);
    }

    /**
     * Positions 0 to 2 map to crf 27 down to 25, below every value the resolution grid can give,
     * and overwrite any earlier choice from that grid.
     */
    private void onRateOptionSelected(BaseQuickAdapter<?, ?> adapter, View view, int position){
        crf = 27 - position;
        rateAdapter.setSelectedPosition(position);
    }

    private void onCompressClick(View v){
        // Nothing happens until a video has been picked, because videoPath starts empty.
        if(!Objects.equals(videoPath, "")){
            startCompress();
        }
    }
    private void onVideoSelected(PickResult result){
        // Only a result with request code 1 is used. Anything else keeps the current path and
        // player.
        if(result.isSuccess() && result.getRequestCode() == 1){
            // Releasing first stops the old playback before setupPlayer starts the new path.
            mVideoPlayerView.release();
            videoPath = result.getItem().getPath();
            setupPlayer();
        }
    }

    @Override
    protected void initView() {
        topBar.setTitle("视频压缩");
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(this::onBackClick);

        // Each grid uses three columns, so its three options sit on one row.
        compressAdapter = new VideoCompressAdapter(compressOptions);
        compressAdapter.setOnItemClickListener((adapter, view, position) -> onCompressOptionSelected(adapter, view, position));
        recycler_compress.setLayoutManager(new GridLayoutManager(context, 3));
        recycler_compress.setAdapter(compressAdapter);

        rateAdapter = new VideoCompressAdapter(rateOptions);
        rateAdapter.setOnItemClickListener((adapter, view, position) -> onRateOptionSelected(adapter, view, position));
        recycler_rate.setLayoutManager(new GridLayoutManager(context, 3));
        recycler_rate.setAdapter(rateAdapter);

        btn.setOnClickListener(view -> onCompressClick(view));

        // Picker results come back through onVideoSelected.
        resultLauncher = registerForActivityResult(new PickContract(),
                this::onVideoSelected);

    }

    /**
     * Level restored on unmute; read from the player in each playVideo call.
     */
    private int volume;
    protected void playVideo(String url) {
        // A null argument plays the currently picked path.
        if (url == null) {
            url = videoPath;
        }


        if (mVideoPlayerView != null) {
            mVideoPlayerView.setUpStart(url);

            volume = mVideoPlayerView != null ? mVideoPlayerView.getVolume(): 0;
            // A zero level would make unmuting silent, so half of the maximum is kept instead (a
            // maximum of 15 gives 7 by integer division) and the voice button is marked muted.
            if (volume == 0) {
                volume = mVideoPlayerView.getMaxVolume() / 2;
                if (mVoiceBtn != null) mVoiceBtn.setSelected(true);
            }
            // Listeners are set on every call and replace the earlier ones.
            if (mVoiceBtn != null) {
                mVoiceBtn.setOnClickListener(view -> onVoiceToggle(view));
            }

            if (mPlayBtn != null) {
                mPlayBtn.setOnClickListener(view -> onPlayToggle(view));
            }
        }
    }

    /**
     * A selected voice button means muted: tapping restores the stored level and clears it;
     * otherwise it mutes and selects it.
     */
    private void onVoiceToggle(View v) {
        if (v.isSelected()) {
            if (mVideoPlayerView != null) mVideoPlayerView.setVolume(volume);
            v.setSelected(false);
        } else {
            if (mVideoPlayerView != null) mVideoPlayerView.setVolume(0);
            v.setSelected(true);
        }
    }

    private void onPlayToggle(View v) {
        // Buffering also counts as playing, so a tap during buffering pauses rather than
        // restarting.
        if (mVideoPlayerView != null && (mVideoPlayerView.isPlaying() || mVideoPlayerView.isBufferingPlaying())) {
            mVideoPlayerView.pause();
        } else {
            mVideoPlayerView.restart();
        }
    }

    private ActivityResultLauncher<PickOptions> resultLauncher;

    /**
     * Pauses the preview, opens the progress dialog at 0, and runs "-i <input> -c:v libx264 -crf
     * <crf> -c:a copy <output>", so only video is re-encoded. The output goes to App's save path
     * as VID_<generated name>.mp4.
     */
    public void startCompress(){

        mVideoPlayerView.pause();
        showProgressDialog("正在导出", 0);
        String outputPath = App.getInstance().getSavePath() + "/VID_" + AppUtils.generateName() + ".mp4";
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i").append(videoPath);
        cmdlist.append("-c:v").append("libx264");
        cmdlist.append("-crf").append(String.valueOf(crf));
        cmdlist.append("-c:a").append("copy");
        cmdlist.append(outputPath);

        String[] command = cmdlist.build();
        // The callbacks from createSubscriber update and close the dialog and report success or
        // failure.
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(createSubscriber(outputPath));
    }

    @Override
    protected void onDestroy() {
        // The progress dialog goes with the screen, and an export still running is stopped.
        dismissProgressDialog();
        // Null when no export has started.
        if (subscriber != null) {
            subscriber.dispose();
        }
        super.onDestroy();
    }

    /**
     * A null or empty message falls back to the default text; the dialog can only be closed with
     * its button.
     */
    public void showErrorDialog(String message) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setMessage(message == null || message.isEmpty() ? "压缩失败，视频有误或格式不支持！" : message);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.addAction("确定", (dialog, index) -> dialog.dismiss());
        builder.show();
    }

    /**
     * The gallery refresh makes the new file visible before the tip is shown.
     */
    public void onCompressSuccess(String outPath){
        GalleryUtils.refreshGallery(context, outPath);
        showTip("压缩成功，已保存至相册");
    }

    /**
     * Stores the new subscriber in the field before returning it, so the latest export is the one
     * onDestroy disposes. Every end callback closes the dialog; cancel shows nothing further,
     * error shows the message, and finish refreshes the gallery for outputPath.
     */
    protected RxFFmpegSubscriber createSubscriber(String outputPath) {
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                showErrorDialog(message);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                onCompressSuccess(outputPath);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                updateProgressDialog(progress);
            }
        };
        return subscriber;
    }

    /**
     * Replaces any dialog still showing so only one is on screen. An empty title keeps the
     * layout's own title text.
     */
    protected void showProgressDialog(String title, int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        progressDialog = new Dialog(context, R.style.CustomDialog);
        progressDialog.setContentView(R.layout.dialog_progress);
        if (!title.isEmpty()) {
            ((TextView) progressDialog.findViewById(R.id.tv_dialog_title)).setText(title);
        }
        ((ProgressBar) progressDialog.findViewById(R.id.progress_bar_dialog)).setProgress(progress);
        // Not cancelable, so the dialog closes only through dismissProgressDialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void updateProgressDialog(int progress) {
        // Progress arriving with no dialog showing rebuilds one with an empty title.
        if (progressDialog != null && progressDialog.isShowing()) {
            ((ProgressBar) progressDialog.findViewById(R.id.progress_bar_dialog)).setProgress(progress);
        } else {
            showProgressDialog("", progress);
        }
    }

    /**
     * Can be called when no dialog is open; the check skips dismiss and the field is cleared
     * either way.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
