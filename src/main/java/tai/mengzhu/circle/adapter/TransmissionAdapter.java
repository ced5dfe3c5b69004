/*
 * Binds each media item of a transfer list to a row with a Glide thumbnail, a status label, a
 * progress bar with a byte-count text, the total size and, for videos, the duration. The label,
 * bar and count come from a TransmissionStatusModel held outside the adapter. A row shows a new
 * status only after that entry changes and the row is bound again by a notify call.
 */
package tai.mengzhu.circle.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;
import com.media.picker.utils.GalleryUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.quexin.pickmedialib.model.MediaModel;

import tai.mengzhu.circle.entity.TransmissionStatusModel;
import tai.mengzhu.circle.util.TransferState;

/**
 * The data is the shared TransferState.transmissionData itself. Status is looked up in
 * TransferState.statusMap by getItemPosition(item).
 */
public class TransmissionAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public TransmissionAdapter() {
        super(R.layout.item_transmission_media, TransferState.transmissionData);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2Item = helper.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2Item);

        ProgressBar pbItem = helper.getView(R.id.pb_item);
        // The maximum is the size as an int, so values above Integer.MAX_VALUE wrap. Progress is in
        // the same units.
        pbItem.setMax((int) item.getSize());
        TextView tvItem1 = helper.getView(R.id.tv_item1);
        TextView tvItem2 = helper.getView(R.id.tv_item2);
        TransmissionStatusModel model = TransferState.statusMap.get(getItemPosition(item));
        // With no status entry yet, the row shows the first label, an empty bar and the _0kb text.
        if (model != null) {
            switch (model.getType()) {
                // SENDING and PROGRESS share one branch: the second label and the bytes moved so
                // far, formatted by GalleryUtils.
                case SENDING:
                case PROGRESS:
                    tvItem1.setText(R.string.transmission2);
                    pbItem.setProgress(model.getProgress());
                    tvItem2.setText(GalleryUtils.formatSize(model.getProgress()));
                    break;
                // On SUCCESS the bar is filled to its maximum and the text shows the full size
                // instead of a progress count.
                case SUCCESS:
                    tvItem1.setText(R.string.transmission3);
                    pbItem.setProgress(pbItem.getMax());
                    tvItem2.setText(item.getSizeText());
                    break;
                // Any other type gets the fourth label but still shows the progress value held in
                // the status.
                default:
                    tvItem1.setText(R.string.transmission4);
                    pbItem.setProgress(model.getProgress());
                    tvItem2.setText(GalleryUtils.formatSize(model.getProgress()));
                    break;
            }
        } else {
            tvItem1.setText(R.string.transmission1);
            pbItem.setProgress(0);
            tvItem2.setText(R.string._0kb);
        }
        // The total size is shown in every state.
        helper.setText(R.id.tv_item3, item.getSizeText());
        TextView tvItem4 = helper.getView(R.id.tv_item4);
        // tv_item4, the duration, is shown only for a video (media type 2).
        if (item.getMediaType() == 2) {
            tvItem4.setVisibility(View.VISIBLE);
            tvItem4.setText(item.getDurationText());
        } else tvItem4.setVisibility(View.GONE);
    }
}
