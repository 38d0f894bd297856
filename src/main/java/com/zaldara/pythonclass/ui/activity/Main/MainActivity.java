/*
 * Runs the main screen: a two-page pager with a code editor on page 0 and a terminal on page 1,
 * plus a left drawer that lists either the user's project folders or the files of one project in a
 * remote sandbox. Drawer taps, creates, deletes, uploads and shares send tagged requests, and
 * onResponse switches on the tag to refresh the drawer lists, fill the editor, show images or
 * markdown, or open dialogs. currentProject and its current path choose which directory is listed,
 * and currentFile is the code file whose edits are saved through saveNetWorkFile. Changes in
 * network and login state flow into start() and onSandBoxStatusChange(), which enable or dim the
 * editor toolbar and the terminal.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.pojos.constant.ListItemType;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.pojos.entity.FileEntity;
import com.zaldara.pythonclass.pojos.entity.ProjectEntity;
import com.zaldara.pythonclass.pojos.result.MainFileTreeDirectoryResult;
import com.zaldara.pythonclass.pojos.result.MainFileTreeFileResult;
import com.zaldara.pythonclass.pojos.result.ProjectUnReadResult;
import com.zaldara.pythonclass.pojos.result.SandBoxInitResult;
import com.zaldara.pythonclass.tools.android.ActivitySkipUtil;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.android.ThemeUtil;
import com.zaldara.pythonclass.tools.android.ViewUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.tools.event.LiveEventMessage;
import com.zaldara.pythonclass.tools.image.ImageLoadUtil;
import com.zaldara.pythonclass.tools.java.FileSortUtil;
import com.zaldara.pythonclass.tools.java.FileUtil;
import com.zaldara.pythonclass.tools.java.ImageBase64Utils;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.java.TempUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.tools.share.ShareUtil;
import com.zaldara.pythonclass.ui.activity.common.CreditRecordsActivity;
import com.zaldara.pythonclass.ui.activity.common.ShowImgActivity;
import com.zaldara.pythonclass.ui.activity.common.WebviewActivity;
import com.zaldara.pythonclass.ui.activity.store.CodeStoreActivity;
import com.zaldara.pythonclass.ui.adapter.FileTreeAdapter;
import com.zaldara.pythonclass.ui.adapter.MainViewPagerAdapter;
import com.zaldara.pythonclass.ui.adapter.ProjectAdapter;
import com.zaldara.pythonclass.ui.common.CommonBarToggle;
import com.zaldara.pythonclass.ui.dialog.AboutDialog;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.dialog.CreateProjectDialog;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.ListItemDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.ui.views.SmartDrawerLayout;
import com.zaldara.pythonclass.ui.views.SmartViewpager;
import com.zaldara.pythonclass.ui.views.keyboard.ExtendedKeyboardHelper;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;
import com.github.dalvevio.editor.widget.CodeEditor;
import com.termux.app.ExtraKeysView;
import com.termux.app.TermuxPreferences;
import com.termux.app.TermuxService;
import com.termux.app.TermuxViewClient;
import com.termux.view.TerminalView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.devio.takephoto.model.TResult;

import ru.noties.markwon.Markwon;

/**
 * Registered as the click and long-click listener of both drawer adapters, as the file-tree create
 * callback, as the drawer toggle listener, as the editor change callback and as the pager
 * listener. Each callback tells the drawer adapters apart by comparing against projectAdapter.
 */
public class MainActivity extends MainTerminalActivity implements BaseQuickAdapter.OnItemClickListener, FileTreeAdapter.OnCreateFileListener, CommonBarToggle.OnBarDrawListener, CodeEditor.ICodeEditorTextChange, ViewPager.OnPageChangeListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Null means no code file is open. While it is null, extended keys are ignored, edits are not
     * saved, and run and share ask the user to open a Python file. Opening an image or markdown
     * file leaves it unchanged.
     */
    private FileEntity currentFile;
    private CodeEditor codeEditor;
    private SmartDrawerLayout drawerLayout;
    /**
     * The same list instance backs fileTreeAdapter, so it is edited in place and then
     * notifyDataSetChanged is called. Besides server entries it can hold a leading ".." row and
     * one temporary inline "add" row.
     */
    private List<MainFileTreeDirectoryResult.ContentBean> fileTreeData;
    private FileTreeAdapter fileTreeAdapter;
    /**
     * After a root listing the order is: title tile, "new" tile, one tile per project folder, then
     * an optional "Py文件" tile for loose files. After logout only the "new" tile is left.
     */
    private List<ProjectEntity> projectData;
    private ProjectAdapter projectAdapter;
    private LinearLayout llyFilePathView;
    private ImageView ivHeader;
    private TextView tvNickName;
    /**
     * Null makes upDateSlideList list the root (""), which shows the project grid. When set, its
     * current path is the directory that is listed and the base for new files and uploads.
     */
    private ProjectEntity currentProject;
    /**
     * Queue of guide layouts. onGuideNextListener shows and removes the head, so once all pages
     * are consumed the guide cannot be replayed in this activity.
     */
    private List<Integer> guideViews;
    private RecyclerView recyclerViewFileTree;
    ExtendedKeyboardHelper keyboardHelper;
    /**
     * Filled from the tag 45 response and placed in the shared link.
     */
    String shareToken = "";
    /**
     * The last directory listing parsed from a tag 30 response. delFileAction reads it to find the
     * loose files to delete.
     */
    MainFileTreeDirectoryResult mResult;
    private SmartViewpager viewPager;
    private View pagerTerminalView;
    /**
     * Index 0 is the editor page and index 1 is the terminal page. findViewByIdInContent searches
     * only index 0.
     */
    private List<View> views;
    /**
     * Shown as text, e.g. "12.00". It stays "0.00" until a tag 44 response and is handed to the
     * credit records screen.
     */
    String credit = "0.00";
    /**
     * True only while setCodeText replaces the editor text, so onTextChange does not upload text
     * that was just downloaded.
     */
    boolean uploadTextToServerLock = false;

    @Override
    protected void iniData() {
        // The lists and adapters are created here because iniView attaches these adapters to
        // recycler views and later code fills the same lists.
        super.iniData();
        fileTreeData = new ArrayList<>();
        fileTreeAdapter = new FileTreeAdapter(fileTreeData, this);
        projectData = new ArrayList<>();
        projectAdapter = new ProjectAdapter(projectData);

        // The six guide layouts in the order they are shown.
        guideViews = new ArrayList<>();
        guideViews.add(R.layout.layout_guide_page1);
        guideViews.add(R.layout.layout_guide_page2);
        guideViews.add(R.layout.layout_guide_page3);
        guideViews.add(R.layout.layout_guide_page4);
        guideViews.add(R.layout.layout_guide_page5);
        guideViews.add(R.layout.layout_guide_page6);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // For a VIEW intent the decoded path is only logged. Nothing is opened from it.
        super.onNewIntent(intent);
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            final Uri data = intent.getData();
            String strUri = Uri.decode(data.getEncodedPath());
            runOnUiThread(() -> {
                LogUtil.Systemouts("传入地址：：" + strUri);
                logE("传入地址：：" + strUri);
            });
        } else {
            logE("传入地址：：null");
            LogUtil.Systemouts("传入地址：：null");
        }

    }

    @Override
    protected void iniView() {
        // setContentView must come before any findViewById. The two pages are inflated and stored
        // in views before findViewByIdInContent is used, because that helper reads views.get(0).
        super.iniView();
        setContentView(R.layout.activity_main);
        // ADJUST_RESIZE lets the keyboard shrink the editor. onDrawerOpened switches to ADJUST_PAN
        // and onDrawerClosed restores this mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        drawerLayout = findViewById(R.id.drawer_layout);
        View content = LayoutInflater.from(this).inflate(R.layout.layout_main_content, null, false);
        pagerTerminalView = LayoutInflater.from(this).inflate(R.layout.layout_main_right, null, false);
        views = new ArrayList<>(2);
        views.add(0, content);
        views.add(1, pagerTerminalView);
        viewPager = findViewById(R.id.view_pager);
        MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The pages are not yet attached by the pager at this point, so their views are looked up
        // inside the inflated page rather than through the activity.
        codeEditor = findViewByIdInContent(R.id.editor);
        // Editor text changes come back through onTextChange.
        codeEditor.setOnTextChange(this);
        Toolbar toolbar = findViewByIdInContent(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //这里自定义CommonBarToggle类，就是默认的toggle+OnBarDrawListener 用于处理 键盘显示问题
        CommonBarToggle toggle = new CommonBarToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name, this);
        toggle.syncState();
        drawerLayout.addDrawerListener(toggle);

        keyboardHelper = new ExtendedKeyboardHelper(this, (LinearLayout) findViewByIdInContent(R.id.keyboard_root));
        // Extended-keyboard symbols are sent to the editor only while a file is open.
        keyboardHelper.setListener((view, symbol) -> {
            if (currentFile == null) {
                return;
            }
            codeEditor.setExtendedKey(view, symbol);
        });


        // These drawer views are looked up on the activity layout, not inside a pager page.
        ivHeader = findViewById(R.id.iv_header);
        tvNickName = findViewById(R.id.tv_main_left_title);
        recyclerViewFileTree = findViewById(R.id.rv_left_project);
        recyclerViewFileTree.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewFileTree.setAdapter(fileTreeAdapter);

        RecyclerView rvProject = findViewById(R.id.rv_left_project_list);
        // The project grid uses three columns, and the adapter is given the same layout manager
        // after it is attached.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvProject.setLayoutManager(layoutManager);
        rvProject.setAdapter(projectAdapter);
        projectAdapter.setSpanCount(layoutManager);
        llyFilePathView = findViewById(R.id.lly_file_path);

        // Both adapters share this activity as listener, so onItemClick and onItemLongClick must
        // branch on which adapter fired.
        fileTreeAdapter.setOnItemClickListener(this);
        projectAdapter.setOnItemClickListener(this);
        projectAdapter.setOnItemLongClickListener(this);
        fileTreeAdapter.setOnItemLongClickListener(this);

        // termuxPreferences, terminalView, mExtraKeysView and the bell fields are inherited from
        // MainTerminalActivity and are set up here on the terminal page.
        termuxPreferences = new TermuxPreferences(this);

        terminalView = pagerTerminalView.findViewById(R.id.terminal_view);
        terminalView.setOnKeyListener(new TermuxViewClient(this));
        terminalView.setTextSize(termuxPreferences.getFontSize());

        mExtraKeysView = pagerTerminalView.findViewById(R.id.terminal_extra_keys);
        mExtraKeysView.reload(termuxPreferences.mExtraKeys, ExtraKeysView.defaultCharDisplay);
        registerForContextMenu(terminalView);

        // The service is started so it outlives the binding, and then bound with this activity as
        // the connection. If binding fails, startup stops with an exception.
        Intent serviceIntent = new Intent(this, TermuxService.class);
        startService(serviceIntent);
        if (!bindService(serviceIntent, this, Context.BIND_AUTO_CREATE))
            throw new RuntimeException("bindService() failed");

        checkForFontAndColors();
        mBellSoundId = mBellSoundPool.load(this, R.raw.bell, 1);

        // This runs before setNetworkListener, so a login cleared by a version change is already
        // cleared when start() reads the login state.
        logoutIfUpdateAppVersion();
        setNetworkListener();

        // The screen starts with no file open: the editor and keyboard are disabled, the empty
        // image is shown and the stored last path is blank.
        cleanEditor();
        // The user, share and main event keys all go to mainCallBack, which branches on the key.
        LiveBusJam.registerLiveBus(LiveEventType.User.KEY, this, message -> mainCallBack(message));
        LiveBusJam.registerLiveBus(LiveEventType.KEY_SHARE_CODE, this, message -> mainCallBack(message));
        LiveBusJam.registerLiveBus(LiveEventType.Main.KEY, this, message -> mainCallBack(message));
    }

    /**
     * Compares the stored "VersionName" with the installed version. On a mismatch it stores the
     * new name and, if the user is logged in, logs them out. On a first run the stored value
     * defaults to "", so it differs, and a logout happens only if a login already exists.
     */
    private void logoutIfUpdateAppVersion() {
        String oldVersionName = AppSharedper.getInstance().getString("VersionName", "");
        String versionName = CommonUtil.getVersionName(this);
        if (!oldVersionName.equals(versionName)) {
            AppSharedper.getInstance().putString("VersionName", CommonUtil.getVersionName(this));
            if (App.isLogin()) {
                onLoginOutListener(null);
            }
        }
    }


    @Override
    protected void onResume() {
        // Each return to the foreground while logged in re-requests the credit balance (tag 44).
        super.onResume();
        if (App.isLogin()) {
            loadDataCredit();
        }
    }

    protected void setNetworkListener() {
        // Reads the current connectivity once to set the initial state before the callback is
        // registered.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isCnnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // When connected, notifyNetworkAvailable runs start() only if the flag was still false.
        // When offline, start() is still called so the local preset files and login UI are
        // prepared, and then the offline state is applied.
        if (isCnnected) {
            notifyNetworkAvailable();
        } else {
            start();
            notifyNetworkUnavailable();
        }
        // ConnectivityManager delivers these callbacks off the main thread, so both post their
        // work to the UI thread.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                logE("network lost detected.");
                super.onLost(network);
                runOnUiThread(MainActivity.this::notifyNetworkUnavailable);
            }

            @Override
            public void onAvailable(Network network) {
                logE("network available detected.");
                super.onAvailable(network);
                runOnUiThread(MainActivity.this::notifyNetworkAvailable);
            }
        };
        // Matches networks that are cellular or Wi-Fi.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        cm.registerNetworkCallback(request, MainActivity.this.networkCallback);
        logE("注册网络监听");
    }

    protected void start() {
        // Preset files are created whatever the login state.
        CreatePresetFiles();
        logE("是否登录:" + App.isLogin());
        if (App.isLogin()) {
            loadUpdate();
            loadAppConfig();
            logE("联网模式");

            // The settings icon is made visible before reSetAboutPointView, because that method
            // treats the icon's visibility as the logged-in check.
            tvNickName.setText(SpHelper.getNickName());
            ImageLoadUtil.loadCircleImg(this, SpHelper.getAvatar(), ivHeader);
            findViewById(R.id.iv_left_menu_setting).setVisibility(View.VISIBLE);
            reSetAboutPointView();
            startCloudModel();
        } else {
            // Logged-out state: placeholder name and avatar, zero credit, and the login dialog.
            tvNickName.setText("登录");
            ivHeader.setImageResource(R.drawable.header_default);
            ViewUtil.setTvData((TextView) findViewById(R.id.tv_pcoin), "0.00");
            showLoginDialog();
        }
    }

    public void notifyNetworkAvailable() {
        // The flag makes repeated onAvailable calls, such as Wi-Fi and cellular both coming up,
        // run start() and the toast only once per offline-to-online change.
        if (!isNetworkAvailable) {
            isNetworkAvailable = true;
            showShortToast(getString(R.string.notification_internet_connected));
            start();
        }
    }

    public void notifyNetworkUnavailable() {
        // Unlike the available path this always runs. It clears the flag, removes the sandbox and
        // lets onSandBoxStatusChange update the toolbar and terminal.
        isNetworkAvailable = false;
        hardRemoveSandbox();
        onSandBoxStatusChange();
    }


    /**
     * Requests a share token for the open file (tag 45), so currentFile must be set, which
     * onShareListener checks. shareResult is added under the TempStr prefix so the tag 45 handler
     * can read the chosen target back from the request.
     */
    private void loadDataShare(int shareResult) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "code");
        param.put("endpoint", sandBoxEndpoint);
        param.put("boxtoken", sandBoxToken);
        param.put("path", currentFile.getPath());
        param.put(NetHelper.TempStr + "shareResult", shareResult + "");
        loadDataBase(NetUrl.UrlShare, param, null, 45, false, RequestPackageParams.Post, this);
    }

    /**
     * Asks for the credits earned by a completed share. The tag 46 handler shows them.
     */
    private void loadDataShareCallback() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "code");
        loadDataBase(NetUrl.UrlShareCallback, param, null, 46, false, RequestPackageParams.Get, this);
    }

    /**
     * Re-initializes the sandbox when more than 3,600,000 ms (one hour) have passed since
     * sandBoxIniTime. For example, an init at T and a response at T + 3,600,001 triggers another
     * init. Setting sandBoxIniTime to 0 forces an init on the next response.
     */
    private void checkSandBoxInitTime() {
        if (!App.isLogin()) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - sandBoxIniTime > 60 * 60 * 1000) {
            loadIniSandBox();
            sandBoxIniTime = nowTime;
        }
    }

    @Override
    public void onResponse(ResponseParams responseParams, RequestPackageParams requestParams) {
        super.onResponse(responseParams, requestParams);
        int httpCode = responseParams.getHttpCode();
        String resJson = responseParams.getBody();
        // Runs before the switch, so any response, including a failed one, can trigger the hourly
        // sandbox re-init.
        checkSandBoxInitTime();
        switch (requestParams.getTag()) {
            // Tag 30: a directory listing.
            case 30:
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    // A failed listing or file fetch zeroes the init time, so the next response
                    // re-initializes the sandbox.
                    sandBoxIniTime = 0;
                    return;
                }
                logE("文件树请求成功----");
                mResult = NetHelper.fromJson(resJson, MainFileTreeDirectoryResult.class);
                if (mResult == null) {
                    return;
                }
                // True when the selected project is the loose-file tile. That mode lists only
                // files and hides the footer.
                boolean showMainFile = currentProject != null && currentProject.getItemType() == ListItemType.Project.ITEM_TYPE_TEMP;
                ViewUtil.setVisibility(findViewById(R.id.view_foot), !showMainFile);

                StringBuilder downloadIds = new StringBuilder();
                List<MainFileTreeDirectoryResult.ContentBean> bean = mResult.getContent();
                // hide dot files and the built-in course folders
                for (int i = 0; i < bean.size(); i++) {
                    // Finding ".appConfig" fetches it. Its tag 31 response marks the unread
                    // projects.
                    MainFileTreeDirectoryResult.ContentBean bb = bean.get(i);
                    String name = bb.getNameX();
                    if (name.equals(".appConfig")) {
                        loadServerFile(name);
                    }
                    if (name.startsWith(".") || name.equals("assignment") || name.equals("lesson") || name.equals("challenge") || name.equals("classroom") || name.equals("practice")) {
                        // The i-- keeps the index in step after the removal shifts the list left.
                        // For [".a", "b"], i = 0 removes ".a", i becomes -1 and then 0, so "b" is
                        // still checked.
                        bean.remove(i--);
                    }
                    if (bb.isIs_dirX()) {
                        // Directory names are collected through TempUtil and, at the root, stored
                        // as "DownloadIds".
                        downloadIds.append(TempUtil.getBundleIdDes(name));
                    }
                }
                String currentPath = mResult.getPath();
                // Only the root listing ("") outside loose-file mode shows the project grid. Every
                // other listing shows the file tree.
                boolean showProjectList = currentPath.equals("") && !showMainFile;
                ViewUtil.setVisibility(findViewById(R.id.left_project_root), showProjectList);
                ViewUtil.setVisibility(findViewById(R.id.left_file_tree_root), !showProjectList);
                if (showProjectList) {
                    UserSharedper.getInstance().putString("DownloadIds", downloadIds.toString());
                    projectData.clear();
                    boolean hasAloneFile = false;
                    for (MainFileTreeDirectoryResult.ContentBean b : mResult.getContent()) {
                        String name = b.getNameX();
                        if (name.startsWith(".") || name.equals("assignment") || name.equals("lesson") || name.equals("challenge") || name.equals("classroom") || name.equals("practice")) {
                            continue;
                        }
                        // Loose files do not get tiles of their own. If any exist, one "Py文件" tile
                        // with an empty path is added at the end.
                        if (!b.isIs_dirX()) {
                            hasAloneFile = true;
                            continue;
                        }
                        ProjectEntity projectEntity = new ProjectEntity(name, ListItemType.Project.ITEM_TYPE_APPS, name);
                        projectData.add(projectEntity);
                    }
                    if (hasAloneFile) {
                        final ProjectEntity aloneFile = new ProjectEntity("Py文件", ListItemType.Project.ITEM_TYPE_TEMP, "");
                        projectData.add(aloneFile);
                    }
                    // Both inserts go to index 0, so the title ends up first and the "new" tile
                    // second. Example: folders a and b plus a loose file give [title, new, a, b,
                    // Py文件].
                    ProjectEntity addProjectEntity = new ProjectEntity("新建", ListItemType.Project.ITEM_TYPE_ADD);
                    projectData.add(0, addProjectEntity);
                    ProjectEntity head = new ProjectEntity("", ListItemType.Project.ITEM_TYPE_TITLE);
                    projectData.add(0, head);
                    projectAdapter.notifyDataSetChanged();
                } else {
                    fileTreeData.clear();
                    if (currentProject != null) {
                        // In project mode the path comes from the project rather than the
                        // response, so the tree and breadcrumb match what the user navigated to.
                        currentPath = currentProject.getCurrentPath();
                    }
                    // "/proj/src" becomes "proj/src". A path without "/" such as "proj" is the
                    // project root and shows the project info. A deeper path shows the breadcrumb
                    // and a ".." row leading to the previous path.
                    if (currentPath.startsWith("/")) {
                        currentPath = currentPath.replaceFirst("/", "");
                    }
                    boolean isRoot = !currentPath.contains("/");
                    ViewUtil.setVisibility(findViewById(R.id.view_project_info), isRoot);
                    ViewUtil.setVisibility(findViewById(R.id.view_file_tree_path), !isRoot);
                    if (!isRoot) {
                        MainFileTreeDirectoryResult.ContentBean goBack = new MainFileTreeDirectoryResult.ContentBean();
                        goBack.setGoBack("..", FileUtil.getPreviousPath(currentPath));
                        fileTreeData.add(goBack);
                    }
                    // Loose-file mode drops folders. Otherwise the listing is ordered by
                    // FileSortUtil before display.
                    if (showMainFile) {
                        for (MainFileTreeDirectoryResult.ContentBean b : mResult.getContent()) {
                            if (!b.isIs_dirX()) {
                                fileTreeData.add(b);
                            }
                        }
                    } else {
                        fileTreeData.addAll(FileSortUtil.setOrder(mResult.getContent(), 7));
                    }
                    // Builds one breadcrumb per segment. For "proj/src" the tags are "/proj" and
                    // "/proj/src" and the labels are proj and src. Tapping a crumb lists its tag
                    // path.
                    StringBuilder pathSb = new StringBuilder();
                    String[] path = currentPath.split("/");
                    llyFilePathView.removeAllViews();
                    for (String p : path) {
                        pathSb.append(File.separator).append(p);
                        addFilePath(pathSb.toString(), p, " / ");
                    }
                    // Scrolls the breadcrumb strip to the right so the deepest segment stays
                    // visible.
                    scrollViewDown();
                    if (currentProject != null) {
                        ViewUtil.setTvData(((TextView) findViewById(R.id.tv_project_name)), currentProject.getName());
                    }
                    fileTreeAdapter.notifyDataSetChanged();
                }

                break;
            // Tag 31: the content of a single file.
            case 31:
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    sandBoxIniTime = 0;
                    return;
                }
                MainFileTreeFileResult mainFileTreeFileResult = NetHelper.fromJson(resJson, MainFileTreeFileResult.class);
                if (mainFileTreeFileResult == null) {
                    return;
                }

                final String content = mainFileTreeFileResult.getContent();
                // Images are decoded into a temp file named by the last segment of the file name
                // and shown in ShowImgActivity. The editor and currentFile are left unchanged.
                if (FileUtil.isImg(mainFileTreeFileResult.getName())) {
                    try {
                        final String imgPath = App.getInstance().getExPath(com.zaldara.pythonclass.core.Config.File.TempDataPath + lastPathSegment(mainFileTreeFileResult.getName()));
                        ImageBase64Utils.base64ToImageFile(content, imgPath);
                        ActivitySkipUtil.skipAct(this, ShowImgActivity.class, "path", imgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Markdown is decoded and rendered into an overlay scroll view on the editor page.
                // Tapping the open code file again hides it.
                if (FileUtil.isMd(mainFileTreeFileResult.getName())) {
                    String markdownContent = StrUtil.baseDecode(content);
                    findViewByIdInContent(R.id.scrollView_content).setVisibility(View.VISIBLE);
                    Markwon.setMarkdown((TextView) findViewByIdInContent(R.id.tv_content), markdownContent);
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return;
                }


                final String codeBase64 = StrUtil.baseDecode(content);
                // The requested path is read back from the request's own parameters, and any
                // leading slash is removed.
                String tempPath = requestParams.getParams(NetHelper.TempStr + "path");
                if (tempPath.startsWith("/")) {
                    tempPath = tempPath.replaceFirst("/", "");
                }
                // ".appConfig" holds the unread project names as JSON. Matching tiles are marked
                // unread, and the file is never opened in the editor.
                if (tempPath.equals(".appConfig")) {
                    ProjectUnReadResult configBean = NetHelper.fromJson(codeBase64, ProjectUnReadResult.class);
                    if (configBean == null) {
                        return;
                    }
                    List<String> unreadList = configBean.getUnread_list();
                    if (unreadList == null) {
                        return;
                    }
                    for (ProjectEntity projectEntity : projectData) {
                        if (unreadList.contains(projectEntity.getName())) {
                            projectEntity.setRead(false);
                        }
                    }
                    projectAdapter.notifyDataSetChanged();
                    return;
                }
                // Hides any markdown overlay so the code is visible.
                findViewByIdInContent(R.id.scrollView_content).setVisibility(View.GONE);

                // The stored path is later used by run's cd command and by the delete check in
                // delFileAction.
                saveLastNetWorkFilePath(tempPath);
                openNewFile(codeBase64, mainFileTreeFileResult.getName());
                break;
            // Tag 33: sandbox init. It branches on the result code in the JSON body, not on the
            // HTTP status. ACCEPTED means still preparing, so a loading dialog is shown and the
            // request is repeated after 2,500 ms. Only CREATED continues, and any other code is
            // ignored.
            case 33:
                int resultByJson = NetHelper.getResultByJson(resJson);
                if (resultByJson == NetCode.HTTP_ACCEPTED) {
                    showLoadingSandBoxDialog();
                    drawerLayout.postDelayed(this::loadIniSandBox, 2500);
                    break;
                }
                if (resultByJson != NetCode.HTTP_CREATED) {
                    break;
                }
                logE("沙盒请求返回----" + httpCode);
                SandBoxInitResult sandBoxInitResult = NetHelper.fromJson(resJson, SandBoxInitResult.class);
                if (sandBoxInitResult == null) {
                    return;
                }
                logE("沙盒初始化成功----");
                // The endpoint and token are stored before the status change and cloud start,
                // which follow immediately.
                sandBoxEndpoint = sandBoxInitResult.getData().getEndpoint();
                sandBoxToken = sandBoxInitResult.getData().getToken();
                onSandBoxStatusChange();
                startCloudModel();
                hideLoadingSandBoxDialog();
                // The guide is shown only once per install. The flag is saved first, and calling
                // onGuideNextListener with null shows page 1.
                if (!AppSharedper.getInstance().getBoolean("Guide", false)) {
                    AppSharedper.getInstance().putBoolean("Guide", true);
                    findViewById(R.id.view_guide_root).setVisibility(View.VISIBLE);
                    onGuideNextListener(null);
                }
                break;
            // Tag 34 refreshes the drawer only on a 201 status.
            case 34:
                if (httpCode == NetCode.HTTP_CREATED) {
                    upDateSlideList();
                }
                break;
            // Tag 35: a successful file save closes the loading dialog and reloads the listing.
            case 35:
                if (httpCode == NetCode.HTTP_SUCCESS) {
                    logE("向服务器提交文件修改成功---");
                    dismissLoadingDialog();
                    upDateSlideList();
                }
                break;
            // Tag 43 (project creation) reloads the listing whatever the status.
            case 43:
                logE("项目创建返回---");
                upDateSlideList();
                break;
            // Tag 38 reloads the listing only on the delete status code.
            case 38:
                if (httpCode == NetCode.HTTP_DELETE) {
                    logE("文件删除成功---");
                    upDateSlideList();
                }
                break;
            case 44:
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    return;
                }
                // The integer credit gets a fixed ".00" suffix, so 12 is shown as "12.00".
                int credit = NetHelper.getIntByJson(responseParams.getBody(), "credit");
                this.credit = credit + ".00";
                ViewUtil.setTvData(((TextView) findViewById(R.id.tv_pcoin)), this.credit);
                break;
            case 45:
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    return;
                }
                // Tag 45: the token goes into the share link with type=code. The shareResult saved
                // in loadDataShare picks the share target.
                shareToken = NetHelper.getStringByJson(responseParams.getBody(), "token");
                int shareResult = StrUtil.nullToInt0(requestParams.getParams(NetHelper.TempStr + "shareResult"));
                String url = NetUrl.H5ShareCode + "?type=code&token=" + shareToken;
                ShareUtil.shareText("你收到了一份来自" + SpHelper.getNickName() + "的Python代码，点击查看。", "", url, this, shareResult, "https://cdn.sample.example/ic_launcher.png");
                break;
            case 46:
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    return;
                }
                // Tag 46: zero credits shows nothing. Otherwise, for example, 5 shows "+5.00".
                final int shareCredits = NetHelper.getIntByJson(resJson, "share_credits");
                if (shareCredits == 0) {
                    return;
                }
                CreditDialog creditDialog = new CreditDialog(this);
                creditDialog.setContent("分享成功", "+" + shareCredits + ".00");
                creditDialog.show();
                break;
            case 47:
                // Tag 47: the download result. The loading dialog opened by the long-press menu is
                // closed first, so it also closes on failure.
                dismissLoadingDialog();
                if (httpCode != NetCode.HTTP_SUCCESS) {
                    return;
                }
                final MainFileTreeFileResult mainFileTreeFile = NetHelper.fromJson(resJson, MainFileTreeFileResult.class);
                if (mainFileTreeFile == null) {
                    return;
                }
                // Folders and responses without content are skipped, and nothing is saved.
                if (mainFileTreeFile.isIs_dir() || mainFileTreeFile.getContent() == null) {
                    return;
                }

                String contentDevice = mainFileTreeFile.getContent();
                try {
                    File mSDCardRoot = new File(Environment.getExternalStorageDirectory(), com.zaldara.pythonclass.core.Config.File.SDPath);
                    if (!mSDCardRoot.exists()) {
                        mSDCardRoot.mkdirs();
                    }
                    // The file is written to the app's folder on external storage under the last
                    // segment of its name, and the path is shown in a Snackbar.
                    String imgPath = mSDCardRoot.getAbsolutePath() + File.separator + lastPathSegment(mainFileTreeFile.getName());
                    ImageBase64Utils.base64ToImageFile(contentDevice, imgPath);
                    Snackbar.make(findViewById(R.id.rly_root), "文件保存成功，路径：" + imgPath, Snackbar.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    showShortToast("文件保存失败");
                }

                break;
        }
    }


    /**
     * The store dot shows only when logged in and the store has never been opened. Alpha 1 is full
     * strength, and the check skips setting it again when it is already 1.
     */
    public void enableEditorToolBarButton() {
        ViewUtil.setVisibility(findViewById(R.id.view_foot), View.VISIBLE);
        ViewUtil.setVisibility(findViewById(R.id.view_store_point), App.isLogin() && !AppSharedper.getInstance().getBoolean("hasClickStore", false));
        ViewUtil.setVisibility(findViewById(R.id.view_left_store), true);
        if (findViewByIdInContent(R.id.tv_run).getAlpha() != 1) {
            findViewByIdInContent(R.id.tv_run).setAlpha(1);
            findViewByIdInContent(R.id.tv_share).setAlpha(1);
            findViewByIdInContent(R.id.tv_terminal).setAlpha(1);
        }
    }

    /**
     * Mirrors enableEditorToolBarButton: it hides the footer and store entry and dims run, share
     * and terminal to 0.3.
     */
    public void disableEditorToolBarButton() {
        ViewUtil.setVisibility(findViewById(R.id.view_foot), View.INVISIBLE);
        ViewUtil.setVisibility(findViewById(R.id.view_left_store), View.INVISIBLE);
        ViewUtil.setVisibility(findViewById(R.id.view_store_point), View.GONE);
        if (findViewByIdInContent(R.id.tv_run).getAlpha() != 0.3f) {
            findViewByIdInContent(R.id.tv_run).setAlpha(0.3f);
            findViewByIdInContent(R.id.tv_share).setAlpha(0.3f);
            findViewByIdInContent(R.id.tv_terminal).setAlpha(0.3f);
        }
    }


    @Override
    protected void onSandBoxStatusChange() {
        logE("沙盒开启状态变化,当前状态---" + isSandBoxOpen());
        if (!SpHelper.isLocalUpload() || isSandBoxOpen()) {
            enableTerminal();
            enableEditorToolBarButton();
            registerSandboxTerminal();
        } else {
            disableEditorToolBarButton();
            disableTerminal();
            if (!isNetworkAvailable) {
                showShortToast(getString(R.string.error_no_internet));
            } else {
                if (recoveringFromError) {
                    if (CommonUtil.isRunningForeground(this)) {
                        showShortToast(getString(R.string.error_connection_closed));
                    }
                }
            }
        }
    }

    /**
     * Compares only project-folder tiles by exact, case-sensitive name. The title, "new" and
     * loose-file tiles are never matched.
     */
    private boolean checkSameNameFile(String path) {
        for (int i = 0; i < projectData.size(); i++) {
            if (projectData.get(i).getItemType() == ListItemType.Project.ITEM_TYPE_APPS) {
                if (projectData.get(i).getName().equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Project grid taps: the "new" tile opens the create dialog and the title tile does
        // nothing. Any other tile is selected and listed.
        if (adapter == projectAdapter) {
            final ProjectEntity projectEntity = projectData.get(position);
            if (projectEntity.getItemType() == ListItemType.Project.ITEM_TYPE_ADD) {
                showCreateDialog();
                return;
            }
            if (projectEntity.getItemType() == ListItemType.Project.ITEM_TYPE_TITLE) {
                return;
            }
            // The first tap on an unread tile marks it read and rewrites ".appConfig" with the
            // names of all projects that are still unread, as Base64-encoded JSON (tag 41).
            if (!projectEntity.isRead()) {
                projectEntity.setRead(true);
                ProjectUnReadResult unReadListBean = new ProjectUnReadResult();
                List<String> unreadList = new ArrayList<>();
                for (ProjectEntity entity : projectData) {
                    if (!entity.isRead()) {
                        unreadList.add(entity.getName());
                    }
                }
                unReadListBean.setUnread_list(unreadList);
                loadPutFile(".appConfig", StrUtil.baseEncode(NetHelper.toJson(unReadListBean)), 41);
            }
            currentProject = projectEntity;
            upDateSlideList();
            return;
        }
        // File tree rows. A folder moves the project's current path and reloads the list.
        MainFileTreeDirectoryResult.ContentBean contentBean = (MainFileTreeDirectoryResult.ContentBean) adapter.getData().get(position);
        if (contentBean.isFolder()) {
            logE("切换文件夹:" + contentBean.getPathX());
            currentProject.setCurrentPath(contentBean.getPathX());
            upDateSlideList();
        } else {

            // Tapping the file already open closes the drawer and brings it back in front of any
            // markdown shown since, without refetching it.
            if (currentFile != null && currentFile.getPath().equals(contentBean.getPathX())) {
                findViewByIdInContent(R.id.scrollView_content).setVisibility(View.GONE);
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }

            // Before switching files, the open code file is saved with the editor's current text.
            // Images and markdown have nothing to save.
            if (currentFile != null && !FileUtil.isImg(currentFile.getName()) && !FileUtil.isMd(currentFile.getName())) {
                putPyToServer(codeEditor.getText());
                logE("同步文件:" + currentFile.getPath());
            }


            // currentFile changes only for code files, so viewing an image or markdown keeps the
            // previous code file open behind it.
            if (!FileUtil.isImg(contentBean.getNameX()) && !FileUtil.isMd(contentBean.getNameX())) {
                currentFile = new FileEntity(contentBean.getPathX());
                logE("切换文件:" + currentFile.getPath());
            }
            loadServerFile(contentBean.getPathX());
        }
    }

    /**
     * Rejects a name already used by a project folder. Otherwise it creates the project by writing
     * "<name>/main.py", e.g. "demo/main.py", and reloads the list when tag 43 returns.
     */
    private void showCreateDialog() {
        CreateProjectDialog createProjectDialog = new CreateProjectDialog(this);
        createProjectDialog.show();
        createProjectDialog.setOnDialogListener((dialog, message) -> {
            String name = message.getMessage();
            if (checkSameNameFile(name)) {
                showShortToast("已有同名项目");
                return;
            }
            MainFileTreeDirectoryResult.ContentBean bean = new MainFileTreeDirectoryResult.ContentBean();
            bean.setIs_dirX(false);
            bean.setPathX(name + "/" + "main.py");
            bean.setNameX("main.py");
            loadPutFile(name + "/" + "main.py", NetHelper.toJson(bean), 43);
            dialog.dismiss();
        });
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        String filePath = "";
        String fileName = "";
        boolean isDir = false;
        if (adapter == projectAdapter) {
            // The title tile, the "new" tile and the ".." row consume the long press without
            // offering actions.
            if (projectData.get(position).getItemType() == ListItemType.Project.ITEM_TYPE_ADD
                    || projectData.get(position).getItemType() == ListItemType.Project.ITEM_TYPE_TITLE) {
                return true;
            }
            // The loose-file tile has an empty path, which delFileAction treats as "delete every
            // loose file".
            filePath = projectData.get(position).getPath();
            fileName = projectData.get(position).getName();
            isDir = true;
        } else {
            if (MainFileTreeDirectoryResult.ITEM_TYPE_GO_BACK == fileTreeData.get(position).getItemType()) {
                return true;
            }
            filePath = fileTreeData.get(position).getPathX();
            fileName = fileTreeData.get(position).getNameX();
            isDir = fileTreeData.get(position).isIs_dirX();
        }
        if (isDir) {
            delFileAction(filePath, fileName, adapter);
            return true;
        }
        final String finalFilePath = filePath;
        final String finalFileName = fileName;
        // Menu index 0 deletes and index 1 downloads. The loading dialog opened here is closed in
        // the tag 47 handler.
        ListItemDialog listItemDialog = new ListItemDialog(this, "", new String[]{"删除", "下载"},
                (dialog, o, pos, id) -> {
                    if (pos == 0) {
                        delFileAction(finalFilePath, finalFileName, adapter);
                    } else if (pos == 1) {
                        showLoadingDialog("下载中");
                        downloadFileAction(finalFilePath);
                    }
                });
        listItemDialog.show();
        return true;
    }

    /**
     * Acts only when the dialog returns result 1.
     */
    private void delFileAction(String filePath, String fileName, BaseQuickAdapter adapter) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitleContent("提示", "确认删除" + fileName + "?");
        commonDialog.show();
        commonDialog.setOnDialogListener((dialog, message) -> {
            if (message.getResult() != 1) {
                return;
            }
            // For the loose-file tile it deselects the project and deletes each non-folder entry
            // of the last listing (mResult).
            if (filePath.equals("") && adapter == projectAdapter) {
                currentProject = null;
                for (int i = 0; i < mResult.getContent().size(); i++) {
                    if (!mResult.getContent().get(i).isIs_dirX()) {
                        loadSandBoxFileDelete(mResult.getContent().get(i).getPathX());
                    }
                }
                return;
            }
            loadSandBoxFileDelete(filePath);
            // The editor is cleared if the open file is the deleted path or lies inside it.
            if ((SpHelper.getLastNetWorkFilePath() + "/").startsWith(filePath + "/")) {
                cleanEditor();
            }
        });
    }

    private void downloadFileAction(String filePath) {
        // Fetches the file with tag 47, so the response is saved to device storage instead of
        // being opened.
        loadSandBoxFile(filePath, 47);
    }

    private void mainCallBack(LiveEventMessage event) {
        // A share event asks for the credits earned. A main event can open a project by name. A
        // user event either logs out or finishes a login through loginWxSuccess.
        if (event.getKey().equals(LiveEventType.KEY_SHARE_CODE)) {
            loadDataShareCallback();
        } else if (event.getKey().equals(LiveEventType.Main.KEY)) {
            if (event.getResult() == LiveEventType.Main.LIVE_OpenProject) {
                openProject(event.getMessage());
            }
        } else if (event.getKey().equals(LiveEventType.User.KEY)) {
            if (event.getResult() == LiveEventType.User.LIVE_LOGINOUT) {
                onLoginOutListener(null);
            } else if (event.getResult() == LiveEventType.User.LIVE_LOGIN_WX) {
                loginWxSuccess();
            }
        }
    }

    private void cleanEditor() {
        // Clears the stored path first, then disables input and resets currentFile. An empty title
        // falls back to the app name, and the empty image is shown.
        saveLastNetWorkFilePath("");
        keyboardHelper.setEnable(false);
        codeEditor.setTextUnCall("");
        codeEditor.setEditViewEnable(false);
        currentFile = null;
        setToolbarTitle("");
        setTerminalTitle("");
        findViewByIdInContent(R.id.iv_empty).setVisibility(View.VISIBLE);
    }

    public void onCloseRightListener(View view) {
        // Returns the pager to the editor page.
        viewPager.setCurrentItem(0);
    }

    public void onTerminalClearListener(View view) {
        // Only when the sandbox is open: it sends the three key codes through enterKey and then
        // runs clear.
        if (!isSandBoxOpen()) {
            return;
        }
        enterKey(1);
        enterKey(11);
        enterKey(26);
        execCommand("clear\n");
    }

    public void onGuideHideListener(View view) {
        findViewById(R.id.view_guide_root).setVisibility(View.GONE);
    }


    /**
     * Each call replaces the guide content with the next queued page and drops that page from the
     * queue. When the last page is shown the pager moves to the terminal page. The call after that
     * hides the guide and returns to the editor. With six pages, calls 1 to 6 show pages and call
     * 7 hides.
     */
    public void onGuideNextListener(View view) {
        if (guideViews.size() == 0) {
            onGuideHideListener(null);
            viewPager.setCurrentItem(0);
            return;
        }
        ViewGroup rootView = findViewById(R.id.view_guide_root);
        rootView.removeAllViews();
        if (guideViews.size() == 1) {
            viewPager.setCurrentItem(1);
        }
        int current = guideViews.get(0);
        // inflate with a root attaches the page and returns the root, so the lookup searches the
        // whole guide container.
        View contentView = LayoutInflater.from(this).inflate(current, rootView);
        if (current == R.layout.layout_guide_page1) {
            ImageLoadUtil.loadCircleImg(this, "https://cdn.sample.example/ic_launcher_512.png", (ImageView) contentView.findViewById(R.id.guide_jam));
        }
        guideViews.remove(0);
    }

    public void onTerminalListener(View view) {
        // Opens the terminal page only when logged in and the sandbox is open. Otherwise it shows
        // the login dialog or fades in the "sandbox starting" tip.
        if (App.isLogin()) {
            if (isSandBoxOpen()) {
                viewPager.setCurrentItem(1);
            } else {
                showSandBoxBeingInitTip();
            }
        } else {
            if (!App.isLogin()) {
                showLoginDialog();
            }
        }
    }

    public void onRunListener(View view) {
        // The checks run in order: login, network, an open .py file, then sandbox state. A failed
        // check stops with a prompt.
        if (!App.isLogin()) {
            showLoginDialog();
            return;
        }
        if (!isNetworkAvailable) {
            showShortToast("当前网络无法连接");
            return;
        }
        if (currentFile == null || !FileUtil.isPy(currentFile.getName())) {
            showShortToast("请打开一个Python文件");
            drawerLayout.openDrawer(GravityCompat.START);
            return;
        }
        if (isSandBoxOpen()) {
            // Saves the editor text, shows and clears the terminal, then changes to the directory
            // that holds the stored file path, below ~. The python command waits 400 ms so it is
            // issued after the cd.
            putPyToServer(codeEditor.getText());
            viewPager.setCurrentItem(1);
            onTerminalClearListener(null);
            execCommand("cd ~" + FileUtil.getParentPath(SpHelper.getLastNetWorkFilePath()) + "\n");
            recyclerViewFileTree.postDelayed(() ->
                    execCommand("python " + currentFile.getName() + "\n"), 400);
        } else {
            showSandBoxBeingInitTip();
        }
    }

    public void onShareListener(View view) {
        // Requires an open Python file.
        if (currentFile == null || !FileUtil.isPy(currentFile.getName())) {
            showShortToast("请打开一个Python文件");
            drawerLayout.openDrawer(GravityCompat.START);
            return;
        }

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setOnDialogListener((dialog, message) -> {
            // Setting liveKey makes the share-completion event return as KEY_SHARE_CODE, which
            // reaches mainCallBack and asks for share credits.
            WXEntryActivity.liveKey = LiveEventType.KEY_SHARE_CODE;
            // Only results 101 and 102 start a share. Any other result is ignored.
            if (message.getResult() == 101 || message.getResult() == 102) {
                loadDataShare(message.getResult());
            }
        });
    }


    public void onAddFileListener(View view) {
        // Only one inline add row can exist at a time. The adapter's edit view is non-null while
        // one is open.
        if (getAddEt() != null) {
            return;
        }
        // The new file row is appended. With 5 rows, 4 is passed and becomes 5, the index of the
        // new last row, which is then scrolled to.
        addFileAction(false, fileTreeData.size() - 1);
    }

    public void onAddFolderListener(View view) {
        if (getAddEt() != null) {
            return;
        }
        // The new folder row is inserted at an index equal to the number of folder rows.
        addFileAction(true, getLastFolderPosition());
    }

    public void onUploadFileListener(View view) {
        // Image upload needs an open sandbox. The picked image arrives in takeSuccess.
        if (!isSandBoxOpen()) {
            return;
        }
        doPicFromGallery(false);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String compressPath = result.getImage().getCompressPath();
        if (StrUtil.isEmpty(compressPath)) {
            compressPath = result.getImage().getOriginalPath();
        }
        if (StrUtil.isEmpty(compressPath)) {
            return;
        }
        if (currentProject == null) {
            return;
        }
        String fileName = new File(compressPath).getName();
        try {
            showLoadingDialog("上传中");
            // Uploads the Base64 image into the project's current path under its own file name. A
            // read failure closes the loading dialog here, because no request was sent.
            putFileToServer(ImageBase64Utils.imageToBase64(compressPath), currentProject.getCurrentPath() + File.separator + fileName, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showShortToast("图片读取失败");
        }
    }

    /**
     * Inserts a placeholder row of type ITEM_TYPE_ADD_FILE that holds the target directory. The
     * adapter reports the entered name through onFileCreateSuccess.
     */
    private void addFileAction(boolean isFolder, int position) {
        codeEditor.getEditor().clearFocus();
        MainFileTreeDirectoryResult.ContentBean contentBean = new MainFileTreeDirectoryResult.ContentBean();
        contentBean.setItemType(MainFileTreeDirectoryResult.ITEM_TYPE_ADD_FILE);
        contentBean.setPathX(getLocalPath());
        contentBean.setIs_dirX(isFolder);
        if (isFolder) {
            fileTreeData.add(position, contentBean);
        } else {
            fileTreeData.add(contentBean);
            position++;
        }
        fileTreeAdapter.notifyDataSetChanged();
        fileTreeAdapter.setOnCreateFileListener(this);
        recyclerViewFileTree.scrollToPosition(position);
    }

    public void onStoreListener(View view) {
        // Opening the store hides its dot permanently.
        AppSharedper.getInstance().putBoolean("hasClickStore", true);
        findViewById(R.id.view_store_point).setVisibility(View.GONE);
        Intent intent = new Intent(this, CodeStoreActivity.class);
        intent.putExtra("sandBoxToken", sandBoxToken);
        intent.putExtra("endpoint", sandBoxEndpoint);
        // Request code 0 makes onActivityResult reload the listing when the store returns
        // RESULT_OK.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.anim_bottom_in, 0);
    }

    public void onSettingListener(View view) {
        // Toggles the settings popup and registers it for touch-outside handling, so
        // onTouchOutside can hide it.
        View popView = findViewById(R.id.lly_setting_pop);
        if (!popView.isShown()) {
            popView.setVisibility(View.VISIBLE);
        } else {
            hideSettingPopView();
        }
        setmTouchOutsideView(popView);
    }

    public void onInstructionListener(View view) {
        hideSettingPopView();
        ActivitySkipUtil.skipAct(this, WebviewActivity.class, "url", NetUrl.H5Instruction, "title", "使用说明");
    }

    public void onProjectBackListener(View view) {
        // Deselecting the project makes upDateSlideList list the root, which shows the project
        // grid.
        currentProject = null;
        upDateSlideList();
    }

    public void onLoginListener(View view) {
        if (!App.isLogin()) {
            showLoginDialog();
        }
    }

    public void onCreditListener(View view) {
        ActivitySkipUtil.skipAct(this, CreditRecordsActivity.class, "credit", credit);
        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    public void onAboutListener(View view) {
        hideSettingPopView();
        // Saving false marks the about item as seen, and reSetAboutPointView then hides both dots.
        AppSharedper.getInstance().putBoolean("hasClickAbout", false);
        reSetAboutPointView();
        AboutDialog aboutDialog = new AboutDialog(this);
        aboutDialog.show();
    }

    /**
     * Dots show only while "hasClickAbout" is true, which is its default before it is first saved,
     * and the settings icon is visible. start() shows that icon only when logged in.
     */
    private void reSetAboutPointView() {
        boolean hadSeen = AppSharedper.getInstance().getBoolean("hasClickAbout", true);
        boolean hasLogined = findViewById(R.id.iv_left_menu_setting).getVisibility() == View.VISIBLE;
        ViewUtil.setVisibility(findViewById(R.id.view_about_point), hadSeen && hasLogined);
        ViewUtil.setVisibility(findViewById(R.id.view_setting_point), hadSeen && hasLogined);
    }

    public void onLoginOutListener(View view) {
        // Clears the sandbox credentials and selection, and removes the first terminal session if
        // any. The grid is reduced to the "new" tile, and start() shows the logged-out state and
        // login dialog.
        hideSettingPopView();
        App.getInstance().loginOut();
        sandBoxEndpoint = "";
        sandBoxToken = "";
        currentProject = null;
        if (termuxService != null && termuxService.getSessions() != null && !termuxService.getSessions().isEmpty()) {
            termuxService.removeTermSession(termuxService.getSessions().get(0));
        }
        projectData.clear();
        ProjectEntity addProjectEntity = new ProjectEntity("新建", ListItemType.Project.ITEM_TYPE_ADD);
        projectData.add(0, addProjectEntity);
        projectAdapter.notifyDataSetChanged();
        start();
    }

    @Override
    public void onTouchOutside(View rootView, MotionEvent event) {
        super.onTouchOutside(rootView, event);
        // A touch outside the settings popup hides it.
        if (findViewById(R.id.lly_setting_pop) == rootView) {
            findViewById(R.id.lly_setting_pop).setVisibility(View.GONE);
        }
        // A touch outside the inline add field cancels it: the keyboard is hidden, the adapter's
        // field reference is cleared and the first add row is removed.
        if (rootView == fileTreeAdapter.getEtAddView()) {
            CommonUtil.hideKeyboardFrom(fileTreeAdapter.getEtAddView().getContext(), rootView);
            fileTreeAdapter.setEtAddView(null);
            for (int i = 0; i < fileTreeData.size(); i++) {
                if (fileTreeData.get(i).isAdd()) {
                    fileTreeData.remove(i);
                    break;
                }
            }
            fileTreeAdapter.notifyDataSetChanged();
        }
        // Only one outside-touch target is tracked, and it is cleared after each touch.
        setmTouchOutsideView(null);
    }

    private EditText getAddEt() {
        return fileTreeAdapter.getEtAddView();
    }

    /**
     * Converts backslashes to slashes and keeps the last segment, so "a\\b\\c.png" gives "c.png".
     * A last segment of "." or "..", as in "dir/..", becomes "_" so the written name is never a
     * directory reference. Null gives null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        String segment = new File(name.replace('\\', '/')).getName();
        if (segment.equals("..") || segment.equals(".")) {
            return "_";
        }
        return segment;
    }

    @Override
    public void loginSuccess() {
        // After login the editor is cleared and the logged-in state is loaded through start().
        super.loginSuccess();
        cleanEditor();
        loadUpdate();
        start();
    }

    private void hideSettingPopView() {
        findViewById(R.id.lly_setting_pop).setVisibility(View.GONE);
        setmTouchOutsideView(null);
    }

    private void openNewFile(String content, String name) {
        // Closes the drawer, fills the editor, sets both titles and hides the keyboard.
        drawerLayout.closeDrawer(GravityCompat.START);
        setCodeText(content);
        setToolbarTitle(name);
        setTerminalTitle(name);
        CommonUtil.hideInputMethod(this);
    }

    private void setCodeText(String content) {
        // The lock is held only across setText, so the change callback fired by loading the text
        // skips saving it.
        uploadTextToServerLock = true;
        codeEditor.setText(content);
        keyboardHelper.setEnable(true);
        uploadTextToServerLock = false;
        findViewByIdInContent(R.id.iv_empty).setVisibility(View.GONE);
    }

    private void setToolbarTitle(String text) {
        // An empty name falls back to the app name, which is how cleanEditor resets the title.
        if (StrUtil.isEmpty(text)) {
            text = getString(R.string.app_name);
        }
        TextView tvTitle = findViewByIdInContent(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    private void setTerminalTitle(String text) {
        if (StrUtil.isEmpty(text)) {
            text = getString(R.string.app_name);
        }
        // The terminal page reuses the tv_main_left_title id, so it is looked up on that page
        // rather than the activity.
        TextView rightTitle = pagerTerminalView.findViewById(R.id.tv_main_left_title);
        rightTitle.setText(text);
    }

    private void scrollViewDown() {
        final HorizontalScrollView horizontalScrollView = findViewById(R.id.view_file_tree_path);
        // Posted so the scroll happens after the new breadcrumb views have been laid out.
        horizontalScrollView.post(() -> horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT));
    }

    private void addFilePath(String tag, String text, String split) {
        // The first crumb gets 12 dp of left padding and the others get 6 px.
        int padding = DipUtil.dip2px(this, 12);
        TextView tv = new TextView(this);
        llyFilePathView.addView(tv);
        tv.setClickable(true);
        if (llyFilePathView.getChildCount() == 1) {
            tv.setPadding(padding, 0, 6, 0);
        } else {
            tv.setPadding(6, 0, 6, 0);
        }
        // The height is set after addView, because a view has no layout params until it is added
        // to the LinearLayout.
        tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(Color.parseColor("#32ffffff"));
        tv.setLetterSpacing(0.1f);
        tv.setText(ThemeUtil.getHtmlFromStrs(text, "#ffffff", split, ""));
        tv.setTag(tag);
        // Tapping a crumb lists the path stored in its tag. This relies on currentProject being
        // set, which is true whenever the breadcrumb is shown.
        tv.setOnClickListener(v -> {
            String dirPath = (String) v.getTag();
            currentProject.setCurrentPath(dirPath);
            upDateSlideList();
        });
    }


    @Override
    protected void upDateSlideList() {
        super.upDateSlideList();
        String dirPath = "";
        if (currentProject != null) {
            dirPath = currentProject.getCurrentPath();
        }
        loadServerFileTree(dirPath);
    }

    /**
     * New rows target the project's current path, or getLocalRoot() when there is no project or
     * the path is empty.
     */
    private String getLocalPath() {
        if (currentProject == null || StrUtil.isEmpty(currentProject.getCurrentPath())) {
            return getLocalRoot();
        }
        return currentProject.getCurrentPath();
    }

    /**
     * Counts rows that report isFolder. onAddFolderListener uses the count as the insert index for
     * a new folder row.
     */
    private int getLastFolderPosition() {
        if (fileTreeData == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < fileTreeData.size(); i++) {
            if (fileTreeData.get(i).isFolder()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onFileCreateSuccess(MainFileTreeDirectoryResult.ContentBean bean) {
        if (currentProject != null && codeEditor.isEditViewEnable()) {
            putPyToServer(codeEditor.getText());
        }
        loadCreateFile(bean.isFolder(), FileUtil.deleteLineIfHave(bean.getPathX()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            upDateSlideList();
        }
    }

    /**
     * Matches by project path. If nothing matches, a fresh entity is made for the path asked for,
     * whether or not another project is selected.
     */
    private void openProject(String projectName) {
        for (int i = 0; i < projectData.size(); i++) {
            if (projectData.get(i).getPath().equals(projectName)) {
                currentProject = projectData.get(i);
                break;
            }
        }
        if (currentProject == null || !projectName.equals(currentProject.getPath())) {
            currentProject = new ProjectEntity(projectName, ListItemType.Project.ITEM_TYPE_APPS, projectName);
        }
        // Reloads the listing for the project that was selected or created.
        upDateSlideList();
    }

    /**
     * Created once on first use. Each call restarts it, fading the tip from 1 to 0 alpha over
     * 1,000 ms.
     */
    ObjectAnimator sandBoxTipAnim;

    private void showSandBoxBeingInitTip() {
        final View tip = findViewByIdInContent(R.id.tv_sandbox_being_init);
        if (sandBoxTipAnim == null) {
            sandBoxTipAnim = ObjectAnimator.ofFloat(tip, "alpha", 1f, 0f);
            sandBoxTipAnim.setDuration(1000);
            sandBoxTipAnim.setInterpolator(new AccelerateInterpolator());
        }
        sandBoxTipAnim.start();
    }

    @Override
    public void onTextChange(String newText) {
        if (currentFile == null) {
            return;
        }
        if (uploadTextToServerLock) {
            return;
        }
        saveNetWorkFile(newText);
    }


    /**
     * Returns null before iniView has created the pages. Otherwise it searches only the editor
     * page.
     */
    private <T extends View> T findViewByIdInContent(int id) {
        if (views == null || views.get(0) == null) {
            return null;
        }
        return views.get(0).findViewById(id);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            if (drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Time of the last back press that showed the exit toast. Zero means none yet.
     */
    long chickTime = 0;

    @Override
    public void onBackPressed() {
        if (viewPager == null) {
            super.onBackPressed();
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            if (nowTime - chickTime >= 2000) {
                chickTime = nowTime;
                showShortToast("再点击一次返回退出应用");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Restores ADJUST_RESIZE, which was swapped for ADJUST_PAN while the drawer was open.
        invalidateOptionsMenu();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer hides the keyboard, switches to ADJUST_PAN and reloads the current
        // listing.
        invalidateOptionsMenu();
        CommonUtil.hideInputMethod(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        upDateSlideList();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        viewPager.setTranslationX((drawerView.getMeasuredWidth() * slideOffset));
    }

}
