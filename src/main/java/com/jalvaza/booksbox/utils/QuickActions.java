/*
 * PopupWindow that shows a supplied root layout across the full screen width. It is placed either
 * at the bottom of the screen (currentPage 1) or above or below an anchor view, with an arrow
 * pointing at the anchor's center. Callers build it with an anchor and a root, may attach click
 * actions to child views through setListener, then call show(). show() runs preShow to set the
 * background, size and content, then measures the root and anchor to pick the position.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.pdf.actions.ActionEx;

/**
 * 类功能描述：自定义的弹出框
 * 
 * @ClassName: QuickActions.java
 *
 */
public class QuickActions extends PopupWindow {
  protected static final int ANIM_GROW_FROM_LEFT = 1;
  protected static final int ANIM_GROW_FROM_RIGHT = 2;
  protected static final int ANIM_GROW_FROM_CENTER = 3;
  protected static final int ANIM_AUTO = 4;
  /**
   * Looked up from root on each show(), so a root set through setRoot before show() is used; they
   * are null if the layout lacks those ids.
   */
  private   ImageView mArrowUp;
  private   ImageView mArrowDown;
  protected View anchor;                //弹出框的锚点视图
  protected WindowManager windowManager;         
  private Drawable background = null;       //弹出框背景
  private View root;               //弹出的布局
  private boolean animateTrack;       
  private int layout_id;            //布局ID
  /**
   * A value of 1 selects the arrowless bottom placement; any other value places the popup next to
   * the anchor with an arrow.
   */
  private int currentPage;  
 
  public QuickActions(Context context) {
    super(context);
  }
 
  /**
   * root must be set before show(), or preShow throws IllegalStateException.
   */
  public QuickActions(View anchor,ViewGroup qaBarRoot,int res_layout_id,int currentPage) {
    super(anchor);
    this.anchor = anchor;
    this.root = qaBarRoot;
    this.layout_id = res_layout_id;
    this.currentPage = currentPage;
  }
  public void animateTrack(boolean animateTrack) {
    this.animateTrack = animateTrack;
  } 
  
  //弹出框展现
  public void show() {     
      windowManager = (WindowManager)anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
      mArrowUp = (ImageView)root.findViewById(R.id.bookmark_imageview);
      mArrowDown = (ImageView)root.findViewById(R.id.bookmark_imageview_down);
      preShow();
      int xPos, yPos;      
      int[] location = new int[2];
 
      anchor.getLocationOnScreen(location);
      Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
          + anchor.getHeight());
      // The measured height decides whether the popup fits above the anchor.
      root.measure(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);    
      int rootWidth = root.getMeasuredWidth();
      int rootHeight = root.getMeasuredHeight();      
      int screenWidth = windowManager.getDefaultDisplay().getWidth();
      xPos = (screenWidth - rootWidth) / 2;
      // By default the popup sits 10 px above the anchor: an anchor top of 500 and a root height
      // of 200 give yPos 290.
      yPos = (anchorRect.top - rootHeight) - 10;                
      boolean onTop = true;  
      // If the root is taller than the space above the anchor, it goes 7 px below the anchor
      // instead: a top of 100 and a height of 200 put it below.
      if (rootHeight > anchorRect.top) {
        yPos = anchorRect.bottom + 7;
        onTop = false;
      }    
      if(currentPage ==  1){
        // Only the bottom placement makes the popup focusable.
        QuickActions.this.setFocusable(true);
        if(mArrowDown != null){
          mArrowDown.setVisibility(View.GONE);
          mArrowUp.setVisibility(View.GONE);
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        
      }else{
        // A popup above the anchor shows the downward arrow, and one below shows the upward arrow.
        showArrow(((onTop) ? R.id.bookmark_imageview_down : R.id.bookmark_imageview),
                  anchorRect.centerX());
        // x is 0 because preShow sets the width to FILL_PARENT.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, yPos);
      }
            
        
       
    }
    
 
  //弹出前设置弹出框的背景、尺寸和内容
  protected void preShow() {
    if (root == null) {
      throw new IllegalStateException("需要为弹窗设置布局");
    }  
    if (background == null) {
      // A non-null background lets PopupWindow dismiss on outside touches; an empty BitmapDrawable
      // is used when none was given.
      setBackgroundDrawable(new BitmapDrawable());
    } else {
      setBackgroundDrawable(background);
    }  
    setWidth(WindowManager.LayoutParams.FILL_PARENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setTouchable(true);
    setAnimationStyle(android.R.style.Animation_Dialog);
   
    this.update();
    this.setOutsideTouchable(true);
 
    setContentView(root);
  }
 
  private void showArrow(int whichArrow, int requestedX) {      
    final View showArrow = (whichArrow == R.id.bookmark_imageview) ? mArrowUp : mArrowDown;
    final View hideArrow = (whichArrow == R.id.bookmark_imageview) ? mArrowDown : mArrowUp;    
    // Both arrows are centered using the up arrow's measured width: with requestedX 300 and width
    // 40, leftMargin becomes 280.
    final int arrowWidth = mArrowUp.getMeasuredWidth();
    showArrow.setVisibility(View.VISIBLE);
    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();      
      param.leftMargin = requestedX - arrowWidth / 2;
    // INVISIBLE keeps the hidden arrow's space, unlike the GONE used in the bottom placement.
    hideArrow.setVisibility(View.INVISIBLE);      
 
 
  } 
  //根据id查找弹出的view中的组件
  public View findViewById(int res_id) {
    // Searches the popup's root layout rather than a window, so root must be set first.
    return root.findViewById(res_id);
  }
 
  public int getLayoutId(){
    return layout_id;
  }
  
  /**
   * Like the other setters, this takes effect at the next show().
   */
  public void setRoot(View root) {
    this.root = root;
  }


  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }





  public void setLayout_id(int layout_id) {
    this.layout_id = layout_id;
  }
 
  public void setAnchor(View anchor) {
    this.anchor = anchor;
  }
  
  /**
   * 为上下文菜单添加事件响应
   * 
   * @param resourceId      资源id
   * @param action  
   */
  public void setListener(int resourceId, ActionEx action){
    // The id must exist in root, otherwise findViewById returns null and this call throws.
    findViewById(resourceId).setOnClickListener(action);
  }
 
}
