/*
 * Handles clicks on rows of the viewer's bookmark and chapter lists, reading a bookmark id, page
 * index or chapter link from each clicked view's tag. Deleting a bookmark first shows a
 * confirmation dialog; on confirm the bookmark is removed from the MyBookMarkDialog list, and once
 * that list is empty the popup's bookmark button is disabled and the list dialog closed. Tapping a
 * bookmark or a page-style chapter link closes the dialog and moves the IDocumentViewController to
 * a page, while chapter links starting with http: are opened by another app.
 */
package com.jalvaza.booksbox.pdf.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.customdialog.DefaultDialogBuilder;
import com.jalvaza.booksbox.customdialog.MyBookMarkDialog;
import com.jalvaza.booksbox.model.view.CustomDialog;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.pdf.core.IDocumentViewController;
import com.jalvaza.booksbox.utils.DialogConfigUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

public class OnAdapterClickListener implements OnClickListener {
    private Context context;
    private IDocumentViewController viewController = null;
    private CustomDialog dialog = null;
    /**
     * Rebuilt on every delete click and read inside the confirm listener to close itself.
     */
    private DefaultDialogBuilder deleteDialog;
    /**
     * Created lazily on the first delete click and reused afterwards.
     */
    private DialogConfigUtil dialogConfig;

    public OnAdapterClickListener(Context context,
                                  IDocumentViewController viewController, CustomDialog dialog) {
        this.context = context;
        this.viewController = viewController;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.delete_book_mark:
                // Integer.parseInt throws NumberFormatException if the tag's text is not an
                // integer; nothing here catches it.
                final int bookMarkId = Integer.parseInt(v.getTag().toString());

                if (dialogConfig == null) {
                    dialogConfig = new DialogConfigUtil("是否删除书签?");
                    dialogConfig.dialog_title_str = "删除书签";

                }
                // The listener captures bookMarkId, so each confirmation deletes the bookmark that
                // was clicked.
                deleteDialog = new DefaultDialogBuilder(context,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_btn_1:
                                        ((MyBookMarkDialog) dialog)
                                                .UpdateAdapterList(bookMarkId);
                                        ToastUtil.show_short(context, "书签已删除成功");
                                        if (((MyBookMarkDialog) dialog)
                                                .getBookMarkListSize() == 0) {
                                            setMyBookButton(false);
                                            dialog.dismiss();
                                        }
                                        deleteDialog.dismiss();
                                        break;
                                    case R.id.dialog_btn_2:
                                        deleteDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, dialogConfig);
                deleteDialog.show();

                break;
            case R.id.layout_tv:
                // The tag is taken as a page index and passed to goToPage unchanged.
                final int pageIndex = Integer.parseInt(v.getTag().toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 当菜单打开时点击书签,菜单消失!
                ((BaseViewerActivity) viewController.getBase().getActivity())
                        .dismissPopWindow();
                viewController.goToPage(pageIndex);

                break;
            case R.id.book_chapters_tv:

                String chapterLink = v.getTag().toString();

                if (chapterLink.startsWith("#")) {// 当章节链接为页码时
                    int pageNumber;
                    try {
                        // Example: "# 12" becomes "12", so pageNumber is 12; any text that fails
                        // to parse gives 0.
                        pageNumber = Integer
                                .parseInt((chapterLink.substring(1)).replace(
                                        " ", ""));
                    } catch (Exception e) {
                        pageNumber = 0;
                    }
                    // 判断是否在合法的页数内
                    if (pageNumber < 0
                            || pageNumber > viewController.getBase()
                            .getDocumentModel().getDecodeService()
                            .getPageCount()) {
                        ToastUtil.show_short(ReadApplication.getAppContext(),
                                "页数" + pageNumber + "非法");
                    } else {
                        dialog.dismiss();
                        // Link numbers count from 1, so 1 becomes index 0; a 0 (including a parse
                        // failure) also goes to index 0 rather than -1.
                        if (pageNumber == 0) {
                            viewController.goToPage(pageNumber);
                        } else
                            viewController.goToPage(pageNumber - 1);

                    }

                } else if (chapterLink.startsWith("http:")) {
                    dialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(chapterLink));
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ReadApplication.getAppContext().startActivity(i);
                }

                break;

            default:
                break;

        }

    }

    /**
     * Does nothing unless the static popup exists and is showing; disabling greys the text,
     * enabling restores the fixed opaque colour.
     */
    public void setMyBookButton(boolean available) {
        if (BaseViewerActivity.customPopWindow != null
                && BaseViewerActivity.customPopWindow.isShowing()) {
            Button myBookMark = (Button) BaseViewerActivity.customPopWindow
                    .findViewById(R.id.my_bookmark);
            if (!available) {
                myBookMark.setEnabled(false);
                myBookMark.setTextColor(Color.GRAY);
            } else {
                myBookMark.setEnabled(true);
                myBookMark.setTextColor(0xfffffaf3);
            }
        }
    }
}
