/*
 * Lists chapter sections with their question counts, loaded from the address in the "url" extra,
 * with the page titled from the "title" extra. onCreate builds one UrlHelper and hands it to the
 * list base class, and loadData reuses that helper for every request. A clean load also adds
 * data_ver 0. Tapping a row passes its action and action_url to Utils.handleAction.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MarkSectionListActivity extends CommonListActivity {

    private String sectionUrl;
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        // Rows are recycled: a new row is inflated only when convertView is null.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_line_selection, parent, false);
        }

        TextView chapterName = convertView.findViewById(R.id.chapter);
        TextView sectionName = convertView.findViewById(R.id.question);
        TextView questionCount = convertView.findViewById(R.id.count);

        chapterName.setText(item.getString("chapter_title"));
        sectionName.setText(item.getString("section_title"));
        // The count gets a suffix meaning "questions", for example "12道题".
        questionCount.setText(item.getString("question_count") + "道题");

        setBackgroundStyle(questionCount, R.drawable.stroke_corner_common_bg, getResources().getColor(R.color.material_question_count_color), false);
        return convertView;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject item) {
        Utils.handleAction(this, item.getString("action"), item.getString("action_url"), item);
    }

    @Override
    public void loadData(boolean clean) {
        super.loadData(clean);
        // Only a clean load adds data_ver 0, and the same urlHelper serves every load.
        if (clean) {
            urlHelper.addParam("data_ver", 0);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public UrlHelper createUrlHelper() {
        // Builds a separate helper for the same address; the helper created in onCreate is the one
        // loadData uses.
        return new UrlHelper(sectionUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing "url" extra leaves sectionUrl null, and both helpers are then built from null.
        sectionUrl = intent.getStringExtra("url");
        setTitle(intent.getStringExtra("title"));
        urlHelper = new UrlHelper(sectionUrl);
        setUrlHelper(urlHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarkSectionListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarkSectionListActivity");
        MobclickAgent.onResume(this);
    }

}
