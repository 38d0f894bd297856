/*
 * Binds store entries to rows with a cover, an author avatar, the name, the description and the
 * author. An action area changes with download progress, ownership and price. Clicks on the done
 * button and on the coin download view are registered for the adapter's child click handling.
 */
package com.zaldara.pythonclass.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.result.StoreResult;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.image.ImageLoadUtil;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<StoreResult.ListBean, BaseViewHolder> {
    private Context context;
    public StoreListAdapter(@Nullable List<StoreResult.ListBean> data, Context context) {
        super(R.layout.layout_item_store, data);
        this.context = context;
        dip16 = DipUtil.dip2px(context, 16);
    }
    /**
     * This is the pixel padding for a 16 dp inset. It is set in the constructor, before any bind.
     */
    private int dip16 = 0;
    @Override
    protected void convert(BaseViewHolder helper, StoreResult.ListBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // Only covers starting with "http" are loaded. Anything else shows the default app icon,
        // inset, on a rounded background. Padding and background are reset in both branches
        // because rows are recycled.
        if (item.getCover().startsWith("http")) {
            ImageLoadUtil.loadRoundImg(context, item.getCover(), ivIcon, 16);
            ivIcon.setPadding(0,0,0,0);
            ivIcon.setBackgroundResource(R.color.tran);
        } else {
            ivIcon.setImageResource(R.drawable.ic_svg_apps_default);
            ivIcon.setPadding(dip16, dip16, dip16, dip16);
            ivIcon.setBackgroundResource(R.drawable.round_705aff_12);
        }

        ImageView avatar = helper.getView(R.id.iv_avatar);
        if (item.getAvatar().startsWith("http")) {
            ImageLoadUtil.loadCircleImg(context, item.getAvatar(), avatar);
        } else {
            avatar.setImageResource(R.drawable.icon_avatar_default);
        }

        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getDesc())
                .setText(R.id.tv_name, item.getAuthor())
                .addOnClickListener(R.id.tv_done)
                .addOnClickListener(R.id.view_coin_download);

        // While downloading, both action views are made invisible, keeping their space, and only
        // the progress bar is shown.
        if (item.isDownloading()) {
            helper.setVisible(R.id.tv_done, false)
                    .setVisible(R.id.view_coin_download, false)
                    .setGone(R.id.pb_download, true);
        } else {
            // Otherwise exactly one action is visible: the done button once the item is
            // downloaded, and the price button before that.
            helper.setVisible(R.id.tv_done, item.isHas_downloaded())
                    .setVisible(R.id.view_coin_download, !item.isHas_downloaded())
                    .setGone(R.id.pb_download, false);
            if (item.isHas_downloaded()) {

                // The done label depends on isHaveNow: one text when it is true, a different text
                // otherwise.
                if (item.isHaveNow()) {
                    helper.setText(R.id.tv_done, "打开");
                } else {
                    helper.setText(R.id.tv_done, "重新获取");
                }

            } else {
                // A price of 0 hides the coin icon and shows a plain label. Any other price keeps
                // the coin and shows the amount with ".00", so 30 becomes "30.00".
                boolean isFree = item.getPrice() == 0;
                helper.setGone(R.id.iv_coin, !isFree);
                if (isFree) {
                    helper.setText(R.id.tv_coin_price, "获取");
                } else {
                    helper.setText(R.id.tv_coin_price, item.getPrice() + ".00");
                }
            }
        }

    }
}
