/*
 * Models one page of a product listing with paging fields, a total count and a list of product
 * rows. Each row pairs text fields with int flags and a long alterTime.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseProductsModel extends ResponseBaseModel {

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

            public long alterTime;
            public String chanpinbiaozhun;
            public String chanpinmingcheng;
            public String cover;
            public String guochanyiliaoqixieId;
            public String intro;
            public String pics;
            /**
             * Starts false; only outside code changes it.
             */
            public boolean isClicked;
            public int wantAgentIs;
            public String zhucerenmingcheng;
            public String zhucezhengbianhao;
            public String zhucerenCoId;
            /**
             * An int flag, not a boolean; it reads 0 when unset.
             */
            public int zhucerenCoVipIs;
        }
    }
}
