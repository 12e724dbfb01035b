/*
 * Declares a one-method callback, onLoadMore, taking no arguments.
 */
package in.pridefen.myvyomi.utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}
