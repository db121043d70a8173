/*
 * Page of scheme summaries sharing the money, day and support fields of
 * ResponseCrowdFundingDetailModel, plus a medicalSchemeEndTime that the detail model lacks.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseMyCrowdFundingModel extends ResponseBaseModel {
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
            public String medicalSchemeId;
            public String medicalSchemeName;
            public String medicalSchemeStatus;
            public String medicalSchemePic;
            public String medicalSchemeBriefIntro;
            public double hospitalCouponBoxAmount;
            public String hospitalName;
            public double medicalSchemeTargetAmount;
            /**
             * No ratio is stored, so the caller divides: done 2500 of target 10000 gives 0.25, and
             * a target of 0 must be checked first.
             */
            public double medicalSchemeDoneAmount;
            public double medicalSchemeSupportAmount;
            public String medicalSchemeAddTime;
            public String medicalSchemeEndTime;
            public double medicalSchemeReturnAmountLast;
            public double medicalSchemeReturnAmountPer;
            public int medicalSchemeSupportNum;
            public int medicalSchemeDays;
            /**
             * isSupport is an int, as in the detail model.
             */
            public int isSupport;
        }
    }
}
