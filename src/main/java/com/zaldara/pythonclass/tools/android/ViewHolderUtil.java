/*
 * Caches child-view lookups per parent in a SparseArray kept as the parent's tag, so later calls
 * for the same id skip findViewById.
 */
package com.zaldara.pythonclass.tools.android;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

  @SuppressWarnings("unchecked")
  public static <T extends View> T get(View view, int id) {
    // The parent's tag must be unset or already hold this cache; a tag of another type makes this
    // cast throw.
    SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();

    if (viewHolder == null) {
      viewHolder = new SparseArray<View>();
      view.setTag(viewHolder);
    }

    View childView = viewHolder.get(id);
    if (childView == null) {
      childView = view.findViewById(id);
      // A null lookup result is stored too, but it is looked up again on the next call because
      // null counts as not cached.
      viewHolder.put(id, childView);
    }
    return (T) childView;
  }
}
