/*
 * Base for list screens: a SwipeRefreshLayout and a ListView from the subclass's layout, both
 * backed by one shared list of JSON rows. A swipe and the step after onCreate both call
 * loadData(true). The HTTP callbacks then replace the rows with the answer's list, show a
 * failure's msg, and stop the spinner and the loading dialog. Rows are drawn and clicked through
 * getItemView and onItemClick.
 */
package com.zalsaro.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list whose rows are the "list" of the answer that the subclass requests.
 */
public abstract class CommonListActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * The one row store, read by the adapter and by clicks; only onHttpSuccess writes to it.
     */
    private final List<JsonObject> items = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private UrlHelper urlHelper;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Drawing is delegated, so the subclass controls the row layout and how views are
            // recycled.
            return getItemView(position, convertView, parent, items.get(position));
        }
    };

    public abstract View getItemView(int position, View convertView, ViewGroup parent, JsonObject item);

    public abstract void onItemClick(View view, int position, long id, JsonObject item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout from getLayoutId must contain views with the ids swipe_layout and list_view.
        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's JSON item along with the raw click, reading it from items at
                // click time.
                CommonListActivity.this.onItemClick(view, position, id, items.get(position));
            }
        });
    }

    /** The first load runs once the subclass's onCreate has returned. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so anything set there, such as the url helper, is in
        // place before the first load.
        loadData(true);
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public void setUrlHelper(UrlHelper urlHelper) {
        this.urlHelper = urlHelper;
    }

    public UrlHelper createUrlHelper() {
        return null;
    }

    /**
     * The drawable as the view's background with its stroke in that colour; filled in that colour
     * with white text when fill, else the text in that colour.
     */
    public void setBackgroundStyle(TextView view, int drawableRes, int color, boolean fill) {
        // mutate gives this view its own drawable state, so changing the stroke and fill does not
        // recolour other views that use the same resource. The cast requires a shape drawable.
        GradientDrawable background = (GradientDrawable) getResources().getDrawable(drawableRes).mutate();
        // Both styles draw a 1 dp stroke in the given colour.
        background.setStroke(Utils.dp2px(this, 1), color);
        if (fill) {
            background.setColor(color);
            view.setTextColor(Color.WHITE);
        } else {
            view.setTextColor(color);
        }
        view.setBackground(background);
    }

    @Override
    public void onHttpSuccess(JsonObject json, int requestCode) {
        // Rows are replaced, not appended. An answer without a list leaves the screen empty.
        items.clear();
        List<JsonObject> list = json.getList("list");
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onHttpFailure(JsonObject json, int requestCode, boolean fromCache) {
        CustomToast.show(json.getString("msg"));
        return false;
    }

    @Override
    public boolean onHttpFinish(int requestCode) {
        // Runs after either outcome, so the spinner and the dialog are cleared on success and on
        // failure.
        swipeLayout.setRefreshing(false);
        hideLoading();
        return false;
    }
}
