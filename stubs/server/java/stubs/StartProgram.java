/*
 * Follows at most five screens: each activity is set up, the main looper idles 500 ms, and then it
 * is polled for up to 3 s (30 steps of 100 ms) for the next started activity. An intent without a
 * component ends the chain. Only shown, non-empty TextViews are listed. A decor view that was
 * never laid out is measured at 480×800 before drawing. The server stops even on failure.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.model.RequestEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start, not a test of jobs: starts the bookshop server replacement on loopback, points
 * the app at it, launches the launcher activity that the manifest names in Robolectric (the
 * Android host here), lets its handlers run, and prints each screen it reaches (activity and
 * visible texts) with a screenshot under target/screens/.
 * Run: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		BookshopServer server = BookshopServer.start();
		try {
			HttpConstant.pathwww = server.url();
			RequestEntity.url = server.url();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// as the framework's start does for an app that targets SDK 12 or lower
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Context app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			int screen = 0;
			while (intent != null && screen < 5) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
				show(activity, ++screen);
				for (int i = 0; i < 30 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				}
				if (intent != null && intent.getComponent() == null) {
					intent = null;
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		System.out.println("   texts: " + texts);
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + png.getPath());
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
