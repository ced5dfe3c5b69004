/*
 * Shows a list of articles from one of four categories, chosen by the "type" extra of the starting
 * intent, and opens the detail screen for a tapped item.
 */
package tai.mengzhu.circle.activty;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.adapter.HomeAdapter;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.entity.DataModel;

public class MoreActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.rv)
    RecyclerView rv;
    private HomeAdapter adapter;

    private void onBack(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBack);
        // A missing or unrecognized type falls through to the cleanup-tips list.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "手机资讯")) {
            adapter = new HomeAdapter(DataModel.getNews());
            topBar.setTitle("更多资讯");
        } else if (TextUtils.equals(type, "网络攻略")) {
            topBar.setTitle("网络攻略");
            adapter = new HomeAdapter(DataModel.getNetworkGuides());
            // Display mode is set only for the two guide lists. The other two lists keep the
            // adapter's default.
            adapter.setDisplayMode(0);
        } else if (TextUtils.equals(type, "清灰攻略")) {
            topBar.setTitle("清灰攻略");
            adapter = new HomeAdapter(DataModel.getDustCleaningGuides());
            adapter.setDisplayMode(1);
        } else {
            topBar.setTitle("清理知识");
            adapter = new HomeAdapter(DataModel.getCleanupTips());
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(this::onItemClick);
        rv.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
        // The item is cast to DataModel, which matches the lists the adapter was built from.
        ArticleDetailActivity.start(context, (DataModel) adapter.getItem(pos));
    }
}
