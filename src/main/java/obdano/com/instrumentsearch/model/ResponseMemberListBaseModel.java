/*
 * Page of members, each with name, id, phone and add time as Strings, with item and page totals in
 * data.sum.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseMemberListBaseModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public String userRealname;
            public String userId;
            public String userPhone;
            public String corporationUserAddTime;
        }
    }
}
