/*
 * Binds LocalVideoInfo rows with a name, a time text, a formatted size and a cover image loaded by
 * Glide from the item's url. When getShowCreateTime() is true, a duration value of 0 is printed as
 * 1970-01-01 00:00:00 on a device set to UTC.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;
import com.media.picker.utils.GalleryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tai.mengzhu.circle.entity.LocalVideoInfo;

public class VideoListAdapter extends BaseQuickAdapter<LocalVideoInfo, BaseViewHolder> {

    public VideoListAdapter(List<LocalVideoInfo> list) {
        super(R.layout.item_ablum, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalVideoInfo item) {
        helper.setText(R.id.title, item.getName());

        // With getShowCreateTime() the duration field is read as a millisecond timestamp and shown
        // in the default time zone. Otherwise it goes to GalleryUtils.formatTime.
        helper.setText(R.id.duration, item.getShowCreateTime() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getDuration())) :
                GalleryUtils.formatTime(item.getDuration()));

        // The raw size goes through GalleryUtils.formatSize before it is shown.
        helper.setText(R.id.size, GalleryUtils.formatSize(item.getSize()));
        // The cover comes from getUrl() and loads asynchronously into the cover view.
        Glide.with(getContext()).load(item.getUrl())
                .into((ImageView) helper.getView(R.id.cover));
    }

}
