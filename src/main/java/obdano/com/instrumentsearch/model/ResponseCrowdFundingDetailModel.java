/*
 * Detail of one scheme in data: its ids, texts and status, money totals, day counts, support-order
 * fields and hospital name and intro. A list of linked product records sits in dataes. Amounts are
 * doubles, times are Strings, and counts and flags are ints.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseCrowdFundingDetailModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {
        public String medicalSchemeId;
        public String hospitalId;
        public String medicalSchemeName;
        public String medicalSchemePic;
        public String medicalSchemeBriefIntro;
        public String medicalSchemeStatus;
        public int medicalSchemeDel;
        public String medicalSchemeAddTime;
        public String medicalSchemeAlterTime;
        public String medicalSchemeSuccessTime;
        public double medicalSchemeReturnAmountLast;
        /**
         * isSupport is an int, not a boolean; this class gives no meaning to its values.
         */
        public int isSupport;
        public double medicalSchemeCouponEarn;
        public int medicalSchemeReturnDays;
        /**
         * Support-order status, id and refund are all Strings and stay null unless something sets
         * them.
         */
        public String medicalSchemeSupportOrderStatus;
        public String medicalSchemeSupportOrderId;
        public String medicalSchemeSupportOrderRefund;
        public String hospitalName;
        /**
         * Done and target amounts are separate doubles; any progress ratio must be computed by the
         * caller, and a target of zero must be handled before dividing.
         */
        public double medicalSchemeDoneAmount;
        public int medicalSchemeDays;
        public String medicalSchemeIntro;
        public int medicalSchemeSupportNum;
        public double medicalSchemeTargetAmount;
        public double medicalSchemeReturnAmountPer;
        public String medicalSchemeHospitalIntro;
        public double medicalSchemeSupportAmount;
        public double hospitalCouponBoxAmount;
        /**
         * This top-level dataId is separate from the dataId inside each DataesBean entry.
         */
        public String dataId;

        public List<DataesBean> dataes;

        /**
         * Each entry holds a product record: ids, audit status and register number, times as
         * Strings, int values for delete, home placement and sort order, and descriptive texts.
         */
        public static class DataesBean {
            public String tableId;
            public String bcId;
            public String dataId;
            public String corporationId;
            public String dataAuditStatus;
            public String dataRegisterNo;
            public String dataAddTime;
            public String dataAlterTime;
            public String dataExpireTime;
            public int dataDel;
            public int dataOnHome;
            public int dataOnHomeSort;
            public int dataSortNo;
            public String dataProductName;
            public String dataPic;
            public String dataProductStandard;
            public String dataProductModel;
            public String dataIngredient;
            public String dataScopeApplication;
            public String dataCorporationName;
            public String dataAgencyCorporationName;
        }
    }
}
