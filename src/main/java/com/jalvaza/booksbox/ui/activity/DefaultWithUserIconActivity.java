/*
 * Adds a user avatar to DefaultActivity screens. findViews asks the subclass for the avatar view's
 * id through setUserIconId, looks the view up and caps it at 65 by 65, and onResume loads the
 * avatar into it each time the screen returns. Subclasses check the shared stopped flag before
 * acting on late responses.
 */
package com.jalvaza.booksbox.ui.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.loader.AsyncImageLoader;
import com.jalvaza.booksbox.ointerface.IImageCallBack;

/**
 * 有用户头像的默认activity  需要设置头像id
 * 
 */
public abstract class DefaultWithUserIconActivity extends DefaultActivity {
	
	/**用户头像imageview*/
	public ImageView userIconView;
	/**用户头像imageview的id，子类需要进行设置*/
	public int userInconId;
	/**activity是否被盖住*/
	public boolean stopped = false;
	@Override
	public void findViews() {
		// Must run first; subclasses set the id from a view they found before calling
		// super.findViews.
		setUserIconId();
		
		userIconView = (ImageView)findViewById(userInconId);
		userIconView.setAdjustViewBounds(false);
		userIconView.setMaxHeight(65);
		userIconView.setMaxWidth(65);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// stopped is false while visible and true after onStop; subclasses drop late responses
		// while it is true.
		stopped =false;
		getUserIcon(userInconId, User.getDefaultUser());
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}
	
	/**
	 * 启动异步任务获取用户头像
	 * 
	 * @param userIconViewId
	 *            用于显示用户头像的imageview的id
	 * @param user
	 *            用户
	 */
	public void getUserIcon(final int userIconViewId,final User user) {
	
		// Only a logged-in user with an icon URL gets a real avatar; everyone else gets the head0
		// drawable.
		if(user.loginStatus && user.icon_url != null){
			//是否已加载用户头像
			if(user.userIcon != null){
				userIconView.setImageDrawable(user.userIcon);
			}else{
				AsyncImageLoader imageLoader = new AsyncImageLoader();
				// The callback caches the downloaded drawable on user.userIcon, so later resumes
				// take the branch above without downloading.
				Drawable drawable = imageLoader.loadDrawableFromURL(user.icon_url,
						new IImageCallBack() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								user.userIcon = imageDrawable;
								userIconView.setImageDrawable(user.userIcon);
							}
						});
				
				// A null return shows head0 in the meantime; the callback overwrites the view
				// whenever it runs.
				if(drawable == null)//加载失败,可以设置默认的头像
					userIconView.setImageDrawable(getResources().getDrawable(R.drawable.head0));
				}
		}else{
			userIconView.setImageDrawable(getResources()
					.getDrawable(R.drawable.head0));
		}
		
	}
	
	/**
	 * 设置用户头像id
	 */
	public abstract void setUserIconId();
	
	
}
