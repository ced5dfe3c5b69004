/*
 * Compresses the files at an incoming path into an archive with 7-Zip, letting the user choose the
 * format, an optional password, the archive name and the save folder. initViews reads the source
 * and save paths from the launching intent and wires the format grid, the password radio pair, the
 * show-password toggle, the folder picker and the start button. The start button and grid items
 * other than the first only call showAd. afterInit posts a task that either applies a pending
 * format choice or builds the 7-Zip command and hands it to a single-thread executor. The worker
 * sends the exit code back to the UI thread, which on success saves a ChangeModel record, posts
 * Acfinish and closes the screen.
 */
package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.clicksk.cjdu.R;
import com.hzy.libp7zip.P7ZipApi;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.StyleAdapter;
import tai.mengzhu.circle.command.CompressCommands;
import tai.mengzhu.circle.util.AppUtils;
import tai.mengzhu.circle.util.TransferState;
import tai.mengzhu.circle.entity.Acfinish;
import tai.mengzhu.circle.entity.ChangeModel;

public final class YsActivity extends AdActivity {

    /**
     * Built in the constructor from TransferState.getFormats(); its selected position is the
     * highlighted format cell in the grid.
     */
    private StyleAdapter adapter;

    /**
     * Chooses between the plain and the password command in afterInit; when true, the start button
     * refuses an empty password field.
     */
    private boolean passwordEnabled;
    /**
     * Flipped by the eye button; decides which input type the password field gets.
     */
    private boolean passwordVisible;
    /**
     * Taken from the "size" extra (default 1) and only shown as a count label.
     */
    private int fileCount;
    private String sourcePath;
    private String savePath;
    /**
     * Created in initViews; runCommand submits nothing while it is still null, and onDestroy shuts
     * it down.
     */
    private ExecutorService executor;
    /**
     * Used both as the archive file extension and as the format argument of the 7-Zip command;
     * defaults to "zip" and is otherwise set from a grid cell's name text.
     */
    private String format;
    /**
     * Name and index of a grid choice waiting to be applied in afterInit; an index of -1 means
     * nothing is pending, so afterInit compresses instead.
     */
    private String selectedName;
    private int selectedIndex;
    /**
     * Generated once per instance in the constructor and put into the archive-name field by
     * initViews.
     */
    private String defaultName;

    /**
     * Raw map from boxed view id to the looked-up view; created lazily by findViewCached.
     */
    private HashMap viewCache;

    /**
     * Static helpers taking the activity as $this let the anonymous listeners and runnables reach
     * private state and methods.
     */
    public static final String getSelectedName(YsActivity $this) {
        return $this.selectedName;
    }

    public static final int getSelectedIndex(YsActivity $this) {
        return $this.selectedIndex;
    }

    public static final void onCompressDone(YsActivity $this) {
        $this.hideLoading();
    }

    public static final void startCompressStatic(YsActivity $this, String source, String target, String format) {
        $this.startCompress(source, target, format);
    }

    public static final void startCompressWithPasswordStatic(YsActivity $this, String source, String target, String format, String p) {
        $this.startCompressWithPassword(source, target, format, p);
    }

    public static final void setSelectedName(YsActivity $this, String name) {
        $this.selectedName = name;
    }

    public static final void setSelectedIndex(YsActivity $this, int index) {
        $this.selectedIndex = index;
    }

    /**
     * Only shows the ad; compression or the pending format choice happens later in afterInit.
     */
    public static final void submitStart(YsActivity $this) {
        $this.showAd();
    }

    /**
     * Target file is folder + '/' + name field + '.' + format; e.g. "/sdcard/out", "abc" and "zip"
     * give "/sdcard/out/abc.zip".
     */
    private final void startCompress(final String source, final String target, final String format) {
        this.showLoading("压缩中");
        EditText editText = (EditText) findViewCached(tai.mengzhu.circle.ViewIds.tv_ysmc);
        String mdCommand = CompressCommands.getCompressCmd(source, target + '/' + editText.getText().toString() + '.' + format, format);
        this.runCommand(mdCommand);
    }

    /**
     * Same as startCompress but the password p is passed into the command builder.
     */
    private final void startCompressWithPassword(final String source, final String target, final String format, final String p) {
        this.showLoading("压缩中");
        EditText editText = (EditText) findViewCached(tai.mengzhu.circle.ViewIds.tv_ysmc);
        String mdCommand = CompressCommands.getCompressCmdWithPassword(source, target + '/' + editText.getText().toString() + '.' + format, format, p);
        this.runCommand(mdCommand);
    }

    // Runs the 7-Zip command off the main thread and reports the result on the UI thread.
    private final void runCommand(final String command) {
        // A null executor means the command is not submitted at all.
        ExecutorService service = executor;
       if (service != null) {
          (service).submit((new Runnable() {
             public final void run() {
                // Blocks the worker thread until 7-Zip ends; 0 is treated as success and any other
                // code as failure.
                final int result = P7ZipApi.executeCommand(command);
                ((RecyclerView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.rvysgs)).post((new Runnable() {
                   public final void run() {
                      // On failure only a toast is shown and the screen stays open, so the user
                      // can change settings and start again.
                      if (result != 0) {
                         Toast toast = Toast.makeText(YsActivity.this, "压缩文件中有不支持压缩文件", Toast.LENGTH_SHORT);
                         toast.show();
                      } else {
                         Toast toast = Toast.makeText(YsActivity.this, "压缩成功", Toast.LENGTH_SHORT);
                         toast.show();
                         // The history record rebuilds the archive path from the save path, name
                         // field and format as they are at completion time.
                         ChangeModel changeModel = new ChangeModel();
                         changeModel.setYs(1);
                         changeModel.setPath(YsActivity.this.getSavePath() + '/' + ((EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.tv_ysmc)).getText().toString() + '.' + YsActivity.this.getFormat());
                         changeModel.setDate(AppUtils.getCurrentDate());
                         changeModel.setName(((EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.tv_ysmc)).getText().toString());
                         changeModel.save();
                         // Acfinish goes out before finish() so that listening screens hear about
                         // the new archive while this one closes.
                         org.greenrobot.eventbus.EventBus.getDefault().post(new Acfinish());
                         YsActivity.this.finish();
                      }

                      // Runs in both branches, so the loading dialog shown in startCompress is
                      // hidden on success and on failure.
                      YsActivity.onCompressDone(YsActivity.this);
                   }
                }));
             }
          }));
       }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already submitted command run to its end but refuses new ones.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ys;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findViewCached(tai.mengzhu.circle.ViewIds.top_bar)).setTitle("压缩文件转换");
        ((QMUITopBarLayout)this.findViewCached(tai.mengzhu.circle.ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener((new OnClickListener() {
           public final void onClick(View it) {
              YsActivity.this.finish();
           }
        }));
        Intent intent = this.getIntent();
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // for the source and save paths alike.
        this.sourcePath = String.valueOf(intent.getStringExtra("path"));
        this.savePath = String.valueOf(intent.getStringExtra("savepath"));
        TextView textView = (TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_yswjccwz);
        textView.setText(this.savePath);
        ((EditText)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_ysmc)).setText(defaultName);
        this.fileCount = intent.getIntExtra("size", 1);
        // One worker thread, so commands submitted by repeated starts run one after another.
        this.executor = Executors.newSingleThreadExecutor();
        textView = (TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_yxwjlb);
        textView.setText(this.fileCount + "个");
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(tai.mengzhu.circle.ViewIds.rvysgs);
        // Six format cells per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 6));
        recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
           public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
              YsActivity activity = YsActivity.this;
              TextView textView = (TextView)view.findViewById(ViewIds.tv_name);
              setSelectedName(activity, textView.getText().toString());
              setSelectedIndex(YsActivity.this, position);
              // Position 0 is applied at once with no ad; any other cell shows an ad first and is
              // applied later by afterInit, since selectedIndex is then not -1.
              if (position != 0) {
                 YsActivity.submitStart(YsActivity.this);
              } else {
                 activity = YsActivity.this;
                 activity.setFormat(YsActivity.getSelectedName(activity));
                 activity.getAdapter().setSelectedPosition(YsActivity.getSelectedIndex(YsActivity.this));
              }

           }
        });
        ((ImageView)this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              // The text label and the radio icon of each option share the same handler body,
              // keeping both click targets in step.
              YsActivity.this.setPasswordEnabled(false);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setImageResource(R.mipmap.checked);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setImageResource(R.mipmap.unchecked);
           }
        }));
        ((TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_no_password)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              YsActivity.this.setPasswordEnabled(false);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setImageResource(R.mipmap.checked);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setImageResource(R.mipmap.unchecked);
           }
        }));
        ((ImageView)this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              YsActivity.this.setPasswordEnabled(true);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setImageResource(R.mipmap.unchecked);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setImageResource(R.mipmap.checked);
              // Choosing the password option moves the grid highlight back to position 0; the
              // format field itself is not changed here.
              YsActivity.this.getAdapter().setSelectedPosition(0);
           }
        }));
        ((TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_password)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              YsActivity.this.setPasswordEnabled(true);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setImageResource(R.mipmap.unchecked);
              ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setImageResource(R.mipmap.checked);
              YsActivity.this.getAdapter().setSelectedPosition(0);
           }
        }));
        ((QMUIAlphaImageButton)this.findViewCached(tai.mengzhu.circle.ViewIds.qib_show_password)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              YsActivity activity = YsActivity.this;
              // Each click flips the flag and then sets the field's input type and eye icon to
              // match it.
              activity.setPasswordVisible(!activity.isPasswordVisible());
              QMUIAlphaImageButton imageButton;
              int imageRes;
              if (YsActivity.this.isPasswordVisible()) {
                 EditText editText = (EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.inpupass);
                 // Visible-password variation shows the typed characters; the other branch's class
                 // and password flags mask them again.
                 editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                 imageButton = (QMUIAlphaImageButton)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.qib_show_password);
                 imageRes = R.mipmap.ares;
              } else {
                 EditText editText = (EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.inpupass);
                 editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                 imageButton = (QMUIAlphaImageButton)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.qib_show_password);
                 imageRes = R.mipmap.areu;
              }

              imageButton.setImageResource(imageRes);
           }
        }));
        ((QMUIAlphaTextView)this.findViewCached(tai.mengzhu.circle.ViewIds.qtv_start)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              // The empty-password check applies only with the password option on; without it the
              // field content is ignored.
              if (YsActivity.this.isPasswordEnabled()) {
                 EditText editText = (EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.inpupass);
                 if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast toast = Toast.makeText(YsActivity.this, "请先输入密码", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                 }
              }

              // Clearing the index to -1 makes afterInit take a compression branch instead of
              // applying a pending grid choice.
              YsActivity.setSelectedIndex(YsActivity.this, -1);
              YsActivity.submitStart(YsActivity.this);
           }
        }));
        // Returns from the folder picker; only RESULT_OK updates the save path and its label,
        // while a cancel keeps the old folder.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
           public final void onActivityResult(ActivityResult it) {
              if (it.getResultCode() == RESULT_OK) {
                 Intent data = it.getData();
                 String path;
                 if (data != null) {
                    // With no data intent, or no "path" extra, the save path becomes null and the
                    // label is set from that.
                    path = data.getStringExtra("path");
                 } else {
                    path = null;
                 }

                 YsActivity.this.setSavePath(path);
                 TextView textView = (TextView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.tv_yswjccwz);
                 textView.setText(YsActivity.this.getSavePath());
              }

           }
        });
        ((TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_yswjccwz)).setOnClickListener((new OnClickListener() {
           public final void onClick(View view) {
              Intent intent = new Intent(YsActivity.this, SelectActivity.class);
              // Opens SelectActivity through the launcher registered above, so its result comes
              // back to the callback.
              launcher.launch(intent);
           }
        }));
        // Fills the two banner containers at the top and bottom of the layout.
        this.showBannerAd((FrameLayout)this.findViewCached(tai.mengzhu.circle.ViewIds.fl_ad1), (FrameLayout)this.findViewCached(tai.mengzhu.circle.ViewIds.fl_ad2));
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        ((TextView)this.findViewCached(tai.mengzhu.circle.ViewIds.tv_no_password)).post((new Runnable() {
           public final void run() {
              // A non-empty name with an index other than -1 marks a pending grid pick; e.g.
              // clicking cell 3 stores its name and 3, and this branch makes that name the format.
              if (!TextUtils.isEmpty(YsActivity.getSelectedName(YsActivity.this)) && YsActivity.getSelectedIndex(YsActivity.this) != -1) {
                 YsActivity activity = YsActivity.this;
                 activity.setFormat(YsActivity.getSelectedName(activity));
                 activity.getAdapter().setSelectedPosition(YsActivity.getSelectedIndex(YsActivity.this));
                 // Applying a format also switches back to the no-password option and updates both
                 // radio icons to match.
                 YsActivity.this.setPasswordEnabled(false);
                 ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_no_password)).setImageResource(R.mipmap.checked);
                 ((ImageView)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.iv_password)).setImageResource(R.mipmap.unchecked);
              } else if (YsActivity.this.isPasswordEnabled()) {
                 String format = YsActivity.this.getFormat();
                 if (format != null) {
                    YsActivity activity = YsActivity.this;
                    String source = activity.getSourcePath();
                    String target = YsActivity.this.getSavePath();
                    EditText editText = (EditText)YsActivity.this.findViewCached(tai.mengzhu.circle.ViewIds.inpupass);
                    // The password is read from the field at this moment and passed straight into
                    // the command.
                    YsActivity.startCompressWithPasswordStatic(activity, source, target, format, editText.getText().toString());
                 }
              } else {
                 String format = YsActivity.this.getFormat();
                 if (format != null) {
                    YsActivity activity = YsActivity.this;
                    String source = activity.getSourcePath();
                    String target = YsActivity.this.getSavePath();
                    YsActivity.startCompressStatic(activity, source, target, format);
                 }
              }

           }
        }));
    }

    /**
     * Looks up the map first and falls back to findViewById; a null lookup is stored as null and
     * so is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final StyleAdapter getAdapter() {
        return this.adapter;
    }

    public final boolean isPasswordEnabled() {
        return this.passwordEnabled;
    }

    public final boolean isPasswordVisible() {
        return this.passwordVisible;
    }

    public final String getSourcePath() {
        return this.sourcePath;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public final void setPasswordVisible(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    /**
     * Defaults: zip format, the shared default save folder, one file, an empty source path and no
     * pending grid choice (index -1).
     */
    public YsActivity() {
        this.format = "zip";
        this.savePath = TransferState.defaultSavePath;
        this.fileCount = 1;
        this.sourcePath = "";
        this.defaultName = AppUtils.generateName();
        this.selectedIndex = -1;
        // The format list passed to the adapter fixes the grid order, so position 0 is the first
        // entry of TransferState.getFormats().
        this.adapter = new StyleAdapter(TransferState.getFormats());
    }
}
