/*
 * Base fragment whose hooks do nothing until a subclass overrides them. loadData ties those hooks
 * to one network request.
 */
package com.zalsaro.common;

import android.support.v4.app.Fragment;

import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

public class CommonFragment extends Fragment {

    public void onDataLoaded(JsonObject json) {
    }

    public void refresh(boolean userRefresh) {
    }

    public void finishLoading() {
    }

    public void showRefreshing() {
    }

    public void hideRefreshing() {
    }

    /** Requests with request code 1: success goes to onDataLoaded, and the finish to finishLoading. */
    public void loadData(UrlHelper urlHelper) {
        // showRefreshing runs before the request, but the finish calls finishLoading rather than
        // hideRefreshing, so a subclass that shows a spinner has to hide it in finishLoading.
        showRefreshing();
        new HttpHelper(1, getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onHttpSuccess(JsonObject json, int requestCode) {
                onDataLoaded(json);
            }

            @Override
            public boolean onHttpFailure(JsonObject json, int requestCode, boolean fromCache) {
                // Failures are dropped here: apart from finishLoading, no hook runs.
                return false;
            }

            @Override
            public boolean onHttpFinish(int requestCode) {
                finishLoading();
                return false;
            }
        });
    }
}
