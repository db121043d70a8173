/*
 * List of ad slots in data.ads, each pairing a product summary with int action, belong and
 * adPlaceId values.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseHomeProductsModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public List<AdsBean> ads;

        public static class AdsBean {
            public ProductBean product;
            public int action;
            public int belong;
            public int adPlaceId;

            public static class ProductBean {
                public String productId;
                public String name;
                public String intro;
                /**
                 * pics is one String, not a list, and coVipIs is an int.
                 */
                public String pics;
                public int coVipIs;
                public String coName;
            }
        }
    }
}
