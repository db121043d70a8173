/*
 * Page of coin records, each with a title, id, add time, double amount and type.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseHospitalRebateDetailModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {
            public String title;
            public String medicalSchemeCoinRecId;
            public String medicalSchemeCoinRecAddTime;
            public double medicalSchemeCoinRecAmount;
            public String medicalSchemeCoinRecType;
            /**
             * Each entry also has a String sum, which has no link in type to the int totals in
             * SumBean.
             */
            public String sum;
        }
    }
}
