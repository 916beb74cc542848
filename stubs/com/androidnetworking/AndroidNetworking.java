// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves: a small
// replacement that hands its requests on to OkHttp. The system property "androidnetworking.baseUrl"
// (e.g. http://127.0.0.1:8080) sends every request to that base, keeping the path.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class AndroidNetworking {

    public static final OkHttpClient client = new OkHttpClient();

    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static String url(String url) {
        String base = System.getProperty("androidnetworking.baseUrl");
        if (base == null || url == null) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        return base + httpUrl.encodedPath() + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
    }
}
