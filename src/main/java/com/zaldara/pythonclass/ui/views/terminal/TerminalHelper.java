/*
 * Sets up a RecyclerView as a terminal view. It uses a vertical LinearLayoutManager and a
 * TerminalAdapter fed two sample rows that share the same prompt string.
 */
package com.zaldara.pythonclass.ui.views.terminal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.entity.TerminalItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TerminalHelper {
    private TerminalAdapter terminalAdapter;
    private RecyclerView recyclerView;
    private List<TerminalItemEntity> terData = new ArrayList<>();

    public TerminalHelper(RecyclerView rv, Context context) {
        terData.add(new TerminalItemEntity("user1004@python-class:  ",
                "heh hdhsa hdsha hds dhsda jdsad hdhsa hdsa "));
        // The last row's input is a single space, so the adapter's cursor loop has one character
        // to colour and its span start stays at 0 or above.
        terData.add(new TerminalItemEntity("user1004@python-class:  ", " "));
        terminalAdapter = new TerminalAdapter(R.layout.layput_item_terminal, terData);
        recyclerView = rv;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(terminalAdapter);
    }
}
