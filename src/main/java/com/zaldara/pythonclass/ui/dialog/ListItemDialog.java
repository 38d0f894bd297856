/*
 * Bottom-sheet style list dialog. An optional title becomes row 0 of the same string list that
 * holds the items. ListAdapter picks each row's look from its position. A tap on any row is handed
 * to the caller's OnItemClickListener before the dialog closes. The cancel button reports code 2
 * to the BaseDialog listener and closes the dialog. show pins the window to the bottom edge,
 * App.Width wide, with no decor padding.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.tools.android.ViewHolderUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListItemDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private Button cancel;
    /**
     * Holds the title at index 0 when one is given, followed by the items in array order.
     */
    private List<String> items = new ArrayList<String>();
    private boolean haveTitle = false;
    private String title;
    private AdapterView.OnItemClickListener listener;
    private List<SpannableString> itemSS;


    public ListItemDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        super(context);
        this.title = title;
        this.items = new ArrayList<>();
        // An empty title leaves haveTitle false, so row 0 is the first item.
        if (!StrUtil.isEmpty(title)) {
            haveTitle = true;
            this.items.add(0, title);
        }
        this.items.addAll(Arrays.asList(items));
        this.listener = listener;
        ListAdapter adapter = new ListAdapter(haveTitle, context);
        // mListView is assigned only in iniView, so iniView must have run before this line.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_setting_view);

        cancel = findViewById(R.id.setting_dialog_btn);
        cancel.setOnClickListener(this);
        mListView = findViewById(R.id.seting_dialog_listview);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_dialog_btn) {
            onListener(2);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width comes from App.Width rather than MATCH_PARENT. Zero decor padding and bottom
        // gravity make the list sit against the window's bottom edge.
        layoutParams.width = App.Width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            listener.onItemClick(adapterView, view, i, l);
        }
        dismiss();
    }

    class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private boolean haveTitle = false;

        public ListAdapter(boolean haveTitle, Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.haveTitle = haveTitle;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Rows are recycled, so every branch below sets the background afresh.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_setting_item_view, null);
            }
            TextView item = (TextView) ViewHolderUtil.get(convertView, R.id.setting_dialog_tv);
            TextView topItem = convertView.findViewById(R.id.setting_dialog_title);
            RelativeLayout layout = convertView.findViewById(R.id.setting_dialog_layout);
            // Worked example with a title and two items (size 3): row 0 shows the title on the top
            // background, row 1 takes the centre background, and row 2, the last, takes the bottom
            // one.
            if (position == 0) {
                if (haveTitle) {
                    topItem.setVisibility(View.VISIBLE);
                    item.setVisibility(View.GONE);
                    topItem.setText(items.get(position));
                    layout.setBackgroundResource(R.drawable.settingdialog_topbtn);
                } else {
                    layout.setBackgroundResource(R.drawable.settingdialog_topbtn_selector);
                }
            } else if (items.size() - 1 == position) {
                topItem.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.settingdialog_bottombtn_selector);
            } else if (items.size() - 1 == 1) {
                topItem.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
            } else {
                topItem.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.settingdialog_centrebtn_selector);
            }

            // A list of just one row, whether title or item, is drawn as a single item-style row
            // on the middle background, overriding the branch above.
            if (items.size() == 1) {
                topItem.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
            }
            if (itemSS != null && position < itemSS.size()) {
                item.setText(itemSS.get(position));
            } else {
                item.setText(items.get(position));
            }

            return convertView;
        }
    }
}
