/*
 * Carries one product-detail reply: the nested DataBean holds the payload on top of what
 * ResponseBaseModel defines. There is no logic here, only public fields, so every String starts as
 * null and every number as 0 until code or a deserializer assigns it. Readers must cope with null
 * text.
 */
package obdano.com.instrumentsearch.model;

public class ResponseProductDetail3Model extends ResponseBaseModel {

    /**
     * Null until assigned, so callers must check it before reading any data field.
     */
    public DataBean data;

    public static class DataBean {

        /**
         * An int flag rather than a boolean, so checks compare numbers, and it reads 0 when unset.
         */
        public int favorIs;
        public String beizhu;
        public String biangengqingkuang;
        public String biangengriqi;
        public String chanpinbiaozhun;
        public String chanpinchucuntiaojianjiyouxiaoqi;
        public String chanpinmingcheng;
        public String cover;
        public String dailirenCoId;
        public String dailirenCoName;
        public String dailirenCoTel;
        public String dailirenCoVipIs;
        public String dailirenmingcheng;
        public String dailirenzhusuo;
        public String dailizhengce;
        public String fujian;
        public String guochanyiliaoqixieId;
        public String intro;
        public String jiegoujizucheng;
        public String pics;
        public String pizhunriqi;
        public String qitaneirong;
        public int relatedCount;
        public String shengchanCoId;
        public String shengchanCoName;
        public String shengchanCoTel;
        public int shengchanCoVipIs;
        public String shengchandizhi;
        public String shenpibumen;
        public String shiyongfanwei;
        public int wantAgentIs;
        public String xinghaoguige;
        public String youbian;
        public String youxiaoqizhi;
        public String yuqiyongtu;
        public String zhucerenCoId;
        public String zhucerenCoName;
        public String zhucerenCoTel;
        public int zhucerenCoVipIs;
        public String zhucerenmingcheng;
        public String zhucerenzhusuo;
        public String zhucezhengbianhao;
        public String zhuyaozuchengchengfen;
        /**
         * A long, unlike the text date fields above, so it needs numeric formatting before
         * display.
         */
        public long alterTime;

    }
}
