// Stand-in for the support library's RecyclerView: a plain row that creates and binds every item at once.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerView extends HorizontalScrollView {
    final LinearLayout row;
    private LinearLayoutManager layoutManager;
    private int space;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recycler = this;
        row.setOrientation(layoutManager.orientation);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void a(com.e.a.b.a_2 decoration) {
        space = decoration.space;
    }

    public void setAdapter(a_2 adapter) {
        row.removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            x holder = adapter.a(row, 0);
            holder.position = position;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(space, space, space, space);
            row.addView(holder.a, params);
            adapter.a(holder, position);
        }
    }

    public void c(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            scrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }

    public abstract static class a_2 {

        public abstract x a(ViewGroup parent, int viewType);

        public abstract void a(x holder, int position);

        public abstract int a();
    }

    public static class x {
        public final View a;
        int position;

        public x(View itemView) {
            a = itemView;
        }

        public int e() {
            return position;
        }
    }
}
