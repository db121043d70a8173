/*
 * Adds no fields, so it carries only the inherited status fields.
 */
package obdano.com.instrumentsearch.model;

public class PayInfoModel extends ResponseBaseModel{
}
