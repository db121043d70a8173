/*
 * Models a page of corporation search results with item and page totals. Add and alter times
 * arrive here as strings, not numbers.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseSearchContractorModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public String corporationAddTime;
            public String corporationAlterTime;
            /**
             * An int, not a boolean, so callers compare it numerically.
             */
            public int corporationDel;
            public String corporationId;
            public String corporationName;
            public int corporationSortNo;
            public String corporationStatus;
        }
    }
}
