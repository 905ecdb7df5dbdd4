/*
 * Splash screen: it puts bundled books on the shelf on early launches, then after two seconds
 * closes itself and opens either the navigation gallery or the book shelf. add2Books copies the
 * asset cover and text file to external storage, inserts a shelf entry and records its run in
 * preferences so it is not repeated. getSystemInfo fills the static PhoneConstant fields with
 * device, IMEI, OS version, app version, channel and screen size.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StartActivity extends DefaultActivity {

  private LogManager LOG = LogManager.LOGMANAGER.log("StartActivity");
  private RelativeLayout mRelativeLayout;
  public static StartActivity startActivity;
  private AssetManager assets;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stackManager.pushActivity(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    String ckey = String.valueOf(SharePreferenceManager.getSharePreferenceValue("config", "userName", ""));

    assets = this.getAssets();
    // The flags decide how many times books are seeded: on the first launch isHasTwoBooks is
    // false, so add2Books(0) runs; on the second, addNewBook3 still defaults to true, so
    // add2Books(1) runs; after that both checks fail and nothing is added.
    boolean twoBooks = (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "isHasTwoBooks", false);
    if (!twoBooks) {
      try {
        add2Books(0);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      if ((Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "addNewBook3", true)) {
        try {
          add2Books(1);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // After 2000 ms the next screen starts; the Runnable runs on the main thread of this activity.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        // finish is called first so that this splash is not left in the back stack under the next
        // screen.
        finish();
        boolean showNavigationImage = (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "showNavigationImage", true);
        if (showNavigationImage) {
          startActivity(new Intent(StartActivity.this, NavigationGalleryActivity.class));
        } else {
          startActivity(new Intent(StartActivity.this, BookShelfActivity.class));
        }
      }
    }, 2000);
  }

  /**
   * type 0 also puts the online reading entries on the shelf; both types add the asset book and
   * then set their own preference flags. IOException from listing or opening assets stops the
   * method before those flags are saved.
   */
  private void add2Books(int type) throws IOException {
    BookShelfDetailProvider provider = new BookShelfDetailProvider(this);
    // 书朋、宜搜在线阅读的入口只在第一次启动时放上书架
    if (type == 0) {
      for (Resource web : DownUtil.getShuPengResources()) {
        provider.insertAloneBookDetail(web);
      }
    }
    // The loop starts and ends at 1, so only the asset folder "book1" is read.
    for (int bookIndex = 1; bookIndex >= 1; bookIndex--) {
      String folder = "book" + bookIndex;
      String[] fileNames = assets.list(folder);
      String categoryName = "小说";
      // The entry starts at page 0 and progress 0 with a null book_type; pic_url, book_path_name
      // and resourceId are filled in from the files in the folder.
      Resource resource = new Resource();
      resource.superCategoryName = categoryName;
      resource.current_page = 0;
      resource.book_type = null;
      resource.read_progress = 0;
      resource.read_offset = 0;
      for (String name : fileNames) {
        // Cover files go to the shared image folder; pic_url is set even when the copy is skipped
        // because the file already exists, so repeat runs reuse the earlier copy.
        if (name.endsWith("png")) {
          File target = new File(Environment.getExternalStorageDirectory(), "/jalvaza_download/yueduqi/image/");
          if (!target.exists()) {
            target.mkdirs();
          }
          target = new File(target, name);
          resource.pic_url = target.getAbsolutePath();
          if (!target.exists()) {
            InputStream in = assets.open(folder + File.separator + name);
            OutputStream out = new FileOutputStream(target);
            IOUtil.copyFile2(in, out);
          }
        } else if (name.endsWith("txt")) {
          InputStream in = assets.open(folder + File.separator + name);
          File target = new File(Environment.getExternalStorageDirectory(), "/jalvaza_download/yueduqi/fiction/");
          if (!target.exists()) {
            target.mkdirs();
          }
          // A text asset whose name contains "wsdmx" is saved under a fixed file name and gets a
          // fixed resourceId; other text files keep their asset name and leave resourceId unset.
          if (name.contains("wsdmx")) {
            name = "魂唇之我是大名星.txt";
            resource.resourceId = "11003399";
          }
          target = new File(target, name);
          resource.book_path_name = target.getAbsolutePath();
          // An existing text file is never overwritten, so reading files kept from earlier runs
          // survive repeated seeding.
          if (!target.exists()) {
            OutputStream out = new FileOutputStream(target);
            IOUtil.copyFile2(in, out);
          }
        }
      }

      // One shelf entry is inserted per folder, after every file in it has set its path fields.
      provider.insertAloneBookDetail(resource);
    }

    // type 0 marks the first seeding as done; type 1 clears addNewBook3 so the second seeding
    // never runs again.
    switch (type) {
      case 0:
        SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "isHasTwoBooks", true);
        SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "addNewBook2", false);
        break;
      case 1:
        SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "addNewBook3", false);
        SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "addNewBook2", true);
        break;
    }
  }

  @Override
  public boolean setFlagOfNetWorkChangeReceiver() {
    return false;
  }

  @Override
  public void doAfterNoNetWork() {
    super.doAfterNoNetWork();
    // On the splash screen the no-network dialog cannot be dismissed with back.
    setNetWorkDialog.setCancelable(false);
  }

  @Override
  public void setView() {
    setContentView(R.layout.start);
  }

  @Override
  public void findViews() {
    mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_start);
  }

  @Override
  public void refreshUI(Message msg) {

  }

  @Override
  public void setListeners() {
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void doAfterOKNetWork() {
    super.doAfterOKNetWork();
  }

  @Override
  public void cancel() {
    super.cancel();
    // Cancelling from the splash goes straight to the personal shelf view.
    BookShelfConstant.ms = ModelSelector.PersonalShelf;
    startActivity(new Intent(this, BookShelfActivity.class));
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 当按返回键时不让返回，只能在本屏中停留
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stackManager.popActivity(this);
  }

  @Override
  public void getSystemInfo() {
    // MODEL 手机型号
    if (PhoneConstant.device == null || PhoneConstant.device.equals("")) {
      // MODEL is a static field, so the Build instance passed to get is not needed to read it.
      Class<Build> builder = Build.class;
      try {
        Field field = builder.getField("MODEL");
        PhoneConstant.device = (String) field.get(new Build());
      } catch (SecurityException e) {
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    // IMEI（设备识别码）
    if (PhoneConstant.IMEI == null || PhoneConstant.IMEI.equals("")) {
      TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      PhoneConstant.IMEI = tel.getDeviceId();
    }

    // system_version
    if (PhoneConstant.system_version == null || PhoneConstant.system_version.equals("")) {
      PhoneConstant.system_version = Build.VERSION.RELEASE;
    }

    // app_version
    if (PhoneConstant.app_version == null || PhoneConstant.app_version.equals("")) {
      PackageManager manager = this.getPackageManager();
      PackageInfo info;
      try {
        info = manager.getPackageInfo(this.getPackageName(), 0);
        PhoneConstant.app_version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    // channel_id 客户或者渠道
    final String shangkey_channel_id = this.getString(R.string.channel_id);
    // The channel always ends up equal to the string resource, replacing any different value set
    // elsewhere.
    if (PhoneConstant.channel_id == null || !PhoneConstant.channel_id.equals(shangkey_channel_id)) {
      PhoneConstant.channel_id = shangkey_channel_id;
    }

    // 获取屏幕宽高
    WindowManager windowManager = getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    // Width and height come from the default display in its current orientation, so they swap when
    // the device is rotated.
    PhoneConstant.screen_width = display.getWidth();
    PhoneConstant.screen_height = display.getHeight();

  }
}
