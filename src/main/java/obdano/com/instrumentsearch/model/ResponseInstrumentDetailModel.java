/*
 * Full detail of one commodity in data: texts, stock and sold counts, prices as doubles, and add
 * and alter times as longs.
 */
package obdano.com.instrumentsearch.model;

public class ResponseInstrumentDetailModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public String commodityId;
        public String name;
        public String intro;
        public String cover;
        public int stock;
        public double price;
        public double originalPrice;
        public int soldCount;
        public String remark;
        public double pingtaibutiejia;
        public String contentBtId;
        /**
         * introPics is one String, not a list.
         */
        public String introPics;
        public long addTime;
        public long alterTime;
    }
}
