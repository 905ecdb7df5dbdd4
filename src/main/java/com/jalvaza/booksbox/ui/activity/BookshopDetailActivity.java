/*
 * Shows one shop book taken from CacheResource.resource: onCreate fills the detail views and picks
 * the buttons by price, and a second tab lists comments fetched page by page. Requests to
 * ResourceService carry a numeric code, and refreshUI handles replies under the same codes: 3008
 * for comment pages, 3343 for the preview chapter and 3351 for the reload after a new comment. The
 * fields nextpage, currentpage and pagenumber are shared by the scroll listener, the comment tab
 * and onActivityResult, so the same page is not asked for twice in a row. Views must be bound by
 * findViews before onCreate fills them.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.loader.AsyncImageLoader;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.ShareDialog;
import com.jalvaza.booksbox.ointerface.IImageCallBack;
import com.jalvaza.booksbox.provider.BookclassProvider;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.adapter.BookCommentListAdapter;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.text.NumberFormat;
import java.util.List;

public class BookshopDetailActivity extends DefaultActivity {

   
    /**
     * Detail text views filled once in onCreate; defaultComment is the placeholder shown when
     * there are no comments.
     */
    private TextView fileSizeTextView, status, category, uploadTime, author,
            bookPrice, bookPrice1, bookDescription,defaultComment, bookName;
    private ImageView bookIcon;
    private Button btRead, btDownload, btBuy, menuComment, menuShare,
            contentBtn, commentBtn;
    /**
     * Price from the cached resource; it stays 0 when no resource is cached, which takes the
     * free-book branch in onCreate.
     */
    private Float price = 0f;
    /**
     * Resource id used as the key for every comment request.
     */
    private String bid;
    private String icon_url;

    private final LogManager LOG=LogManager.LOGMANAGER.log(
            BookshopDetailActivity.class.getSimpleName());

  
    /**
     * Same object as CacheResource.resource, not a copy, so edits made here (author truncation,
     * isTryRead, book_path_name) are seen through the cache too.
     */
    private Resource resource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the view fields used below are only set once
        // findViews has bound them.
        super.onCreate(savedInstanceState);
        
        stackManager.pushActivity(this);
        resource = CacheResource.resource;
        if (resource != null) {

            // Names longer than five characters are cut to five plus "...", so a 7-character name
            // shows as its first 5 characters and "..."; the shared resource keeps the shortened
            // name.
            if (resource.author.length() > 5) {

                resource.author = resource.author.substring(0, 5)
                        .concat("...");
            }
            author.setText(resource.author);
            uploadTime.setText(StringUtil.format2Year(resource.create_time));
            category.setText(resource.categoryName);
            status.setText(resource.contentStatus == 0 ? "连载" : "完结");
            String cacheInfo = resource.discription;
            // Removes CRLF pairs if any are present, otherwise bare LF, so text with both keeps
            // its lone LFs; the eight spaces added below act as a first-line indent.
            if (cacheInfo.indexOf("\r\n") != -1) {
                cacheInfo = cacheInfo.replaceAll("\r\n", "");
            } else if (cacheInfo.contains("\n")) {
                cacheInfo = cacheInfo.replaceAll("\n", "");
            }
            bookDescription.setText("        ".concat(cacheInfo));

            String bname = resource.resourceName;
            bookName.setText(bname);

            // See getFileSize for how the raw size string becomes a label.
            String fileSize = getFileSize(resource.file_size);
            fileSizeTextView.setText(fileSize);

            bid = resource.resourceId;
            price = resource.price;
            icon_url = resource.pic_url;
        }
        // Free books (price 0, unboxed from Float) offer only download; paid books hide download
        // and keep buy, with the trial-read button shown only when the base category is 小说.
        if (price == 0) {
            bookPrice.setText("免费");
            btBuy.setVisibility(View.GONE);
            btRead.setVisibility(View.GONE);
        } else {
            bookPrice.setVisibility(View.VISIBLE);
            bookPrice1.setVisibility(View.VISIBLE);
            bookPrice.setText(price + "宝币");
            btDownload.setVisibility(View.GONE);
            String baseCatagoeryName = BookclassProvider.getBaseCatagoeryNameByResource(
                    resource.catalogId, "catagoeryId");
            if ("小说".equals(baseCatagoeryName)) {
                // Marks the shared resource for trial reading before the read button can be used.
                resource.isTryRead = true;
                btRead.setVisibility(View.VISIBLE);
            } else {
                btRead.setVisibility(View.GONE);
            }
        }

        // Loads the cover asynchronously; the callback sets it as the icon's background.
        AsyncImageLoader.loadDrawable(icon_url, new IImageCallBack() {
            @SuppressWarnings("deprecation")
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    bookIcon.setBackgroundDrawable(imageDrawable);
            }
        });
    }

    /**
     * Parses the size string, divides by 1024 and keeps at most two decimals: "1536" gives 1.5 and
     * returns "1.5M". Formatting follows the default locale, and a null or non-numeric string
     * throws.
     */
    private String getFileSize(String fileSize) {
        float size = (Float.parseFloat(fileSize)) / 1024;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(size).concat("M");
    }

    
    /**
     * Footer row shown under the comment list while a page is loading.
     */
    private View loadingView;
    private LinearLayout contentLL, commentLL,bootomBtnll;
    private RelativeLayout contentAndComment;
    private ListView listview_comments;
    private BookCommentListAdapter commentAdapter;
    private ImageView load_iv;
    private TextView load_tv;
    /**
     * Paging state: nextpage is the page to ask for, currentpage the last page requested (0 before
     * any request), and pagenumber the page size of 5 comments.
     */
    private int nextpage = 1;
    private int currentpage = 0;
    private int pagenumber = 5;

    @Override
    public void setView() {
        setContentView(R.layout.shop_book_detail_new);
    }

    @Override
    public void findViews() {

        contentLL = (LinearLayout) findViewById(R.id.shop_detail_content_LL);
        commentLL = (LinearLayout) findViewById(R.id.shop_detail_comment_LL);
        contentAndComment = (RelativeLayout) findViewById(R.id.shop_detail_r2);
        bootomBtnll = (LinearLayout)findViewById(R.id.shop_boottom);
        
        // The footer is inflated with no parent and added before setAdapter, which older ListView
        // versions require; it cannot be selected and starts hidden.
        loadingView = getLayoutInflater().inflate(R.layout.shop_loadview,
                null);
        loadingView.setVisibility(View.GONE);
        listview_comments = (ListView) findViewById(R.id.list_comments);
        listview_comments.setDivider(null);
        listview_comments.addFooterView(loadingView, null, false);
        load_iv = (ImageView)findViewById(R.id.shop_detail_load_icon2);
        load_tv = (TextView)findViewById(R.id.shop_detail_loading_tv);
        View view = findViewById(R.id.book_detail_top);
        bookIcon = (ImageView) view.findViewById(R.id.shop_detail_icon);
        bookName = (TextView) findViewById(R.id.shop_detail_bookname);
        bookPrice = (TextView) view.findViewById(R.id.shop_detail_bprice);
        bookPrice1 = (TextView) view.findViewById(R.id.shop_detail_bprice1);
        btRead = (Button) view.findViewById(R.id.shop_detail_read);
        btDownload = (Button) view.findViewById(R.id.shop_detail_download);
        fileSizeTextView = (TextView) view.findViewById(R.id.shop_detail_filesize);
        btBuy = (Button) view.findViewById(R.id.shop_detail_buy);

        author = (TextView) findViewById(R.id.shop_detail_author);
        uploadTime = (TextView) findViewById(R.id.shop_detail_uploadtime);
        category = (TextView) findViewById(R.id.shop_detail_category);
        status = (TextView) findViewById(R.id.shop_detail_text_status);

        bookDescription = (TextView) findViewById(R.id.shop_detail_desc);
        defaultComment = (TextView)findViewById(R.id.shop_detail_default_comment);
        // The adapter's dataList is read later to decide whether comments were already loaded.
        commentAdapter = new BookCommentListAdapter(this, listview_comments, R.layout.shop_detail_comment_item);
        listview_comments.setAdapter(commentAdapter);

        menuComment = (Button) findViewById(R.id.shop_menu_comment);
        menuShare = (Button) findViewById(R.id.shop_menu_share);
        
        contentBtn = (Button) findViewById(R.id.shop_detail_content_Btn);
        // Initial tab state: the content tab is styled as selected and the comment tab as
        // unselected.
        contentBtn.setBackgroundResource(R.drawable.options_01_visited);
        contentBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
        commentBtn = (Button) findViewById(R.id.shop_detail_comment_Btn);
        commentBtn.setBackgroundResource(R.drawable.shop_tab1_selector);

    }

    @Override
    public void setListeners() {

        btRead.setOnClickListener(this);
        btDownload.setOnClickListener(this);
        btBuy.setOnClickListener(this);

        menuComment.setOnClickListener(this);
        menuShare.setOnClickListener(this);

        contentBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);


        listview_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });
        listview_comments.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
              
                // Reached the bottom of the list: load the next page of comments
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (firstVisibleItem >= 0) {
                        // totalItemCount includes footer rows, so with 5 comments plus the footer
                        // it is 6, and nextpage is 6 / 5 + 1 = 2, with integer division rounding
                        // down.
                        nextpage = totalItemCount / pagenumber + 1;
                    }
                    // Asking only when the page differs from the last request stops repeated
                    // scroll callbacks at the bottom from sending the same request; currentpage is
                    // set before the reply arrives.
                    if (currentpage != nextpage) {
                        ResourceService resourceService = new ResourceService(
                                BookshopDetailActivity.this, BookshopDetailActivity.this,
                                3008);
                        resourceService.getShopBookComment(bid, nextpage, pagenumber);
                        currentpage = nextpage;
                        // The footer is shown and attached again; refreshUI removes it when a 3006
                        // or 3008 reply comes back.
                        loadingView.setVisibility(View.VISIBLE);
                        listview_comments.addFooterView(loadingView, null, false);
                    }
                }
            
            }
        
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_detail_read:
                
                // A null SD path means no external storage is available, so no preview is
                // requested.
                if (DownLoadConstant.getSDPath() != null) {
                    ResourceService resourceService = new ResourceService(
                            this, this, 3343);
                    // Asks for the preview chapter saved as the book name plus ".txt"; the reply
                    // is handled as 3343 in refreshUI, and the button stays unclickable until
                    // onResume.
                    resourceService.getPreviewThirdChapter(resource.resourceId ,
                            (resource.resourceName + ".txt") );
                    btRead.setClickable(false);
                } else {
                    ToastUtil.show_short(this, "sd卡被挂载或已移除");
                }
                break;
            case R.id.shop_detail_buy:
            // Buy and download share one path, and DownLoadService chooses between a free download
            // and a purchase.
            case R.id.shop_detail_download:
                DownLoadService.dealFreeDownOrBuyResource(this, BookshopDetailActivity.this,
                        resource, 3344);
                break;
            case R.id.shop_detail_content_Btn:
                contentBtn.setBackgroundResource(R.drawable.options_01_visited);
                contentBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
                commentBtn.setBackgroundResource(R.drawable.shop_tab1_selector);
                commentBtn.setTextColor(getResources().getColorStateList(R.color.shop_tab_color_selector));
                
                
                commentLL.setVisibility(View.GONE);
                bootomBtnll.setVisibility(View.GONE);
                contentLL.setVisibility(View.VISIBLE);
                defaultComment.setVisibility(View.GONE);
                break;
            case R.id.shop_detail_comment_Btn:
                // Does nothing when the comment tab is already showing. Comments already in the
                // adapter are reused; otherwise the loading indicators appear and the page in
                // nextpage is requested.
                if (commentLL.getVisibility() != View.VISIBLE) {
                    commentBtn.setBackgroundResource(R.drawable.options_01_visited);
                    commentBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
                    contentBtn.setBackgroundResource(R.drawable.shop_tab1_selector);
                    contentBtn.setTextColor(getResources().getColorStateList(R.color.shop_tab_color_selector));
                    contentLL.setVisibility(View.GONE);
                    commentLL.setVisibility(View.VISIBLE);
                    bootomBtnll.setVisibility(View.VISIBLE);
                    if (commentAdapter.dataList != null && commentAdapter.dataList.size() > 0) {
                        load_tv.setVisibility(View.GONE);
                        load_iv.setVisibility(View.GONE);
                        listview_comments.setVisibility(View.VISIBLE);
                    } else {
                        load_tv.setVisibility(View.VISIBLE);
                        load_iv.setVisibility(View.VISIBLE);
                        ResourceService resourceService = new ResourceService(this, 
                                BookshopDetailActivity.this, 3008);
                        resourceService.getShopBookComment(bid, nextpage, pagenumber);
                        currentpage = nextpage;
                        
                    }
                   
                }

                break;
            case R.id.shop_menu_comment:
                // Logged-in users go straight to the comment form (request 3341); others log in
                // first under request 3343, and onActivityResult opens the form once login
                // succeeds.
                if (User.getDefaultUser().loginStatus) {
                    Intent commentIntent = new Intent(this, BookSubmitCommentActivity.class);
                    startActivityForResult(commentIntent,
                            3341);
                } else {
                    LoginActivity.isReturnPrePage = 1021;
                    Intent intent = new Intent(BookshopDetailActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent,
                            3343);
                }
                
                break;
            case R.id.shop_menu_share:
                ShareDialog shareDialog = new ShareDialog(BookshopDetailActivity.this,
                        resource, 0);
                shareDialog.createDialog();
                break;

        }
    }

 
  

    @Override
    public boolean setFlagOfNetWorkChangeReceiver() {
        return false;
    }

    @Override
    public void refreshUI(Message msg) {
        if (null != msg) {
            switch (msg.what) {
                case 3003:
                    ResourceService resourceService = new ResourceService(
                            this, this, 3342);
                    resourceService.dealReturnBuy(msg);

                    break;
                case 3006:
                case 3008:
                    // Both codes end a load, so the footer and loading indicators go away even on
                    // error; only 3008 carries comment data.
                    listview_comments.removeFooterView(loadingView);
                    load_iv.setVisibility(View.GONE);
                    load_tv.setVisibility(View.GONE);
                    if (msg.what == 3008) {
                        Object obj = msg.obj;
                        // An error model shows its message; otherwise obj is a list of comments
                        // appended to the adapter. An empty page shows the placeholder only if
                        // nothing was loaded before.
                        if (obj instanceof DefaultResponseModel) {
                            ToastUtil.show_long(this,((DefaultResponseModel)msg.obj).err_msg);
                        } else {
                            @SuppressWarnings("unchecked")
                            List<Obj4IconUrl> list = (List<Obj4IconUrl>) msg.obj;
                            if (!list.isEmpty()) {
                                defaultComment.setVisibility(View.GONE);
                                listview_comments.setVisibility(View.VISIBLE);
                                commentAdapter.add2List(list);
                            } else {
                                if(commentAdapter.dataList.size() <= 0) {
                                    defaultComment.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                case 3009:
                    Object errorObj = msg.obj;
                    if (errorObj instanceof DefaultResponseModel) {
                        // Here err_msg is Base64-decoded before it is shown, unlike the other
                        // error toasts.
                        ToastUtil.show_long(this, Base64.decode(((DefaultResponseModel) errorObj).err_msg));
                    } else {
                        defaultComment.setVisibility(View.VISIBLE);
                        
                    }
                    break;

                case 3343:

                    Object reply = msg.obj;
                    if (reply instanceof DefaultResponseModel) {
                        ToastUtil.show_long(this, ((DefaultResponseModel) reply).err_msg);
                    } else {
                        // The reply is the saved preview's path. It is stored on the shared
                        // resource and written back to the cache before TxtParserActivity's
                        // try-read flag is changed and the reader opens.
                        resource.book_path_name = (String)reply;
                        CacheResource.resource = resource;
                        TxtParserActivity.changFlagOfTryRead();

                        startActivity(new Intent(this, TxtParserActivity.class));
                    }
                    break;
                // Reply to the reload started after a new comment; the list goes through
                // updateList rather than add2List, and an empty list leaves the views as they are.
                case 3351:
                    load_iv.setVisibility(View.GONE);
                    load_tv.setVisibility(View.GONE);
                    if (msg.obj instanceof DefaultResponseModel) {
                        ToastUtil.show_long(this,((DefaultResponseModel)msg.obj).err_msg);
                    } else { 
                        @SuppressWarnings("unchecked")
                        List<Obj4IconUrl> list = (List<Obj4IconUrl>) msg.obj;
                        if (!list.isEmpty()) {
                            commentAdapter.updateList(list);
                            listview_comments.setVisibility(View.VISIBLE);
                            defaultComment.setVisibility(View.GONE);
                        }
                    }
                    break;

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results do nothing here.
        if (resultCode == RESULT_OK) {
            // Login succeeded, so continue to the comment form.
            if (requestCode == 3343) {
                Intent commentIntent = new Intent(this, BookSubmitCommentActivity.class);
                startActivityForResult(commentIntent, 3341);
            } else if (requestCode == 3341) {
                // A new comment was posted, so paging restarts at page 1 and the reply comes back
                // as 3351; currentpage is set to 1 so the scroll listener does not ask for page 1
                // again while this request is pending.
                currentpage = 0;
                nextpage = 1;
                ResourceService resourceService = new ResourceService(
                        BookshopDetailActivity.this, BookshopDetailActivity.this,3351);
                resourceService.getShopBookComment(bid, nextpage, pagenumber);
                currentpage = nextpage;
            } else if (requestCode == 3346) {
                // Request 3346 repeats the buy-or-download step after that activity returns OK.
                DownLoadService.dealFreeDownOrBuyResource(this,
                        BookshopDetailActivity.this, resource, 3344);

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the read button that was disabled when a preview was requested.
        btRead.setClickable(true);
    }
    
    
}
