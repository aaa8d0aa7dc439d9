/*
 * Provides a chat input bar with a text box, a paged emoji panel, a "more" panel for album and
 * camera, and press-and-hold voice recording, and hands each finished message to an IMyImKeyboard
 * listener. The layout is inflated in the constructors, and onFinishInflate then builds the emoji
 * pages and wires every listener. onClick switches the bar between text, voice, emoji and more
 * modes. A recording runs from startRecord to stopRecord, while a main-thread amplitude poll and a
 * once-per-second counter on a scheduled executor share editNameDialog, soundPath and isAutoSend.
 * Results of activities started here come back only through the public onActivityResult; mentions
 * added there are tracked in atArraylist so that backspace can delete a whole mention at once.
 */
package com.renriria.link.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.common.emoji.EmojiViewPagerAdapter;
import com.renriria.link.common.emoji.Emojicon;
import com.renriria.link.common.emoji.EmojiconEditText;
import com.renriria.link.common.emoji.People;
import com.renriria.link.common.emoji.SoftKeyboardStateHelper;
import com.renriria.link.common.view.CirclePageIndicator;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.fragments.RecordUIDialogFragment;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.microblog.Bean.AtPojo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.microblog.utils.WeiBoContentTextUtil;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.zznetandroid.libraryutils.DensityUtil;
import com.zznetandroid.libraryutils.ZZFileSdkUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.ZZTimeUil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 聊天自定义键盘
 */
public class MyKeyboardView extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener, EmojiViewPagerAdapter.OnClickEmojiListener, View.OnClickListener {

    /**
     * Input is capped at 800 characters. The text is read on send and rebuilt through
     * WeiBoContentTextUtil whenever a mention is inserted or deleted.
     */
    private EmojiconEditText edContent;
    private ImageButton imageButtonSound;
    /**
     * The watcher in registerEvent shows this only while the trimmed text is non-empty.
     */
    public TextView btnTvSend;//发送描述
    /**
     * Set through setOnIMKeyboardListener. stopRecord and onActivityResult call it without a null
     * check, so it must be set before a recording ends or a picked image returns.
     */
    private IMyImKeyboard iMyImKeyboard;
    private ConversationActivity mActivity;
    /**
     * Built on the window decor view. It calls onSoftKeyboardOpened, which closes both panels.
     */
    public SoftKeyboardStateHelper mKeyboardHelper;
    private Context mContext;
    /**
     * One inner list per pager page. After systemEmoji each list holds exactly 24 cells.
     */
    private List<List<Emojicon>> pagersFace;
    private EmojiViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private CirclePageIndicator circlePageIndicator;
    private LinearLayout ll_more;
    /**
     * Fixed at 180dp in caculateEmojiPanelHeight. It does not follow the real soft keyboard
     * height.
     */
    private int mCurrentKeyboardHeigh;
    private LinearLayout keyboardRecord;
    private TextView keyboardRecordText;
    private float downY;//点击那一刻的Y坐标
    private long firstTime;//按下录音的时间
    /**
     * Recording overlay, created anew on each successful startRecord. It stays null until the
     * first recording, which is why every use is null-checked.
     */
    RecordUIDialogFragment editNameDialog;
    /**
     * True while the finger has slid more than 100px above the press point; releasing in that
     * state discards the recording.
     */
    private boolean isSongKaicancle = false;
    /**
     * Kept in insertion order. The delete-key handler looks only at the last entry.
     */
    private ArrayList<AtPojo> atArraylist = new ArrayList<>();//存储@的数据结构
    private LinearLayout llFace;
    private LinearLayout llbtnCamera;//调用摄像头
    private LinearLayout llbtnSelectPic;//调用相册
    private File tempFile;//调用相机时候临时存储对象
    private String atPreInputString;//用户@不需要自己手动删除

    /**
     * Set by updateTimes when the 60-tick limit stops and sends the recording. The next ACTION_UP
     * clears it and returns without a second stopRecord.
     */
    private boolean isAutoSend = false;//在发送语音消息时是否是语音自动时长到达最大时间后自动发送的
    /**
     * True means the next face click opens the emoji panel; the click flips it. Touching the text
     * box resets it to true.
     */
    private boolean isShowFace = true;
    /**
     * Same toggle rule as isShowFace, for the more panel.
     */
    private boolean isShowAdd = true;
    /**
     * True while the hold-to-talk area replaces the text box.
     */
    private boolean isRecord = false;

    private SoundUtil mSoundUtil;
    /**
     * File name from SoundUtil.getRecordFileName, passed back into SoundUtil.startRecord.
     */
    private String mRecordTime;
    /**
     * An empty value means no recording is in progress. stopRecord returns at once in that case,
     * so a denied permission or a missing SD card never sends anything.
     */
    private String soundPath;
    private int mRcdVoiceDelayTime = 1000; //录音机定时器延迟时间
    private int mRcdVoiceStartDelayTime = 300;//录音机定时器第一次延迟时间
    /**
     * The counter starts here, so the first tick, 300 ms after start, reports 1 and every later
     * second adds 1.
     */
    private int mRcdStartTime = 0;//录音机开始计时时间

    private VoiceRcdTimeTask mVoiceRcdTimeTask;
    /**
     * Created only when null, and shut down and nulled in stopRecord, so the next recording gets a
     * fresh executor and a counter from zero.
     */
    private ScheduledExecutorService mExecutor;

    /**
     * Amplitude poll period in milliseconds, used by mPollTask.
     */
    private static final int POLL_INTERVAL = 300;
    private Handler mHandler = new Handler();
    private long mStartRecorderTime;

    /**
     * Re-posts itself on mHandler, so it runs every 300 ms on the main thread until stopRecord
     * removes it.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // The amplitude is turned into one of seven overlay images by updateDisplay.
            double amp = mSoundUtil.getAmplitude();
            Logger.d("录音音量：=" + amp);
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    // 采样频率
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * The audio settings below are used only by the isHasPermission probe, not by the recording
     * itself.
     */
    public static int sampleRateInHz = 44100;

    // 双声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//返回的音频数据的格式
    /**
     * Overwritten by every isHasPermission call with AudioRecord.getMinBufferSize for the settings
     * above.
     */
    public static int bufferSizeInBytes = 0;

    /**
     * Passed to the album activity, then replaced by the list returned in onActivityResult case 0.
     */
    private ArrayList<ImageInfo> mSelectImgList = new ArrayList<>();

    /**
     * All three constructors only inflate the layout. Views are looked up later, in
     * onFinishInflate.
     */
    public MyKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * view_keyboard is inflated with no parent and added as this view's only child, so
     * findViewById on this view reaches its widgets.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        View root = View.inflate(mContext, R.layout.view_keyboard, null);
        addView(root);
    }

    /**
     * Runs when this view is inflated from a layout file. That is where the keyboard watcher, the
     * emoji pages and all listeners are set up, so a view built only through a constructor has
     * none of them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSoftKeyboard();
        findView();
    }

    private void initSoftKeyboard() {
        // The context must be an Activity because of this cast. Later code also casts it to
        // AppCompatActivity to show the dialog.
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    /**
     * The order matters: systemEmoji needs mViewPager, and registerEvent needs every widget, so
     * both run after the lookups.
     */
    private void findView() {
        imageButtonSound = (ImageButton) findViewById(R.id.keyboard_sound);
        btnTvSend = (TextView) findViewById(R.id.btn_textview_send);


        edContent = (EmojiconEditText) findViewById(R.id.keyboard_text);
        // 设置可输字符的最大长度
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        llFace = (LinearLayout) findViewById(R.id.ly_emoji);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);


        keyboardRecord = (LinearLayout) findViewById(R.id.keyboard_record);
        keyboardRecordText = (TextView) findViewById(R.id.keyboard_record_text);


        llbtnSelectPic = (LinearLayout) findViewById(R.id.ll_more_selectpic);
        llbtnCamera = (LinearLayout) findViewById(R.id.ll_more_camera);
        systemEmoji();
        registerEvent();
    }

    /**
     * 一些事件的注册
     */
    private void registerEvent() {
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                StringBuilder sb = new StringBuilder(s);
                // Whitespace-only input such as "   " trims to length 0 and keeps the send button
                // hidden.
                if ((sb.toString().trim().length() > 0)&&ZZTextUtil.isEmpty(sb.toString().trim())==false){
                    btnTvSend.setVisibility(View.VISIBLE);
                } else {
                    btnTvSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.d("之前输入的="+s.toString());
                atPreInputString=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnTvSend.setOnClickListener(this);
        imageButtonSound.setOnClickListener(this);
        llbtnSelectPic.setOnClickListener(this);
        llbtnCamera.setOnClickListener(this);

        // Touching the text box closes both panels and asks for the keyboard. Returning false lets
        // the EditText still handle the touch and place the cursor.
        edContent.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showOrHideMore(false);
                showOrHideFace(false);

                showKeyBoard(edContent);
                isShowFace=true;
                return false;
            }
        });

        // 删除键处理@内容
        edContent.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = edContent.getSelectionStart();
                    String currentText=edContent.getText().toString();
                    if (ZZTextUtil.isEmpty(currentText)){
                        return false;
                    }else {
                        // With no tracked mentions, returning false lets the EditText delete
                        // normally.
                        if (atArraylist != null && atArraylist.size() != 0) {
                            //如果是删除
                            int lastPos=currentText.lastIndexOf(atArraylist.get(atArraylist.size()-1).atName);
                            lastPos=lastPos+atArraylist.get(atArraylist.size()-1).atName.length();
                            Logger.d("at的zhangdu的位置="+selectionStart);
                            Logger.d("光标的位置="+selectionStart);
                            Logger.d("at所在数组的位置="+lastPos);

                            // Only a cursor sitting right after the last mention deletes the whole
                            // mention. In the example, a cursor at 8 gives atStart 3 and leaves
                            // "hi ".
                            if (lastPos==selectionStart){
                                //表示在@的末尾开始删除--注意是at这个@的末尾
                                int atStart =selectionStart-atArraylist.get(atArraylist.size()-1).atName.length();
                                Logger.d("进去的数组长度="+atStart);
                                // A negative start means the mention cannot fit before the cursor,
                                // so the default single-character delete is used.
                                if (atStart<0){
                                    return false;
                                }else {
                                    // The text is rebuilt through WeiBoContentTextUtil so the
                                    // remaining mentions are styled again. The cursor is clamped
                                    // because the rebuilt text may be shorter than atStart.
                                    edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(currentText.substring(0,atStart)+currentText.substring(selectionStart), mContext,edContent));
                                    //删除之后,对应的list实体删除:最后一个
                                    atArraylist.remove(atArraylist.size() - 1);
                                    Logger.d("at集合"+String.valueOf(atArraylist));
                                    edContent.setSelection(Math.min(atStart, edContent.getText().length()));
                                    // Returning true consumes the key so the EditText does not
                                    // also delete a character.
                                    return true;
                                }
                            }else {
                                //其他情况进入
                                int i = selectionStart - 1;
                                // An emoji outside the BMP takes two UTF-16 chars. Example: with
                                // the cursor at 5, a low surrogate at 4 and a high surrogate at 3,
                                // i becomes 3 and both chars are removed.
                                if (i > 0 && Character.isLowSurrogate(currentText.charAt(i)) && Character.isHighSurrogate(currentText.charAt(i - 1))) {
                                    i--;
                                }
                                // With the cursor at 0, i is -1 and substring throws. The catch
                                // leaves the text unchanged, and the key is still consumed below.
                                try {
                                    //光标前一个字符之前的内容
                                    String contentStr=currentText.substring(0,i);
                                    //光标之后的内容
                                    String contentStr2=currentText.substring(selectionStart,currentText.length());
                                    edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(contentStr+contentStr2, mContext,edContent));
                                    edContent.setSelection(i);
                                }catch (Exception e){

                                }
                                // The key is always consumed here, because the text has already
                                // been rewritten by hand.
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }

                } else {
                    return false;
                }


            }
        });


        // The hold-to-talk gesture: down starts recording, moving up past 100px arms cancel, and
        // up or cancel stops, then sends or discards.
        keyboardRecord.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without external storage, no gesture is tracked, because false is returned
                // before any action is read.
                if (!Environment.getExternalStorageDirectory().exists()) {
                    ToastUtil.showLong(mContext, "没有sd卡");
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                    isSongKaicancle = false;
                    keyboardRecordText.setText("松开结束");
                    // isHasPermission briefly opens and closes its own AudioRecord as a probe
                    // before SoundUtil starts the real recording.
                    if (isHasPermission(mContext)) {
                        soundPath = "";
                        startRecord();
                        // firstTime is set after startRecord returns, so the 500 ms check on
                        // release measures from the end of startup.
                        firstTime = System.currentTimeMillis();
                    } else {
                        soundPath = "";
                        ToastUtil.showShort(mContext, "请检查录音权限是否开启");
                        keyboardRecordText.setText("按住说话");
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // When updateTimes has already auto-sent at 60 ticks, this release only resets
                    // the flag and the label.
                    if (isAutoSend) {
                        //如果已经到了1分钟最大时间自动发送的时候，我就变为不可以自动发送
                        isAutoSend=false;
                        keyboardRecordText.setText("按住说话");
                        return true;
                    } else {
                        long lastTime = System.currentTimeMillis();
                        keyboardRecordText.setText("按住说话");

                        // A press shorter than 500 ms is treated as a tap. Example: released 300
                        // ms after firstTime, stopRecord(false) deletes the file.
                        if (lastTime - firstTime < 500) {
                            if (editNameDialog != null) {
                                editNameDialog.dismiss();
                            }
                            stopRecord(false);
                        } else {
                            if (editNameDialog != null) {
                                // The dialog is dismissed only while resumed, since it may already
                                // be gone.
                                if (editNameDialog.isResumed()) {
                                    editNameDialog.dismiss();
                                }
                            }
                            if (isSongKaicancle) {
                                stopRecord(false);
                            } else {
                                stopRecord(true);
                            }
                        }

                        return true;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getY();
                    // Y grows downward, so a positive difference means the finger moved up.
                    // Example: down at 400 and now at 250 gives 150, which arms cancel; returning
                    // below 100 disarms it.
                    if (downY - moveY > 100) {
                        if (editNameDialog != null) {
                            editNameDialog.switchState(false);
                        }
                        isSongKaicancle = true;
                    } else if (isSongKaicancle) {
                        if (editNameDialog != null) {
                            editNameDialog.switchState(true);
                        }
                        isSongKaicancle = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A system cancel always discards the recording, never sends it.
                    stopRecord(false);
                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }
                    keyboardRecordText.setText("按住说话");
                }
                // Consuming every action keeps MOVE and UP events coming to this listener.
                return true;
            }
        });
    }

    private void systemEmoji() {
        // caculateEmojiPanelHeight also sets the pager's height, so it must run after mViewPager
        // is found. The extra 5 is added only to the per-emoji height passed to the adapter.
        int emojiHeight = caculateEmojiPanelHeight() + 5;
        Logger.d("emojiHeight================" + emojiHeight);
        Emojicon[] emojis = People.DATA;
        pagersFace = new ArrayList<>();
        List<Emojicon> es = null;
        int size = 0;
        boolean justAdd = false;
        for (Emojicon ej : emojis) {
            if (size == 0) {
                es = new ArrayList<Emojicon>();

            }
            // Every page holds 24 cells and the 24th is always an empty Emojicon, added after the
            // 23rd emoji of the page.
            es.add(ej);

            size += 1;
            if (size == 23) {
                es.add(new Emojicon(""));
                pagersFace.add(es);
                size = 0;
                justAdd = true;
            } else {
                justAdd = false;
            }
        }
        // The last partial page is padded with empty Emojicons up to 24 cells. Example: 50 emojis
        // give three pages: 23 + blank, 23 + blank, then 4 emojis + 20 blanks. When the loop ends
        // on a full page, justAdd is true and no extra page is made. If DATA is empty, es stays
        // null and there are no pages.
        if (!justAdd && es != null) {
            int exSize = 24 - es.size();
            for (int i = 0; i < exSize; i++) {
                es.add(new Emojicon(""));
            }
            pagersFace.add(es);
        }

        // Passing this as the listener routes taps to onEmojiClick and the delete cell to
        // onDelete.
        mPagerAdapter = new EmojiViewPagerAdapter(mContext, pagersFace, emojiHeight, this);
        mViewPager.setAdapter(mPagerAdapter);
        int ee = getResources().getDimensionPixelOffset(R.dimen.ui_5_dip);
        mViewPager.setPageMargin(ee);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mViewPager);
    }

    /**
     * 计算表情面板高度
     *
     * @return 单个表情的高度
     */
    private int caculateEmojiPanelHeight() {
        // Example at density 2: 180dp is 360px. Subtracting 20dp (40px) gives a 320px panel, and
        // dividing by 4 rows gives 80px per emoji, which systemEmoji raises to 85.
        mCurrentKeyboardHeigh = (int) DensityUtil.dpToPixel(180, mContext);
        int emojiPanelHeight = (int) (mCurrentKeyboardHeigh - DensityUtil.dpToPixel(20, mContext));

        int emojiHeight = emojiPanelHeight / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, emojiPanelHeight);
        mViewPager.setLayoutParams(lp);
        // Null on the first call from systemEmoji, because the adapter is created only after this
        // returns.
        if (mPagerAdapter != null) {
            mPagerAdapter.setEmojiHeight(emojiHeight);
        }
        return emojiHeight;
    }

    //======================软键盘必须继承的方法===========
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        showOrHideFace(false);
        showOrHideMore(false);
    }

    @Override
    public void onSoftKeyboardClosed() {
    }

    //表情点击
    @Override
    public void onEmojiClick(Emojicon emoji) {
        input(edContent, emoji);
    }

    /**
     * Inserts the emoji in place of the current selection. Math.min and Math.max handle a
     * selection made backwards; example: start 5 and end 2 replaces chars 2 to 5.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means there is no cursor, so the emoji is appended at the
        // end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * The event has action 0, which is ACTION_DOWN, so it passes the DEL check in edContent's key
     * listener. No matching key-up is sent.
     */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    // 表情删除
    @Override
    public void onDelete() {
        backspace(edContent);
    }
    //====================================================

    //==================等相关的方法功能=====================


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.keyboard_sound:
                showOrHideFace(false);
                showOrHideMore(false);

                // The sound button toggles between voice mode and text mode; going back to text
                // restores focus and asks for the keyboard.
                if (isRecord) {
                    isShowFace = true;
                    isRecord = false;
                    imageButtonSound.setBackgroundResource(R.mipmap.ic_yy);
                    keyboardRecord.setVisibility(View.GONE);
                    edContent.setVisibility(View.VISIBLE);
                    edContent.setFocusable(true);
                    edContent.setFocusableInTouchMode(true);
                    edContent.requestFocus();
                    edContent.requestFocusFromTouch();//重焦点
                    showKeyBoard(edContent);
                } else {
                    isRecord = true;
                    imageButtonSound.setBackgroundResource(R.mipmap.ic_jp);
                    keyboardRecord.setVisibility(View.VISIBLE);
                    edContent.setVisibility(View.GONE);
                    hideKeyboard(edContent);
                }
                break;
            case R.id.keyboard_face://表情
                // A face click in voice mode still ends voice mode by showing the text box and
                // hiding the record area, but isRecord is left unchanged.
                if (isShowFace) {
                    isShowFace = false;
                    showOrHideFace(true);
                    showOrHideMore(false);
                    hideKeyboard(edContent);
                    keyboardRecord.setVisibility(View.GONE);
                    edContent.setVisibility(View.VISIBLE);
                } else {
                    isShowFace = true;
                    showOrHideFace(false);
                    showOrHideMore(false);
                    edContent.setVisibility(View.VISIBLE);
                    edContent.setFocusable(true);
                    edContent.setFocusableInTouchMode(true);
                    edContent.requestFocus();
                    edContent.requestFocusFromTouch();//重焦点
                    showKeyBoard(edContent);
                    keyboardRecord.setVisibility(View.GONE);
                }
                break;
            case R.id.keyboard_add:
                // The add panel, album and camera actions go ahead only when
                // mActivity.isShowGroupToast() returns true.
                if (mActivity.isShowGroupToast()) {
                    if (isShowAdd) {
                        isShowAdd = false;
                        hideKeyboard(edContent);
                        showOrHideFace(false);
                        showOrHideMore(true);
                    } else {
                        isShowAdd = true;
                        showOrHideFace(false);
                        showOrHideMore(false);
                        edContent.setVisibility(View.VISIBLE);
                        edContent.setFocusable(true);
                        edContent.setFocusableInTouchMode(true);
                        edContent.requestFocus();
                        edContent.requestFocusFromTouch();//重焦点
                        showKeyBoard(edContent);
                        keyboardRecord.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.btn_textview_send:
                //发送消息过程
                if (iMyImKeyboard != null) {
                    // The untrimmed text is sent. setText(null) then fires the watcher, which
                    // hides the send button again.
                    String content = edContent.getText().toString();
                    iMyImKeyboard.send(content);
                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }

                    edContent.setText(null);
                }

                break;
            case R.id.ll_more_selectpic://图片
                if (mActivity.isShowGroupToast()) {
                    // The list is cleared so the album opens with nothing preselected. Request
                    // code 0 returns in onActivityResult case 0.
                    mSelectImgList.clear();
                    Intent intent = new Intent(mContext, AlbumActivityTwo.class);
                    intent.putParcelableArrayListExtra("selectedImglist", mSelectImgList);
                    ((Activity) mContext).startActivityForResult(intent, 0);
                }

                break;
            case R.id.ll_more_camera://调用相机
                if (mActivity.isShowGroupToast()) {
                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //创建file对象，用于存储拍照后的照片
                    tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(mContext), ZZTimeUil.getCurrentTime() + ".jpeg");
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    ((Activity) mContext).startActivityForResult(cameraintent, 0x10D);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts SoundUtil recording. Only when the returned path names an existing file does it show
     * the overlay, start the amplitude poll and start the per-second counter.
     */
    private void startRecord() {
        mStartRecorderTime = System.currentTimeMillis();
        if (mSoundUtil == null) {
            mSoundUtil = new SoundUtil();
        }
        mRecordTime = mSoundUtil.getRecordFileName();
        soundPath = mSoundUtil.startRecord(mContext, mRecordTime);
        File file = new File(soundPath);
        if (file.exists()) {
            if (ZZTextUtil.isEmpty(soundPath)) {
                keyboardRecordText.setText("按住说话");
                if (mExecutor != null && !mExecutor.isShutdown()) {
                    mExecutor.shutdown();
                    mExecutor = null;
                }
                if (mSoundUtil != null) {
                    mSoundUtil.stopRecord();
                }

            } else {
                editNameDialog = new RecordUIDialogFragment();
                editNameDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "RecordUIDialogFragment");
                // The first amplitude poll runs 300 ms after start, then every 300 ms.
                mHandler.postDelayed(mPollTask, POLL_INTERVAL);

                //多线程调度定时
                mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
                if (mExecutor == null) {
                    mExecutor = Executors.newSingleThreadScheduledExecutor();
                    // The first tick comes after 300 ms and later ticks every 1000 ms, each
                    // calling updateTimes on the executor thread.
                    mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask, mRcdVoiceStartDelayTime, mRcdVoiceDelayTime, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Counts ticks from mRcdStartTime. Its run happens on the executor thread, so updateTimes
     * posts its UI work to mHandler.
     */
    private class VoiceRcdTimeTask implements Runnable {

        int time = 0;

        public VoiceRcdTimeTask(int startTime) {
            time = startTime;
        }

        @Override
        public void run() {
            time++;
            updateTimes(time);

        }

    }

    /**
     * Stores the tick count in the cache under constant_IM_sound_time on every tick. From 50 ticks
     * it shows the seconds left, and at 60 it stops and sends.
     */
    public void updateTimes(final int time) {
        Logger.d("录音时间==" + time);
        CacheUtils.getInstance().getACache().put("constant_IM_sound_time", time + "");
        if (time >= 50) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: at 52 ticks, getVoiceRecorderTime(52) is 52, so the overlay reports
                    // 8 seconds left.
                    int num = 60 - getVoiceRecorderTime(time);
                    StringBuilder ppp = new StringBuilder();
                    ppp.append("还可以说");
                    ppp.append(num);
                    ppp.append("秒");
                    if (editNameDialog != null) {
                        editNameDialog.setSoundText(ppp.toString());
                    }
                }
            });

        }
        if (time >= 60) {
            // Set before stopRecord so that the user's later release skips a second stop.
            isAutoSend=true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (editNameDialog != null) {
                        if (!((Activity) mContext).isFinishing()) {
                            editNameDialog.dismiss();
                        }
                    }
                }
            });
            // Runs on the executor thread. stopRecord shuts this executor down from its own
            // thread, which ends the periodic ticks.
            stopRecord(true);
        }
    }

    /**
     * Values below 60 come back unchanged. From 60 the minute count is added to the remainder: 60
     * gives 1, and 61 gives 2.
     */
    public static int getVoiceRecorderTime(int seconds) {
        int retSeconds = seconds / 60;
        int less = seconds % 60;
        if (retSeconds != 0) {
            less += retSeconds;
        }
        return less;
    }

    /**
     * Returns early when soundPath is empty. Otherwise, on a new thread, it stops the poll, the
     * counter and the recorder, then sends the file when upload is true or deletes it when false.
     */
    private void stopRecord(final boolean upload) {
        if (ZZTextUtil.isEmpty(soundPath)) {
            return;
        }
        try {
            new Thread() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mPollTask);
                    if (editNameDialog != null) {
                        editNameDialog.setSoundImageBg(R.mipmap.amp1);
                    }
                    if (mExecutor != null && !mExecutor.isShutdown()) {
                        mExecutor.shutdown();
                        mExecutor = null;
                    }
                    if (mSoundUtil != null) {
                        mSoundUtil.stopRecord();
                    }
                    File file = new File(soundPath);
                    // A recording that never produced a file only dismisses the overlay.
                    if (!file.exists()) {
                        if (editNameDialog != null) {
                            editNameDialog.dismiss();
                        }
                        return;
                    } else {
                        //如果是大于60秒的自动发送，不自动取消
                        if (upload) {
                            iMyImKeyboard.sendSound(soundPath);
                            if (editNameDialog != null) {
                                editNameDialog.dismiss();
                            }
                        } else {
                            if (file.exists()) {
                                Logger.d("删除录音文件，因为被手动取消");
                                file.delete();
                            }
                        }
                        super.run();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字节转换成Kb
     */
    public static float bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal kilobyte = new BigDecimal(1024);
        float returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return returnValue;
    }

    /**
     * The amplitude is truncated to an int. Each pair from 0–1 through 10–11 picks amp1 to amp6,
     * and any other value, including 12 and above, picks amp7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
            case 0:
            case 1:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp1);
                }
                break;
            case 2:
            case 3:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp2);
                }
                break;

            case 4:
            case 5:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp3);
                }
                break;
            case 6:
            case 7:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp4);
                }
                break;
            case 8:
            case 9:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp5);
                }
                break;
            case 10:
            case 11:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp6);
                }
                break;
            default:
                if (editNameDialog != null) {
                    editNameDialog.setSoundImageBg(R.mipmap.amp7);
                }
                break;
        }


    }

    /**
     * 显示或隐藏表情面板
     *
     * @param show 是否显示
     */
    private void showOrHideFace(boolean show) {
        if (show) {
            llFace.setVisibility(VISIBLE);
        } else {
            llFace.setVisibility(GONE);
        }
    }

    /**
     * 显示或隐藏更多面板
     *
     * @param show 是否显示
     */
    private void showOrHideMore(boolean show) {
        if (show) {
            ll_more.setVisibility(VISIBLE);
        } else {
            ll_more.setVisibility(GONE);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param editText
     */
    private void hideKeyboard(final EditText editText) {
        // Hides the keyboard after a 100 ms timer, using edContent's window token.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                //软键盘隐藏
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
            }
        });
    }

    /**
     * 显示键盘
     *
     * @param editText
     */
    private void showKeyBoard(final EditText editText) {
        // Asks for the keyboard after a 100 ms timer. The caller is expected to have focused the
        // EditText by then.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                //软键盘显示
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
    }


    public void setOnIMKeyboardListener(IMyImKeyboard iMyImKeyboard) {
        this.iMyImKeyboard = iMyImKeyboard;
    }


    /**
     * requestCode  请求码，即调用startActivityForResult()传递过去的值
     * resultCode  结果码，结果码用于标识返回数据来自哪个新Activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Data is null when the album is closed without a result, and then nothing is
                // sent.
                if (data != null) {
                    LinkAppDeploy.isLinkUploadSourcce = false;
                    mSelectImgList.clear();
                    mSelectImgList = data.getParcelableArrayListExtra("selectImgList");

                    iMyImKeyboard.sendSelectPic(mSelectImgList);
                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }
                }
                break;
            case 0x10D:
                // tempFile is set only by the camera click. The existence check means a cancelled
                // capture sends nothing.
                if (tempFile.exists()) {
                    LinkAppDeploy.isLinkUploadSourcce = false;
                    iMyImKeyboard.sendCamera(tempFile.getAbsolutePath());
                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }
                }
                break;
            //at
            case 1006:
                //@传递过来的用户名字和userId
                if (data != null) {

                    String userId = data.getStringExtra("userId");
                    String userName = data.getStringExtra("userName");
                    String content=edContent.getText().toString();
                    fillEdContent(userName);

                    //获取userName和Userid，然后在当前编辑的输入框中填充进@userName;同时保存一个@的userName集合
                    AtPojo addAtPojo = new AtPojo();
                    addAtPojo.userId = userId;
                    addAtPojo.userName = userName;
                    // Matches exactly what fillEdContent appends. Example: "Ann" gives "@Ann ",
                    // which the delete handler later finds with lastIndexOf.
                    addAtPojo.atName = "@" + userName + " ";
                    atArraylist.add(addAtPojo);
                }
                break;
        }
    }

    /**
     * 在输入框末尾填充@用户名
     *
     * @param name 用户名
     */
    private void fillEdContent(String name) {
        String content=edContent.getText().toString();
        StringBuilder sb = new StringBuilder(content);
        // An empty box gets a fresh "@". Text that already ends in "@" reuses it, so no double "@"
        // appears.
        if (ZZTextUtil.isEmpty(content)){
            //如果为空，我就填充是@
            sb.append("@");
        }else {
            if ("@".equalsIgnoreCase(content)){

            }else {
                String  atAtString=content.substring(content.length()-1,content.length());
                if ("@".equalsIgnoreCase(atAtString)){

                }else {
                    sb.append("@");
                }
            }
        }

        sb.append(name);
        sb.append(" ");
        edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(sb.toString(), mContext, edContent));
        edContent.setSelection(edContent.getText().length());
    }


    /**
     * 用这个工具类进行权限的判断
     *
     * @param context
     * @return
     */
    public static boolean isHasPermission(Context context) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        //根据开始录音判断是否有录音权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }


    /**
     * 界面切换为(文本状态)并且隐藏键盘
     */
    public void hideKeyBoardView() {
        showOrHideFace(false);
        showOrHideMore(false);
        hideKeyboard(edContent);
    }

    /**
     * Focuses the text box, closes both panels and resets the face toggle. The keyboard is
     * requested twice, once after 100 ms through showKeyBoard and again after 500 ms.
     */
    public void showKeyBoardView() {
        edContent.setFocusable(true);
        edContent.setFocusableInTouchMode(true);
        edContent.requestFocus();

        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //软键盘显示
                        InputMethodManager inputManager =
                                (InputMethodManager) edContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(edContent, 0);
                    }
                });
        showOrHideMore(false);
        showOrHideFace(false);
        showKeyBoard(edContent);
        isShowFace = true;
    }
}
