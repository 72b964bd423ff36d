/*
 * Holds one API request: a path plus form parameters in insertion order, which callers read back
 * through getParams when they send it. getUrl joins the path to the api_base_url resource unless
 * the path is already a full http(s) URL.
 */
package com.zalsaro.network;

import android.content.Context;

import com.zalsaro.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlHelper {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * @param path relative to api_base_url, or an absolute http(s) URL used as it is
     */
    public UrlHelper(String path) {
        this.path = path;
    }

    public void addParam(String key, String value) {
        // A repeated key replaces the earlier value but keeps its first position in the order.
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public void put(String key, int value) {
        addParam(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl(Context context) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return context.getString(R.string.api_base_url) + path;
    }
}
