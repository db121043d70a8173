/*
 * Contract for a ViewPager indicator that listens to page changes, can jump to an item and
 * forwards events elsewhere.
 */
package obdano.com.instrumentsearch.customView;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
