/*
 * Builds one centred TextView per version item without a layout file, and fills it with the item's
 * title and colour.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.entity.VersionBean;
import com.zalsaro.util.Utils;

import java.util.List;

/** One text per version, its title in its colour. */
public class VersionGridAdapter extends BaseAdapter {

    private final List<VersionBean.ListBean> items;
    private final Activity activity;

    public VersionGridAdapter(List<VersionBean.ListBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are TextViews that this adapter made below, which is why the cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(activity);
            // Gravity and the 8 dp vertical padding are set only when the view is created, and a
            // recycled view keeps them.
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, Utils.dp2px(activity, 8), 0, Utils.dp2px(activity, 8));
        }
        VersionBean.ListBean item = items.get(position);
        textView.setText(item.getTitle());
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on an unknown colour string.
        textView.setTextColor(Color.parseColor(item.getColor()));
        return textView;
    }
}
