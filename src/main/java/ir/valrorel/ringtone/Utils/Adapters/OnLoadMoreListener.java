/*
 * Declares a single callback, onLoadMore, that takes no arguments and returns nothing.
 */
package ir.valrorel.ringtone.Utils.Adapters;

public interface OnLoadMoreListener {
    void onLoadMore();
}
