/*
 * Carries a user id and a user token, both Strings, in data.
 */
package obdano.com.instrumentsearch.model;

public class ResponseLoginModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {
        public String userId;
        public String userToken;
    }
}
