/*
 * Shows the detail page of a course or meal: name, prices, offer and expiry times, notice and
 * update text, a version grid, a group contact row, a teacher row, tappable images and a
 * collapsible description. onCreateView binds the views, builds the request from the "uid", "type"
 * and "url" arguments and starts loading at once. A swipe calls refresh, which resends the request
 * with data_ver 0 and request code 1. A successful code 1 response flows through onDataLoaded into
 * renderDetail, which fills each section or hides it when its field is empty. renderDetail also
 * stores qqNum, qqKey and teamId, which the click handlers read later.
 */
package com.zalsaro.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.TeamDetailActivity;
import com.zalsaro.adapter.VersionGridAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VersionBean;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.NoScrollGridView;
import com.zalsaro.widget.PriceView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailFragment extends CommonFragment {

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.empty_layout)
    View mEmptyView;

    @BindView(R.id.content_layout)
    View mContentView;

    @BindView(R.id.course_content)
    View mIntroduceContent;

    @BindView(R.id.teacher_arrow)
    ImageView mArrowView;

    @BindView(R.id.course_name)
    TextView mCourseName;

    @BindView(R.id.course_show_price)
    TextView mTopShowPrice;

    @BindView(R.id.course_origin_price)
    PriceView mTopOriginPrice;

    @BindView(R.id.course_cheap_time)
    TextView mCourseTime;

    @BindView(R.id.course_notice_view)
    View mNoticeView;

    @BindView(R.id.course_notice_text)
    TextView mNoticeTextView;

    @BindView(R.id.course_update_view)
    View mUpdateView;

    @BindView(R.id.course_update_text)
    TextView mUpdateTextView;

    @BindView(R.id.teacher_introduce)
    View mTeacherIntroduce;

    @BindView(R.id.add_qq_group)
    View mAddGroupView;

    @BindView(R.id.qq_num)
    TextView mAddGroupBtn;

    @BindView(R.id.qq_group_desc_view)
    View mQQGroupDescView;

    @BindView(R.id.qq_group_desc)
    TextView mQQGroupDesc;

    @BindView(R.id.all_ver)
    View all_ver;    //多版本控制
    @BindView(R.id.course_version)
    NoScrollGridView course_version;

    @BindView(R.id.course_introduction)
    View mCourseIntroduceView;

    @BindView(R.id.tv_intro_content)
    TextView mIntroduceView;

    @BindView(R.id.teacher_name)
    TextView mTeacherNameView;

    @BindView(R.id.course_expire)
    View mCourseExpireView;

    @BindView(R.id.tv_mExpire_Text)
    TextView mCourseExpireTextView;

    @BindView(R.id.tv_fenlei)
    TextView mCategoryView;
    @BindView(R.id.tv_meal_item_lin)
    LinearLayout mImgContainer;

    /**
     * Group number from the last rendered "qq" object; shown on the button, copied on long press
     * and inserted into the fallback toast.
     */
    private String qqNum;
    /**
     * Key appended to the join link in joinQQGroup; when it is empty, a tap tells the user to copy
     * the number instead.
     */
    private String qqKey;

    /**
     * Team id from the last rendered detail, sent as the "team_id" extra when the teacher row is
     * tapped; null until data has been rendered.
     */
    private String teamId;
    /**
     * Built once in onCreateView; refresh adds "data_ver" to this same object on every call.
     */
    private UrlHelper requestUrl;

    /**
     * Only request type 1 responses are rendered. The finish of every request stops the spinner.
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

    public static CourseDetailFragment newInstance(String courseId) {
        CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putString("uid", courseId);
        courseDetailFragment.setArguments(args);
        return courseDetailFragment;
    }

    /**
     * With type "meal_detail" the "url" argument becomes the endpoint path; with any other type it
     * is ignored and course/view is used.
     */
    public static CourseDetailFragment newInstanceWithTypeAndUrl(String uid,String type,String url){
        CourseDetailFragment mCourseDetailFragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putString("uid",uid);
        args.putString("type",type);
        args.putString("url",url);
        mCourseDetailFragment.setArguments(args);
        return mCourseDetailFragment;
    }

    private void initViews(View view){
        TextView mTextView = view.findViewById(R.id.empty_text);
        mTextView.setText(R.string.text_empty_notice);
        TextView mArrowTextView = view.findViewById(R.id.tv_course_notice);
        mArrowTextView.setText("课程说明");
        TextView mTitleView = view.findViewById(R.id.tv_title_view);
        mTitleView.setText("课程介绍");
        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(true);
            }
        });
    }
    /**
     * Turns the "version" object into VersionBean.ListBean items for the grid, one per entry of
     * its "list" array, copying action, action_url, color and title. An empty list hides the
     * section, but the adapter, column count and click listener are still set.
     */
    private void renderVersions(JsonObject versionDatum){
        if(versionDatum==null){
            all_ver.setVisibility(View.GONE);
        }
        VersionBean versionBean=new VersionBean();
        int columns = versionDatum.getInt("columns");
        versionBean.setColumns(columns);
        List<JsonObject> versionList;
        versionList=versionDatum.getList("list");
        versionBean.setList(versionList);
        final List<VersionBean.ListBean> items = new ArrayList<>();
        for (JsonObject jsonObject : versionBean.getList()) {
            VersionBean.ListBean listBean = new VersionBean.ListBean();
            listBean.setAction(jsonObject.getString("action"));
            listBean.setActionUrl(jsonObject.getString("action_url"));
            listBean.setColor(jsonObject.getString("color"));
            listBean.setTitle(jsonObject.getString("title"));
            items.add(listBean);
        }
        if(items.size()==0){
            all_ver.setVisibility(View.GONE);
        }
        VersionGridAdapter versionAdapter = new VersionGridAdapter(items,getActivity());
        course_version.setAdapter(versionAdapter);


        int columns2 = versionBean.getColumns();
        // A column count of 0 is raised to 1, so a "columns" value of "0", a missing one or one that
        // is not a number lays the grid out as a single column.
        if (columns2 == 0) {
            columns2 = 1;
            versionBean.setColumns(columns2);
        }
        course_version.setNumColumns(versionBean.getColumns());
        // The final items list is captured so that a clicked position indexes the same entries the
        // adapter shows; cells without an action_url ignore taps, and the others go to
        // Utils.startAction with their action.
        course_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!TextUtils.isEmpty(items.get(position).getActionUrl())){
                    Utils.startAction(getContext(),items.get(position).getAction(),items.get(position).getActionUrl());
                }
           }
        });
    }

    /**
     * Every section follows the same rule: a non-empty string or positive number fills its view
     * and shows its block, and anything else hides the block. As a result, a refresh hides any
     * section whose data has disappeared.
     */
    private void renderDetail(JsonObject detailDatum) {
        String course_name = detailDatum.getString("name");
       JsonObject version = detailDatum.getJsonObject("version");
       // The version block is shown before renderVersions, which may hide it again when the
       // version list is empty.
       if(version!=null) {
           all_ver.setVisibility(View.VISIBLE);
           renderVersions(version);
       }
        else
           all_ver.setVisibility(View.GONE);
        mCourseName.setText(course_name);

        String showPrice = detailDatum.getString("show_price");
        if(!TextUtils.isEmpty(showPrice)){
            mTopShowPrice.setText("课程价格："+showPrice);
            mTopShowPrice.setVisibility(View.VISIBLE);
        }else{
            mTopShowPrice.setVisibility(View.GONE);
        }
        String originPrice = detailDatum.getString("price_origin");
        if(!TextUtils.isEmpty(originPrice)){
            mTopOriginPrice.setText(originPrice);
            mTopOriginPrice.setVisibility(View.VISIBLE);
            mTopOriginPrice.requestLayout();
        }else{
            mTopOriginPrice.setVisibility(View.GONE);
        }
        // Only positive values are shown, passed to Utils.formatTimestamp as a decimal string; 0
        // or below hides the row.
        int cheap_time = detailDatum.getInt("cheap_time");
        if(cheap_time >0){
            mCourseTime.setText("优惠活动结束时间："+Utils.formatTimestamp(String.valueOf(cheap_time)));
            mCourseTime.setVisibility(View.VISIBLE);
        }else{
            mCourseTime.setVisibility(View.GONE);
        }

        String noticeStr = detailDatum.getString("notice");
        if(!TextUtils.isEmpty(noticeStr)){
            // The notice is parsed as HTML, while the update text below is set as plain text.
            mNoticeTextView.setText(Html.fromHtml(noticeStr));
            mNoticeView.setVisibility(View.VISIBLE);
        }else{
            mNoticeView.setVisibility(View.GONE);
        }

        String updateStr = detailDatum.getString("update");
        Logger.d(updateStr+"");
        if(!TextUtils.isEmpty(updateStr)){
            mUpdateTextView.setText(updateStr);
            mUpdateView.setVisibility(View.VISIBLE);
        }else{
            mUpdateView.setVisibility(View.GONE);
        }

        JsonObject qqData = detailDatum.getJsonObject("qq");
        // The number row and the description row hide independently when their own field is empty;
        // with no "qq" object both rows hide.
        if (qqData != null) {
            qqNum = qqData.getString("qq_num");
            qqKey = qqData.getString("qq_key_android");
            String qqDesc = qqData.getString("qq_desc");
            if (!TextUtils.isEmpty(qqNum)) {
                mAddGroupBtn.setText("QQ群：" + qqNum);
                mAddGroupView.setVisibility(View.VISIBLE);
            } else {
                mAddGroupView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(qqDesc)) {
                mQQGroupDesc.setText(qqDesc);
                mQQGroupDescView.setVisibility(View.VISIBLE);
            } else {
                mQQGroupDescView.setVisibility(View.GONE);
            }
        } else {
            mAddGroupView.setVisibility(View.GONE);
            mQQGroupDescView.setVisibility(View.GONE);
        }

        String teamName = detailDatum.getString("team_name");
        if(!TextUtils.isEmpty(teamName)){
            mTeacherNameView.setText(teamName);
            mTeacherIntroduce.setVisibility(View.VISIBLE);
        }else{
            mTeacherIntroduce.setVisibility(View.GONE);
        }
        // Read even when team_name is empty, although the row that uses it is then hidden.
        teamId = detailDatum.getString("team_id");

        List<JsonObject> images = detailDatum.getList("images");
        if(images!=null && images.size()>0){
            // Old image views are removed first so that repeated renders do not stack copies; 10
            // dp of padding is added above and below.
            mImgContainer.removeAllViews();
            mImgContainer.setPadding(0, Utils.dp2px(getContext(), 10.0f), 0, Utils.dp2px(getContext(), 10.0f));
            for(int i = 0;i < images.size() ; i++){
                // Kept final so each click listener uses its own entry's action, action_url and
                // whole object after the loop has moved on.
                final JsonObject imgObject = images.get(i);
                final String action = imgObject.getString("action");
                String image = imgObject.getString("image");
                final String actionUrl = imgObject.getString("action_url");
                float img_ratio = imgObject.getFloat("img_ratio");
                // Entries without an "image" URL get no view, yet the container is still made
                // visible as long as the list is non-empty.
                if (!TextUtils.isEmpty(image)) {
                    int width = HSApplication.getScreenWidth();
                    // The height keeps the image's aspect ratio at full screen width. For example,
                    // width 1080 with img_ratio 2.0 gives a height of 540 px. Without a positive
                    // img_ratio the height wraps the image.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, img_ratio > 0 ? (int) (width / img_ratio) : LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView imageViewTmp = new ImageView(getContext());
                    // FIT_XY stretches the bitmap into the box computed from img_ratio, so the
                    // image fills the full screen width.
                    imageViewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViewTmp.setLayoutParams(layoutParams);
                    AppImageLoader.loadImage(getContext(), imageViewTmp, image);
                    imageViewTmp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.startActionWithData(getContext(), action, actionUrl, imgObject);
                        }
                    });
                    mImgContainer.addView(imageViewTmp);
                }

            }
            mImgContainer.setVisibility(View.VISIBLE);
         }else{
            mImgContainer.setVisibility(View.GONE);
        }

        String introduce = detailDatum.getString("description");
        if(!TextUtils.isEmpty(introduce)){
            mIntroduceView.setText(Html.fromHtml(introduce));
            mCourseIntroduceView.setVisibility(View.VISIBLE);
        }else{
            mCourseIntroduceView.setVisibility(View.GONE);
        }
        // Same rule as cheap_time: formatted and shown only when positive.
        int expire_time = detailDatum.getInt("expire_time");
        if(expire_time >0){
            mCourseExpireTextView.setText(Utils.formatTimestamp(String.valueOf(expire_time)));
            mCourseExpireView.setVisibility(View.VISIBLE);
        }else{
            mCourseExpireView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(JsonObject responseObject) {
        // Leaves the empty state before rendering; renderDetail itself only toggles the inner
        // sections.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView.getVisibility() == View.GONE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        renderDetail(responseObject);
        finishLoading();
    }

    @Override
    public void refresh(boolean userRefresh) {
        showRefreshing();
        // Written into the shared requestUrl, so after the first refresh every later request built
        // from it carries data_ver 0.
        requestUrl.put("data_ver", 0);
        // Request code 1 matches the only code httpListener renders.
        HttpHelper httpHelper = new HttpHelper(1, getContext());
        httpHelper.request(requestUrl, httpListener);
    }

    @OnClick(R.id.add_qq_group)
    void addQQEvent() {
        joinQQGroup();
    }

    @Override
    public void finishLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        hideRefreshing();
    }

    @OnLongClick(R.id.add_qq_group)
    boolean copyQQEvent() {
        // Copies whatever number the last render stored. Returning true consumes the long press,
        // so addQQEvent does not also fire for the same touch.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(qqNum);
        CustomToast.show("复制成功");
        return true;
    }

    @OnClick(R.id.course_introduction)
    void courseIntroduce(){
        // Toggles the description block; the arrow icon is chosen after the toggle, so it shows
        // the open icon exactly when the content is now visible.
        mIntroduceContent.setVisibility(mIntroduceContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mArrowView.setImageResource(mIntroduceContent.getVisibility() == View.VISIBLE ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
    }

    @Override
    public void showRefreshing() {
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

    /**
     * Three outcomes: with no key, a toast asks for a manual copy by long press; with the app
     * installed, the deep link is opened; otherwise, a toast built from add_qq_group_toast shows
     * qqNum.
     */
    public void joinQQGroup() {
        if (TextUtils.isEmpty(qqKey)) {
            CustomToast.show("请长按QQ群号，复制成功后手动添加QQ群！");
            return;
        }
        boolean isHasQQ = Utils.isQQInstalled(getContext());
        if (isHasQQ) {
            Intent intent = new Intent();
            // qqKey is appended as-is as the final value of the already encoded link.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
            // NEW_TASK lets the external app open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            CustomToast.show(String.format(getResources().getString(R.string.add_qq_group_toast), qqNum));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_course_detail, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        // Arguments are read without a null check, so the fragment must be created through one of
        // the factory methods.
        String uid = getArguments().getString("uid");
        String type = getArguments().getString("type");
        if (TextUtils.equals(type, "meal_detail")) {
            String url = getArguments().getString("url");
            requestUrl = new UrlHelper(url);
            requestUrl.put("meal_id", uid);
        } else {
            requestUrl = new UrlHelper("course/view");
            requestUrl.put("course_id", uid);
        }
        // Loading starts as soon as the view exists; it does not wait for the fragment to become
        // visible.
        loadData(requestUrl);
        return view;
    }
    @OnClick(R.id.teacher_introduce)
    void toTeacherEvent(){
        Intent intent = new Intent(getContext(), TeamDetailActivity.class);
        // teamId is null if the row is tapped before any detail has been rendered.
        intent.putExtra("team_id",teamId);
        startActivity(intent);
    }


}
