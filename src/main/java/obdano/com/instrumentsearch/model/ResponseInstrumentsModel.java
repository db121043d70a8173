/*
 * Page of commodity summaries, each entry holding a subset of the fields in
 * ResponseInstrumentDetailModel.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseInstrumentsModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        /**
         * orders and sorts are Object here, unlike the String fields of the same names in the
         * other list models.
         */
        public Object orders;
        public int pn;
        public SumBean sum;
        public int ps;
        public Object sorts;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
        }

        public static class ItemsBean {

            public String commodityId;
            public String name;
            public String cover;
            public int stock;
            public double price;
            public double originalPrice;
            public int soldCount;
            public double pingtaibutiejia;
            public long addTime;
        }
    }
}
