/*
 * Page of order entries in data.items, with data.sum holding only a total item count and orders
 * and sorts kept as Strings.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseApplyForListModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String orders;
        public int pn;
        public int ps;
        public String sorts;
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
        }

        public static class ItemsBean {
            public String userPhone;
            public String ordererName;
            /**
             * addTime is a long here, while status is an int with no mapping defined in this
             * class.
             */
            public long addTime;
            public int status;
            public String commodityName;
            public String commodityOrderId;
            public String commodityId;
            /**
             * Prices are doubles, so totals can carry binary rounding; priceAmount is its own
             * field and is not computed here from commodityPrice and cargoCount.
             */
            public double commodityPrice;
            public int cargoCount;
            public double priceAmount;
        }
    }
}
