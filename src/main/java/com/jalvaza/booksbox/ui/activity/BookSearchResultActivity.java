/*
 * Lists the books found by an online search and copies the ticked ones onto the local bookshelf.
 * The user can tick books one by one or all at once. The results arrive as a serialized list under
 * the "result" extra and are handed to the adapter. selected_book_count mirrors how many rows are
 * ticked; it drives the state of the select-all and cancel-all radio buttons and decides whether
 * the import may start. The import runs in BookToChannelTask, which reads the ticked flags on the
 * adapter's items, resets their reading fields, saves them in one batch and closes the screen.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.ui.adapter.BookSearchResualtsAdapter;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线搜索书后的结果
 */
public class BookSearchResultActivity extends DefaultActivity implements AdapterView.OnItemClickListener {

    private ListView listView = null;

    private BookSearchResualtsAdapter bookSearchResualtAdapter = null;

    private ArrayList<Obj4IconUrl> dataList = null;

    private RadioButton select_all_btn;

    private RadioButton cancel_all_btn;

    /**
     * Number of ticked rows, kept in step by onItemClick and the two bulk buttons. It must stay
     * between 0 and the row count for the radio-state checks in onItemClick to hold.
     */
    private int selected_book_count = 0;

    @Override
    public boolean setFlagOfNetWorkChangeReceiver() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stackManager.pushActivity(this);
        // Without extras dataList stays null and is still passed to add2List.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            dataList = (ArrayList<Obj4IconUrl>) bundle.getSerializable("result");
        }
        // listView must already be found by the time super.onCreate returns, since it is passed to
        // the adapter and given the adapter right here.
        bookSearchResualtAdapter = new BookSearchResualtsAdapter(this, listView, R.layout.search_results_item);
        listView.setAdapter(bookSearchResualtAdapter);
        bookSearchResualtAdapter.add2List(dataList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        User user = User.getDefaultUser();
    }

    @Override
    public void setView() {
        setContentView(R.layout.book_search_results);
    }

    @Override
    public void findViews() {
        listView = (ListView) findViewById(R.id.search_results_lv);
        select_all_btn = (RadioButton) findViewById(R.id.select_all);
        cancel_all_btn = (RadioButton) findViewById(R.id.cancel_all);
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    public void setListeners() {
        listView.setOnItemClickListener(this);
        select_all_btn.setOnClickListener(this);
        cancel_all_btn.setOnClickListener(this);
        findViewById(R.id.load_to).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.dialog_mart_online).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.dialog_mart_online:// 在线书城
                finish();
                Intent intent = new Intent(this, BookshopActivity.class);
                startActivity(intent);
                break;
            case R.id.load_to:
                // The count, not the adapter, gates the import: with nothing ticked the user gets
                // a toast and no task starts.
                if (selected_book_count > 0) {
                    // The string argument is never read by doInBackground.
                    new BookToChannelTask().execute("");
                } else {
                    ToastUtil.show_short(this, "请至少选中一本要添加的图书！");
                }
                break;
            case R.id.select_all: //全选
                if (!select_all_btn.isSelected()) {
                    select_all_btn.setSelected(true);
                    select_all_btn.setButtonDrawable(R.drawable.radio);
                    cancel_all_btn.setButtonDrawable(R.drawable.radio_frame);
                    bookSearchResualtAdapter.setCheck_all(true);
                    // Setting the count to the full row count lets later single-row clicks step
                    // down from it. For example, 5 rows followed by one untick gives 4.
                    selected_book_count = bookSearchResualtAdapter.getCount();
                }
                // Runs even when select-all was already selected, so pressing this button always
                // clears cancel-all.
                cancel_all_btn.setSelected(false);
                break;
            case R.id.cancel_all: //取消
                if (!cancel_all_btn.isSelected()) {
                    cancel_all_btn.setSelected(true);
                    cancel_all_btn.setButtonDrawable(R.drawable.radio);
                    select_all_btn.setButtonDrawable(R.drawable.radio_frame);
                    bookSearchResualtAdapter.setCheck_all(false);
                    selected_book_count = 0;
                }
                select_all_btn.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the tapped row's isChecked flag and radio drawable, moves the count by one, then
     * adjusts the two bulk buttons. Example with 3 rows: ticking one gives 1, so both bulk buttons
     * show the empty frame. Ticking all three gives 3, so select-all is marked. Unticking one
     * gives 2, which equals 3 - 1, so both return to the frame. Unticking all gives 0, so
     * cancel-all is marked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!((Resource) parent.getAdapter().getItem(position)).isChecked) { // 没有选
            ((Resource) parent.getAdapter().getItem(position)).isChecked = true;
            ((RadioButton) view.findViewById(R.id.book_check_rb)).setButtonDrawable(R.drawable.radio);
            selected_book_count++;

            if (selected_book_count == parent.getCount()) { //全选
                select_all_btn.setSelected(true);
                cancel_all_btn.setSelected(false);
                select_all_btn.setButtonDrawable(R.drawable.radio);
                cancel_all_btn.setButtonDrawable(R.drawable.radio_frame);
            }

            // Requires more than one row. With a single row, a count of 1 has already met the
            // select-all case above, and this block must not undo it.
            if (selected_book_count == 1 && parent.getCount() > 1) {
                cancel_all_btn.setSelected(false);
                select_all_btn.setSelected(false);
                select_all_btn.setButtonDrawable(R.drawable.radio_frame);
                cancel_all_btn.setButtonDrawable(R.drawable.radio_frame);
            }
        } else { //已经选中,改变状态。
            ((Resource) parent.getAdapter().getItem(position)).isChecked = false;
            ((RadioButton) view.findViewById(R.id.book_check_rb)).setButtonDrawable(R.drawable.radio_frame);
            selected_book_count--;

            if (selected_book_count == 0) { //取消选择
                cancel_all_btn.setSelected(true);
                select_all_btn.setSelected(false);
                cancel_all_btn.setButtonDrawable(R.drawable.radio);
                select_all_btn.setButtonDrawable(R.drawable.radio_frame);
            }

            // The != 0 part matters for a single row, where 0 also equals count - 1 and would
            // otherwise unmark the cancel-all state set just above.
            if (selected_book_count == parent.getCount() - 1 && selected_book_count != 0) {
                select_all_btn.setSelected(false);
                cancel_all_btn.setSelected(false);
                cancel_all_btn.setButtonDrawable(R.drawable.radio_frame);
                select_all_btn.setButtonDrawable(R.drawable.radio_frame);
            }
        }
    }


    /**
     * Works directly on the Resource objects in the adapter's dataList, so the ticked rows are
     * changed in place before they are saved.
     */
    class BookToChannelTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            // Add to channel
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            BookShelfDetailProvider bookShelfDetail = new BookShelfDetailProvider(BookSearchResultActivity.this);
            List<Resource> dataToChannel = new ArrayList<Resource>();
            for (int i = 0; i < bookSearchResualtAdapter.dataList.size(); i++) {
                Resource res = (Resource) bookSearchResualtAdapter.dataList.get(i);
                if (res.isChecked) {
                    // The stored path is rebuilt from the old path and the resource name, and
                    // book_type comes from the new path's extension, so these two steps must stay
                    // in this order.
                    String bookPathName = FileUtil.getBook_path_name(res.book_path_name,res.resourceName);
                    res.book_path_name = bookPathName;
                    res.book_type = FileUtil.getExtensionName(bookPathName);
                    // Every imported book goes into the "全部" category with no reading history,
                    // zero progress and an empty icon URL.
                    res.categoryName = "全部";
                    res.last_read_time = 0l;
                    res.current_page = 0;
                    res.view_page = 0;
                    res.iconUrl = "";
                    res.progress_value = 0;
                    res.read_progress = 0;
                    dataToChannel.add(res);
                }
            }
            // The preference flag is written before the batch insert, while still on the worker
            // thread.
            SharePreferenceManager.saveBatchSharedPreference("sys_parameter","searchbook",false);
            bookShelfDetail.insertBatchBookDetail(dataToChannel);
            finish();
            return null;
        }

    }

}
