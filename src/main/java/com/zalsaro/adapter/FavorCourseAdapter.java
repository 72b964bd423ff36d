/*
 * Backs an AdapterView with a list of JSON items, where each row shows an item's name string and
 * loads its image url.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;

/** A row per course material, with its name and image. */
public class FavorCourseAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held by reference, so changes the owner makes appear once notifyDataSetChanged
     * is called.
     */
    private final ArrayList<JsonObject> items;

    public FavorCourseAdapter(Context context, ArrayList<JsonObject> items) {
        this.context = context;
        this.items = items;
    }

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
        // The id is just the position, so it changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row's layout is inflated only when no recycled view is offered; a recycled view is
        // reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favor_course, parent, false);
        }
        // Name and image are set on every call, so a recycled row never keeps the previous item's
        // content.
        JsonObject item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_favor_name)).setText(item.getString("name"));
        AppImageLoader.loadImage(context, convertView.findViewById(R.id.iv_favor_image), item.getString("image"));
        return convertView;
    }
}
