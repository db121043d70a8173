/*
 * Page of balance records, with item and page totals in data.sum and the records in data.items.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseBalanceDetailModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {
            public int balanceRecordId;
            public String balanceRecordType;
            public String balanceRecordTitle;
            /**
             * Amount is a double and the add time a String; nothing here checks sign or format.
             */
            public double balanceRecordAmount;
            public String balanceRecordAddTime;
        }
    }
}
