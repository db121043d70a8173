/*
 * Response with a single URL String in data.
 */
package obdano.com.instrumentsearch.model;

public class PictureFileUpLoadModel2 extends ResponseBaseModel {
    /**
     * Hides the inherited code field, as PicFileUpLoad2Model does.
     */
    public int code;
    public String message;
    public String error;
    public DataBean data;

    public static class DataBean {
        public String url;
    }
}
