/*
 * Response with a list of URL Strings in data.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class PicFileUpLoad2Model extends ResponseBaseModel {
    /**
     * Hides the inherited code field; which of the two is read depends on the declared type of the
     * reference.
     */
    public int code;
    public String message;
    public String error;
    public DataBean data;

    public static class DataBean {

        public List<String> urls;
    }
}
