// Stand-in for Stetho's com.facebook.stetho.okhttp3.StethoInterceptor (not served here). Stetho
// shows network traffic in a desktop debugger, which this host does not have: requests pass
// through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
