// Stand-in for recyclerview-v7's RecyclerView: a scrolling vertical list holding one view holder
// per item (no recycling), rebound on notify; a removal is reported to the item animator.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout list;
    private ItemAnimator itemAnimator;
    private OnScrollListener scrollListener;
    private int scrollState;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // La liste est toujours verticale
    public void setLayoutManager(LayoutManager layout) {
    }

    /**
     * A null adapter throws in this stub, whereas the library takes null to detach the current
     * adapter.
     */
    public void setAdapter(Adapter<?> adapter) {
        list.removeAllViews();
        adapter.attach(this);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrolled(this, l - oldl, t - oldt);
    }

    // 1 pendant que le doigt fait défiler la liste, 0 au relâchement
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        // State 1 is reported on the first touch even when the finger never moves; the library
        // reports dragging only past the touch slop, and reports 2 while a fling settles, which
        // never happens here.
        int state = a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL ? 0 : 1;
        if (state != scrollState && scrollListener != null) scrollListener.onScrollStateChanged(this, state);
        scrollState = state;
        return super.onTouchEvent(ev);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;
        private final List<VH> holders = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        void attach(RecyclerView rv) {
            recyclerView = rv;
            holders.clear();
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(rv, 0);
                onBindViewHolder(holder, i);
                holders.add(holder);
                rv.list.addView(holder.itemView);
            }
        }

        /**
         * If no adapter has been set on a RecyclerView yet, this throws, whereas the library's
         * notify methods do nothing when no RecyclerView is observing.
         */
        public final void notifyItemRemoved(int position) {
            final VH holder = holders.remove(position);
            recyclerView.list.removeView(holder.itemView);
            final ItemAnimator animator = recyclerView.itemAnimator;
            if (animator != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        animator.onAnimationFinished(holder);
                    }
                });
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
                onBindViewHolder(holders.get(i), i);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static abstract class LayoutManager {
    }

    public static abstract class ItemAnimator {
        public void onAnimationFinished(ViewHolder viewHolder) {
        }
    }
}
