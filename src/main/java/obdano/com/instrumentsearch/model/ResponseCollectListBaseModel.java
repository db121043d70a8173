/*
 * Page of favorite entries, with item and page totals in data.sum and entries holding type, title,
 * picture, company name, register number and several ids.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseCollectListBaseModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }
        public static class ItemsBean {

            public String favoriteType;
            public String favoriteTitle;
            public String dataPic;
            public String corporationName;
            public String dataRegisterNo;
            public String recordId;
            public String favoriteId;
            /**
             * Sort number and delete value are ints, while each id and time in the entry is a
             * String.
             */
            public int favoriteSortNo;
            public int favoriteDel;
            public String favoriteAddTime;
            public String favoriteAlterTime;
            public String userId;
        }
    }

}
