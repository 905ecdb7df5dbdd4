/*
 * Shows a text book as one continuous scrolling TextView inside a ScrollView. mStringBuilder holds
 * a sliding window of decoded text that grows at the bottom or top as the reader scrolls, and is
 * trimmed when it gets large. A background AsyncTask runs showText about once a second: it detects
 * when the scroll reaches either end, reads the next or previous chunk from the
 * HorizontalPageTurn, and recomputes and saves the reading percentage. Every text change and
 * scroll made off the UI thread reaches the view as an mHandler message. onDraw measures the new
 * text height so the loop and the page buttons know where the bottom is, and an optional thread
 * scrolls 10 pixels per tick for automatic reading.
 */
package com.jalvaza.booksbox.txt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.CharBuffer;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReaderTextView extends TextView implements IViewController {

    public interface OnPreDrawListener {
        public void onPreOnDraw(int bottom);
    }

    public static final int FIRSTPAGE = 10;
    /**
     * Character count kept after a downward trim: once the buffer passes 20 * 1024 characters, all
     * but the last BUF_SIZE characters are dropped.
     */
    public static final int BUF_SIZE = 4096;
    public static final int ARROW_UP = 1;
    public static final int ARROW_DOWN = 2;
    public static final int ARROW_UP2 = 3;
    public static final int ARROW_DOWN2 = 4;
    public static final int CHANGEPROGRESS = 5;
    public static final int ARROW_POS = 6;
    public static final int ARROW_SCROLLTO = 8;
    public static final int LASTPAGE = 9;
    private Activity activity;
    private WindowManager.LayoutParams layoutParams;
    private int textSize;
    /**
     * Pixel height added by the last prepended chunk, computed in onPreOnDraw and used by
     * ARROW_UP2 to scroll so the same line stays in view.
     */
    private int mBuffHeight = -1;
    /**
     * mCurBottom recorded just before an upward read; subtracting it from the next mCurBottom
     * gives mBuffHeight.
     */
    private int mPreBottom = -1;
    /**
     * Last getBottom() seen in onDraw, so onPreOnDraw runs only when the text height changes, not
     * on every frame.
     */
    private int txtBottom = -1;
    /**
     * Scroll offset at which the text's bottom meets the ScrollView's bottom; a scrollY equal to
     * it means the reader is at the end of the loaded text.
     */
    private int mCurBottom = -1;
    private ScrollView mScrollView;
    private String mShowString = null;

    /**
     * True while a chunk is being added or the text replaced; the showText loop and the
     * auto-scroll thread skip their work while it is set.
     */
    private boolean isProcessing = false;
    private boolean isStartScroll = false;
    /**
     * Starts true so the first showScrollMode call launches the loop; setting it true again ends
     * the loop after its current pass.
     */
    private boolean isStopThread = true;
    private boolean isReadNext = false;
    private boolean isReadBack = false;
    /**
     * Full buffer after a prepend, waiting for onPreOnDraw to post it as ARROW_UP2 once the
     * measuring text has been laid out.
     */
    private String mStringShowTop = null;
    private String mStringShow;
    private OnPreDrawListener preDrawListener = null;
    private TextShowTask textShowTask = null;
    private Context mContext;
    private HorizontalPageTurn pagefactory;
    public boolean isAutoMove = false;
    private Thread automoveThread = null;
    private int automoveSpeed = CR.minScrollSpeed;
    private Resource resource;
    private int readProgress = CR.currentReadProgress;
    private int visibleEndPos = 0;
    private boolean isReadEnd = false;
    private int end_count = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; every setText and scrollTo requested by the background threads goes
     * through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ARROW_UP:
                    // Shows the buffer with the previous chunk appended at the end, so the layout
                    // grows by that chunk's height without moving the visible lines, then reads
                    // ahead the next previous chunk.
                    setText((CharBuffer)msg.obj);
                    isProcessing = false;
                    readPreStr = pagefactory.readPre();
                    break;
                case ARROW_DOWN:
                    setText((CharBuffer)msg.obj);
                    isProcessing = false;
                    break;
                case ARROW_UP2:
                    setText((CharBuffer)msg.obj);
                    isProcessing = false;
                    // Scrolls down by the height of the prepended chunk so the line that was on
                    // screen stays there. Example: mPreBottom 3000 and a new mCurBottom 4200 give
                    // mBuffHeight 1200, so the view scrolls to 1200.
                    mScrollView.scrollTo(0, mBuffHeight);
                    break;
                case ARROW_DOWN2:
                    if (msg.obj != null) {
                        setText(msg.obj.toString());
                    }
                    // Refills the read-ahead cache that the loop and showNextOrPage empty before
                    // sending this message.
                    readNextStr = pagefactory.readNext();
                    isProcessing = false;
                    break;
                case CHANGEPROGRESS:
                    mScrollView.scrollTo(0, 1);
                    setText((CharBuffer)msg.obj);
                    // Undoes the flip made in changeReadProgress. If auto-scroll was on,
                    // changeReadProgress turned it off, and this turns it on again with a fresh
                    // thread. If it was off, changeReadProgress turned it on, and this turns it
                    // off again.
                    if (isAutoMove) {
                        isAutoMove = false;
                    } else {
                        isAutoMove = true;
                        startAutoMove();
                    }
                    // Records the reset position so the next showText pass does not act on the old
                    // scroll offset.
                    lastScrollY = mScrollView.getScrollY();
                    isProcessing = false;
                    break;
                case ARROW_POS:
                    // Offset 1 rather than 0, because showText treats scrollY 0 as reaching the
                    // top and would start an upward read at once.
                    mScrollView.scrollTo(0, 1);
                    isProcessing = false;
                    break;
                case ARROW_SCROLLTO:
                    // scrollTo was computed on the auto-scroll thread as that moment's scrollY
                    // plus 10.
                    mScrollView.scrollTo(0, scrollTo);
                    break;
                case LASTPAGE:
                    ToastUtil.show_short(mContext, "已经是末页");
                    if (resource.isTryRead) {
                        DownLoadService.dealFreeDownOrBuyResource(mContext, (TxtParserActivity)mContext, resource, 3348);
                    }
                    break;
                case FIRSTPAGE:
                    ToastUtil.show_short(mContext, "已经是首页");
                    break;
            }
        }
    };

    public ReaderTextView(Context context) {
        super(context);
        init();
    }

    public ReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化View
     */
    private void init() {
        mContext = getContext();
        mStringBuilder = new StringBuilder();
        // Any tap stops auto-scroll. Otherwise it opens or closes the activity's menu, unless the
        // end of a resource with isTryRead set has been reached; a tap while isMutilTouch is set
        // only clears that flag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoMove) {
                    isAutoMove = false;
                    CR.run = false;
                    ToastUtil.show_short(mContext, "自动阅读已停止");
                }
                if (pagefactory.islastPage() && isReadEnd && resource.isTryRead) {
                } else {
                    if (isMutilTouch) {
                        isMutilTouch = false;
                    } else {
                        ((TxtParserActivity)mContext).OpenOrCloseMenu();
                    }
                }
            }
        });
    }

    public void setOnPreDrawListener(OnPreDrawListener listener) {
        preDrawListener = listener;
    }

    public void setmScrollView(ScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    public void setPagefactory(HorizontalPageTurn pagefactory) {
        this.pagefactory = pagefactory;
    }

    public boolean isStopThread() {
        return isStopThread;
    }

    public void setStopThread(boolean isStopThread) {
        this.isStopThread = isStopThread;
    }

    public boolean isAutoMove() {
        return isAutoMove;
    }

    public void setAutoMove(boolean isAutoMove) {
        this.isAutoMove = isAutoMove;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    /**
     * 在onDraw时获取textView 总高度
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // getBottom changes only when the laid-out text height changes, so onPreOnDraw fires once
        // per new text size.
        if (txtBottom != getBottom()) {
            txtBottom = getBottom();
            onPreOnDraw(txtBottom);
        }
        super.onDraw(canvas);
    }

    public void onPreOnDraw(int bottom) {
        // Example: a text bottom of 9000 and a ScrollView height of 1500 give mCurBottom 7500.
        mCurBottom = bottom - mScrollView.getHeight();
        // Posting instead of calling setText here defers the text change until after this draw
        // pass.
        if (!TextUtils.isEmpty(mStringShow)) {
            Message msg = mHandler.obtainMessage(ARROW_DOWN2);
            msg.obj = mStringShow;
            mHandler.sendMessage(msg);
            mStringShow = null;
        }
        if (!TextUtils.isEmpty(mStringShowTop)) {
            // Bottom after the upward read minus bottom before it is the pixel height the
            // prepended chunk adds.
            mBuffHeight = mCurBottom - mPreBottom;
            Message msg = mHandler.obtainMessage(ARROW_UP2);
            msg.obj = CharBuffer.wrap(mStringShowTop);
            mHandler.sendMessage(msg);
            mStringShowTop = null;
        }

    }

    /**
     * Loads text at the current position, then starts the background loop only when none is
     * flagged as running.
     */
    public void showScrollMode() {
        readAndMove();
        if (isStopThread) {
            isStopThread = false;
            textShowTask = new TextShowTask();
            textShowTask.execute();
        }
    }

    private void readAndMove() {
        try {
            // Held while the buffer is rebuilt, so the loop and the auto-scroll thread leave it
            // alone.
            isProcessing = true;
            if (mStringBuilder.length() > 0) {
                mStringBuilder.delete(0, mStringBuilder.length());
            }
            String text = pagefactory.readPosValue();
            // The trailing blank lines add height below the final text, so it can scroll up past
            // the bottom of the viewport.
            if (CacheResource.resource.read_progress == CR.maxReadProgress && pagefactory.islastPage()) {
                text = text.concat("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
            }
            mStringBuilder.append(text);
            // Read ahead so the loop can append at once when the bottom is reached; an empty cache
            // later counts toward isReadEnd.
            readNextStr = pagefactory.readNext();   //读取下屏内容
            // After about 100 ms the new text has been laid out, and ARROW_POS repeats the scroll
            // to 1; the immediate scrollTo below acts on the old layout.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(100);
                        mHandler.sendMessage(mHandler.obtainMessage(ARROW_POS));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            mScrollView.scrollTo(0, 1);
            setText(mStringBuilder);
            isProcessing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopThread() {
        // Both flags are only polled, so the loops stop after their current pass or sleep.
        isAutoMove = false;
        isStopThread = true;
    }

    private int lastScrollY;

    /**
     * Rounds half up: 12.5 becomes 13 and 12.49 becomes 12.
     */
    private int getReadProgress(float a) {
        BigDecimal decimal = new BigDecimal(a);
        return decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private StringBuilder mStringBuilder;

    /**
     * @throws java.io.IOException
     * @throws InterruptedException
     */
    private void showText() throws IOException, InterruptedException {
        // Each pass sleeps about a second, handles at most one downward and one upward read, and
        // recomputes progress; exceptions are printed and the loop goes on.
        while (!isStopThread) {
            try {
                // While another path holds isProcessing, the loop repeats at once without sleeping
                // until the flag clears.
                if (isProcessing) {

                } else {
                    Thread.sleep(1000);
                    lastScrollY = mScrollView.getScrollY();
                    String nextText = "";
                    if (mCurBottom == lastScrollY && pagefactory.getEndPos() <= pagefactory.getFileSize()) {    //如果向下滚到了底部  第一屏显示完
                        // The page buttons edit the same buffer on the UI thread, under this lock.
                        synchronized (this) {
                            isReadNext = true;
                            isReadBack = false;
                            isProcessing = true;
                            // isReadNext was just set, so the read-ahead chunk is always taken
                            // here.
                            if (isReadNext) {
                                nextText = readNextStr;
                                isReadNext = false;
                            }
                            // Example: 25000 characters give cut 20904, and the last 4096
                            // characters stay. In this branch nextText is not appended and
                            // readNextStr stays set, so the next pass at the bottom appends it.
                            if (mStringBuilder.length() > 20 * 1024) {
                                int cut = mStringBuilder.length() - BUF_SIZE;
                                // Counted in the file's charset because pagefactory offsets are
                                // byte offsets; getRightPosition then steps back onto a UTF-8 lead
                                // byte.
                                int startPos = mStringBuilder.substring(0, cut).getBytes(pagefactory.m_strCharsetName).length + pagefactory.getStartPos();
                                startPos = getRightPosition(startPos);
                                pagefactory.setStartPos(startPos);
                                mStringBuilder.delete(0, cut);
                                // The cached previous chunk belonged before the old start, so it
                                // no longer fits the new start.
                                readPreStr = "";
                                Message msg = mHandler.obtainMessage(ARROW_DOWN);
                                msg.obj = CharBuffer.wrap(mStringBuilder.toString());
                                mHandler.sendMessage(msg);
                            } else {   //读取下屏的内容
                                mStringBuilder.append(nextText);
                                // Emptied before the message, whose handler reads the next
                                // chunk in.
                                readNextStr = "";
                                Message msg = mHandler.obtainMessage(ARROW_DOWN2);
                                msg.obj = mStringBuilder.toString();
                                mHandler.sendMessage(msg);
                                mStringShow = null;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (lastScrollY == 0) {
                        isReadNext = false;
                        isReadBack = true;
                    }

                    //----------------处理向上读取----------------
                    if (isReadBack) {
                        // Two steps: the previous chunk is first appended and shown via ARROW_UP
                        // so its height can be measured without moving the screen. The builder is
                        // then rearranged to preText followed by the old text and left in
                        // mStringShowTop, which onPreOnDraw posts together with the scroll
                        // correction.
                        synchronized (this) {
                            isReadBack = false;
                            isProcessing = true;
                            String preText;
                            if (readPreStr.equals("")) {
                                preText = pagefactory.readPre();
                            } else {
                                preText = readPreStr;
                            }
                            // Emptied before ARROW_UP is sent, whose handler reads the next
                            // previous chunk in.
                            readPreStr = "";
                            if (preText.length() == 0 || preText.equals("")) {
                                isProcessing = false;
                            } else {
                                mPreBottom = mCurBottom;
                                mStringBuilder.append(preText);
                                Message msg = mHandler.obtainMessage(ARROW_UP);
                                msg.obj = CharBuffer.wrap(mStringBuilder.toString());
                                mHandler.sendMessage(msg);
                                mStringBuilder.delete(mStringBuilder.length() - preText.length(), mStringBuilder.length());
                                mStringBuilder.insert(0, preText);
                                mStringShowTop = mStringBuilder.toString();
                                // Past 2 * 20 * 1024 characters only the first 20 * 1024 stay. The
                                // end offset drops by the bytes of the removed tail, and
                                // readNextStr is cleared because it followed the old end.
                                if (mStringBuilder.length() > 2 * 20 * 1024) {
                                    int byteLen = mStringBuilder.substring(20 * 1024, mStringBuilder.length()).getBytes(pagefactory.m_strCharsetName).length;
                                    int endPos = pagefactory.getEndPos() - byteLen;
                                    endPos = getRightPosition(endPos);
                                    pagefactory.setEndPos(endPos);
                                    mStringBuilder.delete(20 * 1024, mStringBuilder.length());
                                    readNextStr = "";
                                }
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    // Progress is the byte offset of the visible end over the buffer length, in
                    // percent: visibleEndPos 50000 in a 200000-byte buffer gives 25.
                    visibleEndPos = getVisibleEndPos();
                    // An empty buffer gives 0 and skips the division.
                    if (pagefactory.m_mbBufLen == 0) {
                        CR.currentReadProgress = 0;
                    } else {
                        CR.currentReadProgress = getReadProgress(new Float(visibleEndPos) * 100 / new Float(pagefactory.m_mbBufLen));
                        if (CR.currentReadProgress < 0) {
                            CR.currentReadProgress = 0;
                        }
                    }

                    // At the end of the text the value is forced to the maximum, even if the byte
                    // ratio rounds lower.
                    if (pagefactory.islastPage() && isReadEnd) {
                        CR.currentReadProgress = CR.maxReadProgress;
                    }
                    // Only a changed value is sent to the activity and written to the database, so
                    // a still screen causes no writes.
                    if (readProgress != CR.currentReadProgress) {
                        if (CR.currentReadProgress > CR.maxReadProgress) {
                            CR.currentReadProgress = CR.maxReadProgress;
                        }
                        readProgress = CR.currentReadProgress;
                        sendReadProgressMsg(readProgress);
                        if (CacheResource.resource != null && visibleEndPos <= pagefactory.m_mbBufLen) {   //只更新变化的读取进度
                            CacheResource.resource.read_offset = getStartPos();
                            CacheResource.resource.read_progress = readProgress;
                            DBOperator.getInstance(mContext).updateBookDeatil(CacheResource.resource);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //更新进度
    private void sendReadProgressMsg(int readProgress) {
        Message msg = Message.obtain();
        // The text "N%" goes to the activity's handler as what 14; onTouchEvent sends "0%" the
        // same way.
        msg.what = 14;
        msg.obj = readProgress + "%";
        ((TxtParserActivity)mContext).getMyHandler().sendMessage(msg);
    }


    /**
     * For UTF-8 only, steps back at most three bytes while the byte is below -32 (0x80 to 0xDF
     * unsigned), so an offset inside a three-byte character lands on its lead byte. Example: for
     * E4 B8 AD with the offset on AD, it steps back twice to E4. Other charsets return the offset
     * unchanged.
     */
    private int getRightPosition(int startPos) {
        String charset = pagefactory.m_strCharsetName;
        if (charset.equals("UTF-8")) {
            int i = 0;
            while (i < 3 && pagefactory.m_mbBuf.get(startPos) < -32) {
                startPos = startPos - 1;
                i++;
            }
        }
        return startPos;
    }

    /**
     * Only a nonzero start offset within the buffer length is stored, so an offset of 0 is never
     * written here.
     */
    public void saveReadProgress() {
        if (CacheResource.resource != null) {
            int startPos = getStartPos();  //获取偏移值
            if (startPos != 0 && startPos <= pagefactory.m_mbBufLen) {  //不为0且不超过文件长度
                CacheResource.resource.read_offset = startPos;
                CacheResource.resource.read_progress = readProgress;
                DBOperator.getInstance(mContext).updateBookDeatil(CacheResource.resource);
            }
        }
    }

    private int scrollTo; //滚动的距离 每次加10

    /**
     * While isAutoMove holds, each tick requests a 10-pixel scroll unless a chunk is loading, and
     * stops at the end of the last page.
     */
    public void startAutoMove() {
        try {
            // Ends the previous thread held here, waking it from its tick, and waits for it before
            // starting another.
            if (automoveThread != null) {
                automoveThread.interrupt();
                automoveThread.join();
            }
            automoveThread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(50);
                        while (isAutoMove) {
                            if (!isProcessing) {
                                // Written here and read by the ARROW_SCROLLTO handler through the
                                // scrollTo field.
                                scrollTo = mScrollView.getScrollY() + 10;
                                mHandler.sendMessage(mHandler.obtainMessage(ARROW_SCROLLTO));
                                if (pagefactory.islastPage() && isReadEnd) {
                                    mHandler.sendEmptyMessage(LASTPAGE);
                                    isAutoMove = false;
                                    CR.run = false;
                                }
                            }
                            // automoveSpeed is the pause in milliseconds between steps, so a
                            // smaller value scrolls faster.
                            Thread.sleep(automoveSpeed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            automoveThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns ten characters from the start of the first visible line, chosen the same way as in
     * getStartPos.
     */
    public String getShortDescription() {
        Layout layout = getLayout();
        int line = layout.getLineForVertical(mScrollView.getScrollY() + getLineHeight() * 2 / 3);
        int lineStart = layout.getOffsetForHorizontal(line, 0);
        String str = getText().toString();
        return str.substring(lineStart, lineStart + 10);
    }

    public int getStartPos() {
        // Estimates the file byte offset of the first visible line: the pagefactory start offset
        // plus the encoded length of the text above that line, then corrected by a forward search
        // and UTF-8 alignment. On an exception the uncorrected value is returned.
        int startPos = pagefactory.getStartPos();
        try {
            String chineseSpace = pagefactory.getChineseSpace();

            int spaceLen = chineseSpace.getBytes(pagefactory.m_strCharsetName).length;

            Layout layout = getLayout();  //布局
            // The probe sits two thirds of a line height below the scroll offset, so a top line
            // with about a third or more scrolled off counts as gone.
            int lineNum = layout.getLineForVertical(mScrollView.getScrollY() + getLineHeight() * 2 / 3);
            int lineStart = layout.getOffsetForHorizontal(lineNum, 0);
            String str = getText().toString();

            if (str.length() == 0) {
                startPos = 0;
            } else {
                String subStr = str.substring(0, lineStart);
                // Up to three characters of the line (after dropping the first two when it starts
                // with chineseSpace) are searched for forward from the estimate to correct it.
                String lineHead = str.substring(lineStart, lineStart + 5);
                if (lineHead.startsWith(chineseSpace)) {
                    lineHead = lineHead.substring(2, 5);
                } else {
                    lineHead = lineHead.substring(0, 3);  //lineHead的前3个字符
                }
                int count = 0;
                if (chineseSpace != null) {
                    byte[] bytes = subStr.getBytes(pagefactory.m_strCharsetName);
                    for (int i = 0; i < bytes.length; i++) {
                        if (bytes[i] == '\n') {
                            count++;
                        }
                    }
                }
                // Each newline byte in the prefix removes spaceLen bytes from the estimate.
                // Example: a 1200-byte prefix with 10 newlines and spaceLen 6 gives 1140.
                count = subStr.getBytes(pagefactory.m_strCharsetName).length - count * spaceLen;

                startPos = startPos + count;
                int pos = pagefactory.findForward(lineHead, startPos);
                // -1 means the line head was not found, and the estimate is kept.
                if (pos != -1) {
                    startPos = pos;
                }
                startPos = getRightPosition(startPos);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startPos;
    }

    public int getVisibleEndPos() {
        // Returns the byte offset of the last visible character: the pagefactory start offset plus
        // the encoded length of the text up to the end of the last visible line. It also updates
        // isReadEnd as a side effect.
        int startPos = pagefactory.getStartPos();
        try {
            Layout layout = getLayout();
            // Visible height is what remains of the layout below the scroll offset, capped at
            // mVisibleHeight.
            int h = layout.getHeight() - mScrollView.getScrollY();
            if (h > pagefactory.mVisibleHeight) { //可见高度
                h = (int)pagefactory.mVisibleHeight;
            }
            String str = getText().toString();
            int line = layout.getLineForVertical(mScrollView.getScrollY() + h);
            int end = layout.getLineVisibleEnd(line);
            int len = str.substring(0, end).getBytes(pagefactory.m_strCharsetName).length;
            startPos = startPos + len;
            // isReadEnd is set only when the visible end is the end of the text, no chunk is
            // cached ahead, and the loop last saw the scroll at the bottom.
            if (end == getText().toString().length() && readNextStr.length() <= 0 && mCurBottom == lastScrollY) {
                isReadEnd = true;
            } else {
                isReadEnd = false;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return startPos;
    }

    public StringBuilder getmStringBuilder() {
        return mStringBuilder;
    }

    /**
     * Runs showText on an AsyncTask background thread until isStopThread is set.
     */
    private class TextShowTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                showText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    @Override
    public void initViewParams() {
        // A stored offset of 0 also resets the stored progress to 0.
        if (CacheResource.resource != null && CacheResource.resource.read_offset == 0) {
            CacheResource.resource.read_offset = 0;
            CacheResource.resource.read_progress = 0;
            DBOperator.getInstance(mContext).updateBookDeatil(CacheResource.resource);
        }
        isAutoMove = false;
        getPaint().setTextSize(CR.text_size);  //设置字体大小
        setTextColor(CR.defualt_text_color);
        // Extra line spacing is half the text size: size 40 adds 20 pixels per line.
        setLineSpacing(CR.text_size / 2, 1.0f);  //设置每行的间距

        resource = CacheResource.resource;
        changeNightMode();


        if(!CR.nightMode){
            LinearLayout linearLayout = (LinearLayout) mScrollView.getParent();
            linearLayout.setBackgroundResource(CR.defualt_background);
        }
    }

    @Override
    public void showView(int offset) {
        // Both buffer bounds are set to the offset, so the next read starts there.
        pagefactory.m_mbBufBegin = offset;
        pagefactory.m_mbBufEnd = offset;

        showScrollMode();
        startAutoMove();

    }

    @Override
    public void changeFontSize() {
        // Read before the new size is applied, because getStartPos depends on the current layout;
        // the text is then reloaded from that offset.
        int startPos = getStartPos();
        if(startPos!=0 && startPos <= pagefactory.m_mbBufLen){  //根据startPos的变化 更新读取进度
            changeReadProgress(startPos);
        }
        textSize = CR.text_size;
        getPaint().setTextSize(textSize);
        setLineSpacing(CR.text_size / 2, 1.0f);
    }

    @Override
    public void changeBrightness() {
        activity = (Activity) mContext;
        layoutParams = activity.getWindow().getAttributes();
        // Divides by 100 for the window's 0..1 range: 60 becomes 0.6.
        layoutParams.screenBrightness = Float.valueOf(CR.currentBrightness)/100;
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void changeNightMode() {
        if (CR.nightMode) {
            setTextColor(CR.night_text_color);
            // The ScrollView's parent is cast to LinearLayout, and the background is set on it.
            LinearLayout linearLayout = (LinearLayout) mScrollView.getParent();
            linearLayout.setBackgroundColor(CR.defualt_night_bgcolor);
        } else {
            setTextColor(CR.defualt_text_color);
            LinearLayout linearLayout = (LinearLayout) mScrollView.getParent();
            linearLayout.setBackgroundResource(CR.defualt_background);
        }
    }

    @Override
    public void changeReadProgress(int offset) {
        readPreStr = "";
        readNextStr = "";
        readProgress = CR.currentReadProgress;
        if (isAutoMove) {
            isAutoMove = false;
            // Dropping the reference does not stop the thread; it ends when its loop sees
            // isAutoMove false.
            automoveThread = null;  //等待被回收
        } else {
            isAutoMove = true;
        }
        isProcessing = true;

        pagefactory.m_mbBufBegin = offset;
        pagefactory.m_mbBufEnd = offset;

        CR.currentReadProgress = getReadProgress(new Float(pagefactory.m_mbBufBegin) * 100 / new Float(pagefactory.m_mbBufLen));

        sendReadProgressMsg(CR.currentReadProgress);
        isReadNext = true;
        String text = null;
        if (isReadNext) {
            text = pagefactory.readNext();
        }
        if (readProgress == CR.maxReadProgress && pagefactory.islastPage()) {
            text = text.concat("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
        }
        // An empty read leaves the shown text unchanged and only releases isProcessing.
        if (text.length() == 0 && text.endsWith("")) {
            isProcessing = false;
        } else {
            mStringBuilder.delete(0, mStringBuilder.length());  //删除 0-length的字符
            mStringBuilder.insert(0, text);
            Message msg = mHandler.obtainMessage(CHANGEPROGRESS);
            msg.obj = CharBuffer.wrap(mStringBuilder.toString());
            mHandler.sendMessage(msg);

        }
        isReadNext = false;

    }

    @Override
    public void fullContentSearch(String keyStr, int type) {
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            ProgressDialog mSpinner;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //进度条
                mSpinner = ((TxtParserActivity)mContext).mSpinner;
                mSpinner.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                return pagefactory.fullTextSearch((String)params[0], (Integer)params[1], (Integer)params[2]);
            }

            @Override
            protected void onPostExecute(Object result) {
                mSpinner.dismiss();
                super.onPostExecute(result);
                if (mSpinner != null || mSpinner.isShowing()) {
                    mSpinner.dismiss();
                    mSpinner = null;
                }
                // -1 from the search means no match.
                int foundPos = (Integer)result;

                if (foundPos == -1) {  //没有找到
                    ToastUtil.show_short(mContext, "没有找到搜索的文字");
                } else {
                    if (!isStopThread) {
                        // The loop stops so it does not append to the buffer that is about to be
                        // replaced.
                        stopThread();  //在findtext的时候要关闭读取的线程
                    }
                    mStringShowTop = null;
                    pagefactory.m_mbBufEnd = foundPos;
                    String nextStr = pagefactory.readNext();
                    // The buffer and the cached chunks start again at the hit, as the view does.
                    mStringBuilder.delete(0, mStringBuilder.length());
                    mStringBuilder.append(nextStr);
                    readNextStr = "";
                    readPreStr = "";

                    pagefactory.m_mbBufBegin =  foundPos;      //这里会影响startpos
                    CR.currentReadProgress = getReadProgress(new Float(pagefactory.m_mbBufBegin) * 100 / new Float(pagefactory.m_mbBufLen));
                    if (readProgress != CR.currentReadProgress) {
                        readProgress = CR.currentReadProgress;
                        sendReadProgressMsg(readProgress);
                        if (CacheResource.resource != null) {
                            CacheResource.resource.read_offset = pagefactory.m_mbBufBegin;
                            CacheResource.resource.read_progress = readProgress;
                            DBOperator.getInstance(mContext).updateBookDeatil(CacheResource.resource);
                        }
                    }

                    int keyStart = 0;

                    // Pattern.quote matches keyStr literally. If no match is found in the chunk,
                    // keyStart stays 0, so the highlight covers the first keyStr.length()
                    // characters.
                    Pattern pattern = Pattern.compile(Pattern.quote(keyStr));
                    Matcher matcher = pattern.matcher(nextStr);
                    if (matcher.find()) {
                        keyStart  = matcher.start();
                    }


                    int keyEnd = keyStart + keyStr.length();
                    mScrollView.scrollTo(0, 1);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(nextStr);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                    ssb.setSpan(fcs, keyStart, keyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(ssb);
                }
            }
        };
        // getStartPos runs here on the UI thread, before the task starts.
        asyncTask.execute(keyStr, getStartPos(), type);
    }

    @Override
    public void currentContenSearch(String keyStr) {
        // Searching the current content is the full search with type 0.
        fullContentSearch(keyStr, 0);
    }

    @Override
    public void changeContentBackground() {
        if (!CR.nightMode) {
            LinearLayout linearLayout = (LinearLayout) mScrollView.getParent();
            linearLayout.setBackgroundResource(CR.defualt_background);
        }
    }

    public void changeScrollSpeed(int speed) {
        // Pause in milliseconds between auto-scroll steps; a running thread picks it up on its
        // next tick.
        this.automoveSpeed = speed;
    }

    public void openAutoScroll() {
        // Only sets the flag; no thread is started here.
        isAutoMove = true;
    }

    public void closeAutoScroll() {
        isAutoMove = false;
    }

    /**
     * Emptied once consumed. An empty value here counts toward isReadEnd in getVisibleEndPos.
     */
    private String readNextStr = "";   //缓存下屏内容  防止处理的过程中cancel了
    private String readPreStr = "";    //缓存上屏内容

    @Override
    public void refreshCurrentPage() {
    }

    @Override
    public void add2MyBookMark() {
    }

    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void changeAutoRead(boolean isAutoReader) {
        // Turning auto-read on starts a new thread; turning it off leaves the old thread to end at
        // its next check.
        isAutoMove = isAutoReader;
        if (!isAutoMove) {
            automoveThread = null;  //等待被回收
        } else {
            startAutoMove();
        }
    }

    private int changeScreenModeStartPos = -1;

    public void saveChangeScreenModeStartPos(){
        // Records the current start offset so onLayoutChange can reload the same text after a
        // screen-mode change; auto-scroll is stopped first.
        changeScreenModeStartPos = -1;
        changeScreenModeStartPos = getStartPos();
        if(isAutoMove){
            isAutoMove = false;
            CR.run = false;
            ToastUtil.show_short(mContext, "自动阅读已停止");
        }
    }

    @Override
    public void onLayoutChange(int width, int height) {
        // -1 means nothing was saved, so layout changes keep the current text.
        if(changeScreenModeStartPos!=-1){
            changeReadProgress(changeScreenModeStartPos);
        }
    }

    @Override
    public synchronized void showNextOrPage(int bpage) { //lastpage = 0  nextpage = 1
        int scrollY = mScrollView.getScrollY();
        switch (bpage){
            case 0://lastpage
                if(pagefactory.m_isfirstPage){
                    ToastUtil.show_short(mContext, "已经是首页");
                    break;
                }
                // At the top, it does the same two-step prepend as showText: the chunk is appended
                // to measure its height, then moved to the front and left in mStringShowTop.
                if(scrollY <= 0){
                    isReadBack = false;
                    isProcessing = true;
                    // The chunk read ahead by ARROW_UP comes first; it is read now only when none is.
                    String preText = readPreStr.equals("") ? pagefactory.readPre() : readPreStr;
                    readPreStr = "";
                    if (preText.length() == 0 || preText.equals("")) {
                        isProcessing = false;
                    } else {
                        mPreBottom = mCurBottom;
                        mStringBuilder.append(preText);
                        Message msg = mHandler.obtainMessage(ARROW_UP);
                        msg.obj = CharBuffer.wrap(mStringBuilder.toString());
                        mHandler.sendMessage(msg);
                        mStringBuilder.delete(mStringBuilder.length() - preText.length(), mStringBuilder.length());
                        mStringBuilder.insert(0, preText);
                        mStringShowTop = mStringBuilder.toString();
                        if (mStringBuilder.length() > 2 * 20 * 1024) {
                            try {
                                int byteLen = mStringBuilder.substring(20 * 1024, mStringBuilder.length()).getBytes(pagefactory.m_strCharsetName).length;
                                pagefactory.setEndPos(pagefactory.getEndPos() - byteLen);
                                mStringBuilder.delete(20 * 1024, mStringBuilder.length());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                }
                }else{
                    // Scrolls up by 14/15 of the viewport, so one fifteenth stays on screen.
                    // Example: height 1500 at scrollY 4000 goes to 2600.
                    if(scrollY - mScrollView.getHeight() <= 0){
                        mScrollView.scrollTo(0, 0);

                    }else{
                        mScrollView.scrollTo(0, scrollY - mScrollView.getHeight()*14/15);
                    }
                }
                break;
            case 1://nextpage
                // The last-page toast appears only when the view is also scrolled to the bottom.
                if(pagefactory.m_islastPage && mCurBottom == scrollY){
                    ToastUtil.show_short(mContext, "已经是末页");
                    break;
                }
                if (mCurBottom == scrollY) {    //如果向下滚到了底部  第一屏显示完
                    String nextText = null;
                    try {
                        isReadNext = true;
                        isReadBack = false;
                        isProcessing = true;
                        if (isReadNext) {
                            // The chunk read ahead comes first; it is read now only when none is.
                            nextText = readNextStr.equals("") ? pagefactory.readNext() : readNextStr;
                            readNextStr = "";
                            isReadNext = false;
                        }
                        // Same trim as in showText: keep the last BUF_SIZE chars and advance the
                        // start offset by the dropped bytes; the chunk read is still shown after
                        // them.
                        if (mStringBuilder.length() > 20 * 1024) {
                            int cut = mStringBuilder.length() - BUF_SIZE;
                            int cutBytes = mStringBuilder.substring(0, cut).getBytes(pagefactory.m_strCharsetName).length;
                            pagefactory.setStartPos(pagefactory.getStartPos() + cutBytes);
                            mStringBuilder.delete(0, cut);
                            readPreStr = "";
                            mStringBuilder.append(nextText);
                        } else {
                            mStringBuilder.append(nextText);
                        }
                        Message msg = mHandler.obtainMessage(ARROW_DOWN2);
                        msg.obj = CharBuffer.wrap(mStringBuilder.toString());
                        mHandler.sendMessage(msg);



                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Near the bottom it clamps to mCurBottom; otherwise it moves down 14/15 of
                    // the viewport, e.g. height 1500 at scrollY 2000 goes to 3400.
                    if(scrollY >= mCurBottom - mScrollView.getHeight()){
                        mScrollView.scrollTo(0, mCurBottom);
                    }else{
                        mScrollView.scrollTo(0, mScrollView.getHeight()*14/15+ scrollY);
                    }
                }
                break;
        }
    }

    @Override
    public String getShareContentStr() {
        return null;
    }

    int type = 0;
    float end = 0.0f;
    float start = 0.0f;
    boolean isMutilTouch = false;



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN ) {

            type = 1;
                if (pagefactory.islastPage() && isReadEnd) {
                    ToastUtil.show_short(mContext, "已经是末页");
                    if (resource.isTryRead) {
                        DownLoadService.dealFreeDownOrBuyResource(mContext, (TxtParserActivity)mContext, resource, 3348);
                    }
                    if (isAutoMove) {
                        isAutoMove = false;
                        CR.run = false;
                        ToastUtil.show_short(mContext, "自动阅读已停止");
                    }
                }
                // lastScrollY comes from the loop's last pass or a reload, not from the current
                // scroll.
                if (lastScrollY == 0 && getStartPos() <= 50 && pagefactory.isfirstPage()) {
                    mHandler.sendEmptyMessage(FIRSTPAGE);
                    //边界处理
                    Message msg = Message.obtain();
                    msg.what = 14;
                    msg.obj = "0%";
                    ((TxtParserActivity)mContext).getMyHandler().sendMessage(msg);
                }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
        }

        return super.onTouchEvent(event);
    }


    // 计算两点距离
    private float countDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so the event needs at least two pointers.
        // Example: (0,0) and (3,4) give 5.
        float dy = event.getY(1) - event.getY(0);
        float dx = event.getX(1) - event.getX(0);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    // 计算变化幅度
    private float getZoomDistance(MotionEvent event) {
        // Computes the same two-pointer distance as countDistance.
        float dy = event.getY(1) - event.getY(0);
        float dx = event.getX(1) - event.getX(0);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    @Override
    public void clearSelectTextFlag() {

    }
}
