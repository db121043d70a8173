/*
 * Serializable holder pairing a picture's url with an optional nativeUri; the one-argument
 * constructor leaves nativeUri null.
 */
package obdano.com.instrumentsearch.contractor.model;

import java.io.Serializable;

public class PictureAddress implements Serializable {
    public String url;
    public String nativeUri;

    public PictureAddress(String url, String nativeUri) {
        super();
        this.url = url;
        this.nativeUri = nativeUri;
    }

    public PictureAddress(String url) {
        super();
        this.url = url;
    }

}
