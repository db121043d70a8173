package obdano.com.instrumentsearch.main.model;

/**
 * Holds three string identifiers: table, bcId and a display name. The constructor parameters are
 * in that same order.
 */
public class TwoLevel {
    public String tableId;
    public String bcId;
    public String name;

    public TwoLevel(String t, String b, String n){
        tableId = t;
        bcId = b;
        name = n;
    }
}
