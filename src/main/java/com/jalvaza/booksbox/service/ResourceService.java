/*
 * Bridges screens to the book-shop network providers. Each request method builds a fresh provider
 * with the shared context and this service, then starts one call; JSON errors are only printed, so
 * nothing is returned for that request. dealForUI turns a result object into a Message on the
 * handler from the condition, which must implement IHandleView. The randomX field is shared state:
 * two list methods set it, and dealForUI copies it into every later message. dealReturnBuy
 * interprets a purchase reply and needs buyTheBook to have cached the resource first.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.ShopBuyDialog;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.provider.BookBuyProvider;
import com.jalvaza.booksbox.provider.BookDetailCommentOnProvider;
import com.jalvaza.booksbox.provider.BookDetailCommentProvider;
import com.jalvaza.booksbox.provider.BookDetailProvider;
import com.jalvaza.booksbox.provider.BookListDetailProvider;
import com.jalvaza.booksbox.provider.BookListProvider;
import com.jalvaza.booksbox.provider.BookSearchProvider;
import com.jalvaza.booksbox.provider.BookclassProvider;
import com.jalvaza.booksbox.provider.GetHostsProvider;
import com.jalvaza.booksbox.provider.PreviewThirdChapterProvider;
import com.jalvaza.booksbox.provider.ResourceProvider;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import org.json.JSONException;

public class ResourceService extends DefaultLogicService {
    public ResourceService(Context context, ICondition condition, int taskId) {
        super(context, condition, taskId);
    }

    /**
     * The varargs are ignored; the request always uses the same fixed identifier string.
     */
    public void getData(Object... objects) {
        try {
            new ResourceProvider(context, this).getResource("2000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getResourceListByPage(int currentpage, int number) {
        new ResourceProvider(context, this).getResourceListByPage(currentpage, number);
    }

    public void getBookClasses(){
        try {
            new BookclassProvider(context,this).getBookClasses();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller-chosen tag stamped into arg1 of outgoing messages. It is only written by
     * getShopListDetail and searchBookList, so it keeps its last value for all later results,
     * including unrelated requests.
     */
    public int randomX;

    public void getShopListDetail(int randomX, String type, String class_id, Integer page, Integer number) {
        this.randomX = randomX;
        try {
            new BookListDetailProvider(context, this).getBookListDetail(type, class_id, page, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getShopListOnly(String type, String class_id, Integer page, Integer number) {
        try {
            new BookListProvider(context, this).getBookListJust(type, class_id, page, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getShopBookDetial(String bookId) {
        try {
            new BookDetailProvider(context, this).getBookDetailById(bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getShopBookComment(String bid, Integer page, Integer number) {
        try {
            new BookDetailCommentProvider(context, this).getBookDetailCommentList(bid, page, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitBookComment(String bid, String uid, String content) {
        Log.i("userId", "2 -- bid = " + bid + " , uid = " + uid + " , content = " + content);
        try {
            new BookDetailCommentOnProvider(context, this).submitComment(bid, uid, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false and shows a toast on failure. A blank comment fails after trimming, but the
     * 100 limit uses the untrimmed length: 98 letters plus 3 spaces (101) fails. A null comment
     * throws from trim().
     */
    public boolean checkValidOfComment(String comment) {
        boolean valided = true;
        if ("".equals(comment.trim())) {
            valided = false;
            ToastUtil.show_short(context, "请输入评论内容！");
        } else if (comment.length() > 100) {
            valided = false;
            ToastUtil.show_short(context, "评论内容长度超过100");
        }
        return valided;
    }

    public void searchBookList(int randomX, String key, Integer page, Integer per_page) {
        this.randomX = randomX;
        try {
            new BookSearchProvider(context, this).getBookListDetail(key, page, per_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The resource is cached statically before the call so that dealReturnBuy can rebuild the
     * purchase dialog when the reply arrives.
     */
    public void buyTheBook(Resource resource, User user, String payPwd) {
        CacheResource.resource = resource;
        try {
            new BookBuyProvider(context, this).buyBook(resource, user, payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * what carries this service's taskId, so the handler can tell which service answered. arg1 is
     * set only when randomX is nonzero; otherwise it keeps the value obtainMessage gives it.
     */
    @Override
    public void dealForUI(Object object) {

        Message msg = ((IHandleView) condition).getMyHandler().obtainMessage();
        if (randomX != 0) {
            msg.arg1 = randomX;
        }
        msg.what = taskId;
        msg.obj = object;
        ((IHandleView) condition).getMyHandler().sendMessage(msg);
    }

    public boolean checkValidate(Context context, String fieldName, String inputString) {
        return StringUtil.checkCanPass(context, fieldName, inputString);
    }

    /**
     * Unlike the request methods, these two return the provider's value directly rather than
     * through dealForUI.
     */
    public Object getResourceFieldValueForBookDetail(String fieldName, String resourceId, User user) {
        return new ResourceProvider(context, this).getResourceFieldValueForBookDetail(fieldName, resourceId, user);
    }


    public Object getResourceFieldValueForDownLoadResource(String fieldName, String resourceId, User user) {
        return new ResourceProvider(context, this).getResourceFieldValueForDownLoadResource(fieldName, resourceId, user);
    }

    /**
     * Dismisses any visible purchase progress dialog first. A DefaultResponseModel is treated as
     * an error reply: two exact err_msg texts reopen the purchase dialog with different codes (the
     * wrong-password case toasts first), and any other text is only toasted. Any other object
     * opens a third, non-cancellable dialog.
     */
    public void dealReturnBuy(Message message) {
        if (null != ShopBuyDialog.progressDialog) {
            if (ShopBuyDialog.progressDialog.isShowing())

                ShopBuyDialog.progressDialog.dismiss();
        }
        DefaultResponseModel mode;
        String err_msg;
        if (message.obj instanceof DefaultResponseModel) {
            mode = (DefaultResponseModel) message.obj;
            err_msg = mode.err_msg;
            if ("帐户余额不足".equals(err_msg)) {
                new ShopBuyDialog(context, 3018, CacheResource.resource, condition).createDialog();
            } else if ("交易密码错误".equals(err_msg)) {
                ToastUtil.show_short(context, err_msg);
                new ShopBuyDialog(context, 3015, CacheResource.resource, condition).createDialog();
            }else {
                ToastUtil.show_short(context, err_msg);
            }

        } else {

            new ShopBuyDialog(context, 3016, CacheResource.resource, condition).createDialog();
            ShopBuyDialog.dialog.setCancelable(false);
        }


    }

    public void getPreviewThirdChapter(String bid,String resourceName){
        new PreviewThirdChapterProvider(context,this).getPreviewThirdChapter(bid,resourceName);
    }
    public void getHosts(String appversion){
        try {
            new GetHostsProvider(context,this).Network(appversion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
