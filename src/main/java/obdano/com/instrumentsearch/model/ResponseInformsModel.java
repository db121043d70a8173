/*
 * Page of message entries with int type and lookIs values, user, product and visitor fields, and a
 * long addTime.
 */
package obdano.com.instrumentsearch.model;

import java.util.List;

public class ResponseInformsModel extends ResponseBaseModel{
	
	public DataBean data;
	
	public static class DataBean{
		public String orders;
		public int pn;
		public int ps;
		public String sorts;
		public SumBean sum;
		public List<ItemsBean> items;
		public static class SumBean{
			public int totalItemCount;
		}
		public static class ItemsBean{
			public int type;
			public String userId;
			public int lookIs;
			public String productName;
			public String msgId;
			public String visitorUserId;
			public String productId;
			public long addTime;
			public String visitorPhone;
		}
	}
}
