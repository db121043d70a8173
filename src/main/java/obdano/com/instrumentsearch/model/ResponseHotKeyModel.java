/*
 * Page of hot keys whose DataBean and ItemsBean override toString for readable output.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseHotKeyModel extends ResponseBaseModel {

    public DataBean data;

    public static class DataBean {

        public SumBean sum;
        public List<ItemsBean> items;

        @Override
        public String toString() {
            // sum prints in Object's default form because SumBean has no toString; for java.util
            // lists, items prints each entry through ItemsBean's toString, and prints null when
            // unset.
            return "DataBean{" +
                    "sum=" + sum +
                    ", items=" + items +
                    '}';
        }

        public static class SumBean {

            public int totalItemCount;
            public int totalPageCount;
        }

        public static class ItemsBean {

            public int hotKeyId;
            public int hotKeySortNo;
            public String hotKeyName;

            @Override
            public String toString() {
                // Prints id, then name, then sort number, not declaration order: id 3, name abc
                // and sort 1 give ItemsBean{hotKeyId=3, hotKeyName='abc', hotKeySortNo=1}.
                return "ItemsBean{" +
                        "hotKeyId=" + hotKeyId +
                        ", hotKeyName='" + hotKeyName + '\'' +
                        ", hotKeySortNo=" + hotKeySortNo +
                        '}';
            }
        }
    }
}
