/*
 * Models a page of keyword search results with totals. Each row carries string ids, times and a
 * picture field plus int sort, delete and favorite fields.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseSearchKeywordModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public String corporationName;
            public String dataAddTime;
            public String dataAlterTime;
            public int dataDel;
            public String dataId;
            public String dataPic;
            public String dataRegisterNo;
            public int dataSortNo;
            public String dataTitle;
            /**
             * Starts false; outside list code sets it.
             */
            public boolean isClicked;
            /**
             * An int flag, not a boolean.
             */
            public int isFavorite;
        }
    }
}
