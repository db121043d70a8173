/*
 * Carries one support-order id String in data.
 */
package obdano.com.instrumentsearch.model;

public class ResponseGenerateOrderModel extends ResponseBaseModel {
    public DataBean data;

    public static class DataBean {
        public String medicalSchemeSupportOrderId;
    }
}
