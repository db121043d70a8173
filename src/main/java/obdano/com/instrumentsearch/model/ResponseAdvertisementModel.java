/*
 * Paged list of ad entries, with item and page totals in data.sum and the entries in data.items,
 * each carrying a sort number, link, type, id, picture, delete value and two times.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseAdvertisementModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public int homeAdSortNo;
            public String homeAdUrl;
            public String homeAdType;
            public int homeAdId;
            public String homeAdPic;
            /**
             * Both times here are Strings, unlike the long addTime used in several other models.
             */
            public String homeAdAddTime;
            public int homeAdDel;
            public String homeAdAlterTime;
        }
    }
}
