/*
 * Shows a pull-to-refresh list of items related to one course or meal, loaded once when the
 * fragment first becomes visible. onCreateView binds the views and marks the view as prepared.
 * lazyLoad then builds the request from the "uid" and "type" arguments and hands it to loadData. A
 * swipe calls refresh, which sends the same request with request code 1, and successful code 1
 * responses pass through onDataLoaded to renderList, which shows either the list or the empty
 * view. requestUrl is set only in lazyLoad, so refresh depends on lazyLoad having run first.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程资料的视图层
 */

public class CourseDataFragment extends CommonLazyLoadFragment {

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.empty_layout)
    View mEmptyView;

    @BindView(R.id.content_layout)
    View mContentView;

    @BindView(R.id.favor_list_layout)
    View mFavorListLayout;

    @BindView(R.id.favor_list)
    CustomListView mFavorListView;

    /**
     * Endpoint and id parameter chosen once in lazyLoad; refresh resends this object unchanged.
     */
    private UrlHelper requestUrl;

    /**
     * Only responses tagged with request type 1 are rendered. The finish of every request stops the
     * spinner, and both the failure and the finish hooks return false.
     */
    private HttpHelper.HttpListener httpListener =new HttpHelper.HttpListener() {
        @Override
        public void onHttpSuccess(JsonObject responseObject, int requestCode) {
            if(requestCode == 1){
                onDataLoaded(responseObject);
            }
        }

        @Override
        public boolean onHttpFinish(int requestCode) {
            finishLoading();
            return false;
        }

        @Override
        public boolean onHttpFailure(JsonObject errorObject, int requestCode, boolean fromCache) {
            return false;
        }
    };

    /**
     * Stores only "uid", so lazyLoad finds no "type" and takes the course branch.
     */
    public static CourseDataFragment newInstance(String courseId){
        CourseDataFragment courseDataFragment = new CourseDataFragment();
        Bundle args = new Bundle();
        args.putString("uid",courseId);
        courseDataFragment.setArguments(args);
        return courseDataFragment;
    }
    /**
     * A type of "meal_detail" switches lazyLoad to the meal endpoint; any other value, null
     * included, gives the course endpoint.
     */
    public static CourseDataFragment newInstanceWithType(String uid, String type) {
        CourseDataFragment fragment = new CourseDataFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    private void initViews(View view){
        TextView mTextView = view.findViewById(R.id.empty_text);
        mTextView.setText(R.string.text_empty_notice);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull gestures go straight to refresh, which hits the network with request code 1
                // rather than going through loadData.
                refresh(true);
            }
        });
    }
    private void renderData(JsonObject responseObject){
        renderList(responseObject);
    }
    /**
     * Each call builds a new adapter from the response's "list" array, replacing the previous one.
     * When the array is null or empty, the list section is hidden and the empty view shown again,
     * undoing the hide done in onDataLoaded.
     */
    private void renderList(JsonObject item){
        List<JsonObject> item_list = item.getList("list");
        if(item_list != null && item_list.size()>0){
            FavorCourseAdapter mFavorlistAdapter = new FavorCourseAdapter(getContext(), (ArrayList) item_list);
            mFavorListView.setAdapter(mFavorlistAdapter);
            mFavorListLayout.setVisibility(View.VISIBLE);
        }else{
          mFavorListLayout.setVisibility(View.GONE);
          mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(JsonObject responseObject) {
        Logger.d(responseObject + "");
        // Resets to the content state before rendering; renderList may bring the empty view back
        // when the list is empty.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView.getVisibility() == View.GONE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        renderData(responseObject);
        // Stops the spinner once rendering is done; onHttpFinish also stops it after every refresh
        // request.
        finishLoading();
    }

    @Override
    public void refresh(boolean userRefresh) {
        // The spinner is started before the request so that onHttpFinish has something to stop.
        showRefreshing();
        // Request code 1 is the only code httpListener renders; a success under any other code
        // would be dropped.
        HttpHelper httpHelper = new HttpHelper(1, getContext());
        httpHelper.request(requestUrl, httpListener);
    }

    @Override
    public void finishLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        hideRefreshing();
    }

    @Override
    public void showRefreshing() {
        // Skips repositioning when a swipe already started the spinner, so a user's pull keeps its
        // own indicator position.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setProgressViewOffset(false, 0, Utils.dp2px(getContext(), 50.0f));
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideRefreshing() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void lazyLoad() {
        // load once, after the view is ready and shown to the user
        if (isViewPrepared && isFirstLoad && isVisibleToUser) {
            Bundle bundle = getArguments();
            String uid = bundle.getString("uid");
            String type = bundle.getString("type");
            // TextUtils.equals accepts null, so a missing type falls to the course branch; for
            // example, newInstance("12") requests course/relate with course_id 12.
            if (TextUtils.equals(type, "meal_detail")) {
                requestUrl = new UrlHelper("meal/relate");
                requestUrl.put("meal_id", uid);
            } else {
                requestUrl = new UrlHelper("course/relate");
                requestUrl.put("course_id", uid);
            }
           loadData(requestUrl);
            // Cleared after the first request so that later visibility changes do not load again.
            isFirstLoad = false;
            Logger.d("Course Data Fragment Lazy Load");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_course_data, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        // Set only after the views are bound, so lazyLoad's request and the rendering it triggers
        // find the bound fields in place.
        isViewPrepared = true;
        return view;
   }
}
