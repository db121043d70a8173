/*
 * User profile fields in data, with newMsgCount and msgNotifyIs as ints and a token String.
 */
package obdano.com.instrumentsearch.model;

public class ResponseLoadUserInfoModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {
        public String headimg;
        public String nickname;
        public String identity;
        public String phone;
        public String email;
        public String serviceTel;
        public int newMsgCount;
        public int msgNotifyIs;
        public String token;
    }
}
