/*
 * Holds the url and version strings returned in a version reply.
 */
package obdano.com.instrumentsearch.model;

public class VersionModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String url;
        public String version;
    }
}
