/*
 * Shows search results under a header row. Position 0 is a header with two category selectors, a
 * keyword box, a search button and a record count line, and each later position shows one result
 * title with the searched keyword in bold black. Header state lives in fields whose setters rebind
 * only item 0. User actions go out through SearchInfo: the search button sends the trimmed
 * keyword, the selectors call typeChooseOne or typeChooseTwo, and result taps send the item and
 * its position. keyword changes only when search is pressed, and result rows bound after that
 * highlight it.
 */
package obdano.com.instrumentsearch.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseSearchKeywordModel;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference; data.get(i) backs adapter position i + 1.
     */
    private ArrayList<ResponseSearchKeywordModel.DataBean.ItemsBean> data;
    private SearchInfo searchInfo;
    private Context context;
    /**
     * Shown in the header text; set by setRecordCount.
     */
    private int recordCount = 0;
    /**
     * Null until the first search; rows highlight nothing while it is null or empty.
     */
    private String keyword;
    private String spinnerOneLevel = "医疗器械";
    private String spinnerTwoLevel;
    /**
     * True shows the keyword edit box in the header, false shows the hint text instead.
     */
    private boolean editTextEnable = true;

    public MainListAdapter(Context context, ArrayList<ResponseSearchKeywordModel.DataBean.ItemsBean> data,
                           String spinnerTwoLevel, SearchInfo searchInfo) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.searchInfo = searchInfo;
        this.spinnerTwoLevel = spinnerTwoLevel;
    }

    // Change the keyword's text style
    private void changeStyle(String str, SpannableStringBuilder builder, int index, String findSource) {
        // A negative start means the keyword is not in the title, so nothing is styled.
        if (index < 0) {
            return;
        }
        while (index < str.length() && index >= 0) {
            // Text typed at either edge is not styled.
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), index, index + findSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                    index, index + findSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts past the end of this match, so matches never overlap: with
            // "aaa" and "aa" only 0-2 is styled; with "aXa" and "a" index goes 0, then 2, then -1
            // and the loop ends.
            index = str.indexOf(findSource, index + findSource.length());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the header and 0 a result row; onCreateViewHolder uses the same numbers.
        switch (position) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows it.
        return data.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder h = (MainListAdapter.Holder) holder;
            final ResponseSearchKeywordModel.DataBean.ItemsBean item;
            // Minus one because position 0 is the header.
            item = data.get(position - 1);
            String str = item.dataTitle;
            // Items already tapped get the lighter grey.
            if (item.isClicked) {
                h.titleText.setTextColor(Color.parseColor("#666666"));
            } else {
                h.titleText.setTextColor(Color.parseColor("#333333"));
            }

            // Parse data,find the keyword and change it to bold,but not change it is null
            if (keyword != null && !keyword.isEmpty()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                // Styles the keyword as typed, then in lower and upper case, skipping a pass equal
                // to the keyword; "Ab" styles "Ab", "ab" and "AB" but not "aB".
                changeStyle(str, builder, str.indexOf(keyword), keyword);
                String lowerKeyword = keyword.toLowerCase();
                if (!lowerKeyword.equals(keyword)) {
                    changeStyle(str, builder, str.indexOf(lowerKeyword), lowerKeyword);
                }
                String upperKeyword = keyword.toUpperCase();
                if (!upperKeyword.equals(keyword)) {
                    changeStyle(str, builder, str.indexOf(upperKeyword), upperKeyword);
                }
                h.titleText.setText(builder);
            } else {
                h.titleText.setText(str);
            }
            h.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, not read at click time.
                    searchInfo.itemClick(item, position);
                }
            });
        } else if (holder instanceof Head2Holder) {
            final Head2Holder head2Holder = (MainListAdapter.Head2Holder) holder;
            head2Holder.keywordEdit.clearFocus();
            head2Holder.spinnerOneText.setText(spinnerOneLevel);
            head2Holder.spinnerOneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInfo.typeChooseOne();
                }
            });
            head2Holder.spinnerOneText.requestFocusFromTouch();
            head2Holder.spinnerTwoText.setText(spinnerTwoLevel);
            head2Holder.spinnerTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInfo.typeChooseTwo();
                }
            });
            head2Holder.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only place keyword changes; rows highlight it only when they are next
                    // bound.
                    keyword = head2Holder.keywordEdit.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchInfo.searchInfo(keyword);
                    // The hint text shows the last searched keyword for when the edit box is
                    // hidden.
                    head2Holder.keywordHintText.setText(keyword);
                }
            });
            head2Holder.keywordHintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the hint swaps it for the edit box and opens the keyboard on it.
                    head2Holder.keywordEdit.setVisibility(View.VISIBLE);
                    head2Holder.keywordEdit.requestFocus();
                    v.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(head2Holder.keywordEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // When editing is disabled the edit box is hidden and the hint text, which shows the
            // last searched keyword, takes its place; enabled again, the edit box comes back.
            if (!editTextEnable) {
                head2Holder.keywordEdit.setVisibility(View.GONE);
                head2Holder.keywordEdit.requestFocus();
                head2Holder.keywordHintText.setVisibility(View.VISIBLE);
            } else {
                head2Holder.keywordEdit.setVisibility(View.VISIBLE);
                head2Holder.keywordHintText.setVisibility(View.GONE);
            }
            // Built from the edit box's current text, not from the saved keyword.
            String headerText = "“" + spinnerTwoLevel + "”的" + head2Holder.keywordEdit.getText().toString().trim() + "内容列表，共"
                    + recordCount + "条记录";
            head2Holder.recordCountText.setText(headerText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.activity_main_recycler_head2, parent, false);
                holder = new MainListAdapter.Head2Holder(view);
                break;
            default:
                view = inflater.inflate(R.layout.activity_main_recycler_normal, parent, false);
                holder = new MainListAdapter.Holder(view);
        }
        return holder;
    }

    //Some init set
    public void setEditTextEnable(boolean enable) {
        // Rebinds the header only when the value actually changes.
        if (editTextEnable != enable) {
            editTextEnable = enable;
            notifyItemChanged(0);
        }
    }

    /**
     * Each of these setters rebinds the header at once, even when the value is the same.
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
        notifyItemChanged(0);
    }

    public void setSpinnerOneLevel(String spinnerOneLevel) {
        this.spinnerOneLevel = spinnerOneLevel;
        notifyItemChanged(0);
    }

    public void setSpinnerTwoLevel(String spinnerTwoLevel) {
        this.spinnerTwoLevel = spinnerTwoLevel;
        notifyItemChanged(0);
    }

    // Deliver the view's function to activity
    public interface SearchInfo {
        void searchInfo(@Nullable String keyword);

        void typeChooseOne();

        void typeChooseTwo();

        void itemClick(ResponseSearchKeywordModel.DataBean.ItemsBean item, int position);
    }

    /**
     * Result row holding only the title text.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        TextView titleText;

        Holder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Header row views, looked up once per inflated header.
     */
    private static class Head2Holder extends RecyclerView.ViewHolder {
        TextView spinnerOneText;
        TextView spinnerTwoText;
        EditText keywordEdit;
        TextView searchButton;
        TextView recordCountText;
        TextView keywordHintText;

        Head2Holder(View itemView) {
            super(itemView);
            spinnerOneText = itemView.findViewById(R.id.spinner1);
            spinnerTwoText = itemView.findViewById(R.id.spinner2);
            keywordEdit = itemView.findViewById(R.id.keyword);
            searchButton = itemView.findViewById(R.id.search);
            recordCountText = itemView.findViewById(R.id.recordNumber);
            keywordHintText = itemView.findViewById(R.id.keyword_textView);
        }
    }

}
