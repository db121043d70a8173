/*
 * The constructor creates an OkHttp logging interceptor at BODY level, which logs request and
 * response lines, headers and full bodies.
 */
package obdano.com.instrumentsearch.util;

import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpFactory {
    private static final int TIMEOUT_CONNECTION = 25;
    private static final int TIMEOUT_READ = 25;

    public OkHttpFactory() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
