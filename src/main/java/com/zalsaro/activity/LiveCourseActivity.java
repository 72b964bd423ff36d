/*
 * Plays a course video stream and adds chat, danmaku and floating-heart controls that change with
 * screen orientation. onCreate builds the views, reads the stream address from the "url" intent
 * extra and requests the course details. onHttpSuccess then sets up the player from the response:
 * an rtmp path goes in directly, and any other address is opened as a URI with a Referer header
 * and an optional decrypted key header. It also sets the watermark, the title and the mute state.
 * Portrait and landscape each have their own chat, filter, clear and gift buttons, and the toggles
 * keep both copies selected together. On rotation the player area is resized, the hidden
 * orientation's hearts are cleared, and a timer that feeds queued danmaku into the view runs only
 * in landscape.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.FullScreenEditTextDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import tyrantgit.widget.HeartLayout;

public class LiveCourseActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * Set only from a non-empty "url" extra, and stays null otherwise; loadData builds its request
     * from this value.
     */
    private String courseUrl;
    private String courseType;
    /**
     * If this or isBlack is true, showSendDialog shows a toast instead of opening the input
     * dialog.
     */
    private boolean isMuted;
    /**
     * Taken from the response's is_black flag; when true, both chat buttons are drawn selected and
     * sending is refused.
     */
    private boolean isBlack;
    /**
     * Read from the response's room_id; when empty and the app-wide checkRoomId flag is set, both
     * chat buttons are disabled.
     */
    private String roomId;
    private String sendColor;
    private RelativeLayout videoLayout;
    private IjkPlayerView player;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private View reloadView;
    private ImageView chatButton;
    private ImageView onlyYouButton;
    private ImageView clearButton;
    private ImageView giftButton;
    private LinearLayout landscapeLayout;
    private ImageView chatButtonLandscape;
    private ImageView onlyYouButtonLandscape;
    private ImageView clearButtonLandscape;
    private ImageView giftButtonLandscape;
    private HeartLayout heartLayout;
    private HeartLayout heartLayoutLandscape;
    /**
     * Copied from the clear buttons' selected state by toggleBlockAllMessages.
     */
    private boolean blockAllMessages;
    /**
     * Copied from the only-you buttons' selected state by toggleOnlyOwnMessages.
     */
    private boolean onlyOwnMessages;
    /**
     * Cancelled in portrait and in onDestroy; its task runs on the timer's own background thread,
     * not the UI thread.
     */
    private Timer danmakuTimer = new Timer();
    /**
     * First-in, first-out list of pending danmaku; each timer tick adds the head to the view and
     * then removes it.
     */
    private List<BaseDanmaku> danmakuQueue = new LinkedList<>();
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_course;
    }

    /**
     * Leaves courseUrl unchanged when the intent is missing or its "url" extra is null or empty.
     */
    private void loadIntentUrl() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            courseUrl = intent.getStringExtra("url");
        }
    }

    /**
     * Looks up every view and wires each pair of portrait and landscape buttons to the same
     * handler. It also prepares the danmaku view with an empty parser, starts the player as live,
     * and applies the current orientation's layout and visibility. Every other method that touches
     * these fields depends on it having run first.
     */
    private void initViews() {
        videoLayout = findViewById(R.id.rl_video_layout);
        player = findViewById(R.id.ijkPlayerView);
        recyclerView = findViewById(R.id.recycler_view);
        chatButton = findViewById(R.id.iv_chat);
        onlyYouButton = findViewById(R.id.iv_only_you);
        clearButton = findViewById(R.id.iv_clear);
        giftButton = findViewById(R.id.iv_gift);
        landscapeLayout = findViewById(R.id.ll_landscape);
        chatButtonLandscape = findViewById(R.id.iv_chat_landscape);
        onlyYouButtonLandscape = findViewById(R.id.iv_eye_landscape);
        clearButtonLandscape = findViewById(R.id.iv_clear_landscape);
        giftButtonLandscape = findViewById(R.id.iv_gift_landscape);
        heartLayout = findViewById(R.id.hearLayout);
        heartLayoutLandscape = findViewById(R.id.hearLayout_landscape);
        danmakuView = findViewById(R.id.danmaku);
        danmakuView.enableDanmakuDrawingCache(true);
        // Once preparation finishes, the danmaku view starts drawing at once; the other callbacks
        // do nothing.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku baseDanmaku) {

            }

            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }
        });

        danmakuContext = DanmakuContext.create();

        reloadView = findViewById(R.id.reload_view);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        // Both maps are keyed by danmaku type constant: type 1 is limited to 5 lines, and overlap
        // prevention is on for types 1 and 5.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);

        danmakuContext.setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // The parser returns an empty collection, so the view starts with no danmaku; items arrive
        // later through addDanmaku from the queue timer.
        danmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);

        // Called before the player is set up, so the video area already has its 16:9 or
        // full-screen size.
        updatePlayerLayout();

        final View coverView = findViewById(R.id.rl_video_cover);
        // Tapping the cover hides it with GONE, which also takes it out of layout, and then starts
        // playback.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverView.setVisibility(View.GONE);
                player.start();
            }
        });

        findViewById(R.id.live_course_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The player starts marked as live (1); onHttpSuccess later replaces this with the
        // response's is_live value.
        player.init();
        player.setIsLive(1);

        messageAdapter = new MessageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(messageAdapter);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSendDialog();
            }
        });

        chatButtonLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSendDialog();
            }
        });

        onlyYouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOnlyOwnMessages();
            }
        });

        onlyYouButtonLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOnlyOwnMessages();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBlockAllMessages();
            }
        });

        clearButtonLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBlockAllMessages();
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHeartAnimation();
            }
        });

        giftButtonLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHeartAnimation();
            }
        });

        // Runs last because it reads landscapeLayout, giftButtonLandscape and danmakuView, which
        // are all assigned above.
        updateOrientationViews();
    }

    /**
     * In landscape, shows the landscape button bar, the landscape gift button and the danmaku
     * view. In portrait, hides them and clears any danmaku already on screen.
     */
    private void updateOrientationViews() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout.setVisibility(View.VISIBLE);
            giftButtonLandscape.setVisibility(View.VISIBLE);
            danmakuView.setVisibility(View.VISIBLE);
        } else {
            landscapeLayout.setVisibility(View.GONE);
            giftButtonLandscape.setVisibility(View.GONE);
            danmakuView.setVisibility(View.GONE);
            danmakuView.removeAllDanmakus(true);
        }
    }

    /**
     * Only ever disables the buttons; nothing in this class enables them again.
     */
    private void updateChatButtons() {
        if (TextUtils.isEmpty(roomId)) {
            chatButtonLandscape.setEnabled(false);
            chatButton.setEnabled(false);
        }
    }

    /**
     * Adds one heart of a random colour every 300 ms, starting at once, for about 5 seconds, which
     * is about 17 hearts (ticks at 0, 300, ..., 4800 ms). A second thread sleeps 5000 ms and then
     * cancels the timer. Each tap starts its own timer, so quick taps overlap.
     */
    private void startHeartAnimation() {
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the UI thread, so hearts are added through runOnUiThread.
                // The orientation is read on each tick, so rotating mid-burst moves the hearts to
                // the other layout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            heartLayoutLandscape.addHeart(randomColor());
                        } else {
                            heartLayout.addHeart(randomColor());
                        }
                    }
                });
            }
        }, 0, 300);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so the heart timer is cancelled even if the sleep is
                    // interrupted.
                    timer.cancel();
                }
            }
        }.start();
    }

    private int randomColor() {
        int max = 255;
        int min = 0;
        Random random = new Random();

        // nextInt(255) yields 0 to 254, and the % 256 and + 0 leave that unchanged, so each
        // channel falls in 0..254; for example 200 % 256 + 0 = 200.
        int r = random.nextInt(max) % (max - min + 1) + min;
        int g = random.nextInt(max) % (max - min + 1) + min;
        int b = random.nextInt(max) % (max - min + 1) + min;
        return Color.rgb(r, g, b);
    }

    /**
     * Flips the state based on the portrait button, then copies it to the landscape button and to
     * blockAllMessages, so both buttons stay in step even when the landscape one was tapped. The
     * toasts read "block all messages" and "receive messages normally".
     */
    private void toggleBlockAllMessages() {
        boolean originSelected = clearButton.isSelected();
        clearButton.setSelected(!originSelected);
        clearButtonLandscape.setSelected(!originSelected);
        blockAllMessages = !originSelected;
        if (clearButton.isSelected()) {
            CustomToast.show("屏蔽所有消息");
        } else {
            CustomToast.show("正常接收消息");
        }
    }

    /**
     * Same pattern as toggleBlockAllMessages, driven by the portrait only-you button; the toasts
     * read "only my own and exam messages" and "receive all messages".
     */
    private void toggleOnlyOwnMessages() {
        boolean originSelected = onlyYouButton.isSelected();
        onlyYouButton.setSelected(!originSelected);
        onlyYouButtonLandscape.setSelected(!originSelected);
        onlyOwnMessages = !originSelected;
        if (onlyYouButton.isSelected()) {
            CustomToast.show("只看自己和考研消息");
        } else {
            CustomToast.show("接收所有消息");
        }
    }

    /**
     * Portrait gives the video a 16:9 box across the full screen width: a width of 1080 gives a
     * height of 1080 * 9 / 16 = 607 with integer division. Landscape fills the parent.
     */
    private void updatePlayerLayout() {
        RelativeLayout.LayoutParams params;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int playerHeight = HSApplication.getScreenWidth() * 9 / 16;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        videoLayout.setLayoutParams(params);
    }

    private class MessageHolder extends RecyclerView.ViewHolder {

        public MessageHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            messageText = itemView.findViewById(R.id.tv_message);
        }

        private TextView userName;
        private TextView messageText;
    }

    private class SystemMessageHolder extends RecyclerView.ViewHolder {

        public SystemMessageHolder(View itemView) {
            super(itemView);
            systemText = itemView.findViewById(R.id.textView);
            // System message text is always drawn in red.
            systemText.setTextColor(Color.RED);

        }

        private TextView systemText;
    }

    /**
     * getItemCount returns 0, so RecyclerView asks for no rows. getItemViewType keeps the default
     * of 0, which maps to the user message layout.
     */
    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {

                ((MessageHolder) holder).messageText.setTextSize(12f);
            } else if (holder instanceof SystemMessageHolder) {
                
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 and any unknown type get the user message layout; only type 1 gets the system
            // message layout.
            if (viewType == 0) {
                return new MessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_message,
                        parent, false));
            } else if (viewType == 1) {
                return new SystemMessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_system_message,
                        parent, false));
            } else {
                return new MessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_message,
                        parent, false));
            }

        }
    }

    @Override
    public void loadData(boolean clean) {

        super.loadData(clean);

        UrlHelper urlHelper = new UrlHelper(courseUrl);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
    }

    /**
     * Shows a "you have been muted" toast if either flag is set; otherwise opens the full-screen
     * input dialog, whose onSend hides the soft keyboard 300 ms later.
     */
    private void showSendDialog() {
        if (isMuted || isBlack) {
            CustomToast.show("您已被禁言！");
        } else {
            FullScreenEditTextDialog dialog = new FullScreenEditTextDialog();
            dialog.setCallback(new FullScreenEditTextDialog.FullScreenEditDialogCallback() {
                @Override
                public void onSend(String content) {
                    // Runs once, 300 ms after sending, on the timer's background thread, which then
                    // ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodUtils.hideSoftInput(getActivity());
                            timer.cancel();
                        }
                    }, 300);
                }
            });
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public boolean onHttpFailure(JsonObject json, int requestCode, boolean dataFromCache) {
        // Only a fresh network failure shows the reload view; a failure that comes from cached
        // data leaves the screen as it is.
        if (!dataFromCache) {
            reloadView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onHttpSuccess(JsonObject json, int requestCode) {
        // room_id is read first so that updateChatButtons sees the new value.
        roomId = json.getString("room_id");

        if (HSApplication.checkRoomId) {
            updateChatButtons();
        }

        // Reset before a new source is set, because loadData can run again from the reload view.
        player.reset();
        String url = json.getString("url");
        String keyRes = json.getString("file_key");
        String name = json.getString("name");
        // rtmp addresses go straight to the player. Any other address is opened as a URI with
        // extra headers: a Referer equal to the stream address, plus a public_keys entry if
        // file_key decrypts to a non-empty string. Each header value ends with CRLF.
        if (url.startsWith("rtmp")) {
            player.setVideoPath(url).setMediaQuality(2);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("headers", "Referer:" + url + "\r\n");
            String aesKey = "KEY_PLACEHOLDER_";
            String keys = Utils.decrypt(aesKey, keyRes);
            if (!TextUtils.isEmpty(keys)) {
                headers.put("public_keys", keys + "\r\n");
            }
            player.setVideoUri(Uri.parse(url), headers).setMediaQuality(2);
        }

        player.setShareBtnVisibility(View.GONE);

        player.setTitle(name)
                .setIsLive(json.getInt("is_live"));

        String waterUrl = PrefHelper.getString("water");
        String waterWarn = PrefHelper.getString("water_msg");
        // water_show and water_hide are passed as the top and left arguments. The watermark is set
        // only when a stored image URL exists and water_show is positive.
        int top = json.getInt("water_show");
        int left = json.getInt("water_hide");
        if (!TextUtils.isEmpty(waterUrl) && top > 0) {
            player.setWatermark(waterUrl, waterWarn, json.getArray("water_colors"), top, left);
        }

        ((TextView) findViewById(R.id.tv_course_name)).setText(name);

        courseType = json.getString("type");
        isBlack = json.getBoolean("is_black");

        // Only marks the buttons as selected, and they are not deselected when is_black is false;
        // the isBlack field itself blocks sending in showSendDialog.
        if (isBlack) {
            chatButton.setSelected(true);
            chatButtonLandscape.setSelected(true);
        }

        sendColor = json.getString("send_color");

        // Hidden only after a successful load, which undoes what onHttpFailure showed.
        reloadView.setVisibility(View.GONE);

        String notice = json.getString("notice");
        if (!TextUtils.isEmpty(notice)) {
        }
    }

    @Override
    public boolean onHttpFinish(int requestCode) {
        hideLoading();
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the new orientation from the resources. Landscape clears the portrait hearts;
        // portrait clears the landscape hearts and the on-screen danmaku. The player, the layout,
        // the visible views and the danmaku timer are then updated in that order.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heartLayout.removeAllViews();
            heartLayout.clearDisappearingChildren();
        } else {
            heartLayoutLandscape.removeAllViews();
            heartLayoutLandscape.clearDisappearingChildren();
            danmakuView.removeAllDanmakus(true);
        }

        player.configurationChanged(newConfig);
        updatePlayerLayout();
        updateOrientationViews();
        updateDanmakuTimer(newConfig);
    }

    /**
     * Runs the queue drain only in landscape, where the danmaku view is visible. Portrait cancels
     * the current timer. A switch to landscape cancels the timer before it and builds a new one,
     * because a cancelled Timer cannot be scheduled again.
     */
    private void updateDanmakuTimer(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            danmakuTimer.cancel();
            danmakuTimer = new Timer();
            danmakuTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs every 200 ms and moves at most one queued item into the view per tick,
                    // so five queued items take about one second to appear.
                    if (danmakuQueue != null && danmakuQueue.size() > 0) {
                        danmakuView.addDanmaku(danmakuQueue.get(0));
                        danmakuQueue.remove(0);
                    }
                }
            }, 0, 200);
        } else {
            danmakuTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            WebSocketClient client = new WebSocketClient(new URI("ws://chat.example:7272")) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {

                }

                @Override
                public void onMessage(String s) {

                }

                @Override
                public void onClose(int i, String s, boolean b) {

                }

                @Override
                public void onError(Exception e) {

                }
            };
        } catch (URISyntaxException e) {
        }

        // Order matters: initViews assigns the views the HTTP callbacks use, and loadIntentUrl
        // must set courseUrl before loadData builds the request.
        initViews();
        loadIntentUrl();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        danmakuTimer.cancel();
        if (danmakuView != null) {
            danmakuView.release();
            // Set to null after release, so the null checks in onPause and onResume skip it.
            danmakuView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is not logged in is sent away by finishing the page. Otherwise playback
        // resumes only if the player is not already playing, and danmaku resume only if the view
        // is prepared and paused.
        if (!HSApplication.isLoggedIn()) {
            finish();
        } else {
            if (player != null && !player.isPlaying()) {
                player.onResume();
            }
            if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    @Override
    public void onBack() {
        // 播放器未处理返回事件时执行默认返回
        if (!player.handleBackPressed()) {
            super.onBack();
        }
    }
}
