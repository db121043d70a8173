/*
 * Product detail with sharing texts, a corporation summary and a dataDetail block of labeled
 * values. Each detail entry is its own class with a name and a value, so the same pair shape
 * repeats under eighteen class names. Every value starts as an empty String, while name and all
 * object references start null.
 */
package obdano.com.instrumentsearch.model;

public class ResponseProductDetail2Model extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String dataId;
        public String dataPic;
        /**
         * isFavorite is an int, not a boolean.
         */
        public int isFavorite;
        /**
         * The four share fields are spelled thrid, and any code that refers to them must use that
         * spelling.
         */
        public String thridShareTitle;
        public String thridShareContent;
        public String thridSharePic;
        public String thridShareUrl;
        /**
         * dataDetail and corporation start null, and so does each pair inside dataDetail, so
         * reading dataDetail.dataRemark.value needs null checks on both references first.
         */
        public DataDetailBean dataDetail;
        public CorporationBean corporation;

        /**
         * Each member is a separate class with the same name and value fields, so no shared type
         * lets code loop over them, and each pair must be read through its own field.
         */
        public static class DataDetailBean {
            public ChangeDateBean changeDate;
            public DataRegisterNoBean dataRegisterNo;
            public DataRatifyDateBean dataRatifyDate;
            public DataProductModelBean dataProductModel;
            public DataProductNameBean dataProductName;
            public DataProductStandardBean dataProductStandard;
            public DataCorporationNameBean dataCorporationName;
            public DataIngredientBean dataIngredient;
            public DataRemarkBean dataRemark;
            public DataCorporationProduceAddressBean dataCorporationProduceAddress;
            public DataScopeApplicationBean dataScopeApplication;
            public DataProductConditionBean dataProductCondition;
            public DataExpireTimeBean dataExpireTime;
            public DataAgencyCorporationNameBean dataAgencyCorporationName;
            public DataAgencyCorporationAddressBean dataAgencyCorporationAddress;
            public DataCorporationAddressBean dataCorporationAddress;
            public OtherContentBean otherContent;
            public DataCustomInfoBean dataCustomInfo;

            public static class ChangeDateBean {
                public String name;
                /**
                 * value starts as an empty String, so an unset pair reads as length zero rather
                 * than null unless something assigns null; name has no such default.
                 */
                public String value = "";
            }

            public static class DataRegisterNoBean {
                public String name;
                public String value = "";
            }

            public static class DataRatifyDateBean {
                public String name;
                public String value = "";
            }

            public static class DataProductModelBean {
                public String name;
                public String value = "";
            }

            public static class DataProductNameBean {
                public String name;
                public String value = "";
            }

            public static class DataProductStandardBean {
                public String name;
                public String value = "";
            }

            public static class DataCorporationNameBean {
                public String name;
                public String value = "";
            }

            public static class DataIngredientBean {
                public String name;
                public String value = "";
            }

            public static class DataRemarkBean {
                public String name;
                public String value = "";
            }

            public static class DataCorporationProduceAddressBean {
                public String name;
                public String value = "";
            }

            public static class DataScopeApplicationBean {
                public String name;
                public String value = "";
            }

            public static class DataProductConditionBean {
                public String name;
                public String value = "";
            }

            public static class DataExpireTimeBean {
                public String name;
                public String value = "";
            }

            public static class DataAgencyCorporationNameBean {
                public String name;
                public String value = "";
            }

            public static class DataAgencyCorporationAddressBean {
                public String name;
                public String value = "";
            }

            public static class DataCorporationAddressBean {
                public String name;
                public String value = "";
            }

            public static class OtherContentBean {
                public String name;
                public String value = "";
            }

            /**
             * Same two-field shape and empty-String default as the seventeen pair classes above
             * it.
             */
            public static class DataCustomInfoBean {
                public String name;
                public String value = "";
            }
        }

        /**
         * Auth status, name, site and phone, all Strings; three of these names also appear on the
         * CorporationBean in ResponseLoginBaseModel, but the two types are unrelated.
         */
        public static class CorporationBean {
            public String corporationAdminAuthStatus;
            public String corporationName;
            public String corporationSite;
            public String corporationTel;
        }
    }
}
