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

    /**
     * Only the space of a decoration added before setAdapter reaches the items, as margins on all
     * four sides; the support library applies decorations on every layout.
     */
    public void addItemDecoration(com.e.a.b.a_2 decoration) {
        space = decoration.space;
    }

    public void setAdapter(Adapter adapter) {
        row.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            holder.position = position;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(space, space, space, space);
            row.addView(holder.itemView, params);
            adapter.onBindViewHolder(holder, position);
        }
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            scrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }

    public abstract static class Adapter {

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }
}
