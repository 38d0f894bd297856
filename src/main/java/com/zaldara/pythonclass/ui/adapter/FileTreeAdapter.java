/*
 * Shows one directory's entries as a list of file or folder rows, go-back rows and an add row that
 * holds an inline name editor for a new file or folder. When the add row is bound, its editor
 * takes focus and opens the keyboard, and this adapter becomes its text, key and focus listener.
 * The bean, the icon view and the position are stored as view tags so those callbacks can read
 * them. Pressing Enter checks the name and then hands the updated bean to the create listener
 * once. Losing focus removes the add row.
 */
package com.zaldara.pythonclass.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.result.MainFileTreeDirectoryResult;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.java.FileUtil;

import java.io.File;
import java.util.List;

public class FileTreeAdapter extends BaseQuickAdapter<MainFileTreeDirectoryResult.ContentBean, BaseViewHolder> implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    private Context context;
    /**
     * The Handler binds to the looper of the thread that builds the adapter. It is used to post
     * refreshes so they run after the current callback returns.
     */
    Handler handler = new Handler();
    /**
     * This is the editor of the pending add row. It is null when no add row exists, after a name
     * is accepted, and after the row is removed on focus loss.
     */
    private EditText etAddView;
    /**
     * It is used once per accepted name, because onKey clears it afterwards. A new listener must
     * be set before each creation.
     */
    private OnCreateFileListener onCreateFileListener;
    private BaseActivity activity;
    public FileTreeAdapter(@Nullable List<MainFileTreeDirectoryResult.ContentBean> data, BaseActivity activity) {
        super(R.layout.layput_item_main_left, data);
        context = activity;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainFileTreeDirectoryResult.ContentBean item) {
        // File rows show the name text and hide the editor. The arrow view is shown only for
        // folders.
        if (item.getItemType() == MainFileTreeDirectoryResult.ITEM_TYPE_FILE_TREE) {
            helper.setGone(R.id.view_arrow, item.isFolder())
                    .setText(R.id.tv_file_name, item.getNameX())
                    .setGone(R.id.tv_file_name, true)
                    .setGone(R.id.et_add_file, false);
            // The checks run in order: folder, then isPy, then image and HTML by file name.
            // Anything else gets the "text" key, which getIcon maps to the default drawable.
            if (item.isFolder()) {
                setIcon(helper, "folder");
            } else if (item.isPy()) {
                setIcon(helper, "python");
            } else if (FileUtil.isImg(item.getNameX())){
                setIcon(helper, "image");
            } else if (FileUtil.isHtml(item.getNameX())) {
                setIcon(helper, "html");
            } else {
                setIcon(helper, "text");
            }
        } else if (item.getItemType() == MainFileTreeDirectoryResult.ITEM_TYPE_GO_BACK) {
            helper.setText(R.id.tv_file_name, item.getNameX())
                    .setGone(R.id.view_arrow, false)
                    .setGone(R.id.tv_file_name, true)
                    .setGone(R.id.et_add_file, false);
            setIcon(helper, "folder");
        } else if (item.getItemType() == MainFileTreeDirectoryResult.ITEM_TYPE_ADD_FILE) {
            // The add row hides the name text and shows the editor. A folder starts empty. A file
            // starts with ".py" and the cursor at index 0, so the typed name lands before the
            // extension.
            helper.setGone(R.id.tv_file_name, false);
            etAddView = helper.getView(R.id.et_add_file);
            if (item.isIs_dirX()) {
                setIcon(helper, "folder");
                helper.setGone(R.id.view_arrow, false)
                        .setGone(R.id.et_add_file, true);
                etAddView.setText("");
            } else {
                setIcon(helper, "python");
                helper.setGone(R.id.view_arrow, false)
                        .setGone(R.id.et_add_file, true);
                etAddView.setText(".py");
            }
            etAddView.setFocusable(true);
            etAddView.requestFocus();
            etAddView.setFocusableInTouchMode(true);
            etAddView.setSelection(0);
            // the bean, the type icon and the adapter position are read back in the listeners
            etAddView.setTag(item);
            etAddView.setTag(R.id.tag_id1, helper.getView(R.id.iv_type_icon));
            etAddView.setTag(R.id.tag_id2, helper.getAdapterPosition());
            CommonUtil.showKeyboard(etAddView.getContext());
            etAddView.setOnFocusChangeListener(this);
            etAddView.setOnKeyListener(this);
            etAddView.addTextChangedListener(this);
            if (activity != null) {
                activity.setmTouchOutsideView(etAddView);
            }
        }
    }

    private void setIcon(BaseViewHolder helper, String type) {
        helper.setImageResource(R.id.iv_type_icon, getIcon(type));
    }

    /**
     * Any key other than the four listed, such as "text" or "default", falls back to the default
     * file icon.
     */
    private int getIcon(String type) {
        int icon;
        if (type.equals("folder")) {
            icon = R.drawable.ic_svg_filetype_folder;
        } else if (type.equals("python")) {
            icon = R.drawable.ic_svg_filetype_py;
        } else if (type.equals("html")) {
            icon = R.drawable.ic_svg_filetype_html;
        } else if (type.equals("image")) {
            icon = R.drawable.ic_svg_filetype_image;
        } else {
            icon = R.drawable.ic_svg_filetype_default;
        }
        return icon;
    }

    /**
     * notifyDataSetChanged is posted rather than called directly, so the rows are rebuilt after
     * the focus callback that triggered it has finished.
     */
    private void notifySafe() {
        handler.post(this::notifyDataSetChanged);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        int pos = etAddView == null ? -1 : (int) etAddView.getTag(R.id.tag_id2);
        // No add row, or a position outside the list because the rows changed after binding: the
        // event is ignored.
        if (pos < 0 || getData().size() <= pos) return;
        // For a non-folder row, each edit restores the editing background, replacing the one onKey
        // sets on a rejected name. The icon is the python one only while the trimmed text ends in
        // ".py": "main.py" gets it, "main.txt" gets the default.
        if (etAddView != null && !getData().get(pos).isFolder()) {
            etAddView.setBackgroundResource(R.drawable.round_2d2a34_s979797_2);
            String text = etAddView.getText().toString().trim();
            ImageView iv = (ImageView) etAddView.getTag(R.id.tag_id1);
            if (text.endsWith(".py")) {
                iv.setImageResource(getIcon("python"));
            } else {
                iv.setImageResource(getIcon("default"));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the key-down of Enter is handled. Every other event returns false, so the editor
        // processes it normally.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            EditText _etAddView = (EditText) view;
            MainFileTreeDirectoryResult.ContentBean bean = (MainFileTreeDirectoryResult.ContentBean) view.getTag();
            String name = _etAddView.getText().toString().trim();

            // A name equal to any file-tree row's name is rejected. Go-back and add rows are not
            // compared. Returning true consumes the Enter, so the user can edit the name and press
            // Enter again.
            if (checkSameNameFile(name)) {
                _etAddView.setBackgroundResource(R.drawable.round_2d2a34_se53e24_2);
                return true;
            }
            String newPath = bean.getPathX() + File.separator + name;
            // A folder only needs a non-empty name. A file needs a dot that is not the first
            // character: "a.py" passes, ".py" fails because indexOf returns 0, and "readme" fails
            // because it has no dot.
            if (bean.isIs_dirX()) {
                if (name.length() <1) {
                    _etAddView.setBackgroundResource(R.drawable.round_2d2a34_se53e24_2);
                    return true;
                }
            } else {
                if (!(name.contains(".") && name.indexOf(".") > 0 && name.length() >= 2)) {
                    _etAddView.setBackgroundResource(R.drawable.round_2d2a34_se53e24_2);
                    return true;
                }
            }
            // The focus listener is detached first, so the focus loss that follows does not run
            // onFocusChange and remove the row before the listener receives it.
            _etAddView.setOnFocusChangeListener(null);
            CommonUtil.hideKeyboardFrom(context, _etAddView);
            // The bean gets the new path and name. The listener is then cleared, so a second Enter
            // on the same editor reports nothing.
            if (onCreateFileListener != null) {
                bean.setPathX(newPath);
                bean.setNameX(name);
                onCreateFileListener.onFileCreateSuccess(bean);
                onCreateFileListener = null;
            }
            etAddView = null;
            return true;
        }
        return false;
    }

    private boolean checkSameNameFile(String name) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == MainFileTreeDirectoryResult.ITEM_TYPE_FILE_TREE) {
                if (getData().get(i).getNameX().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On focus loss, the first row flagged isAdd is removed and the editor reference is
        // cleared. The refresh is posted even when no add row was found.
        if (!b) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).isAdd()) {
                    getData().remove(i);
                    etAddView = null;
                    break;
                }
            }
            notifySafe();
        }
    }

    public void setOnCreateFileListener(OnCreateFileListener onCreateFileListener) {
        this.onCreateFileListener = onCreateFileListener;
    }


    public EditText getEtAddView() {
        return etAddView;
    }

    public void setEtAddView(EditText etAddView) {
        this.etAddView = etAddView;
    }

    /**
     * It receives the add row's bean after its name passed the checks, with its path and name
     * already set to the new values.
     */
    public interface OnCreateFileListener {
        void onFileCreateSuccess(MainFileTreeDirectoryResult.ContentBean item);
    }
}
