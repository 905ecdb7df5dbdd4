/*
 * Paginates a memory-mapped TXT book in which every position is a byte offset into the file.
 * openbook maps the file and picks the charset and BOM length, which all later reads use to step
 * by character, find line breaks and re-encode text. In page mode, pageDown breaks paragraphs into
 * lines of mVisibleWidth until mLineCount lines fill a page, pageUp walks paragraphs backwards to
 * find where the previous page starts, and onDraw paints m_lines with search and selection
 * highlights. Scroll mode instead moves m_mbBufBegin and m_mbBufEnd a block at a time through
 * readNext and readPre. setWidthAndHeight must run before any layout, because the line width and
 * line count come from it.
 */
package com.jalvaza.booksbox.txt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalvaza.booksbox.model.TXTBooksCharpter;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * TXT分页器。文件整个映射进内存(m_mbBuf)，所有位置都是文件里的字节偏移。
 * 翻页模式：从m_mbBufBegin起按画笔宽度把段落排成行，排满mLineCount行为一页，m_mbBufEnd为页尾。
 * 滚屏模式：readNext/readPre按块读出文字给ReaderTextView。
 * 编码：UTF-8（有无BOM）、UTF-16的两种BOM，其余按GBK。
 */
public class HorizontalPageTurn {

	// 滚屏模式每次至少读取的字节数，再补到行尾
	private static final int TEXT_BLOCK = 8 * 1024;
	// 章节分析每批至少扫描的字节数
	private static final int ANALYSIS_BLOCK = 64 * 1024;
	// 判断是否UTF-8时检查的字节数
	private static final int CHARSET_CHECK_SIZE = 64 * 1024;
	// 滚屏模式的段首缩进：两个全角空格
	private static final String CHINESE_SPACE = "\u3000\u3000";
	// 书城下载的书：行首为"第…章"
	private static final Pattern SHOP_CHAPTER = Pattern.compile("^第[0-9０-９零〇一二两三四五六七八九十百千万]+章");
	// 本地的书：行首为"第…章/节/回/卷/集/部/篇"，且整行不超过30个字
	private static final Pattern LOCAL_CHAPTER = Pattern.compile("^第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]");
	/**
	 * Only a trimmed line of at most this many chars counts as a local chapter title, so body
	 * sentences that merely start with such a phrase are skipped.
	 */
	private static final int LOCAL_CHAPTER_LENGTH = 30;

	private TxtParserActivity activity;

	/**
	 * Holds the whole file read-only, BOM included; every offset field indexes straight into it.
	 */
	public MappedByteBuffer m_mbBuf = null;
	// 文件长度
	public int m_mbBufLen = 0;
	// 当前页（滚屏模式为已读入文字）的起始偏移
	public int m_mbBufBegin = 0;
	// 当前页（滚屏模式为已读入文字）的结束偏移
	public int m_mbBufEnd = 0;
	/**
	 * Decides both how bytes are decoded and how wide a newline is; openbook sets it.
	 */
	public String m_strCharsetName = "GBK";
	// 文件开头BOM的字节数
	private int m_bomLen = 0;

	/**
	 * When non-null, it is drawn stretched over the whole view and m_backColor is ignored.
	 */
	public Bitmap m_book_bg = null;
	private int m_backColor = Color.WHITE;
	private int m_fontSize = CR.text_size;
	private int m_lineSpace = CR.text_size / 2;
	private int mWidth;
	private int mHeight;
	private int marginWidth;
	// 上下留出书名栏和状态栏的位置
	private int marginHeight;
	public float mVisibleWidth;
	public float mVisibleHeight;
	// 每页行数
	public int mLineCount;

	// 当前页的行
	public Vector<String> m_lines = new Vector<String>();
	// 当前页每行在文件里的起始偏移
	private Vector<Integer> m_lineOffsets = new Vector<Integer>();

	// 上一次往前翻（读）时已在开头
	public boolean m_isfirstPage = false;
	// 上一次往后翻（读）时已在末尾
	public boolean m_islastPage = false;

	private Paint mPaint;
	private Paint mSearchPaint;
	private Paint mSelectPaint;

	// 搜索到的文字及其偏移，-1为没有
	private String m_searchKey = null;
	private int m_searchPos = -1;
	// 选中的文字：页内字符下标（含两端），-1为没有
	private int m_selectStart = -1;
	private int m_selectEnd = -1;

	// 章节分析是否继续，关闭阅读器时置为false
	public boolean isContinueAnalysis = true;
	// 章节分析到的位置
	private int m_analysisPos = 0;

	/**
	 * Margins are given in dp and converted to pixels: with density 2.0 they become 24 px at the
	 * sides and 56 px at the top and bottom.
	 */
	public HorizontalPageTurn(TxtParserActivity activity) {
		this.activity = activity;
		float density = activity.getResources().getDisplayMetrics().density;
		marginWidth = (int) (12 * density);
		marginHeight = (int) (28 * density);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(CR.defualt_text_color);
		mSearchPaint = new Paint(mPaint);
		mSearchPaint.setColor(Color.RED);
		mSelectPaint = new Paint();
		mSelectPaint.setColor(0x663399FF);
	}

	/**
	 * The line count is how many font-plus-spacing rows fit in the visible height; for example,
	 * height 800 with 56 px margins and a 30 px font with 15 px spacing gives 688 / 45 = 15 lines.
	 */
	public void setWidthAndHeight(int w, int h) {
		mWidth = w;
		mHeight = h;
		mVisibleWidth = mWidth - marginWidth * 2;
		mVisibleHeight = mHeight - marginHeight * 2;
		mLineCount = (int) (mVisibleHeight / (m_fontSize + m_lineSpace));
	}

	/**
	 * Spacing is always half the font size. The count is recomputed from the last visible height,
	 * which is 0 before setWidthAndHeight runs; the current page is not laid out again here.
	 */
	public void setTextSize(int size) {
		m_fontSize = size;
		m_lineSpace = size / 2;
		mPaint.setTextSize(size);
		mSearchPaint.setTextSize(size);
		mLineCount = (int) (mVisibleHeight / (m_fontSize + m_lineSpace));
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
	}

	/** 用图片作背景 */
	public void setBgBitmap(int drawableId) {
		// The old bitmap is recycled before it is replaced so its pixel memory is freed, and it
		// must not be drawn afterwards.
		if (m_book_bg != null) {
			m_book_bg.recycle();
		}
		m_book_bg = BitmapFactory.decodeResource(activity.getResources(), drawableId);
	}

	/** 用纯色作背景（夜间模式） */
	public void setBgColor(int color) {
		if (m_book_bg != null) {
			m_book_bg.recycle();
			m_book_bg = null;
		}
		m_backColor = color;
	}

	/**
	 * The mapping stays valid after the file is closed. getCharset must run first because it sets
	 * m_bomLen, and all three cursors then start just past the BOM, so the BOM is never shown or
	 * searched.
	 */
	public void openbook(String strFilePath) throws IOException {
		File book_file = new File(strFilePath);
		m_mbBufLen = (int) book_file.length();
		RandomAccessFile file = new RandomAccessFile(book_file, "r");
		m_mbBuf = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, m_mbBufLen);
		file.close();
		m_strCharsetName = getCharset();
		m_mbBufBegin = m_bomLen;
		m_mbBufEnd = m_bomLen;
		m_analysisPos = m_bomLen;
	}

	/**
	 * BOM EF BB BF为UTF-8，FF FE为UTF-16LE，FE FF为UTF-16BE；没有BOM时开头一段是合法的UTF-8就按UTF-8，否则按GBK
	 */
	private String getCharset() {
		if (m_mbBufLen >= 3 && (m_mbBuf.get(0) & 0xFF) == 0xEF && (m_mbBuf.get(1) & 0xFF) == 0xBB
				&& (m_mbBuf.get(2) & 0xFF) == 0xBF) {
			m_bomLen = 3;
			return "UTF-8";
		}
		if (m_mbBufLen >= 2 && (m_mbBuf.get(0) & 0xFF) == 0xFF && (m_mbBuf.get(1) & 0xFF) == 0xFE) {
			m_bomLen = 2;
			return "UTF-16LE";
		}
		if (m_mbBufLen >= 2 && (m_mbBuf.get(0) & 0xFF) == 0xFE && (m_mbBuf.get(1) & 0xFF) == 0xFF) {
			m_bomLen = 2;
			return "UTF-16BE";
		}
		m_bomLen = 0;
		return isUTF8() ? "UTF-8" : "GBK";
	}

	/**
	 * Walks UTF-8 sequences over at most the first 64 KB. A lead byte in C2–DF, E0–EF or F0–F4
	 * needs 1, 2 or 3 continuation bytes of the form 10xxxxxx, and any other non-ASCII lead or a
	 * bad continuation byte means not UTF-8. For example, E4 B8 AD passes and i advances by 3.
	 */
	private boolean isUTF8() {
		int len = Math.min(m_mbBufLen, CHARSET_CHECK_SIZE);
		int i = 0;
		while (i < len) {
			int b = m_mbBuf.get(i) & 0xFF;
			int follow;
			if (b < 0x80) {
				follow = 0;
			} else if (b >= 0xC2 && b <= 0xDF) {
				follow = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				follow = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				follow = 3;
			} else {
				return false;
			}
			// 检查范围末尾被截断的字符不算错
			for (int j = 1; j <= follow && i + j < len; j++) {
				if ((m_mbBuf.get(i + j) & 0xC0) != 0x80) {
					return false;
				}
			}
			i += follow + 1;
		}
		return true;
	}

	private byte[] getBytes(int from, int to) {
		byte[] buf = new byte[to - from];
		for (int i = from; i < to; i++) {
			buf[i - from] = m_mbBuf.get(i);
		}
		return buf;
	}

	private String decode(byte[] buf) {
		return new String(buf, Charset.forName(m_strCharsetName));
	}

	private int byteLength(String str) {
		return str.getBytes(Charset.forName(m_strCharsetName)).length;
	}

	/** pos处是否为换行符（UTF-16为两个字节） */
	private boolean isNewLine(int pos) {
		// In UTF-16 a newline is a two-byte unit, so the byte order decides which byte of the pair
		// must be 0x0a.
		if (m_strCharsetName.equals("UTF-16LE")) {
			return pos + 1 < m_mbBufLen && m_mbBuf.get(pos) == 0x0a && m_mbBuf.get(pos + 1) == 0x00;
		} else if (m_strCharsetName.equals("UTF-16BE")) {
			return pos + 1 < m_mbBufLen && m_mbBuf.get(pos) == 0x00 && m_mbBuf.get(pos + 1) == 0x0a;
		}
		return m_mbBuf.get(pos) == 0x0a;
	}

	private int charWidth() {
		return m_strCharsetName.startsWith("UTF-16") ? 2 : 1;
	}

	/** 从pos读到段尾（含换行符） */
	private byte[] readParagraphForward(int pos) {
		// Steps one character unit at a time so UTF-16 is read in aligned pairs; the newline is
		// included in the result.
		int step = charWidth();
		int i = pos;
		while (i < m_mbBufLen) {
			boolean end = isNewLine(i);
			i += step;
			if (end) {
				break;
			}
		}
		// In an odd-length UTF-16 file the last step can pass the end, so i is clamped to the file
		// length.
		if (i > m_mbBufLen) {
			i = m_mbBufLen;
		}
		return getBytes(pos, i);
	}

	/** pos所在段的段首偏移 */
	private int paragraphStart(int pos) {
		int step = charWidth();
		int i = pos;
		// Stops when the unit before i is a newline or when the text start is reached, so the
		// result is never inside the BOM.
		while (i > m_bomLen && !isNewLine(i - step)) {
			i -= step;
		}
		return i;
	}

	/** 从pos往前读到段首；pos前面紧挨着的换行符算作这一段的 */
	private byte[] readParagraphBack(int pos) {
		// Starting one unit before pos finds a paragraph that ends exactly at pos as a whole.
		// Starting at pos would return pos at once just after a newline and give no bytes, so
		// pageUp and readPre could not move back.
		return getBytes(paragraphStart(pos - charWidth()), pos);
	}

	/** 去掉段尾的换行符 */
	private String trimReturn(String strParagraph) {
		if (strParagraph.endsWith("\r\n")) {
			return strParagraph.substring(0, strParagraph.length() - 2);
		} else if (strParagraph.endsWith("\n")) {
			return strParagraph.substring(0, strParagraph.length() - 1);
		}
		return strParagraph;
	}

	/** 从start起的一段排成行，返回每行的起始偏移 */
	private Vector<Integer> getLineOffsets(int start, byte[] paraBuf) {
		// Uses the same breaking as pageDown but only records offsets; an empty paragraph still
		// yields its start, so it counts as one line. Each next offset adds the re-encoded byte
		// length of the chars placed so far: 10 GBK Chinese chars advance it by 20 bytes.
		Vector<Integer> offsets = new Vector<Integer>();
		String strParagraph = trimReturn(decode(paraBuf));
		offsets.add(start);
		while (strParagraph.length() > 0) {
			int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
			start += byteLength(strParagraph.substring(0, nSize));
			strParagraph = strParagraph.substring(nSize);
			if (strParagraph.length() > 0) {
				offsets.add(start);
			}
		}
		return offsets;
	}

	/** 从m_mbBufEnd起排一页，m_mbBufEnd移到页尾 */
	private void pageDown() {
		// m_lines and m_lineOffsets are filled in step, so index i of one matches index i of the
		// other; getSearchRange relies on this.
		m_lines.clear();
		m_lineOffsets.clear();
		while (m_lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {
			int lineStart = m_mbBufEnd;
			byte[] paraBuf = readParagraphForward(m_mbBufEnd);
			m_mbBufEnd += paraBuf.length;
			String strParagraph = trimReturn(decode(paraBuf));
			// A blank paragraph still takes one page line, so empty lines between paragraphs are
			// kept.
			if (strParagraph.length() == 0) {
				m_lines.add(strParagraph);
				m_lineOffsets.add(lineStart);
			}
			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
				String line = strParagraph.substring(0, nSize);
				m_lines.add(line);
				m_lineOffsets.add(lineStart);
				lineStart += byteLength(line);
				strParagraph = strParagraph.substring(nSize);
				if (m_lines.size() >= mLineCount) {
					break;
				}
			}
			// 这一段没排完，下一页从没排的那行开始
			if (strParagraph.length() != 0) {
				// Example: a 5-line paragraph with room for only 2 lines adds those 2, and
				// m_mbBufEnd is pulled back from the paragraph end to the start of the third line.
				m_mbBufEnd = lineStart;
			}
		}
	}

	/** 往前排出正好一页，m_mbBufBegin移到那一页的页首 */
	private void pageUp() {
		// Prepends the line offsets of whole paragraphs before m_mbBufBegin until at least
		// mLineCount lines are known or the text start is reached.
		Vector<Integer> offsets = new Vector<Integer>();
		int pos = m_mbBufBegin;
		while (offsets.size() < mLineCount && pos > m_bomLen) {
			byte[] paraBuf = readParagraphBack(pos);
			pos -= paraBuf.length;
			offsets.addAll(0, getLineOffsets(pos, paraBuf));
		}
		// Extra lines are dropped from the front so the previous page ends where the current one
		// begins: with 10 lines per page and 13 collected, 3 are removed and the 4th offset
		// becomes m_mbBufBegin.
		while (offsets.size() > mLineCount) {
			offsets.remove(0);
		}
		m_mbBufBegin = offsets.size() > 0 ? offsets.get(0) : m_bomLen;
	}

	/** 排出从m_mbBufBegin开始的当前页 */
	public void currentPage() {
		// A start set through setStartPos below the BOM length is moved to the text start.
		if (m_mbBufBegin < m_bomLen) {
			m_mbBufBegin = m_bomLen;
		}
		m_mbBufEnd = m_mbBufBegin;
		pageDown();
	}

	public void prePage() {
		// At the text start only the flag is set and the page stays as it is, which tells the
		// caller that no turn happened.
		if (m_mbBufBegin <= m_bomLen) {
			m_mbBufBegin = m_bomLen;
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;
		m_islastPage = false;
		pageUp();
		// pageUp only moves m_mbBufBegin; currentPage then lays out the lines and sets m_mbBufEnd
		// from there.
		currentPage();
	}

	public void nextPage() {
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_isfirstPage = false;
		m_mbBufBegin = m_mbBufEnd;
		pageDown();
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	/** 阅读进度：页尾在全书中的百分比，最后一页为100 */
	public int getReadPercent() {
		if (m_mbBufLen == 0) {
			return 0;
		}
		// Based on the page end, so the last page shows 100: an end of 512 in a 1024-byte file
		// gives 50.
		return Math.round(m_mbBufEnd * 100f / m_mbBufLen);
	}

	/** 偏移pos所在的那一行的行首偏移 */
	public int getLineStart(int pos) {
		// Lays out the whole paragraph that contains pos and keeps the last line offset not after
		// pos, which snaps an offset to the start of its screen line.
		int paraStart = paragraphStart(pos);
		Vector<Integer> offsets = getLineOffsets(paraStart, readParagraphForward(paraStart));
		int lineStart = paraStart;
		for (int offset : offsets) {
			if (offset <= pos) {
				lineStart = offset;
			}
		}
		return lineStart;
	}

	public void onDraw(Canvas c) {
		if (m_book_bg != null) {
			c.drawBitmap(m_book_bg, null, new Rect(0, 0, mWidth, mHeight), null);
		} else {
			c.drawColor(m_backColor);
		}
		// Search and selection indices both count chars over the page's lines joined together;
		// index is where each line starts in that count.
		int[] search = getSearchRange();
		int y = marginHeight;
		int index = 0;
		for (String line : m_lines) {
			// y is the text baseline: it moves down one font height before a line is drawn and one
			// spacing after.
			y += m_fontSize;
			// 选中的文字加底色
			int s = Math.max(m_selectStart, index) - index;
			int e = Math.min(m_selectEnd + 1, index + line.length()) - index;
			if (m_selectStart != -1 && s < e) {
				c.drawRect(marginWidth + mPaint.measureText(line, 0, s), y - m_fontSize,
						marginWidth + mPaint.measureText(line, 0, e), y + m_lineSpace / 2, mSelectPaint);
			}
			c.drawText(line, marginWidth, y, mPaint);
			// 搜索到的文字用红色
			if (search != null) {
				s = Math.max(search[0], index) - index;
				e = Math.min(search[1], index + line.length()) - index;
				if (s < e) {
					// The matched chars are drawn again in red over the normal text, starting at
					// the measured width of the text before them.
					c.drawText(line, s, e, marginWidth + mPaint.measureText(line, 0, s), y, mSearchPaint);
				}
			}
			index += line.length();
			y += m_lineSpace;
		}
	}

	/** 搜索结果在本页的字符范围[开始,结束)，不在本页为null */
	private int[] getSearchRange() {
		if (m_searchPos < m_mbBufBegin || m_searchPos >= m_mbBufEnd || m_lineOffsets.size() == 0) {
			return null;
		}
		int index = 0;
		int i = 0;
		// Finds the last line starting at or before the match and sums the lengths of the lines
		// before it.
		while (i + 1 < m_lineOffsets.size() && m_lineOffsets.get(i + 1) <= m_searchPos) {
			index += m_lines.get(i).length();
			i++;
		}
		// Decoding the bytes from that line's start up to the match gives the match's char
		// position within the line.
		index += decode(getBytes(m_lineOffsets.get(i), m_searchPos)).length();
		return new int[] { index, index + m_searchKey.length() };
	}

	/** 屏幕上(x,y)处的字在本页的下标，没有字时为-1 */
	public int getCharIndex(float x, float y) {
		// The row is the distance below the top margin divided by the row height: with a 56 px
		// margin, 30 px font and 15 px spacing, y = 200 gives (200 - 56) / 45 = row 3. Rows past
		// the last line and blank lines give -1.
		int line = (int) ((y - marginHeight) / (m_fontSize + m_lineSpace));
		if (y < marginHeight || line >= m_lines.size() || m_lines.get(line).length() == 0) {
			return -1;
		}
		int index = 0;
		for (int i = 0; i < line; i++) {
			index += m_lines.get(i).length();
		}
		String str = m_lines.get(line);
		// breakText counts the chars that fit before x, which is the index of the char under x;
		// the result is clamped to the last char.
		int count = x <= marginWidth ? 0 : mPaint.breakText(str, true, x - marginWidth, null);
		return index + Math.min(count, str.length() - 1);
	}

	/** 选中本页下标start到end的字，-1为取消选中 */
	public void setSelectText(int start, int end) {
		m_selectStart = start;
		m_selectEnd = end;
	}

	public String getSelectText() {
		if (m_selectStart == -1) {
			return "";
		}
		StringBuilder page = new StringBuilder();
		for (String line : m_lines) {
			page.append(line);
		}
		// The end is inclusive, hence +1, and it is clamped to the page length.
		return page.substring(m_selectStart, Math.min(m_selectEnd + 1, page.length()));
	}

	/** 从from起向后找key，返回偏移，找不到为-1 */
	private int searchForward(byte[] key, int from) {
		if (from < m_bomLen) {
			from = m_bomLen;
		}
		for (int i = from; i <= m_mbBufLen - key.length; i++) {
			if (matches(key, i)) {
				return i;
			}
		}
		return -1;
	}

	/** 从from起向前找key，返回偏移，找不到为-1 */
	private int searchBackward(byte[] key, int from) {
		if (from > m_mbBufLen - key.length) {
			from = m_mbBufLen - key.length;
		}
		for (int i = from; i >= m_bomLen; i--) {
			if (matches(key, i)) {
				return i;
			}
		}
		return -1;
	}

	private boolean matches(byte[] key, int pos) {
		for (int j = 0; j < key.length; j++) {
			if (m_mbBuf.get(pos + j) != key[j]) {
				return false;
			}
		}
		// A byte match only counts if it starts on a char boundary, so the tail of one multi-byte
		// char plus the head of the next cannot match; for UTF-8 every position is accepted.
		return isCharStart(pos);
	}

	/** pos是否在一个字的开头（GBK从行首数起，UTF-16看奇偶） */
	private boolean isCharStart(int pos) {
		if (m_strCharsetName.startsWith("UTF-16")) {
			return pos % 2 == 0;
		} else if (m_strCharsetName.equals("GBK")) {
			// Walks from the line start, counting 2 bytes for a lead byte of 0x80 or more; pos is
			// a boundary only if the walk lands on it.
			int i = pos;
			while (i > 0 && m_mbBuf.get(i - 1) != 0x0a) {
				i--;
			}
			while (i < pos) {
				i += (m_mbBuf.get(i) & 0xFF) < 0x80 ? 1 : 2;
			}
			return i == pos;
		}
		return true;
	}

	/**
	 * 全文搜索。type为1找下一个，0找上一个；同一个词连续搜索时从上次找到的位置接着找，否则从startPos找。
	 * 返回找到的偏移，找不到为-1
	 */
	public int fullTextSearch(String key, Integer startPos, Integer type) {
		// A different key drops the last hit, so the search starts again from startPos.
		if (!key.equals(m_searchKey)) {
			m_searchPos = -1;
		}
		byte[] keyBytes = key.getBytes(Charset.forName(m_strCharsetName));
		int pos;
		if (type == 1) {
			// Starts one byte past or before the last hit so the same hit is not found again. On
			// failure m_searchKey and m_searchPos keep their old values.
			pos = searchForward(keyBytes, m_searchPos != -1 ? m_searchPos + 1 : startPos);
		} else {
			pos = searchBackward(keyBytes, m_searchPos != -1 ? m_searchPos - 1 : startPos - 1);
		}
		if (pos != -1) {
			m_searchKey = key;
			m_searchPos = pos;
		}
		return pos;
	}

	/** 从from起向后找str的偏移，找不到为-1 */
	public int findForward(String str, int from) {
		return searchForward(str.getBytes(Charset.forName(m_strCharsetName)), from);
	}

	public void clearSearchFlag() {
		m_searchKey = null;
		m_searchPos = -1;
	}

	/**
	 * 分批分析章节：每次从上次的位置接着逐行找章节名，扫过至少ANALYSIS_BLOCK字节且已找到章节（或到了文件尾）就返回这一批；
	 * 返回空列表表示分析完了（或已停止）
	 */
	public List<TXTBooksCharpter> analyzeChapters(boolean isShopRes) {
		List<TXTBooksCharpter> charpters = new ArrayList<TXTBooksCharpter>();
		int batchStart = m_analysisPos;
		// A batch continues while nothing has been found or fewer than ANALYSIS_BLOCK bytes have
		// been scanned, so it may run past 64 KB until one chapter turns up. Clearing
		// isContinueAnalysis stops it between lines.
		while (isContinueAnalysis && m_analysisPos < m_mbBufLen
				&& (charpters.size() == 0 || m_analysisPos - batchStart < ANALYSIS_BLOCK)) {
			int lineStart = m_analysisPos;
			byte[] paraBuf = readParagraphForward(lineStart);
			m_analysisPos += paraBuf.length;
			// Full-width spaces become ASCII spaces first, because trim only strips chars up to
			// the ASCII space; the ^-anchored patterns can then match indented titles.
			String line = decode(paraBuf).replace('\u3000', ' ').trim();
			if (isShopRes) {
				if (SHOP_CHAPTER.matcher(line).find()) {
					charpters.add(new TXTBooksCharpter(line, lineStart));
				}
			} else if (line.length() <= LOCAL_CHAPTER_LENGTH && LOCAL_CHAPTER.matcher(line).find()) {
				charpters.add(new TXTBooksCharpter(line, lineStart));
			}
		}
		return charpters;
	}

	public String getChineseSpace() {
		return CHINESE_SPACE;
	}

	/** 滚屏模式的文字：去掉块首的空白，每个换行后换成统一的段首缩进 */
	private String toShowText(byte[] buf) {
		// The first replace strips whitespace only at the very start of the block; the second
		// replaces any whitespace after each newline with two full-width spaces, so every
		// paragraph gets the same indent.
		return decode(buf).replaceAll("^[ \t\u3000]+", "").replaceAll("\n[ \t\u3000]*", "\n" + CHINESE_SPACE);
	}

	/** 读出m_mbBufEnd之后的一块文字（到行尾），m_mbBufEnd后移；已在末尾时返回"" */
	public String readNext() {
		if (m_mbBufEnd < m_bomLen) {
			m_mbBufEnd = m_bomLen;
		}
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
			return "";
		}
		m_islastPage = false;
		int start = m_mbBufEnd;
		// At least TEXT_BLOCK bytes, extended to the next newline so a block never ends mid-line;
		// from 0 in a 20000-byte file, end becomes 8192 plus the rest of the line at 8192.
		int end = start + TEXT_BLOCK;
		if (end >= m_mbBufLen) {
			end = m_mbBufLen;
		} else {
			end += readParagraphForward(end).length;
		}
		m_mbBufEnd = end;
		return toShowText(getBytes(start, end));
	}

	/** 读出m_mbBufBegin之前的一块文字（从行首起），m_mbBufBegin前移；已在开头时返回"" */
	public String readPre() {
		if (m_mbBufBegin <= m_bomLen) {
			m_isfirstPage = true;
			return "";
		}
		m_isfirstPage = false;
		int end = m_mbBufBegin;
		// Mirrors readNext: at least TEXT_BLOCK bytes back, then back again to the start of the
		// line that holds the byte before start; near the top it starts at the text start.
		int start = end - TEXT_BLOCK;
		if (start <= m_bomLen) {
			start = m_bomLen;
		} else {
			start -= readParagraphBack(start).length;
		}
		m_mbBufBegin = start;
		return toShowText(getBytes(start, end));
	}

	/** 从m_mbBufBegin起读出一块文字 */
	public String readPosValue() {
		// Only the end is reset, so readNext reads from m_mbBufBegin, which stays unchanged.
		m_mbBufEnd = m_mbBufBegin;
		return readNext();
	}

	public int getStartPos() {
		return m_mbBufBegin;
	}

	public void setStartPos(int pos) {
		m_mbBufBegin = pos;
	}

	public int getEndPos() {
		return m_mbBufEnd;
	}

	public void setEndPos(int pos) {
		m_mbBufEnd = pos;
	}

	public int getFileSize() {
		return m_mbBufLen;
	}
}
