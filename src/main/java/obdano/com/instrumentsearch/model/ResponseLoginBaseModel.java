/*
 * Login result: user details, withdraw limits and balance, and a corporationClaim that may be
 * null. The claim in turn holds a nested corporation record.
 */
package obdano.com.instrumentsearch.model;

public class ResponseLoginBaseModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String userId;
        public String userRole;
        public String userPhone;
        public String userRealname;
        public String userCard;
        public String userCompany;
        public String userCompanyAddress;
        public String userEmail;
        public String userHeadImg;
        public String serviceTel;
        /**
         * Limits and balance are floats, not the doubles used for amounts elsewhere, so they keep
         * only about seven significant digits.
         */
        public float minimumWithdrawLimit;
        public float userWithdrawLimit;
        public int userWithdrawValid;
        public String userAlipayAccountName;
        public String userAlipay;
        public float userBalance;
        /**
         * Stays null unless set, so reading corporationClaim.corporation needs null checks at both
         * levels.
         */
        public CorporationClaimBean corporationClaim;

        public static class CorporationClaimBean {

            /**
             * corporationId is an int here, while most other ids in these models are Strings.
             */
            public int corporationId;
            public String corporationName;
            public String corporationUserTel;
            public String corporationUserStatus;
            public CorporationBean corporation;

            /**
             * Site, phone, admin details and auth status, all as Strings.
             */
            public static class CorporationBean {

                public String corporationSite;
                public String corporationTel;
                public String adminUserHeadImg;
                public String adminUserRealname;
                public String corporationLicense;
                public String corporationAdminAuthStatus;
                public String corporationAdminAuthRefuseReason;
                public String adminUserPhone;
                public String adminUserId;
            }
        }
    }
}
