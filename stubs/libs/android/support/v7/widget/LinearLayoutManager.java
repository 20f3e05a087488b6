// Stand-in for the support library's LinearLayoutManager: orientation, visible items and scrolling of the row.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    final int orientation;
    RecyclerView recycler;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored; the support library lays items out from the end when it is
        // true.
        this.orientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < recycler.row.getChildCount(); i++) {
            if (recycler.row.getChildAt(i).getRight() > recycler.getScrollX()) {
                return i;
            }
        }
        return -1;
    }

    public int findLastVisibleItemPosition() {
        for (int i = recycler.row.getChildCount() - 1; i >= 0; i--) {
            if (recycler.row.getChildAt(i).getLeft() < recycler.getScrollX() + recycler.getWidth()) {
                return i;
            }
        }
        return -1;
    }

    public void scrollToPosition(int position) {
        recycler.scrollToPosition(position);
    }
}
