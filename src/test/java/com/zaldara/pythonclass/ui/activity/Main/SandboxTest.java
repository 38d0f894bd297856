/*
 * Checks how the sandbox starts after a phone login. The scheduler first answers 202, which brings
 * up LoadingSandBoxDialog and another poll. Once the sandbox is open, the local workspace is
 * uploaded into the sandbox folder and the first-run guide is paged through.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.ui.dialog.LoadingSandBoxDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SandboxTest extends AppTestBase {

    @Test
    public void sandboxStartPollsUploadsTheWorkspaceAndShowsTheGuide() {
        MainActivity main = start(MainActivity.class, new Intent());
        loginByPhone("13800000001");
        waitFor("the scheduler's 202 and the loading dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof LoadingSandBoxDialog && d.isShowing()));
        waitFor("the sandbox", main::isSandBoxOpen);
        // Two or more scheduler calls show that the 202 led to at least one further poll.
        assertTrue(server.schedulerCalls() >= 2);
        waitFor("the upload of the local workspace", SpHelper::isLocalUpload);
        File sandbox = server.sandboxFolder(main.sandBoxToken);
        assertTrue(new File(sandbox, "hello/main.py").isFile());
        // Full alpha on the run button marks it usable once the sandbox is up.
        assertEquals(1f, main.findViewById(R.id.tv_run).getAlpha(), 0f);

        ViewGroup guide = main.findViewById(R.id.view_guide_root);
        assertEquals(View.VISIBLE, guide.getVisibility());
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Five clicks go through guide pages 2 to 6, and meanwhile the main pager stays on item 1.
        for (int page = 2; page <= 6; page++) {
            clickText(guide, "下一步");
        }
        assertEquals(1, pager.getCurrentItem());
        // The sixth click hides the guide and returns the main pager to item 0.
        clickText(guide, "下一步");
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(0, pager.getCurrentItem());
    }
}
