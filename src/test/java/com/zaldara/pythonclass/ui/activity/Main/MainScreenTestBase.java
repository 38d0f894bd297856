package com.zaldara.pythonclass.ui.activity.Main;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.termux.view.TerminalView;
import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.entity.ProjectEntity;
import com.zaldara.pythonclass.pojos.result.MainFileTreeDirectoryResult;
import com.github.dalvevio.editor.widget.CodeEditor;


import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


/**
 * The main screen after login, with the sandbox's workspace in the drawer.
 */
public abstract class MainScreenTestBase extends AppTestBase {
    protected MainActivity main;
    protected File sandbox;

    /**
     * Logs in, opens the drawer on the projects, and adds to the sandbox: a folder in hello, a
     * loose file, a hidden file and a course folder.
     */
    protected void openWorkspace() throws IOException {
        main = loggedInMain();
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        waitFor("the projects in the drawer", () -> names(projects()).contains("hello"));
        sandbox = server.sandboxFolder(main.sandBoxToken);
        write("hello/src/util.py", "x = 1\n");
        write("loose.py", "print('loose')\n");
        write(".secret", "hidden");
        new File(sandbox, "lesson").mkdirs();
        reload("the loose-files tile", () -> names(projects()).contains("Py文件"));
    }

    protected void write(String path, String text) throws IOException {
        File file = new File(sandbox, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(sandbox, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reloads the drawer until it shows what is expected; a listing still on its way from before
     * may land after a newer one, so the reload is repeated as a user would.
     */
    protected void reload(String what, java.util.function.BooleanSupplier until) {
        for (int i = 0; i < 10 && !until.getAsBoolean(); i++) {
            main.upDateSlideList();
            for (int j = 0; j < 10 && !until.getAsBoolean(); j++) idle();
        }
        waitFor(what, until);
    }

    protected String editorText() {
        return ((CodeEditor) main.findViewById(R.id.editor)).getText();
    }

    protected RecyclerView projects() {
        return main.findViewById(R.id.rv_left_project_list);
    }

    protected RecyclerView tree() {
        return main.findViewById(R.id.rv_left_project);
    }

    protected List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            names.add(item instanceof ProjectEntity ? ((ProjectEntity) item).getName() : ((MainFileTreeDirectoryResult.ContentBean) item).getNameX());
        }
        return names;
    }

    /**
     * Whether the tree lists name as an entry the sandbox gave, not as a row being named.
     */
    protected boolean listed(String name) {
        for (Object item : ((BaseQuickAdapter) tree().getAdapter()).getData()) {
            MainFileTreeDirectoryResult.ContentBean bean = (MainFileTreeDirectoryResult.ContentBean) item;
            if (bean.getNameX().equals(name) && bean.getItemType() == MainFileTreeDirectoryResult.ITEM_TYPE_FILE_TREE) return true;
        }
        return false;
    }

    protected void openProject(String name) {
        clickItem(projects(), names(projects()).indexOf(name), false);
        waitFor("the files of " + name, () -> main.findViewById(R.id.left_file_tree_root).getVisibility() == View.VISIBLE && names(tree()).size() > 0);
    }

    protected void openFile(String name) {
        clickItem(tree(), names(tree()).indexOf(name), false);
    }

    protected TerminalView terminal() {
        return main.findViewById(R.id.terminal_view);
    }

    protected boolean showsLine(String line) {
        return terminal().getText().toString().lines().anyMatch(l -> l.trim().equals(line));
    }

    protected void waitForTerminal() {
        waitFor("the sandbox terminal's prompt", () -> main.getCurrentTermSession() != null && terminal().getText().length() > 0);
    }

    /**
     * Types a command into the terminal as the soft keyboard does, then Enter.
     */
    protected void type(String command) {
        terminal().onCreateInputConnection(new EditorInfo()).commitText(command, 1);
        terminal().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

}
