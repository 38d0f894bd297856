package com.zaldara.pythonclass.tools.java;

import com.zaldara.pythonclass.pojos.result.MainFileTreeDirectoryResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileSortUtil {

    /**
     * Order flags, added together: 1 folders before files, 2 by name (case ignored), 4 ascending.
     * 7 is all three: folders first, each group A to Z.
     */
    public static final int FOLDER_FIRST = 1;
    public static final int BY_NAME = 2;
    public static final int ASCENDING = 4;

    /**
     * Returns a sorted copy; the given list is left as it is.
     */
    public static List<MainFileTreeDirectoryResult.ContentBean> setOrder(List<MainFileTreeDirectoryResult.ContentBean> list, int order) {
        List<MainFileTreeDirectoryResult.ContentBean> sorted = new ArrayList<>(list);
        Comparator<MainFileTreeDirectoryResult.ContentBean> byName = (a, b) -> a.getNameX().compareToIgnoreCase(b.getNameX());
        if ((order & ASCENDING) == 0) byName = byName.reversed();
        Comparator<MainFileTreeDirectoryResult.ContentBean> comparator = (order & BY_NAME) != 0 ? byName : (a, b) -> 0;
        if ((order & FOLDER_FIRST) != 0) {
            Comparator<MainFileTreeDirectoryResult.ContentBean> folders = (a, b) -> Boolean.compare(b.isFolder(), a.isFolder());
            comparator = folders.thenComparing(comparator);
        }
        sorted.sort(comparator);
        return sorted;
    }
}
