// Stand-in for the swipe library's RecyclerSwipeAdapter: an adapter whose item manager keeps track
// of the open rows (in Single mode, opening a row closes the others).
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final SwipeItemManger mItemManger = new SwipeItemManger();

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public class SwipeItemManger implements SwipeLayout.OnOpenListener {
        private Attributes.Mode mode = Attributes.Mode.Multiple;
        private final Set<SwipeLayout> shown = new HashSet<>();

        /**
         * Only sets the open listener; the library also restores each row's open or closed state
         * by position when a row is bound again.
         */
        public void bindView(View itemView, int position) {
            ((SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position))).setOnOpenListener(this);
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shown.remove(layout);
        }

        public void closeAllItems() {
            for (SwipeLayout layout : shown) layout.close();
            shown.clear();
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                shown.remove(layout);
                closeAllItems();
            }
            shown.add(layout);
        }
    }
}
