/*
 * Builds the bookshelf grid from shared static lists in BookShelfConstant. siftShowImage fills the
 * adapter from recent reads or from the current category, using the static display mode ms. Each
 * row's holder is tied to its own Resource, so download status and progress updates reach the row
 * directly. Tapping a cover either toggles a running download or opens the book with the viewer
 * chosen by type or file extension. Removing a book cancels the download or deletes the database
 * rows, then removes the book from the static lists and the adapter.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.comic.core.ComicActivity;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.ui.activity.BookShelfActivity;
import com.jalvaza.booksbox.ui.activity.EasouActivity;
import com.jalvaza.booksbox.ui.activity.ShuPengActivity;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.IOUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 书架网格：点封面打开书(下载中的书则暂停/继续下载)，编辑状态下点删除标记把书移出书架
 */
public class BookShelfDetailAdapter extends CommonListAdapter {

	/** 书架当前的显示状态：我的书架、最近阅读或编辑 */
	public static ModelSelector ms = ModelSelector.PersonalShelf;

	/**
	 * Passed on to each DownLoadService created here.
	 */
	private ICondition condition;

	private BookShelfDetailProvider provider;

	public BookShelfDetailAdapter(Context context, ICondition condition, View absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
		this.condition = condition;
		provider = new BookShelfDetailProvider(context);
	}

	/**
	 * 按显示状态取书：最近阅读取最近读过的书；我的书架按当前分类取书架和下载中的书
	 */
	public void siftShowImage(ModelSelector ms) {
		// The mode is stored before the list is replaced, so rows built from the new list see it.
		BookShelfDetailAdapter.ms = ms;
		if (ms == ModelSelector.RecentRead) {
			updateList(provider.queryRecentReadDetail());
		} else {
			// The category comes from the shelf activity's label; the label "全部分类" is treated as
			// the category "全部".
			String category = BookShelfActivity.all_class.getText().toString();
			if ("全部分类".equals(category)) {
				category = "全部";
			}
			// Fills BookShelfConstant's lists for the category. "全部" then shows allBooks and any
			// other category shows nativeBooks.
			DownUtil.searchNativeBooksByCatagoery(context, provider, category);
			updateList("全部".equals(category) ? BookShelfConstant.allBooks : BookShelfConstant.nativeBooks);
		}
	}

	/** 进入或退出编辑状态 */
	public void changeEditStatus(ModelSelector ms) {
		BookShelfDetailAdapter.ms = ms;
		// The mode is also copied to BookShelfConstant, and notifyDataSetChanged rebuilds the rows
		// so the delete markers appear or disappear.
		BookShelfConstant.ms = ms;
		notifyDataSetChanged();
	}

	/**
	 * 把书移出书架：下载中的书取消下载，其他的从数据库删除
	 */
	public void dealDelete(Resource resource) {
		// A book in downLoadBooks is treated as a download in progress, not as a shelf entry in
		// the database.
		if (BookShelfConstant.downLoadBooks.contains(resource)) {
			DownLoadService downLoadService = new DownLoadService(context, condition, 3336);
			// isFromUnLoadSQL chooses between two DownLoadService removal paths.
			if (resource.isFromUnLoadSQL) {
				downLoadService.deleteFromUnLoadSQL(resource, User.getDefaultUser());
			} else {
				downLoadService.removeFromdown(resource);
			}
		} else {
			// The book is deleted from both tables and both static lists, so the next
			// siftShowImage does not bring it back.
			provider.deleteBookDetail(resource);
			provider.deleteBookFromShop(resource);
			BookShelfConstant.nativeBooks.remove(resource);
			BookShelfConstant.allBooks.remove(resource);
		}
		// The adapter's own list is always updated, whichever branch ran.
		dataList.remove(resource);
		notifyDataSetChanged();
	}

	private void openBook(Resource resource) {
		// For a download, a tap pauses it while downloading and resumes it when stopped; waiting
		// or finished downloads ignore the tap, and the method returns without opening anything.
		if (BookShelfConstant.downLoadBooks.contains(resource)) {
			DownLoadService downLoadService = new DownLoadService(context, condition, 3337);
			if (resource.resourceStatus == StatusConstant.downloading) {
				downLoadService.pausedown(resource);
			} else if (resource.resourceStatus == StatusConstant.stop) {
				if (resource.isFromUnLoadSQL) {
					downLoadService.startFromUnLoadSQL(resource);
				} else {
					downLoadService.restartdown(resource);
				}
			}
			return;
		}

		// Books of type "spweb" and "ysweb" open their web readers without any local file check.
		if ("spweb".equals(resource.book_type)) {
			CacheResource.resource = resource;
			context.startActivity(new Intent(context, ShuPengActivity.class));
		} else if ("ysweb".equals(resource.book_type)) {
			CacheResource.resource = resource;
			context.startActivity(new Intent(context, EasouActivity.class));
		} else if (new File(resource.book_path_name).exists()) {
			CacheResource.resource = resource;
			// The extension is lowercased, so "PDF" and "pdf" both open the PDF viewer; any
			// extension other than txt, pdf or brmh does nothing.
			String extensionName = FileUtil.getExtensionName(resource.book_path_name).toLowerCase();
			if (extensionName.equals("txt")) {
				context.startActivity(new Intent(context, TxtParserActivity.class));
			} else if (extensionName.equals("pdf")) {
				context.startActivity(new Intent(context, BaseViewerActivity.class));
			} else if (extensionName.equals("brmh")) {
				if (isComic(resource.book_path_name)) {
					context.startActivity(new Intent(context, ComicActivity.class));
				} else {
					ToastUtil.show_short(context, "文件不能读取");
				}
			}
		} else {
			// A local book whose file is gone is removed from the shelf the same way the delete
			// marker removes it.
			ToastUtil.show_long(context, "文件不存在自动移除书架");
			dealDelete(resource);
		}
	}

	/** 漫画包中只能包含目录和jpg/png图片 */
	private static boolean isComic(String path) {
		try {
			ZipFile zipFile = new ZipFile(path);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String name = entry.getName();
					if (!entry.isDirectory() && !name.endsWith(".jpg") && !name.endsWith(".png")) {
						return false;
					}
				}
				return true;
			} finally {
				// The archive is closed in finally, so it is released on early return as well.
				zipFile.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每个holder注册在自己那本书的Resource上接收下载进度，所以不复用旧的行
		return super.getView(position, null, parent);
	}

	/**
	 * 封面优先取本地图片：pic_url本身，或图片目录下同名的已下载封面；没有时按iconUrl加载
	 */
	@Override
	public void loadIcon(Obj4IconUrl obj4IconUrl, WithIconHolder holder) {
		// The cover is looked up in this order: the local path pic_url, a file of the same name in
		// the picture directory, then iconUrl, and finally the holder's default drawable.
		Drawable cover = null;
		String pic_url = ((Resource) obj4IconUrl).pic_url;
		if (pic_url != null && !"".equals(pic_url)) {
			File coverFile = new File(pic_url);
			// When pic_url is not an existing path, only its file name is kept and looked up under
			// external storage plus DownLoadConstant.picDir.
			if (!coverFile.exists()) {
				coverFile = new File(Environment.getExternalStorageDirectory() + DownLoadConstant.picDir, IOUtil.getFileName(pic_url));
			}
			if (coverFile.exists()) {
				cover = Drawable.createFromPath(coverFile.getAbsolutePath());
			}
		}
		// With no local cover but a non-empty iconUrl, loading is handed to the base class and the
		// default drawable is not set here.
		if (cover == null && obj4IconUrl.iconUrl != null && !"".equals(obj4IconUrl.iconUrl)) {
			super.loadIcon(obj4IconUrl, holder);
			return;
		}
		if (cover == null) {
			cover = context.getResources().getDrawable(holder.defaultBackgroundDrawableId);
		}
		((ImageView) holder.getViewById(holder.iconId)).setImageDrawable(cover);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Obj4IconUrl obj4IconUrl, IHolder holder) {
		final Resource resource = (Resource) obj4IconUrl;
		BookShelfDetailHolder detailHolder = (BookShelfDetailHolder) holder;

		((TextView) detailHolder.getViewById(R.id.book_name_tv)).setText(resource.resourceName);

		// Download overlays are shown for books in downLoadBooks, and read progress is shown for
		// all other books.
		boolean isDownLoading = BookShelfConstant.downLoadBooks.contains(resource);
		int downLoadVisibility = isDownLoading ? View.VISIBLE : View.GONE;
		detailHolder.getViewById(R.id.book_dark_bg).setVisibility(downLoadVisibility);
		detailHolder.getViewById(R.id.book_status).setVisibility(downLoadVisibility);
		detailHolder.getViewById(R.id.download_progress_tv).setVisibility(downLoadVisibility);
		detailHolder.getViewById(R.id.down_load_progress_lable_1).setVisibility(downLoadVisibility);
		TextView readProgress = (TextView) detailHolder.getViewById(R.id.read_progress_tv_1);
		readProgress.setVisibility(isDownLoading ? View.GONE : View.VISIBLE);
		readProgress.setText("已读" + resource.read_progress + "%");
		if (isDownLoading) {
			// These calls set the initial status and sizes; later changes arrive through the
			// holder's registered listeners.
			detailHolder.processStatus(resource.resourceStatus);
			detailHolder.processMaxSize(resource.maxSize);
			detailHolder.processCurrentSize(resource.currentSize);
		}

		View deleteView = detailHolder.getViewById(R.id.delete_book_1);
		// The delete marker is visible only in BookEdit mode.
		deleteView.setVisibility(ms == ModelSelector.BookEdit ? View.VISIBLE : View.GONE);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealDelete(resource);
			}
		});

		detailHolder.getViewById(R.id.book_btn_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a tap on the cover does nothing, so an accidental tap cannot open a
				// book or toggle a download.
				if (ms != ModelSelector.BookEdit) {
					openBook(resource);
				}
			}
		});
	}

	@Override
	public WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl) {
		// The holder receives the row's Resource so that it can listen for that book's download
		// changes.
		return new BookShelfDetailHolder(convertView, (Resource) obj4IconUrl);
	}

	@Override
	public void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView) {
	}

	/**
	 * 书架上一本书的视图，接收所属Resource的下载状态和进度
	 */
	public static class BookShelfDetailHolder extends WithIconHolder {

		public BookShelfDetailHolder(View baseView, Resource resource) {
			super(baseView, resource);
		}

		@Override
		public void setIconViewId() {
			iconId = R.id.book_btn_1;
		}

		@Override
		public void findViews() {
		}

		@Override
		public boolean isNeedRegisterStatusChangeListener() {
			return true;
		}

		@Override
		public boolean isNeedRegisterCurrentSizeChangeListener() {
			return true;
		}

		@Override
		public boolean isNeedRegisterMaxSizeChangeListener() {
			return true;
		}

		@Override
		public void processStatus(int status) {
			// Unknown statuses fall through to default and keep the previous text.
			TextView statusView = (TextView) getViewById(R.id.book_status);
			switch (status) {
			case StatusConstant.waitting:
				statusView.setText("等待中");
				break;
			case StatusConstant.downloading:
				statusView.setText("下载中");
				break;
			case StatusConstant.stop:
				statusView.setText("已暂停");
				break;
			case StatusConstant.downloaded:
				statusView.setText("下载完成");
				break;
			default:
				break;
			}
		}

		@Override
		public void processMaxSize(int size) {
			((ProgressBar) getViewById(R.id.down_load_progress_lable_1)).setMax(size);
		}

		@Override
		public void processCurrentSize(int size) {
			ProgressBar progressBar = (ProgressBar) getViewById(R.id.down_load_progress_lable_1);
			progressBar.setProgress(size);
			// The percent uses long arithmetic so that large sizes do not overflow; for example,
			// 512 of a max of 2048 gives 51200 / 2048 = 25%, and a max of 0 shows 0%.
			int max = progressBar.getMax();
			((TextView) getViewById(R.id.download_progress_tv)).setText((max > 0 ? (int) (size * 100L / max) : 0) + "%");
		}
	}
}
