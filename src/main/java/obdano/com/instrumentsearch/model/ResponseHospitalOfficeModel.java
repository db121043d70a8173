/*
 * Page of office entries, each pairing an office id and name with a hospital id and name, with
 * item and page totals in data.sum.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseHospitalOfficeModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {
            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {
            public String hospitalOfficeId;
            public String hospitalOfficeName;
            public String hospitalId;
            public String hospitalName;
        }
    }
}
