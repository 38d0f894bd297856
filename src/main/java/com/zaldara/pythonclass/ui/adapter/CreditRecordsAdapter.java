/*
 * Binds each credit record to a list row showing its description, its date, its score followed by
 * a fixed ".00" suffix, and an income or expense icon.
 */
package com.zaldara.pythonclass.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.result.CreditRecordsResult;
import com.zaldara.pythonclass.tools.java.StrUtil;

import java.util.List;

public class CreditRecordsAdapter extends BaseQuickAdapter<CreditRecordsResult.ListBean, BaseViewHolder> {
    public CreditRecordsAdapter(@Nullable List<CreditRecordsResult.ListBean> data) {
        super(R.layout.layout_item_credit_reocrds, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditRecordsResult.ListBean item) {
        // The income icon is the default. Only a sign of exactly "expense" switches it, so a null,
        // empty or any other sign is shown as income.
        int sign = R.drawable.ic_svg_credit_income;
        if (StrUtil.nullToStr(item.getSign()).equals("expense")) {
            sign = R.drawable.ic_svg_credit_expense;
        }
        helper.setText(R.id.tv_title, item.getDesc())
                .setImageResource(R.id.tv_sign, sign)
                .setText(R.id.tv_date, item.getCreated_at())
                .setText(R.id.tv_credit,  item.getScore() + ".00");
    }
}
