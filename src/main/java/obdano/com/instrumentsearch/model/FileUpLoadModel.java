/*
 * Response whose data holds one upload handle String, with a toString that prints only data.
 */
package obdano.com.instrumentsearch.model;

public class FileUpLoadModel extends ResponseBaseModel {

    @Override
    public String toString() {
        // DataBean has no toString of its own, so data prints as class name and hash code, or as
        // null when unset.
        return "FileUpLoadModel{" +
                "data=" + data +
                '}';
    }

    public DataBean data;

    public static class DataBean {

        public String handle;

    }
}
