/*
 * Builds a chat input bar: a text field with @-mention handling, an emoji pager, a "more" panel
 * (album, camera, new task) and a hold-to-talk voice area, toggling which one is visible. Text,
 * pictures and voice files are handed to an IMyImKeyboard listener, and a ConversationActivity
 * supplies the group check and starts the mention picker. Voice recording spans SoundUtil, a
 * RecordUIDialogFragment, an amplitude poll on the main Handler and a per-second tick on a
 * scheduled executor, and stopRecord tears all of these down on a worker thread. The host must
 * call setCategoryAndTargetId and setOnIMKeyboardListener before use. It must also forward
 * onActivityResult for request codes 269, 0 and 1006. The Context is cast to Activity and
 * AppCompatActivity, so the view must live in such an activity.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.task.CreateTaskActivity;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.common.emoji.EmojiViewPagerAdapter;
import com.renriria.link.common.emoji.Emojicon;
import com.renriria.link.common.emoji.EmojiconEditText;
import com.renriria.link.common.emoji.People;
import com.renriria.link.common.emoji.SoftKeyboardStateHelper;
import com.renriria.link.common.view.CirclePageIndicator;
import com.renriria.link.group.AtGroupUserListActivity;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.fragments.RecordUIDialogFragment;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.microblog.Bean.AtPojo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.microblog.utils.WeiBoContentTextUtil;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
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
 * Acts as its own keyboard-state listener, which collapses the panels when the soft keyboard
 * opens. It is also its own emoji listener, which inserts or deletes at the cursor, and its own
 * click listener, which handles every toolbar and "more" button.
 */
public class MyImKeyboardView extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener,
        EmojiViewPagerAdapter.OnClickEmojiListener, View.OnClickListener {
    /**
     * These static recorder settings are used only by isHasPermission's microphone probe. Being
     * static, they are shared by every instance.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;//音频源：录音来源为麦克风
    public static int sampleRateInHz = 44100;//采样率
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//录音通道：CHANNEL_IN_MONO单声道，CHANNEL_IN_STEREO立体声
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//音频格式：PCM编码
    /**
     * This is overwritten on each isHasPermission call with AudioRecord's minimum buffer size for
     * the settings above.
     */
    public static int bufferSizeInBytes = 0;//缓冲区字节大小
    public TextView btnTvSend;
    /**
     * A new dialog is created by each successful startRecord, and the field keeps pointing at the
     * last one after it is dismissed. This is why every use is guarded only by a null check.
     */
    RecordUIDialogFragment editNameDialog;
    private EmojiconEditText edContent;
    private List<List<Emojicon>> pagersFace;
    private ViewPager mViewPager;
    public ImageButton imageButtonFace;
    public ImageButton imageButtonAdd;
    private ImageButton imageButtonSound;
    private IMyImKeyboard iMyImKeyboard;
    public SoftKeyboardStateHelper mKeyboardHelper;
    private LinearLayout keyboardRecord;
    private TextView keyboardRecordText;
    private CirclePageIndicator circlePageIndicator;
    private LinearLayout llFace;
    private EmojiViewPagerAdapter mPagerAdapter;
    /**
     * Set by caculateEmojiPanelHeight to 180 dp converted to pixels.
     */
    private int mCurrentKeyboardHeigh;
    private LinearLayout ll_more;
    private LinearLayout llbtnSelectPic, llbtnCamera, llBtnTask;
    private File tempFile;
    private long mStartRecorderTime;//录音开始时间
    private SoundUtil mSoundUtil;
    private String mRecordTime;
    private String soundPath;
    private float downY;
    /**
     * True while the hold-to-talk area replaces the text field. The sound button flips it.
     */
    private boolean isRecord = false;
    private Handler mHandler = new Handler();
    /**
     * Taken at ACTION_DOWN when recording starts. ACTION_UP compares against it to throw away
     * presses shorter than 500 ms.
     */
    private long firstTime;
    /**
     * Set while the finger is more than 100 px above where it went down. A release in that state
     * deletes the recording instead of sending it.
     */
    private boolean isSongKaicancle = false;

    private String category = "1";
    private String targetId = "";
    private ConversationActivity mActivity;
    /**
     * Mentions in the order they were picked. The backspace handler only ever looks at the last
     * entry, and sending clears the list.
     */
    private ArrayList<AtPojo> atArraylist = new ArrayList<AtPojo>();
    /**
     * The full text before each edit. onTextChanged compares the new text against it to find what
     * was just typed.
     */
    private String atPreInputString;
    /**
     * Set by updateTimes when the 60th tick has already stopped and sent the recording. The
     * following ACTION_UP then only resets the label.
     */
    private boolean isAutoSend = false;
    /**
     * True means the next tap on the face button opens the emoji panel. Touching the text field
     * resets it to true.
     */
    private boolean isShowFace = true;
    /**
     * True means the next tap on the add button opens the "more" panel.
     */
    private boolean isShowAdd = true;
    private Context mContext;
    /**
     * The tick executor's period, 1000 ms, and its initial delay, 300 ms. The tick count starts
     * from mRcdStartTime.
     */
    private int mRcdVoiceDelayTime = 1000;
    private int mRcdVoiceStartDelayTime = 300;
    private int mRcdStartTime = 0;
    private ScheduledExecutorService mExecutor;
    private VoiceRcdTimeTask mVoiceRcdTimeTask;

    private static final int POLL_INTERVAL = 300;
    /**
     * Reposts itself every 300 ms on the main Handler, so it keeps running until stopRecord
     * removes it with removeCallbacks.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSoundUtil.getAmplitude();
            Logger.d("录音音量：=" + amp);
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };


    /**
     * onClick dereferences mActivity for every button except the face button, and the text watcher
     * uses it to open the member picker. A category of "1" turns @ detection off entirely.
     */
    public void setCategoryAndTargetId(String category, String targetId, ConversationActivity activity) {
        this.category = category;
        this.targetId = targetId;
        this.mActivity = activity;
    }

    public MyImKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public MyImKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyImKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only inflates and attaches the layout. Child lookup and listener wiring wait for
     * onFinishInflate, which the framework calls when this view is inflated from XML.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        View view = inflate(mContext, R.layout.view_im_keyboard, null);
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSoftKeyboard();
        findView();
    }

    /**
     * The context must be an Activity, because the helper watches the window's decor view to
     * detect the soft keyboard opening and closing.
     */
    private void initSoftKeyboard() {
        //软键盘的监听
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    private ArrayList<ImageInfo> mSelectImgList = new ArrayList<>();

    /**
     * initSoftKeyboard runs first and registerEvent runs last. systemEmoji needs mViewPager
     * already found, and registerEvent needs every button found.
     */
    private void findView() {
        imageButtonSound = (ImageButton) findViewById(R.id.keyboard_sound);
        imageButtonFace = (ImageButton) findViewById(R.id.keyboard_face);
        imageButtonAdd = (ImageButton) findViewById(R.id.keyboard_add);
        btnTvSend = (TextView) findViewById(R.id.btn_textview_send);
        edContent = (EmojiconEditText) findViewById(R.id.keyboard_text);
// 设置工具栏首行输入框文本最大长度
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        llFace = (LinearLayout) findViewById(R.id.ly_emoji);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        keyboardRecord = (LinearLayout) findViewById(R.id.keyboard_record);
        keyboardRecordText = (TextView) findViewById(R.id.keyboard_record_text);
        llbtnSelectPic = (LinearLayout) findViewById(R.id.ll_more_selectpic);
        llbtnCamera = (LinearLayout) findViewById(R.id.ll_more_camera);
        llBtnTask = (LinearLayout) findViewById(R.id.ll_more_task);
        systemEmoji();
        registerEvent();
    }

    private void registerEvent() {
        // beforeTextChanged snapshots the old text. onTextChanged then switches between the add
        // and send buttons and detects a freshly typed "@".
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d("之前输入的=" + s.toString());
                atPreInputString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                StringBuilder sb = new StringBuilder(s);
                // Whitespace-only text counts as empty. For example, "  " keeps the add button and
                // hides send.
                if (sb.toString().trim().length() > 0 && !ZZTextUtil.isEmpty(sb.toString().trim())) {
                    imageButtonAdd.setVisibility(View.GONE);
                    btnTvSend.setVisibility(View.VISIBLE);
                } else {
                    imageButtonAdd.setVisibility(View.VISIBLE);
                    btnTvSend.setVisibility(View.GONE);
                }

                // For category values other than "1", this checks whether the edit appended
                // exactly "@" to the end of the previous text.
                if (!"1".equals(category) && !ZZTextUtil.isEmpty(s.toString())) {

                    // A shorter text means a deletion, so there is nothing typed to inspect.
                    if (atPreInputString.length() > s.toString().length()) {
                        return;//返回倒退键没有@捕捉
                    }

                    // Takes everything past the old length. "hi" becoming "hi@" gives "@". Typing
                    // "@" in the middle does not: "ab" becoming "a@b" gives "b", so no picker
                    // opens.
                    String typedText = s.toString().substring(atPreInputString.length(), s.toString().length());
                    Logger.d("当前输入的=" + typedText);

                    if ("@".equalsIgnoreCase(typedText)) {
                        Intent intent=new Intent(mContext,AtGroupUserListActivity.class);
                        intent.putExtra("topicId",targetId);
                        // The chosen member returns through request code 1006, which the host
                        // forwards to onActivityResult here.
                        mActivity.startActivityForResult(intent,1006);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageButtonFace.setOnClickListener(this);
        btnTvSend.setOnClickListener(this);
        imageButtonAdd.setOnClickListener(this);
        imageButtonSound.setOnClickListener(this);
        llbtnSelectPic.setOnClickListener(this);
        llbtnCamera.setOnClickListener(this);
        llBtnTask.setOnClickListener(this);

        // Touching the field closes the emoji and more panels and asks for the keyboard. It
        // returns false so the EditText still handles the touch, for example to place the cursor.
        edContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showOrHideMore(false);
                showOrHideFace(false);
                showKeyBoard(edContent);
                imageButtonFace.setBackgroundResource(R.mipmap.ic_bq);

                isShowFace = true;


                return false;
            }
        });

        // Takes over key-down DEL events. backspace() sends its synthetic DEL through
        // dispatchKeyEvent, so the emoji panel's delete key passes through this handler too.
        edContent.setOnKeyListener(new OnKeyListener() {// 删除@不删除回退键一格
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {// 判断按下的键盘事件是否是键盘上的删除键
                    int selectionStart = edContent.getSelectionStart();
                    String currentText = edContent.getText().toString();
                    if (ZZTextUtil.isEmpty(currentText)) {
                        return false;
                    } else {
                        // With no mentions recorded, it returns false and the EditText does its
                        // normal single-character delete.
                        if (atArraylist == null || atArraylist.size() == 0) {
                            return false;
                        }
                        // lastPos becomes the end index of the last occurrence of the most recent
                        // mention's "@Name " text.
                        int lastPos = currentText.lastIndexOf(atArraylist.get(atArraylist.size() - 1).atName);
                        lastPos += atArraylist.get(atArraylist.size() - 1).atName.length();

                        Logger.d("at的zhangdu的位置=" + selectionStart);
                        Logger.d("光标的位置=" + selectionStart);
                        Logger.d("at所在数组的位置=" + lastPos);
                        // When the cursor sits right after that mention, one backspace removes the
                        // whole mention and drops it from atArraylist.
                        if (lastPos == selectionStart) {

                            // This drops the atName.length() characters before the cursor and keeps
                            // the text after it. For "hi @Tom ok" with the cursor after atName
                            // "@Tom ", it keeps "hi ok".
                            int atStart = selectionStart - atArraylist.get(atArraylist.size() - 1).atName.length();
                            Logger.d("进去的数组长度=" + atStart);
                            if (atStart < 0) {
                                return false;
                            }
                            // setText moves the cursor, so it is put back at the mention's former
                            // start on the next line.
                            edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(currentText.substring(0, atStart) + currentText.substring(selectionStart), mContext, edContent));
                            atArraylist.remove(atArraylist.size() - 1);
                            Logger.d("at集合" + String.valueOf(atArraylist));
                            edContent.setSelection(atStart);

                        } else {
                            // Otherwise it deletes one character itself, stepping back one more
                            // when that character is the low half of a surrogate pair. With "a😀"
                            // and the cursor at 3, i drops from 2 to 1 and "a" is kept. At cursor
                            // 0, i is -1, substring throws, the catch swallows it and the text
                            // stays unchanged.
                            int i = selectionStart - 1;
                            if (i > 0 && Character.isLowSurrogate(currentText.charAt(i)) && Character.isHighSurrogate(currentText.charAt(i - 1))) {
                                i--;
                            }
                            try {
                                String contentStr = currentText.substring(0, i);
                                String contentStr2 = currentText.substring(selectionStart, currentText.length());
                                edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(contentStr + contentStr2, mContext, edContent));
                                edContent.setSelection(i);
                            } catch (Exception e) {

                            }
                        }
                        // Consuming the event stops the EditText from deleting a second character
                        // after the manual edit.
                        return true;
                    }
                }

                return false;
            }
        });

        // Runs the hold-to-talk gesture. DOWN starts recording, MOVE toggles the cancel state, UP
        // sends or discards, and CANCEL discards.
        keyboardRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断是否有sd卡
                if (!Environment.getExternalStorageDirectory().exists()) {
                    ToastUtil.showLong(mContext, "没有sd卡");
                    return false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {///ACTION_DOWN  ACTION_UP ACTION_MOVE ACTION_CANCEL
                        downY = event.getY();
                        isSongKaicancle = false;
                        keyboardRecordText.setText("松开结束");
                        //判断麦克风权限
                        if (isHasPermission(mContext)) {
                            soundPath = "";
                            startRecord();

                            firstTime = System.currentTimeMillis();
                        } else {
                            soundPath = "";
                            ToastUtil.showShort(mContext, "请检查录音权限是否开启");
                            keyboardRecordText.setText("按住说话");
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isAutoSend) {///按着说话时长到后自动发送
                            isAutoSend = false;
                            keyboardRecordText.setText("按住说话");
                            return true;
                        }
                        long lastTime = System.currentTimeMillis();

                        keyboardRecordText.setText("按住说话");

                        // A press released within 500 ms is treated as accidental. For example,
                        // down at t and up at t+300 calls stopRecord(false), which deletes the
                        // file.
                        if (lastTime - firstTime < 500) {
                            //停止录制
                            //取消dialog

                            if (editNameDialog != null) {
                                editNameDialog.dismiss();
                            }

                            stopRecord(false);

                        } else {

                            // On the normal path the dialog is dismissed only if it is resumed.
                            // The short-press path dismisses any non-null dialog.
                            if (editNameDialog != null && editNameDialog.isResumed()) {
                                editNameDialog.dismiss();
                            }

                            if (isSongKaicancle) {
                                stopRecord(false);
                            } else {
                                stopRecord(true);
                            }

                        }


                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float moveY = event.getY();

                        // Y shrinks as the finger moves up. With downY 800 and moveY 650, the
                        // difference is 150, which is over 100, so the dialog shows its cancel
                        // state. Sliding back under the threshold restores recording.
                        if ((downY - moveY) > 100) {
                            //拖动取消录音
                            if (editNameDialog != null) {
                                editNameDialog.switchState(false);
                            }
                            isSongKaicancle = true;

                        } else {

                            if (isSongKaicancle) {
                                //显示录音
                                if (editNameDialog != null) {
                                    editNameDialog.switchState(true);
                                }

                                isSongKaicancle = false;
                            }

                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //停止录制
                        stopRecord(false);
                        //取消dialog
                        if (editNameDialog != null) {
                            editNameDialog.dismiss();
                        }
                        keyboardRecordText.setText("按住说话");
                    }
                    // Returning true keeps MOVE and UP events coming to this listener after DOWN.
                    return true;
                }


            }
        });
    }

    private void systemEmoji() {
        //设置表情的高度
        int emojiHeight = caculateEmojiPanelHeight() + 5;
        Logger.d("emojiHeight================" + emojiHeight);
        //全部表情
        Emojicon[] emojis = People.DATA;

        pagersFace = new ArrayList<>();
        List<Emojicon> es = null;
        int size = 0;
        boolean justAdd = false;
        // This packs emojis into pages of 24 cells. The 24th cell of every full page holds an
        // empty Emojicon, and the emoji at that position starts the next page. With 50 emojis,
        // pages 1 and 2 take 46 emojis plus 2 blanks, and page 3 gets the last 4 emojis plus 20
        // blanks of padding.
        for (Emojicon ej :
                emojis) {
            if (size == 0) {
                es = new ArrayList<>();
            }
            if (size == 23) {
                es.add(new Emojicon(""));
                pagersFace.add(es);
                es = new ArrayList<>();
                size = 0;
            }
            es.add(ej);
            if (++size == 24) {
                pagersFace.add(es);
                size = 0;
                justAdd = true;
            } else {
                justAdd = false;
            }
        }

        // Pads the last partial page to 24 cells with blank Emojicons. When the last emoji exactly
        // filled a page, justAdd is true and nothing more is added. An empty emoji array leaves es
        // null and produces no pages.
        if (!justAdd && es != null) {//如果并没有加进list，手动加进去
            int exSize = 24 - es.size();
            for (int i = 0; i < exSize; i++) {
                es.add(new Emojicon(""));
            }
            pagersFace.add(es);
        }

        mPagerAdapter = new EmojiViewPagerAdapter(mContext, pagersFace, emojiHeight, this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.ui_5_dip));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
    }

    /**
     * Sizes the pager to the panel height minus a 20 dp top gap, then splits that into 4 rows. If
     * 180 dp and 20 dp convert to 360 and 40 px, the pager is 320 px high and each row is 80.
     */
    private int caculateEmojiPanelHeight() {
        //表情面板的总高度
        mCurrentKeyboardHeigh = (int) DensityUtil.dpToPixel(180, mContext);
        //减去上方留白
        int emojiPanelHeight = (int) (mCurrentKeyboardHeigh - DensityUtil.dpToPixel(20, mContext));
        //默认4行
        int emojiHeight = emojiPanelHeight / 4;
        //更新表情区域的布局 - 只更新ViewPager的高度就可以了
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emojiPanelHeight);
        mViewPager.setLayoutParams(lp);
        //修改表情的高度
        if (mPagerAdapter != null) {
            mPagerAdapter.setEmojiHeight(emojiHeight);
        }
        return emojiHeight;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        showOrHideFace(false);
        showOrHideMore(false);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    @Override
    public void onEmojiClick(Emojicon emoji) {
        input(edContent, emoji);
    }

    /**
     * Replaces the current selection, or inserts at the cursor when nothing is selected. min and
     * max cover a selection made backwards. A negative start means there is no cursor, so the
     * emoji is appended.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * Builds a key-down DEL event and dispatches it, so deletion follows the same mention-aware
     * path as a real backspace.
     */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onDelete() {
        backspace(edContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_sound:
                // The sound, add, send and "more" actions run only when the activity's
                // isShowGroupToast check returns true. The face button is not gated.
                if (mActivity.isShowGroupToast()) {
                    ///关闭发言提示
                    RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14005));

                    showOrHideFace(false);
                    showOrHideMore(false);

                    // Switching back to text restores the field, the face button and focus, and
                    // shows the keyboard. Switching to voice hides the field and the keyboard.
                    if (isRecord) {
                        isShowFace = true;
                        isRecord = false;
                        imageButtonSound.setBackgroundResource(R.mipmap.ic_yy);
                        keyboardRecord.setVisibility(View.GONE);
                        edContent.setVisibility(View.VISIBLE);

                        edContent.setFocusable(true);
                        edContent.setFocusableInTouchMode(true);
                        edContent.requestFocus();
                        edContent.requestFocusFromTouch();

                        imageButtonFace.setVisibility(View.VISIBLE);

                        showKeyBoard(edContent);

                    } else {
                        isRecord = true;
                        imageButtonSound.setBackgroundResource(R.mipmap.ic_jp);
                        keyboardRecord.setVisibility(View.VISIBLE);
                        edContent.setVisibility(View.GONE);
                        hideKeyboard(edContent);
                        imageButtonFace.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.keyboard_face:
                ///关闭发言提示
                RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14005));
                // Opening the emoji panel hides the keyboard and the voice area and shows the
                // keyboard icon. The second tap reverses this and focuses the field.
                if (isShowFace) {
                    isShowFace = false;
                    showOrHideFace(true);
                    showOrHideMore(false);
                    hideKeyboard(edContent);

                    keyboardRecord.setVisibility(View.GONE);
                    edContent.setVisibility(View.VISIBLE);
                    imageButtonFace.setBackgroundResource(R.mipmap.ic_jp);

                } else {

                    imageButtonFace.setBackgroundResource(R.mipmap.ic_bq);
                    isShowFace = true;

                    showOrHideFace(false);
                    showOrHideMore(false);

                    edContent.setVisibility(VISIBLE);

                    edContent.setFocusable(true);
                    edContent.setFocusableInTouchMode(true);
                    edContent.requestFocus();
                    edContent.requestFocusFromTouch();

                    showKeyBoard(edContent);

                    keyboardRecord.setVisibility(View.GONE);
                }
                break;

            case R.id.keyboard_add:
                if (mActivity.isShowGroupToast()) {
                    ///关闭发言提示
                    RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14005));

                    // Opening the more panel hides the keyboard and the emoji panel. The second
                    // tap closes it and brings back the text field with the keyboard.
                    if (isShowAdd) {
                        isShowAdd = false;
                        hideKeyboard(edContent);
                        showOrHideFace(false);
                        showOrHideMore(true);
                    } else {

                        isShowAdd = true;

                        showOrHideFace(false);
                        showOrHideMore(false);

                        edContent.setVisibility(VISIBLE);

                        edContent.setFocusable(true);
                        edContent.setFocusableInTouchMode(true);
                        edContent.requestFocus();
                        edContent.requestFocusFromTouch();

                        showKeyBoard(edContent);

                        keyboardRecord.setVisibility(View.GONE);

                    }
                }
                break;

            case R.id.btn_textview_send:
                if (mActivity.isShowGroupToast()) {
                    if (iMyImKeyboard != null) {

                        // The raw text is sent, including any "@Name " segments. Clearing it
                        // afterwards triggers the watcher, which brings back the add button, and
                        // the mention list is emptied with it.
                        String content = edContent.getText().toString();

                        iMyImKeyboard.send(content);

                        if (editNameDialog != null) {
                            editNameDialog.dismiss();
                        }

                        edContent.setText(null);
                        atArraylist.clear();

                    }
                }
                break;

            case R.id.ll_more_selectpic:
                if (mActivity.isShowGroupToast()) {

                    // The selection list is emptied before launching, so the album starts with
                    // nothing preselected. The picked images return under request code 0.
                    mSelectImgList.clear();
                    Intent intent = new Intent(mContext, AlbumActivityTwo.class);
                    intent.putParcelableArrayListExtra("selectedImglist", mSelectImgList);
                    ((Activity) mContext).startActivityForResult(intent, 0);

                }
                break;

            case R.id.ll_more_camera:
                if (mActivity.isShowGroupToast()) {


                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo target is a time-named JPEG in the disk cache directory. tempFile
                    // keeps the path for the request 269 result.
                    tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(mContext),
                            ZZTimeUil.getCurrentTime() + ".jpeg");
                    //从文件中创建uri
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    //跳转到Activity
                    ((Activity) mContext).startActivityForResult(cameraintent, 269);


                }
                break;

            case R.id.ll_more_task:
                if (mActivity.isShowGroupToast()) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, CreateTaskActivity.class);
                    intent.putExtra("titleName", "新建任务");
                    intent.putExtra("fragment", "MessageFragment");//在MessageFragment页面发任务

                    String fromStr = "";
                    // The task screen gets "0,category,targetName,targetId" taken from the host
                    // activity's intent, but only when targetId and targetName are both non-empty.
                    // Otherwise it gets an empty string.
                    if (!ZZTextUtil.isEmpty(((Activity) mContext).getIntent().getStringExtra("targetId"))
                            && !ZZTextUtil.isEmpty(((Activity) mContext).getIntent().getStringExtra("targetName"))) {
                        fromStr = "0,"
                                + ((Activity) mContext).getIntent().getStringExtra("category") + ","
                                + ((Activity) mContext).getIntent().getStringExtra("targetName") + ","
                                + ((Activity) mContext).getIntent().getStringExtra("targetId");
                    }

                    intent.putExtra("from", fromStr);
                    Logger.d("======MyImKeyboardView==========IM发送任务===================" + fromStr);
                    mContext.startActivity(intent);

                }
                break;

        }
    }

    /**
     * 开始录音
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

                mHandler.postDelayed(mPollTask, POLL_INTERVAL);//录音音量

                // Each recording gets a fresh tick task counting up from mRcdStartTime. The
                // executor is created only when none exists, and stopRecord nulls it.
                mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
                if (mExecutor == null) {
                    mExecutor = Executors.newSingleThreadScheduledExecutor();
                    mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask, mRcdVoiceStartDelayTime,
                            mRcdVoiceDelayTime, TimeUnit.MILLISECONDS);
                }/**开启mExecutor线程*/

            }
        }
    }

    /**
     * 录音时长倒计时时间更新
     */
    private class VoiceRcdTimeTask implements Runnable {
        /**
         * Runs on the executor thread: the first tick comes 300 ms after start and later ones
         * every 1000 ms. time counts ticks, so each one is roughly one second recorded.
         */
        int time = 0;

        public VoiceRcdTimeTask(int startTime) {
            this.time = startTime;
        }

        @Override
        public void run() {
            time++;

            updateTimes(time);

        }
    }

    /**
     * Called on the executor thread, so dialog updates are posted to the main Handler. Every tick
     * is also written to the cache under "constant_IM_sound_time".
     */
    public void updateTimes(final int time) {

        Logger.d("录音时间==" + time);

        CacheUtils.getInstance().getACache().put("constant_IM_sound_time", time + "");

        // From the 50th tick the dialog shows the seconds left. At tick 55, getVoiceRecorderTime
        // gives 55 and the text reads 60 - 55 = 5.
        if (time >= 50) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int num = 60 - getVoiceRecorderTime(time);
                    StringBuilder sb = new StringBuilder();
                    sb.append("还可以说").append(num).append("秒");
                    if (editNameDialog != null) {
                        editNameDialog.setSoundText(sb.toString());
                    }
                }
            });

        }


        // At 60 ticks the recording is stopped and sent automatically. isAutoSend makes the user's
        // later release do nothing more.
        if (time >= 60) {

            isAutoSend = true;

            mHandler.post(new Runnable() {
                @Override
                public void run() {


                    if ((editNameDialog != null) && (!((Activity) mContext).isFinishing())) {
                        editNameDialog.dismiss();
                    }


                }
            });

            stopRecord(true);


        }

    }

    /**
     * Returns the seconds part, plus the whole-minute count once time reaches 60. For example, 125
     * gives 2 minutes and 5 seconds, so the result is 7.
     */
    public static int getVoiceRecorderTime(int time) {
        int minute = time / 60;

        int second = time % 60;

        if (minute != 0) {
            second = second + minute;
        }

        return second;
    }

    /**
     * Does nothing when soundPath is empty. Otherwise a new worker thread removes the poll, shuts
     * the tick executor, stops SoundUtil, and then sends or deletes the file depending on upload.
     * The listener's sendSound is therefore called on that worker thread, not the main thread.
     */
    private void stopRecord(final boolean upload) {

        if (!ZZTextUtil.isEmpty(soundPath)) {
            try {
                Thread t = new Thread() {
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

                        if (!file.exists()) {
                            if (editNameDialog != null) {
                                editNameDialog.dismiss();
                            }
                        } else {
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
                };
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Converts bytes to kilobytes with two decimals, rounding up. For example, 1500 bytes gives
     * 1.46484… rounded up to 1.47.
     */
    public static float bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal kilobyte = new BigDecimal(1024);
        float returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return returnValue;
    }


    /**
     * The amplitude is truncated to an int. Each pair 0–1 through 10–11 picks amp1 to amp6, and
     * any other value, including negatives, shows amp7.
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

    private void showOrHideFace(boolean show) {
        if (show) {
            llFace.setVisibility(View.VISIBLE);

        } else {
            llFace.setVisibility(View.GONE);
        }

    }

    private void showOrHideMore(boolean show) {
        if (show) {
            ll_more.setVisibility(VISIBLE);
        } else {
            ll_more.setVisibility(GONE);
        }

    }

    /**
     * Waits 100 ms on an RxJava timer before hiding. The window token is always taken from
     * edContent, whatever EditText is passed in.
     */
    private void hideKeyboard(final EditText editText) {
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0); //隐藏软键盘

            }
        });

    }

    /**
     * Shows the keyboard after the same 100 ms timer, then posts the same LinkIMEvent that the
     * toolbar buttons post.
     */
    private void showKeyBoard(final EditText editText) {
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

                ///关闭发言提示
                RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14005));
            }
        });

    }


    public void setOnIMKeyboardListener(IMyImKeyboard iMyImKeyboard) {
        this.iMyImKeyboard = iMyImKeyboard;
    }

    /**
     * The host activity must forward its results here. resultCode is never checked: a camera
     * result counts as a photo whenever tempFile exists, and the album and mention results need
     * only non-null data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 269:
                if (tempFile != null && tempFile.exists()) {

                    LinkAppDeploy.isLinkUploadSourcce = false; // 标记为iM发送的图片
                    iMyImKeyboard.sendCamera(tempFile.getAbsolutePath());
                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }

                }
                break;
            case 0:

                if (data != null) {

                    LinkAppDeploy.isLinkUploadSourcce = false; // 标记为iM发送的图片
                    mSelectImgList.clear();
                    // The list is replaced by the one the picker returned. The clear before it
                    // only empties the previous list object.
                    mSelectImgList = data.getParcelableArrayListExtra("selectImgList");

                    iMyImKeyboard.sendSelectPic(mSelectImgList);

                    if (editNameDialog != null) {
                        editNameDialog.dismiss();
                    }
                }

                break;

            // The stored atName "@Name " must match exactly what fillEdContent inserts, because
            // the backspace handler searches the text for it. For example, "Tom" becomes "@Tom ".
            case 1006:///选择@的群成员
                if (data != null) {///填充at
                    String userId = data.getStringExtra("userId");
                    String userName = data.getStringExtra("userName");

                    edContent.getText().toString();
                    fillEdContent(userName);//填充@

                    AtPojo addAtPojo = new AtPojo();
                    addAtPojo.userId = userId;
                    addAtPojo.userName = userName;
                    addAtPojo.atName = "@" + userName + " ";
                    atArraylist.add(addAtPojo);
                }
                break;
        }


    }


    private void fillEdContent(String name) {
        String content = edContent.getText().toString();

        StringBuilder sb = new StringBuilder(content);

        if (ZZTextUtil.isEmpty(content)) {//如果为空，无论如何补@

            sb.append("@");

        } else if (!"@".equalsIgnoreCase(content)) {//如果只输入了@号就不补@字符了

            String atAtString = content.substring(content.length() - 1, content.length());
            if (!"@".equalsIgnoreCase(atAtString)) {//最后为正常字符的情况
                sb.append("@");
            }
        }

        sb.append(name).append(" ");
        edContent.setText(WeiBoContentTextUtil.getWeiBoContentAt(sb.toString(), mContext, edContent));

        edContent.setSelection(edContent.getText().length());

    }

    /**
     * Judges microphone access by whether an AudioRecord built from the static settings actually
     * enters the recording state. An IllegalStateException from startRecording is caught and also
     * counts as no access. The recorder is released in both branches.
     */
    public static boolean isHasPermission(Context context) {

        boolean isHasPermission = false;
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) { // 未能开始录音

            audioRecord.release();//释放录音资源
            isHasPermission = false;
        } else {

            audioRecord.stop();
            audioRecord.release();//释放录音资源
            isHasPermission = true;

        }

        return isHasPermission;

    }

    /**
     * Lets the host collapse the emoji panel, the more panel and the soft keyboard together, for
     * example when the user taps outside the bar.
     */
    public void hideKeyBoardView(){
        showOrHideFace(false);
        showOrHideMore(false);
        hideKeyboard(edContent);
    }
}
