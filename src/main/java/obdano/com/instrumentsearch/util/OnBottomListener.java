/*
 * Single-method callback interface; implementers receive onBottom with no arguments.
 */
package obdano.com.instrumentsearch.util;

/**
 * 滚动事件监听接口
 */
public interface OnBottomListener {
    void onBottom();
}
