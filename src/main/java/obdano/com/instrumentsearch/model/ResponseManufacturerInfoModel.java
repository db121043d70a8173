/*
 * Full record of one company: three area levels, each with its own id and name, contact fields,
 * images and texts, and add and alter times as longs.
 */
package obdano.com.instrumentsearch.model;

public class ResponseManufacturerInfoModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String coId;
        public String faren;
        public String name;
        public int vipIs;
        public String area1Id;
        public String area1;
        public String area2Id;
        public String area2;
        public String area3Id;
        public String area3;
        public String email;
        public String site;
        public String tel;
        public String address;
        public String logo;
        public String license;
        public String cover;
        public String intro;
        public String tags;
        public long addTime;
        public long alterTime;
        /**
         * orderNo is a String here but an int in ResponseManufacturersModel.
         */
        public String orderNo;
        public String lobby3D;
    }
}
