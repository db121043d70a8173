package obdano.com.instrumentsearch.main.model;

/**
 * Holds three string identifiers: table, bcId and a display name.
 */
public class TwoLevel {
    public String tableId;
    public String bcId;
    public String name;

    public TwoLevel(String tableId, String bcId, String name){
        this.tableId = tableId;
        this.bcId = bcId;
        this.name = name;
    }
}
