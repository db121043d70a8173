package obdano.com.instrumentsearch.customView;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a FlowLayout, one per item of the list it was built with.
 */
public abstract class TagAdapter<T> {

    /**
     * Kept, not copied; FlowLayout reads it again only when the adapter is set.
     */
    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Returns the view for the tag at position; it is added to parent by FlowLayout, so it must not
     * be attached yet.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
