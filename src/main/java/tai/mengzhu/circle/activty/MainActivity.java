/*
 * Lists the app's tools and sends each tapped row to open(), which matches the row's label. Some
 * rows start a screen directly. Others launch a picker or a folder chooser, and that launcher's
 * callback starts the next screen with the result. Each launcher is registered before the activity
 * starts: some as field initializers, the rest in initView(), which runs from onCreate.
 */
package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.clicksk.cjdu.R;
import com.media.picker.model.PickOptions;
import com.media.picker.result.contract.PickContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.model.MediaModel;

import java.io.File;
import java.util.ArrayList;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.fragment.WjFragment;
import tai.mengzhu.circle.util.TransferState;

/**
 * The launcher: one row for each screen.
 */
public class MainActivity extends AdActivity {
    /**
     * Each label is both the text shown in its row and the key open() switches on. Every label
     * here has a case, so renaming one means changing its case too; otherwise a tap on that row
     * does nothing.
     */
    static final String[] ROWS = {"手机资讯", "网络攻略", "清灰攻略", "清理知识",
            "设备扫描", "网络测速", "手机清灰", "病毒查杀", "视频压缩", "视频私密箱", "数据选择",
            "文件转图片", "图片预览", "压缩文件转换", "视频转换", "格式转换"};

    private ActivityResultLauncher<PickOptions> imagePicker;
    /**
     * Registered as a field initializer, so it exists before onCreate. The picked videos go to
     * SpgszhActivity only when the pick succeeds.
     */
    private final ActivityResultLauncher<PickOptions> pickVideos = registerForActivityResult(new PickContract(), result -> {
        if (result.isSuccess()) SpgszhActivity.Launcher.start(this, result.getItems());
    });
    private final ActivityResultLauncher<PickOptions> pickAudio = registerForActivityResult(new PickContract(), result -> {
        // Only the first picked item is used. The audio picker is launched without a max count.
        if (result.isSuccess()) TransforActivity.Launcher.start(this, result.getItems().get(0));
    });
    private ActivityResultLauncher<Intent> packFolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findViewById(R.id.topbar)).setTitle(R.string.app_name);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ROWS));
        list.setOnItemClickListener((parent, view, position, id) -> open(ROWS[position]));
        // Registered here rather than in a field. This still runs from onCreate, before the
        // activity is started, which is when registerForActivityResult must be called.
        imagePicker = registerForActivityResult(new PickContract(), result -> {
            if (result.isSuccess()) {
                // Collects the paths of all picked images and opens the preview at index 0.
                ArrayList<String> paths = new ArrayList<>();
                for (MediaModel model : result.getItems()) {
                    paths.add(model.getPath());
                }
                startActivity(ImgPreviewActivity.factory.createIntent(this, paths, 0));
            }
        });
        // SelectActivity returns the chosen folder's path under "path". YsActivity gets that path,
        // the default save path and the folder's direct entry count as "size"; a folder holding 3
        // files and 1 subfolder gives 4.
        packFolder = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                String path = result.getData().getStringExtra("path");
                startActivity(new Intent(this, YsActivity.class).putExtra("path", path)
                        .putExtra("savepath", TransferState.defaultSavePath)
                        .putExtra("size", new File(path).list().length));
            }
        });
    }

    void open(String row) {
        switch (row) {
            case "手机资讯":
            case "网络攻略":
            case "清灰攻略":
            case "清理知识":
                // All four article categories share MoreActivity, which is told which one through
                // the label itself, passed as "type".
                startActivity(new Intent(this, MoreActivity.class).putExtra("type", row));
                break;
            case "视频压缩":
                startActivity(new Intent(this, VideoCompressActivity.class));
                break;
            case "视频私密箱":
                startActivity(new Intent(this, AlbumPrivateActivity1.class));
                break;
            case "设备扫描":
                startActivity(new Intent(this, DeviceScan.class));
                break;
            case "网络测速":
                startActivity(new Intent(this, InterTestActivity.class));
                break;
            case "手机清灰":
                startActivity(new Intent(this, DeashActivity.class));
                break;
            case "病毒查杀":
                startActivity(new Intent(this, VirusActivity.class));
                break;
            case "数据选择":
                startActivity(new Intent(this, SendMiddleActivity.class));
                break;
            case "文件转图片":
                // Puts WjFragment over the whole content view, and adds the step to the back stack
                // so Back returns to the list.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new WjFragment(0)).addToBackStack(null).commit();
                break;
            case "图片预览":
                PickOptions options = new PickOptions();
                options.image();
                // Up to 9 images at once.
                options.setMaxCount(9);
                imagePicker.launch(options);
                break;
            case "视频转换":
                PickOptions videos = new PickOptions();
                videos.video();
                videos.setMaxCount(9);
                pickVideos.launch(videos);
                break;
            case "格式转换":
                PickOptions audio = new PickOptions();
                audio.audio();
                pickAudio.launch(audio);
                break;
            case "压缩文件转换":
                packFolder.launch(new Intent(this, SelectActivity.class));
                break;
        }
    }
}
