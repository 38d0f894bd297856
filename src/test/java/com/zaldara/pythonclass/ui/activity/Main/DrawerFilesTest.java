/*
 * Exercises the drawer's file side of the main screen against the sandbox folder the local server
 * serves. It covers listing, unread marks, opening code, markdown and images, editing with the
 * symbol keys, creating, deleting, downloading and uploading, and recovery after a failed listing.
 * Tests put files straight into the sandbox folder or its config and act through MainActivity's
 * listeners, clicks and long clicks. They then poll both the views and the files on disk until the
 * two agree. Small helpers pick items from the list dialog, confirm the common dialog and type
 * into the inline name row; a refusal is read from the row's state, not from a message.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.ui.activity.common.ShowImgActivity;
import com.zaldara.pythonclass.ui.adapter.FileTreeAdapter;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.dialog.CreateProjectDialog;
import com.zaldara.pythonclass.ui.dialog.ListItemDialog;
import com.github.dalvevio.editor.widget.CodeEditor;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerFilesTest extends MainScreenTestBase {
    /**
     * The project list starts with the title tile, shown as an empty name, then the create tile,
     * the projects and the loose-file group; in hello the folder src precedes main.py.
     */
    @Test
    public void drawerListsProjectsFoldersAndTheLooseFiles() throws IOException {
        openWorkspace();
        assertEquals(List.of("", "新建", "hello", "Py文件"), names(projects()));
        openProject("hello");
        assertEquals(List.of("src", "main.py"), names(tree()));
        assertEquals("hello", ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString());
        // Opening src replaces the listing with a ".." row and its files and adds a second entry
        // to the path bar; clicking ".." at row 0 goes back.
        clickItem(tree(), 0, false);
        waitFor("the folder src", () -> names(tree()).equals(List.of("..", "util.py")));
        assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.lly_file_path)).getChildCount());
        clickItem(tree(), 0, false);
        waitFor("back in hello", () -> names(tree()).equals(List.of("src", "main.py")));
        main.onProjectBackListener(null);
        waitFor("the projects", () -> main.findViewById(R.id.left_project_root).getVisibility() == View.VISIBLE);
        // The loose-file group lists loose.py and hides the footer view.
        openProject("Py文件");
        assertEquals(List.of("loose.py"), names(tree()));
        assertEquals(View.GONE, main.findViewById(R.id.view_foot).getVisibility());
    }

    @Test
    public void unreadProjectShowsItsDotUntilOpened() throws IOException {
        openWorkspace();
        // The config marks hello as unread; the row index is taken from the current list and is
        // expected to hold after the reload.
        write(".appConfig", "{\"unread_list\":[\"hello\"]}");
        int hello = names(projects()).indexOf("hello");
        reload("the unread dot", () -> projects().findViewHolderForAdapterPosition(hello) != null
                && projects().findViewHolderForAdapterPosition(hello).itemView.findViewById(R.id.view_un_click_point).getVisibility() == View.VISIBLE);
        openProject("hello");
        // Opening the project must write the config back with an empty unread list, compared as
        // exact text; a read failure counts as not yet.
        waitFor("the read project written back", () -> {
            try {
                return read(".appConfig").equals("{\"unread_list\":[]}");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void openCodeImageAndMarkdownFiles() throws IOException {
        openWorkspace();
        // Real PNG bytes, read relative to the working directory, so the test expects to run from
        // the folder that holds src.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/icon_logo.png").toPath());
        Files.write(new File(sandbox, "hello/pic.png").toPath(), png);
        write("hello/readme.md", "# Title\n\nsome **bold** text\n");
        openProject("hello");
        openFile("main.py");
        waitFor("the code in the editor", () -> editorText().equals("print(\"Hello, PythonJam\")\n"));
        assertEquals("main.py", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

        openFile("readme.md");
        // Markdown is rendered into a separate scroll view: the text keeps the words and drops the
        // ** markers, and reopening main.py hides that view and shows the code again.
        waitFor("the rendered markdown", () -> main.findViewById(R.id.scrollView_content).getVisibility() == View.VISIBLE);
        String shown = ((TextView) main.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown, shown.contains("Title") && shown.contains("some bold text") && !shown.contains("**"));
        openFile("main.py");
        assertEquals(View.GONE, main.findViewById(R.id.scrollView_content).getVisibility());
        assertEquals("print(\"Hello, PythonJam\")\n", editorText());

        // An image opens a separate screen: the app starts ShowImgActivity with a path whose file
        // must hold the same bytes as the sandbox image.
        openFile("pic.png");
        waitFor("the image screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        ShowImgActivity image = startNext(ShowImgActivity.class);
        File temp = new File(image.getIntent().getStringExtra("path"));
        assertTrue(java.util.Arrays.equals(png, Files.readAllBytes(temp.toPath())));
        // Saving asks for storage permissions. The grant is made on the app and the result handed
        // to the activity by hand with request code 100, after which the file must be under PyJam
        // in external storage and passed to the media scanner.
        click(image.findViewById(R.id.tv_title_right1));
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(perms);
        image.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File saved = new File(Environment.getExternalStorageDirectory(), "PyJam/pic.png");
        assertTrue(saved.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // Started without a path extra, the screen finishes at once.
        assertTrue(start(ShowImgActivity.class, new Intent(app, ShowImgActivity.class)).isFinishing());
    }

    /**
     * A null text means the path must be absent; otherwise the file must read exactly text. An
     * IOException counts as false so that waitFor keeps polling.
     */
    private boolean sandboxHas(String path, String text) {
        try {
            return text == null ? !new File(sandbox, path).exists() : read(path).equals(text);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void editsAreSavedLocallyAndInTheSandboxWithSymbolKeysUndoAndRedo() throws IOException {
        openWorkspace();
        openProject("hello");
        openFile("main.py");
        String original = "print(\"Hello, PythonJam\")\n";
        waitFor("the code in the editor", () -> editorText().equals(original));
        EditText text = ((CodeEditor) main.findViewById(R.id.editor)).getEditor();
        // With the caret at the end, the insert lands after the trailing newline, so both the
        // sandbox and the local NetWork copy must read the original plus "x = 1".
        text.setSelection(text.length());
        text.getText().insert(text.getSelectionStart(), "x = 1");
        waitFor("the edit in the sandbox", () -> sandboxHas("hello/main.py", original + "x = 1"));
        File local = new File(App.getInstance().getExPath("NetWork/hello/main.py"));
        assertEquals(original + "x = 1", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        android.view.ViewGroup keys = main.findViewById(R.id.keyboard_root);
        // The symbol key "(" appends at the caret; children 7 and 8 of the key row then undo and
        // redo it. They are addressed by position, so reordering the keys changes what they press.
        clickText(keys, "(");
        assertEquals(original + "x = 1(", editorText());
        click(keys.getChildAt(7));
        assertEquals(original + "x = 1", editorText());
        click(keys.getChildAt(8));
        assertEquals(original + "x = 1(", editorText());
        // Only the final state must reach the sandbox after the undo and redo.
        waitFor("the last edit in the sandbox", () -> sandboxHas("hello/main.py", original + "x = 1("));
    }

    @Test
    public void createProjectRefusesAnEmptyOrTakenName() throws IOException {
        openWorkspace();
        clickItem(projects(), names(projects()).indexOf("新建"), false);
        CreateProjectDialog dialog = latestDialog(CreateProjectDialog.class);
        EditText name = dialog.findViewById(R.id.et_name);
        // Each clearToasts makes latestToast report only the click that follows it: first an empty
        // name, then the taken name hello, which keeps the dialog open.
        clearToasts();
        click(dialog.findViewById(R.id.tv_done));
        assertEquals("请输入项目名称!", latestToast());
        name.setText("hello");
        clearToasts();
        click(dialog.findViewById(R.id.tv_done));
        assertEquals("已有同名项目", latestToast());
        assertTrue(dialog.isShowing());
        // A free name closes the dialog and the server gains proj/main.py; the drawer lists it
        // only after a reload.
        name.setText("proj");
        click(dialog.findViewById(R.id.tv_done));
        assertFalse(dialog.isShowing());
        waitFor("proj/main.py in the sandbox", () -> new File(sandbox, "proj/main.py").isFile());
        reload("the new project in the drawer", () -> names(projects()).contains("proj"));
    }

    /**
     * The name field of the row that the add buttons put in the tree, once it shows.
     */
    private EditText addRow() {
        // Polls until the adapter holds an add row and that row is shown, then returns its field.
        FileTreeAdapter adapter = (FileTreeAdapter) tree().getAdapter();
        waitFor("the name row", () -> adapter.getEtAddView() != null && adapter.getEtAddView().isShown());
        return adapter.getEtAddView();
    }

    /**
     * Types text into the name field and presses the soft keyboard's action key, as a keyboard sends
     * it; true when the name is refused: the field stays, with the error background.
     */
    private boolean enter(EditText field, String text) {
        field.setText(text);
        // onCreateInputConnection fills info with the field's IME options; masking keeps only the
        // action, so the action sent is the one the field declares.
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        field.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        // the window queues the key that the action sends
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal leaves this same field as the adapter's add row, with the error background;
        // both are read before the following idle.
        boolean refused = ((FileTreeAdapter) tree().getAdapter()).getEtAddView() == field
                && shadowOf(field.getBackground()).getCreatedFromResId() == R.drawable.round_2d2a34_se53e24_2;
        idle();
        return refused;
    }

    @Test
    public void inlineCreateRefusesTakenNamesEmptyFoldersAndNamesWithoutExtension() throws IOException {
        openWorkspace();
        openProject("hello");
        main.onAddFolderListener(null);
        EditText folder = addRow();
        // A blank folder name is refused and pkg is accepted, after which the directory must
        // appear both in the sandbox and in the drawer.
        assertTrue(enter(folder, " "));
        assertFalse(enter(folder, "pkg"));
        waitFor("hello/pkg in the sandbox", () -> new File(sandbox, "hello/pkg").isDirectory());
        waitFor("pkg in the drawer", () -> listed("pkg"));

        // a new visit of the project, as the next add starts from a fresh tree
        main.onProjectBackListener(null);
        waitFor("the projects", () -> main.findViewById(R.id.left_project_root).getVisibility() == View.VISIBLE);
        openProject("hello");
        main.onAddFileListener(null);
        EditText file = addRow();
        // A taken name, a name without an extension and a bare extension are each refused; new.py
        // is accepted and becomes a file.
        assertTrue(enter(file, "main.py"));
        assertTrue(enter(file, "main"));
        assertTrue(enter(file, ".py"));
        assertFalse(enter(file, "new.py"));
        waitFor("hello/new.py in the sandbox", () -> new File(sandbox, "hello/new.py").isFile());
        waitFor("new.py in the drawer", () -> listed("new.py"));
    }

    /**
     * Clicks the row whose item equals choice in the latest list dialog, using a row view built by
     * the adapter and the position as id; a missing choice fails the test.
     */
    private void chooseFromList(String choice) {
        ListItemDialog dialog = latestDialog(ListItemDialog.class);
        ListView list = dialog.findViewById(R.id.seting_dialog_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (choice.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + choice);
    }

    private void confirm() {
        click(latestDialog(CommonDialog.class).findViewById(R.id.tv_done));
    }

    @Test
    public void deleteFilesFoldersAndProjectsAndDownloadAFile() throws IOException {
        openWorkspace();
        write("hello/data.txt", "some data");
        openProject("hello");
        openFile("main.py");
        waitFor("the open file", () -> !editorText().isEmpty());

        // A long click opens the list dialog for the file, and choosing the download item copies
        // data.txt under PyJam in external storage.
        clickItem(tree(), names(tree()).indexOf("data.txt"), true);
        chooseFromList("下载");
        File download = new File(Environment.getExternalStorageDirectory(), "PyJam/data.txt");
        waitFor("the download", download::isFile);
        assertEquals("some data", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));

        // Deleting the open file also clears the editor, shows the empty view and disables the
        // first symbol key.
        clickItem(tree(), names(tree()).indexOf("main.py"), true);
        chooseFromList("删除");
        confirm();
        waitFor("main.py deleted", () -> !new File(sandbox, "hello/main.py").exists());
        assertEquals("", editorText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_empty).getVisibility());
        assertFalse(((android.view.ViewGroup) main.findViewById(R.id.keyboard_root)).getChildAt(0).isEnabled());

        // The listing is awaited before src's index is taken, since a stale list would give the
        // wrong row.
        waitFor("the listing without main.py", () -> !names(tree()).contains("main.py"));
        // For the folder, the test confirms straight after the long click, with no list choice.
        clickItem(tree(), names(tree()).indexOf("src"), true);
        confirm();
        waitFor("src deleted", () -> !new File(sandbox, "hello/src").exists());
        waitFor("the listing without src", () -> !names(tree()).contains("src"));

        main.onProjectBackListener(null);
        waitFor("the projects", () -> main.findViewById(R.id.left_project_root).getVisibility() == View.VISIBLE);
        // The title tile at row 0 must open no dialog, which shows as an unchanged count of shown
        // dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        clickItem(projects(), 0, true); // the title tile
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Deleting the loose-file group removes loose.py; after the reload hello remains and the
        // group is gone, and then hello itself is deleted.
        clickItem(projects(), names(projects()).indexOf("Py文件"), true);
        confirm();
        waitFor("the loose file deleted", () -> !new File(sandbox, "loose.py").exists());
        for (int i = 0; i < 10; i++) idle();
        reload("the projects again", () -> names(projects()).contains("hello") && !names(projects()).contains("Py文件"));
        clickItem(projects(), names(projects()).indexOf("hello"), true);
        confirm();
        waitFor("the project deleted", () -> !new File(sandbox, "hello").exists());
    }

    @Test
    public void uploadAnImageFromTheGalleryIntoTheProject() throws IOException {
        openWorkspace();
        openProject("hello");
        main.onUploadFileListener(null);
        // The upload asks for content with ACTION_GET_CONTENT; the test answers with a file Uri to
        // a PNG in the temporary folder, and the same bytes must land in hello.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = folder.newFile("photo.png");
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/icon_logo.png").toPath());
        Files.write(photo.toPath(), png);
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        File uploaded = new File(sandbox, "hello/photo.png");
        waitFor("the picture in the sandbox", uploaded::isFile);
        assertTrue(java.util.Arrays.equals(png, Files.readAllBytes(uploaded.toPath())));
    }

    @Test
    public void failedListingMakesTheNextAnswerInitialiseTheSandboxAgain() throws IOException {
        openWorkspace();
        int schedulerCalls = server.schedulerCalls();
        // Listing a folder that does not exist makes no scheduler call, even after ten idles; the
        // next answer, from loadDataCredit, makes exactly one.
        main.loadServerFileTree("no-such-folder");
        for (int i = 0; i < 10; i++) idle();
        assertEquals(schedulerCalls, server.schedulerCalls());
        main.loadDataCredit();
        waitFor("the sandbox initialised again", () -> server.schedulerCalls() == schedulerCalls + 1);
    }
}
