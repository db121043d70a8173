/*
 * Two counts and a service phone in data; both counts are Strings rather than ints.
 */
package obdano.com.instrumentsearch.model;

public class ResponseBaseInfoModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String coCount;
        public String productCount;
        public String serviceTel;
    }
}
