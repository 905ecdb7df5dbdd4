/*
 * Thin facade over the DBOperator singleton for bookshelf data. Each method fetches
 * DBOperator.getInstance with the stored Context, forwards one query, insert, update or delete,
 * and returns the DAO's result unchanged. It keeps no state besides the Context, so its methods
 * can be called in any order.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;

import java.util.List;

public class BookShelfDetailProvider {

    /**
     * Used only to obtain the DBOperator instance on every call.
     */
    private Context context;

    public BookShelfDetailProvider(Context context) {
        this.context = context;
    }

    public Resource queryLastReadBook() {
        return DBOperator.getInstance(context).queryLastReadBookDetail();
    }

    public List<Obj4IconUrl> queryRecentReadDetail() {
        return DBOperator.getInstance(context).queryRecentReadBookDetail();
    }

    public List<Obj4IconUrl> queryBookShelfDetail(String category) {
        return DBOperator.getInstance(context).queryBookDetail(category);
    }

    public List<Obj4IconUrl> queryFromShop() {
        return DBOperator.getInstance(context).queryFromShop();
    }

    /**
     * The int results of the insert, update and delete methods come straight from DBOperator, and
     * their meaning is set there.
     */
    public int insertAloneBookDetail(Resource bookDetail) {
        return DBOperator.getInstance(context).insertAloneBookDeatil(bookDetail);
    }

    public int insertBatchBookDetail(List<Resource> BookDetailList) {
        return DBOperator.getInstance(context).insertBatchBookDeatil(BookDetailList);
    }

    public int updateBookDeatil(Resource bookDetail) {
        return DBOperator.getInstance(context).updateBookDeatil(bookDetail);
    }

    public int deleteBookDetail(Resource bookDetail) {
        return DBOperator.getInstance(context).deleteBookDeatil(bookDetail);
    }

    public int deleteBookFromShop(Resource bookDetail) {
        return DBOperator.getInstance(context).deleteBookFromShop(bookDetail);
    }
}
