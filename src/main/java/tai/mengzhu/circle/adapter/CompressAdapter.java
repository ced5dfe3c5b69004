package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import e.e.a.h.b;

public class CompressAdapter extends e.a.a.c.a.a<b, BaseViewHolder> {
    public CompressAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void K(BaseViewHolder helper, b item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_item1);
        com.bumptech.glide.b.t(R()).s(item.s()).r0(imageView);
        helper.setText(R.id.tv_item1, item.r());
        // Second line is t(), a full-width comma, then y() and p() joined by '*'.
        helper.setText(R.id.tv_item2, item.t() + "，"+ item.y() + "*" + item.p());
    }
}
