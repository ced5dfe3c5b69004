/*
 * Robolectric tests that each article row on the launcher opens MoreActivity with the matching
 * DataModel list in its display mode, and that a list row opens ArticleDetailActivity with its
 * title, body and date. clickRow finds a launcher row by its label and returns the intent the
 * click started; ConvertTest and ArchiveTest reuse it. row lays the RecyclerView out on a fixed
 * 1080x5000 area so that view holders exist before they are looked up.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.activty.ArticleDetailActivity;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.MoreActivity;
import tai.mengzhu.circle.entity.DataModel;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

    static Intent clickRow(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items are the row labels, so a row is matched by equal text.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                // Runs pending main-looper work before the started intent is read.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // An unknown label fails the test instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static MoreActivity openList(String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clickRow(main, type);
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    private static View row(MoreActivity more, int position) {
        RecyclerView rv = more.findViewById(R.id.rv);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensListAndArticleShowsBodyFromAssets() {
        MoreActivity more = openList("手机资讯");
        View first = row(more, 0);
        DataModel model = DataModel.getNews().get(0);
        assertEquals(model.title, text(first, R.id.title));
        first.performClick();
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, detail).setup().get();
        assertEquals(model.title, text(article.getWindow().getDecorView(), R.id.title));
        assertEquals(model.title.trim() + "\n", text(article.getWindow().getDecorView(), R.id.content));
        assertEquals(model.date, text(article.getWindow().getDecorView(), R.id.date));
    }

    @Test
    public void eachKindShowsItsOwnListInItsMode() {
        List<String> types = Arrays.asList("手机资讯", "网络攻略", "清灰攻略", "清理知识");
        List<List<DataModel>> data = Arrays.asList(DataModel.getNews(),
                DataModel.getNetworkGuides(), DataModel.getDustCleaningGuides(), DataModel.getCleanupTips());
        // mode -1 shows des, count and date; mode 0 the date only; mode 1 neither.
        boolean[][] shown = {{true, true}, {false, true}, {false, false}, {true, true}};
        // For each kind this checks the item count, the first row's fields against that kind's
        // mode, and the last row's title.
        for (int i = 0; i < types.size(); i++) {
            MoreActivity more = openList(types.get(i));
            RecyclerView rv = more.findViewById(R.id.rv);
            assertEquals(data.get(i).size(), rv.getAdapter().getItemCount());
            View first = row(more, 0);
            DataModel model = data.get(i).get(0);
            assertEquals(model.title, text(first, R.id.title));
            // A field hidden by the mode is expected to read as empty text, not as the model's
            // value.
            assertEquals(shown[i][0] ? model.des : "", text(first, R.id.des));
            assertEquals(shown[i][1] ? model.date : "", text(first, R.id.date));
            View last = row(more, data.get(i).size() - 1);
            assertEquals(data.get(i).get(data.get(i).size() - 1).title, text(last, R.id.title));
        }
    }

    @Test
    public void articleWithoutDateHidesIt() {
        DataModel model = DataModel.getDustCleaningGuides().get(0);
        // The test depends on the first dust-cleaning guide having no date.
        assertNull(model.date);
        Intent intent = new Intent().putExtra("model", model);
        // Targets the detail screen by class name, without going through a list.
        intent.setClassName("com.clicksk.cjdu", ArticleDetailActivity.class.getName());
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // A null date removes the date view from the layout (GONE) instead of leaving it blank.
        assertEquals(View.GONE, article.findViewById(R.id.date).getVisibility());
    }
}
