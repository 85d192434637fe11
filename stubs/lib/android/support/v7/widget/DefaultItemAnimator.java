// Stand-in for recyclerview-v7's DefaultItemAnimator: no animation, removals finish at once.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
