/*
 * Carries only a token String in data.
 */
package obdano.com.instrumentsearch.model;

public class ResponseLoginFastModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {
        public String token;
    }
}
