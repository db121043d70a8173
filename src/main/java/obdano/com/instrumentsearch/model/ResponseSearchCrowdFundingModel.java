/*
 * Models a page of crowd-funding search results with item and page totals. Times are longs,
 * amounts are doubles, and counts and flags are ints.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseSearchCrowdFundingModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public String hospitalId;
            public String hospitalName;
            /**
             * An int flag, not a boolean, which reads 0 when unset.
             */
            public int isSupport;
            /**
             * A long here, unlike the string times in the other search models, so it needs numeric
             * date formatting.
             */
            public long medicalSchemeAddTime;
            public String medicalSchemeBriefIntro;
            public int medicalSchemeDays;
            /**
             * Doubles, so amounts keep fractions; format them before showing.
             */
            public double medicalSchemeDoneAmount;
            public long medicalSchemeEndTime;
            public String medicalSchemeId;
            public String medicalSchemeName;
            public String medicalSchemePic;
            public double medicalSchemeReturnAmountLast;
            public double medicalSchemeReturnAmountPer;
            public String medicalSchemeStatus;
            public double medicalSchemeSupportAmount;
            public int medicalSchemeSupportNum;
            public double medicalSchemeTargetAmount;
        }
    }
}
