/*
 * Shows one article passed in as a serialized DataModel. start() puts the model in the intent
 * under "model", and initView() reads it back and fills the top bar, title, date, image and body.
 * The body is loaded from the assets file whose path is the model's content and decoded as UTF-8.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.entity.DataModel;

/**
 * Shows one article: its title, date, image and the body from the assets text file that
 * content names.
 */
public class ArticleDetailActivity extends AdActivity {

    /**
     * Callers may pass a non-Activity context; that case gets FLAG_ACTIVITY_NEW_TASK, which
     * Android needs to start an activity from outside an activity.
     */
    public static void start(Context context, DataModel model) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", model);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        topBar.setTitle("详情");
        ((TextView) findViewById(R.id.title)).setText(model.title);
        TextView date = findViewById(R.id.date);
        date.setText(model.date);
        // A null or empty date hides the view, so no blank line is left under the title.
        date.setVisibility(TextUtils.isEmpty(model.date) ? View.GONE : View.VISIBLE);
        // The launcher icon shows while the image loads and stays if the load fails.
        Glide.with(this).load(model.image).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.img));
        ((TextView) findViewById(R.id.content)).setText(readAsset(model.content));
    }

    /**
     * Copies the asset into memory in 8 KB chunks and decodes all the bytes at once, so a UTF-8
     * character split across two chunks still decodes whole. Any IOException, such as a missing
     * asset, gives an empty body rather than an error.
     */
    private String readAsset(String path) {
        try (InputStream in = getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }
}
