/*
 * Page of company summaries with a total count, each entry a subset of the
 * ResponseManufacturerInfoModel fields.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseManufacturersModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String orders;
        public int pn;
        public SumBean sum;
        public int ps;
        public String sorts;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
        }

        public static class ItemsBean {

            public String coId;
            public int vipIs;
            public String name;
            public String area1;
            public String area2;
            public String site;
            public String tel;
            public String email;
            public String address;
            public String license;
            /**
             * orderNo is an int here but a String in the detail model, so values moving between
             * the two need conversion.
             */
            public int orderNo;
            public long alterTime;
        }
    }
}
