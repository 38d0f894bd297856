/*
 * Binds project grid items of four types: title rows and app, add and template cells, which share
 * one cell layout. App cells show a remote icon, or a default icon with padding, plus an unread
 * marker. Add and template cells show fixed icons on a common background. setSpanCount must be
 * called with the grid's layout manager for title rows to take the full width.
 */
package com.zaldara.pythonclass.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.pojos.constant.ListItemType;
import com.zaldara.pythonclass.pojos.entity.ProjectEntity;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.image.ImageLoadUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;

import java.util.List;

public class ProjectAdapter extends BaseMultiItemQuickAdapter<ProjectEntity, BaseViewHolder> {
    /**
     * These are pixel paddings, converted once from 16 dp and 12 dp in the constructor.
     */
    int padd16 = 0;
    int padd12 = 0;
    public ProjectAdapter(List<ProjectEntity> data) {
        super(data);

        addItemType(ListItemType.Project.ITEM_TYPE_TITLE, R.layout.layout_item_priject_title);
        addItemType(ListItemType.Project.ITEM_TYPE_APPS, R.layout.layout_item_grid_project);
        addItemType(ListItemType.Project.ITEM_TYPE_ADD, R.layout.layout_item_grid_project);
        addItemType(ListItemType.Project.ITEM_TYPE_TEMP, R.layout.layout_item_grid_project);
        padd16 = DipUtil.dip2px(App.getInstance(), 16);
        padd12 = DipUtil.dip2px(App.getInstance(), 12);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectEntity item) {
        // Title rows bind nothing, so their layout is shown as inflated.
        if (item.getItemType() == ListItemType.Project.ITEM_TYPE_TITLE) return;

        helper.setText(R.id.tv_name, item.getName());

        ImageView iv = helper.getView(R.id.iv_icon);
        if (item.getItemType() == ListItemType.Project.ITEM_TYPE_APPS) {
            iv.setBackgroundResource(R.drawable.round_705aff_12);
            // With an icon URL, the image fills the view with no padding. Without one, the default
            // icon is inset by 12 dp. Padding is set in both branches because recycled views keep
            // the padding of their previous item.
            if (!StrUtil.isEmpty(item.getIcon())) {
                ImageLoadUtil.loadRoundImg(mContext, item.getIcon(), iv, 12);
                iv.setPadding(0,0,0,0);
            } else {
                iv.setImageResource(R.drawable.ic_svg_apps_default);
                iv.setPadding(padd12, padd12, padd12, padd12);
            }
            // The marker is shown while the item is unread. Once it is read, the marker becomes
            // invisible but keeps its space.
            helper.setVisible(R.id.view_un_click_point, !item.isRead());
        } else if (item.getItemType() == ListItemType.Project.ITEM_TYPE_ADD){
            iv.setImageResource(R.drawable.ic_svg_apps_add);
            iv.setPadding(padd16, padd16, padd16, padd16);
            iv.setBackgroundResource(R.drawable.round_12ffffff_12);
        } else if (item.getItemType() == ListItemType.Project.ITEM_TYPE_TEMP) {
            iv.setImageResource(R.drawable.ic_svg_apps_temp);
            iv.setPadding(padd16, padd16, padd16, padd16);
            iv.setBackgroundResource(R.drawable.round_12ffffff_12);
        }
    }

    public void setSpanCount(GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getData().get(position).getItemType() != ListItemType.Project.ITEM_TYPE_TITLE ) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });
    }
}
