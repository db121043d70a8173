/*
 * Status fields inherited by each of the response models beside it; the references start null and
 * code starts at 0.
 */
package obdano.com.instrumentsearch.model;

public class ResponseBaseModel {
    public String codeMsg;
    public Object errParam;
    public String errMsg;
    public String requestId;
    public int code;
}
