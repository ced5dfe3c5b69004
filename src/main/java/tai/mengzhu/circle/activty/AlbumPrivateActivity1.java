/*
 * Lists the video files kept in the app's private video directory, newest first, and lets the user
 * add more through a media picker or play one by tapping it. initView builds the list around the
 * shared videos list and registers the picker launcher, then a background thread scans the
 * directory. loadLocalVideos turns each file into a LocalVideoInfo and swaps the results into
 * videos on the UI thread. Importing copies each picked file into the directory and runs the same
 * scan before the progress dialog is hidden.
 */
package tai.mengzhu.circle.activty;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clicksk.cjdu.R;
import com.media.picker.model.PickOptions;
import com.media.picker.result.PickResult;
import com.media.picker.result.contract.PickContract;
import com.media.picker.utils.GalleryUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.quexin.pickmedialib.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.VideoListAdapter;
import tai.mengzhu.circle.entity.LocalVideoInfo;

public class AlbumPrivateActivity1 extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.list)
    RecyclerView list;

    private VideoListAdapter adapter;
    private List<LocalVideoInfo> videos;
    private ActivityResultLauncher<PickOptions> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_private1;
    }

    @Override
    protected void initView() {
        topBar.setTitle("视频私密箱");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        topBar.addRightTextButton("添加", R.id.topbar_right_btn).setOnClickListener(this::onAddClicked);

        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this same list instance, so the clear and addAll in loadLocalVideos
        // are what change the rows it shows.
        if (videos == null)
            videos = new ArrayList<>();

        adapter = new VideoListAdapter(videos);
        list.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view);
        adapter.setOnItemClickListener(this::onItemClicked);

        pickerLauncher = registerForActivityResult(
                new PickContract(), this::onImportResult);

        startLoading();
    }

    private void startLoading() {
        showLoading("加载中...");

        // Listing and reading the directory runs off the main thread; only the list swap and
        // refresh go back to it.
        new Thread(this::loadVideosInBackground).start();
    }

    private void loadVideosInBackground() {
        loadLocalVideos();
        // Posted from the same thread after loadLocalVideos posted its list swap, so the swap runs
        // first and this only hides the dialog and refreshes again.
        runOnUiThread(this::onLoadDone);
    }

    private void onLoadDone() {
        hideLoading();
        adapter.notifyDataSetChanged();
    }

    private void onImportResult(PickResult result) {
        // Request code 0 matches the one set in onAddClicked; unsuccessful results are ignored and
        // no dialog is shown.
        if (result.isSuccess() && result.getRequestCode() == 0) {
            showLoading("正在导入...");

            new Thread(() -> importFiles(result)).start();
        }
    }

    private void importFiles(PickResult result) {
        for (MediaModel item : result.getItems()) {
            String path = item.getPath();
            // The name is the private directory path joined directly to the current millisecond
            // time and the source extension, e.g. clip.mp4 at time 12345 gives that path followed
            // by 12345.mp4.
            String newName = App.getPrivateVideoPath() +
                    System.currentTimeMillis() + "." + GalleryUtils.getExtension(path);

            GalleryUtils.copyFile(path, newName);
        }
        // Rescanning after all copies lets the newly copied files appear sorted among the rest.
        loadLocalVideos();
        runOnUiThread(this::onImportDone);
    }

    private void onImportDone() {
        hideLoading();
        adapter.notifyDataSetChanged();
    }

    private void onItemClicked(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        LocalVideoInfo entity = adapter.getItem(position);

        SimplePlayer.start(baseActivity, entity.getName(), entity.getUrl());
    }


    private void onAddClicked(View view) {
        PickOptions options = new PickOptions();
        options.setBackIcon(R.mipmap.media_picker_back);
        options.setBarColor(R.color.black);
        options.setStatusBarColor(R.color.black);
        // At most 9 items per pick, and request code 0 is what onImportResult checks for.
        options.setMaxCount(9);
        options.video();
        options.setRequestCode(0);
        pickerLauncher.launch(options);
    }



    private void onBackClicked(View view) {
        finish();
    }
    private void loadLocalVideos() {
        File privateDir = new File(App.getPrivateVideoPath());

        File[] fileArray = privateDir.listFiles();
        List<File> files = new ArrayList<>();
        for (File file : fileArray) {
            files.add(file);
        }

        // Newest first
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Sorts by modification time descending: for o1 at 100 and o2 at 200 it returns 1,
                // placing the older o1 after o2.
                return o1.lastModified() < o2.lastModified() ? 1 :
                        o1.lastModified() == o2.lastModified() ? 0 :
                                -1;
            }
        });

        List<LocalVideoInfo> loaded = new ArrayList<>();
        for (File file : files) {
            LocalVideoInfo info = new LocalVideoInfo();
            info.setShowCreateTime(true);
            info.setUrl(file.getPath());
            info.setName(file.getName());
            info.setSize(file.length());
            // The duration field receives the file's modification time, and size is the file
            // length in bytes.
            info.setDuration(file.lastModified());
            loaded.add(info);
        }
        // The adapter's list changes only on the UI thread, together with the refresh.
        runOnUiThread(() -> {
            videos.clear();
            videos.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }

}
