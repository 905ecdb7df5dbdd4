/*
 * Full-screen introductory gallery that a saved preference flag turns off once the screen is
 * destroyed. The NavigationGallery is backed by ImageAdapter and reports each selection here. Each
 * selection updates four indicator dots, and reaching position 3 or pressing Back leaves for
 * BookShelfActivity. The indicator row's bottom padding is chosen from the screen's total pixel
 * count taken from PhoneConstant. onCreate assigns layout before setSmallImgPadding uses it, and
 * it finds the dots before any selection updates them.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.ui.adapter.ImageAdapter;
import com.jalvaza.booksbox.ui.view.NavigationGallery;

/**
 * 导航页面
 */
public class NavigationGalleryActivity extends Activity implements
        AdapterView.OnItemSelectedListener {


    private NavigationGallery gallery = null;
    private LinearLayout layout = null;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation_gallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gallery = (NavigationGallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);

        layout = (LinearLayout) findViewById(R.id.small_img_layout);

        setSmallImgPadding();
        findView();
    }

    /**
     * 找到指示图片
     */
    private void findView() {
        imageView1 = (ImageView) findViewById(R.id.small_img_1);
        imageView2 = (ImageView) findViewById(R.id.small_img_2);
        imageView3 = (ImageView) findViewById(R.id.small_img_3);
        imageView4 = (ImageView) findViewById(R.id.small_img_4);
    }

    /**
     * 按屏幕像素总数设置指示点布局的底部间距
     */
    public void setSmallImgPadding() {
        Resources r = this.getResources();

        // Switches on the product of width and height, not on either dimension, so two resolutions
        // with the same area get the same padding. The listed areas map to parent_bottom or
        // other_bottom, and any unlisted area falls back to other_bottom.
        switch (PhoneConstant.screen_width * PhoneConstant.screen_height) {
            case 153600:
            case 518400:
            case 614400:
                layout.setPadding(0, 0, 0,
                        r.getDimensionPixelSize(R.dimen.other_bottom));
                break;
            case 384000:
            case 409920:
                layout.setPadding(0, 0, 0,
                        r.getDimensionPixelSize(R.dimen.other_bottom));
                break;
            case 852480:
                layout.setPadding(0, 0, 0,
                        r.getDimensionPixelSize(R.dimen.parent_bottom));
                break;
            case 921600:
            case 1024000:
                layout.setPadding(0, 0, 0,
                        r.getDimensionPixelSize(R.dimen.parent_bottom));
                break;
            default:
                layout.setPadding(0, 0, 0,
                        r.getDimensionPixelSize(R.dimen.other_bottom));
                break;
        }
    }

    /**
     * 高亮当前位置对应的指示点
     * @param position
     */
    public void setSelectionGalleryImg(int position) {
        // Exactly one dot gets dot1 and the other three get dot2; a position outside 0 to 3 leaves
        // all dots as they were.
        switch (position) {
            case 0:
                imageView1.setBackgroundResource(R.drawable.dot1);
                imageView2.setBackgroundResource(R.drawable.dot2);
                imageView3.setBackgroundResource(R.drawable.dot2);
                imageView4.setBackgroundResource(R.drawable.dot2);
                break;
            case 1:
                imageView2.setBackgroundResource(R.drawable.dot1);
                imageView1.setBackgroundResource(R.drawable.dot2);
                imageView3.setBackgroundResource(R.drawable.dot2);
                imageView4.setBackgroundResource(R.drawable.dot2);
                break;
            case 2:
                imageView3.setBackgroundResource(R.drawable.dot1);
                imageView2.setBackgroundResource(R.drawable.dot2);
                imageView1.setBackgroundResource(R.drawable.dot2);
                imageView4.setBackgroundResource(R.drawable.dot2);
                break;
            case 3:
                imageView4.setBackgroundResource(R.drawable.dot1);
                imageView3.setBackgroundResource(R.drawable.dot2);
                imageView2.setBackgroundResource(R.drawable.dot2);
                imageView1.setBackgroundResource(R.drawable.dot2);
                break;
            default:
                break;

        }
    }

    /**
     * 当该位置被选中时的回调方法
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 3 is the last page. Landing on it finishes this activity and opens the shelf,
        // and the dots are still updated after that.
        if (position == 3) {
            finish();
            startActivity(new Intent(NavigationGalleryActivity.this,
                    BookShelfActivity.class));
        }
        setSelectionGalleryImg(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 返回按键监听，跳转到指定的页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is consumed by returning true and sends the user to the shelf instead of the
        // default back behaviour; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(new Intent(NavigationGalleryActivity.this,
                    BookShelfActivity.class));
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 再次启动程序不再显示引导页
     */
    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether it comes from the last page, from Back or from the
        // system, so the guide is turned off as soon as this screen has gone away once.
        super.onDestroy();
        SharePreferenceManager.saveBatchSharedPreference(
                "sys_parameter",
                "showNavigationImage", false);
    }

}
