/*
 * Page of search words, each with a String id and word, with a total count in data.sum.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseHotSearchModel extends ResponseBaseModel {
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
            public String searchkeyId;
            public String word;
        }
    }
}
