/*
 * Seven String fields in data, including sign, noncestr and timestamp; even timestamp is a String,
 * not a number.
 */
package obdano.com.instrumentsearch.model;

public class ResponsePayOrderModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String appid;
        public String pack;
        public String sign;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String timestamp;
    }
}
