/*
 * Models a product-detail reply whose data groups a corporation block, four share strings, a
 * favorite flag and a list of column/name/value rows. Only DataDetailBean implements Serializable,
 * so its rows alone can go where Java serialization is required.
 */
package obdano.com.instrumentsearch.model;

import java.io.Serializable;
import java.util.List;

public class ResponseProductDetailModel extends ResponseBaseModel {


    public DataBean data;


    public static class DataBean {


        public CorporationBean corporation;
        public String dataId;
        public String dataPic;
        /**
         * An int flag, not a boolean, which reads 0 when unset.
         */
        public int isFavorite;
        public String thridShareContent;
        public String thridSharePic;
        public String thridShareTitle;
        public String thridShareUrl;
        /**
         * Null until assigned, so iterate it only after a null check.
         */
        public List<DataDetailBean> dataDetail;

        public static class CorporationBean {

            public String corporationLinkman;
            public String corporationName;
            public String corporationSite;
            public String corporationStatus;
            public String corporationTel;
        }

        public static class DataDetailBean implements Serializable {

            public String column;
            public String name;
            public String value;
        }
    }
}
