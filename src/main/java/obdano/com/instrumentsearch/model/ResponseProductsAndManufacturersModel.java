/*
 * Models one page of a mixed listing. pn, ps, orders and sorts come back alongside the page.
 * sum.totalItemCount holds a count, and items holds the rows. Each row carries both product-style
 * and company-style fields plus an int type, so display code chooses which fields to use per row.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseProductsAndManufacturersModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String orders;
        public int pn;
        public int ps;
        public String sorts;
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            /**
             * A separate count from items.size(), which covers only the rows returned in this
             * reply.
             */
            public int totalItemCount;
        }

        public static class ItemsBean {

            public String address;
            public long alterTime;
            public String area1;
            public String area2;
            public String chanpinbiaozhun;
            public String chanpinmingcheng;
            public String coId;
            public String cover;
            public String email;
            public String guochanyiliaoqixieId;
            public String intro;
            public String license;
            public String name;
            public int orderNo;
            public String pics;
            public String site;
            public String tel;
            public int type;
            public int vipIs;
            /**
             * Defaults to false and nothing here sets it, so list code that marks rows must set
             * and clear it itself.
             */
            public boolean isClicked;
            public String zhucezhengbianhao;
            public String zhucerenCoId;
            public String zhucerenmingcheng;
            public int zhucerenCoVipIs;
            public int wantAgentIs;
        }
    }
}
