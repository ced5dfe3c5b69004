/*
 * Full-screen, page-by-page image viewer for a list of file paths passed inside a BigBinder, with
 * buttons to share or delete the image on screen. Companion.createIntent packs the paths and start
 * position; initView finishes at once if they are missing, then fills a horizontal snapping list.
 * Sharing records the visible path, asks for write permission and shows an ad; onAdClosed then
 * copies the image into the save directory, shares the copy and remembers it, and onDestroy
 * deletes every remembered copy. Deleting removes the file, its gallery entry and its row, and
 * returns RESULT_OK.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;
import com.media.picker.utils.GalleryUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import common.utils.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.adapter.PhotoPreviewAdapter;
import tai.mengzhu.circle.entity.BigBinder;
import tai.mengzhu.circle.utils.FileShareUtils;

public final class ImgPreviewActivity extends tai.mengzhu.circle.ad.AdActivity {

    /**
     * Empty until the share button is tapped; onAdClosed does nothing while it is empty.
     */
    private String currentPath = "";
    /**
     * Copies made for sharing; each is deleted from disk and gallery in onDestroy.
     */
    private final ArrayList<String> selectedPaths = new ArrayList();
    private PhotoPreviewAdapter adapter;
    /**
     * View lookups by id for findViewCached, created on first use.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_preview;
    }

    @Override
    protected void initView() {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // Missing extras, a binder that is not a BigBinder, or null or empty data each close the
        // screen before any view is set up.
        if (extras == null) {
            this.finish();
            return;
        }
        IBinder binder = extras.getBinder("Paths");
        if (!(binder instanceof BigBinder)) {
            this.finish();
            return;
        }
        BigBinder bigBinder = (BigBinder) binder;
        Collection data = bigBinder.getData();
        if (data == null || data.isEmpty()) {
            this.finish();
            return;
        }

        ((QMUITopBarLayout) this.findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ImgPreviewActivity.this.finish();
            }
        });
        adapter = new PhotoPreviewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        RecyclerView recycler = (RecyclerView) this.findViewCached(R.id.recycler_img_preview);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(manager);
        (new PagerSnapHelper()).attachToRecyclerView(recycler);
        adapter.setList(bigBinder.getData());
        int position = extras.getInt("Position", 0);
        // Only positions from 1 to size - 1 scroll; 0 is already shown and out-of-range values are
        // ignored.
        if (position > 0 && position < bigBinder.getData().size()) {
            recycler.scrollToPosition(position);
        }

        ((QMUIAlphaImageButton) this.findViewCached(R.id.claer_share_quick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Captured before the permission prompt and ad, so the image copied later is the
                // one on screen at the tap.
                currentPath = adapter.getItem(manager.findFirstVisibleItemPosition());
                PermissionUtils.request(baseActivity, "用于保存图片", new PermissionUtils.Callback() {
                    @Override
                    public void onDenied() {
                        PermissionUtils.Callback.super.onDenied();
                    }

                    @Override
                    public void onGranted() {
                        ImgPreviewActivity.this.showAd();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        });
        ((QMUIAlphaImageButton) this.findViewCached(R.id.clean_quick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
                builder.setMessage("确定删除此图片？");
                builder.addAction("取消", (dialog, index) -> dialog.dismiss());
                builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Read again at confirmation so the deleted image is the one visible when
                        // OK is pressed.
                        String path = adapter.getItem(manager.findFirstVisibleItemPosition());
                        GalleryUtils.deleteFile(path);
                        GalleryUtils.removeFromGallery(context, path);
                        adapter.remove(path);
                        // RESULT_OK tells the caller that at least one image was deleted.
                        ImgPreviewActivity.this.setResult(RESULT_OK);
                        // Closing on the last removal leaves no empty pager.
                        if (adapter.getItemCount() == 0) {
                            ImgPreviewActivity.this.finish();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        if (currentPath.length() == 0) {
            return;
        }

        ((QMUITopBarLayout) this.findViewCached(R.id.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // E.g. /a/b/c.jpg: lastIndexOf gives 4, the name is c.jpg and newPath is the save
                // directory plus /c.jpg; a path with no slash keeps its whole string.
                CharSequence sequence = currentPath.subSequence(0, currentPath.length());
                App app = App.getContext();
                // Copy the current image into the save directory under its own file name
                String newPath = app.getImageSavePath() + "/" + sequence.subSequence(
                        sequence.toString().lastIndexOf("/") + 1, sequence.length()).toString();
                Log.d("-----", "newPath: " + newPath);
                GalleryUtils.copyFile(currentPath, newPath);
                // Only a copy that actually exists is tracked, added to the gallery and shared.
                if (new File(newPath).exists()) {
                    selectedPaths.add(newPath);
                    GalleryUtils.refreshGallery(context, newPath);
                    FileShareUtils.shareFile(context, newPath);
                }
            }
        });
    }

    /**
     * A null result is cached as null and so is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    protected void onDestroy() {
        // Removes every shared copy from disk and gallery before the superclass teardown, so
        // copies are gone once this screen is destroyed.
        Iterator<String> iterator = this.selectedPaths.iterator();

        while (iterator.hasNext()) {
            String path = iterator.next();
            GalleryUtils.deleteFile(path);
            GalleryUtils.removeFromGallery(this.context, path);
        }

        super.onDestroy();
    }

    /**
     * The single Companion instance; its constructor is private.
     */
    public static final ImgPreviewActivity.Companion factory = new ImgPreviewActivity.Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Keys Paths and Position match what initView reads; paths travel as a binder object
         * instead of a string list extra.
         */
        public final Intent createIntent(Context context, ArrayList<String> paths, int position) {
            Intent intent = new Intent(context, ImgPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBinder("Paths", new BigBinder(paths));
            bundle.putInt("Position", position);
            intent.putExtras(bundle);
            return intent;
        }
    }
}
