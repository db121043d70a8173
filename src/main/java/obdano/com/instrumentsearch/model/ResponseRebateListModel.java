/*
 * Models a rebate list reply. itemCase declares every field as Object, so their runtime types
 * depend on whatever fills them. items repeats the same names with concrete String and double
 * types. sum holds the item and page totals.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseRebateListModel extends ResponseBaseModel{

    public DataBean data;

    public static class DataBean {

        public ItemCaseBean itemCase;
        public SumBean sum;
        public List<ItemsBean> items;

        public static class ItemCaseBean {

            public Object hospitalId;
            public Object hospitalMedicalSchemeCoinBalance;
            public Object hospitalMedicalSchemeCoinTodayReturn;
            public Object hospitalName;
            public Object sum;
        }

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public String hospitalId;
            /**
             * Doubles, so amounts keep fractions and need formatting for display.
             */
            public double hospitalMedicalSchemeCoinBalance;
            public double hospitalMedicalSchemeCoinTodayReturn;
            public String hospitalName;
            public String sum;
            /**
             * Explicitly false, the same as the Java default; rows start unmarked.
             */
            public boolean isClicked = false;
        }
    }
}
