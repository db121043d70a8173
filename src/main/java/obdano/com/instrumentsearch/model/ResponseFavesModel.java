/*
 * Page of favorite entries, each with an id, an int type, a long add time and a nested product
 * summary holding cover, name, id and an int value.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseFavesModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String orders;
        /**
         * These two fields are Strings here, where ResponseHotSearchModel declares its fields of
         * the same names as int.
         */
        public String pn;
        public String ps;
        public String sorts;
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
        }

        public static class ItemsBean {
            public String favorId;
            public ProductBean product;
            public int type;
            public long addTime;

            public static class ProductBean {
                public String cover;
                public String name;
                public String productId;
                /**
                 * wantAgentIs is an int, not a boolean.
                 */
                public int wantAgentIs;
            }
        }
    }
}
