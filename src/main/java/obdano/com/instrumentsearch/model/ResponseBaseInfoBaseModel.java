/*
 * App settings in data: newest version Strings and download URL, a clause URL, a service phone and
 * text fields.
 */
package obdano.com.instrumentsearch.model;

public class ResponseBaseInfoBaseModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String androidNewestVersionUrl;
        public String androidNewestVersion;
        public String iosNewestVersion;
        public String userAppClauseUrl;
        public String serviceTel;
        public String registerInduce;
        public String claimCorporationInduce;
        /**
         * registerAddBalance stays a String, so any arithmetic on it needs parsing first.
         */
        public String registerAddBalance;
    }
}
