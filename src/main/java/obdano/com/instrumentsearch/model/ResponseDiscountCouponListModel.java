/*
 * Page of coupon entries plus one itemCase object whose fields repeat the entry field names but
 * are all typed Object.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseDiscountCouponListModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public SumBean sum;
        public ItemCaseBean itemCase;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
            public int totalPageCount;
        }

        /**
         * Each field is Object, so reading one needs a cast or an instanceof check; the names
         * match ItemsBean's, but the types don't.
         */
        public static class ItemCaseBean {
            public Object sum;
            public Object userHospitalCouponId;
            public Object userHospitalCouponStatus;
            public Object userHospitalCouponAddTime;
            public Object hospitalCouponBoxAmount;
            public Object hospitalName;
            public Object medicalSchemeName;
            public Object fromUserRealname;
            public Object fromUserPhone;
        }

        public static class ItemsBean {
            public String userHospitalCouponId;
            public String userHospitalCouponStatus;
            public String userHospitalCouponAddTime;
            /**
             * The amount is a double here but an Object in ItemCaseBean.
             */
            public double hospitalCouponBoxAmount;
            public String hospitalName;
            public String medicalSchemeName;
            /**
             * fromUserRealname and sum stay Object even in the typed entries, unlike the String
             * fields around them.
             */
            public Object fromUserRealname;
            public String fromUserPhone;
            public Object sum;
        }
    }
}
