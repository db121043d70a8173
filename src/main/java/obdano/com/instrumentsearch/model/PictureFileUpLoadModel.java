/*
 * Response holding two URL Strings, url and urlBlur, inside data.
 */
package obdano.com.instrumentsearch.model;

public class PictureFileUpLoadModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String url;

        public String urlBlur;
    }
}
