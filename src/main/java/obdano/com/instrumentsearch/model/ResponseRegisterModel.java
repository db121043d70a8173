/*
 * Wraps a reply whose data carries only a userId string.
 */
package obdano.com.instrumentsearch.model;

public class ResponseRegisterModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String userId;
    }
}
