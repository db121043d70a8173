package obdano.com.instrumentsearch.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.customView.FlowLayout;

/**
 * Plain string tags for a FlowLayout: one item_recycler_frame_text_hot_search TextView per string.
 * Tags that also appear in the selected list are shown in the selected state.
 */
public class TagAdapter extends obdano.com.instrumentsearch.customView.TagAdapter<String> {

    private LayoutInflater inflater;
    private List<String> selected;

    public TagAdapter(LayoutInflater inflater, List<String> tags, List<String> selected) {
        super(tags);
        this.inflater = inflater;
        this.selected = selected;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) inflater.inflate(R.layout.item_recycler_frame_text_hot_search, parent, false);
        tv.setText(s);
        tv.setSelected(selected != null && selected.contains(s));
        return tv;
    }
}
