/*
 * Runs a full-screen PDF reader. onCreate resolves the incoming file into CacheResource.resource
 * and builds a FrameLayout that holds the document view under a hidden six-button menu bar. It
 * then posts a BookLoadTask, which opens the file off the main thread, initialises the page
 * controller and applies the saved rotation and zoom. Menu buttons and popup controls go through
 * the action framework: the @ActionTarget table binds view ids to methods, and popups pass steps
 * such as zoom or brightness as ActionEx values. Popups share the static customPopWindow and one
 * seek bar listener, and the page controller sits in an AtomicReference that is swapped when the
 * reading mode changes.
 */
package com.jalvaza.booksbox.pdf.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.customdialog.BookChaptersDialog;
import com.jalvaza.booksbox.customdialog.MyBookMarkDialog;
import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.pdf.actions.ActionEx;
import com.jalvaza.booksbox.pdf.actions.ActionMethod;
import com.jalvaza.booksbox.pdf.actions.ActionMethodDef;
import com.jalvaza.booksbox.pdf.actions.ActionTarget;
import com.jalvaza.booksbox.pdf.actions.IActionController;
import com.jalvaza.booksbox.pdf.codec.PdfContext;
import com.jalvaza.booksbox.pdf.events.CurrentPageListener;
import com.jalvaza.booksbox.pdf.models.DocumentModel;
import com.jalvaza.booksbox.pdf.models.ZoomModel;
import com.jalvaza.booksbox.pdf.settings.BookSettings;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.QuickActions;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each view id to the name of the handler method that runs when its action fires; the
 * text-size, brightness and schedule button pairs each share one method and tell the two buttons
 * apart by an ActionEx parameter.
 */
@ActionTarget(actions = {
    @ActionMethodDef(id = R.id.pdf_out_line_item, method = "showOutline"),
    @ActionMethodDef(id = R.id.pdf_set_font, method = "showTextSizeChangeDialog"),
    @ActionMethodDef(id = R.id.txtsize_inc, method = "onChangeZoom"),
    @ActionMethodDef(id = R.id.txtsize_dec, method = "onChangeZoom"),
    @ActionMethodDef(id = R.id.pdf_set_brightness, method = "showBrightnessChangeDialog"),
    @ActionMethodDef(id = R.id.day_or_night, method = "toggleNightMode"),
    @ActionMethodDef(id = R.id.brightness_inc, method = "changeScreenBrightness"),
    @ActionMethodDef(id = R.id.brightness_dec, method = "changeScreenBrightness"),
    @ActionMethodDef(id = R.id.pdf_set_marks, method = "showBookMarkDialog"),
    @ActionMethodDef(id = R.id.pdf_set_read_progress, method = "showScheduleDialog"),
    @ActionMethodDef(id = R.id.pdf_more_set, method = "showChangeModeDialog"),
    @ActionMethodDef(id = R.id.schedule_ok, method = "goToPageByInput"),
    @ActionMethodDef(id = R.id.schedule_cancel, method = "goToPageByInput"),
    @ActionMethodDef(id = R.id.my_bookmark, method = "showMyBookMarkDialog"),
    @ActionMethodDef(id = R.id.screen_mode, method = "screenModeChange"),
    @ActionMethodDef(id = R.id.read_mode_change, method = "pageAnimatorChange"),
    @ActionMethodDef(id = R.id.add_bookmark, method = "addBookMark"),
    })
public class BaseViewerActivity extends AbstractActionActivity implements
        IViewerActivity, CurrentPageListener {

	// Shared logger under the "Core" tag; BookLoadTask writes its start, finish and error traces
	// through it.
	public static final LogManager LOG = LogManager.LOGMANAGER.log("Core");
    // Filled with the default display's metrics in onCreate; being static, it holds whatever the
    // most recently created instance measured.
    public static final DisplayMetrics DM = new DisplayMetrics();

    // Zoom bounds used by onChangeZoom; the text-size seek bar maps progress p to zoom (p + 100) /
    // 100, so zoom 1.0 is progress 0.
    private static final float DEFAULT_ZOOM_SIZE = 1.0f;
    private static final float MAX_ZOOM_SIZE = 2.0f;
    // Parameter key under which the text-size buttons carry their signed step.
    private static final String CHANGE_ZOOM_SIZE = "CHANGE_ZOOM_SIZE";
    // Step added or subtracted from the current zoom on each button press.
    private static final float CHANGE_ZOOM_SIZE_VALUE = 0.1f;
	
	
	// Placeholder controller installed before a real one exists, so getDocumentController never
	// returns null during onCreate; every callback does nothing and each query returns zero, false
	// or an empty state.
	private class EmptyContoller implements IDocumentViewController {

		@Override
		public void verticalConfigScroll(int direction) {
		}

		@Override
		public void verticalDpadScroll(int direction) {
		}

		@Override
		public void goToPage(int toPage) {
		}

		@Override
		public void redrawView() {
		}

		@Override
		public void redrawView(ViewState viewState) {
		}

		@Override
		public void drawView(Canvas canvas, ViewState viewState) {
		}

		@Override
		public void pageUpdated(int pageNum) {
		}

		@Override
		public void commitZoom() {
		}

		@Override
		public void zoomChanged(float newZoom, float oldZoom) {
		}

		@Override
		public void invalidatePageSizes(
				InvalidateSizeReason reason,
				Page changedPage) {
		}

		@Override
		public boolean onLayoutChanged(
				boolean widthChanged,
				boolean heightChanged,
				Rect viewBaseRect,
				Rect viewRect) {
			return false;
		}

		/**
		 * An all-zero rectangle allows no scrolling until a real controller takes over.
		 */
		@Override
		public Rect getScrollLimits() {
			return new Rect(0, 0, 0, 0);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return false;
		}

		@Override
		public int getFirstVisiblePage() {
			return 0;
		}

		@Override
		public int calculateCurrentPage(ViewState viewState) {
			return 0;
		}

		@Override
		public void onScrollChanged(int direction, int sizeChangesCnt) {
		}

		@Override
		public ViewState updatePageVisibility(int firstVisibleViewPage,
				int offsetY, float zoomLevel) {
			// Builds a state from this placeholder so callers still receive a non-null ViewState.
			return new ViewState(this);
		}

		@Override
		public void show() {
		}

		@Override
		public final void init() {
		}

		@Override
		public int getLastVisiblePage() {
			return 0;
		}

		/**
		 * Unlike the other members, these two return the live activity and its document view, so
		 * code that reaches through the placeholder still finds them.
		 */
		@Override
		public IViewerActivity getBase() {
			return BaseViewerActivity.this;
		}

		@Override
		public BaseDocumentView getView() {
			return BaseViewerActivity.this.view;
		}

		@Override
		public void updateAnimationType() {
		}

		@Override
		public void updateMemorySettings() {

		}

		@Override
		public void changeZoom(float zoom) {
		}

	}

	// Holds the current page controller; switchDocumentController swaps it with getAndSet, and
	// BookLoadTask reads it from its background thread in doInBackground.
	private final AtomicReference<IDocumentViewController> ctrl = new AtomicReference<IDocumentViewController>(
			new EmptyContoller());
	
	// Drawing surface for the document, created in onCreate and returned to the controllers
	// through getView.
	private BaseDocumentView view;
	private FrameLayout frameLayout;


	private DocumentModel documentModel;
	private ZoomModel zoomModel;


	// Inflated from pdf_read_menu_bar, laid over the document view, and shown or hidden by the
	// menu and back keys.
	private RelativeLayout titleView;//底部menu
	
	// Filled by findViews in read_menu_resid order, so index i of this array, read_menu_resid,
	// both drawable arrays and actionArray all describe the same button.
	private ImageButton[] read_menu_ib = new ImageButton[6];//底部menu的6个按钮
	private int[] read_menu_resid = {R.id.pdf_out_line_item,R.id.pdf_set_font,
			R.id.pdf_set_brightness,R.id.pdf_set_marks,
			R.id.pdf_set_read_progress,R.id.pdf_more_set};
	// Plain icons indexed like read_menu_resid; setClickBackground and cancelClickBackground put
	// these back.
	private int[] menu_normal_drawable = {
		R.drawable.normal_menu_6_05,
		R.drawable.normal_menu_6_11,
		R.drawable.normal_menu_6_12,
		R.drawable.normal_menu_6_14,
		R.drawable.normal_menu_6_17,
		R.drawable.normal_menu_6_18
		};			
	// Highlighted icons that setClickBackground shows while that button's popup is open.
	private int[] menu_on_normal_drawable = {
			R.drawable.on_normal_menu_6_05,
			R.drawable.on_normal_menu_6_11,
			R.drawable.on_normal_menu_6_12,
			R.drawable.on_normal_menu_6_14,
			R.drawable.on_normal_menu_6_17,
			R.drawable.on_normal_menu_6_18
			};			
	// Built in a field initializer, which works because the superclass initialises the inherited
	// actions controller before this class's initializers run; the order must match
	// read_menu_resid for setListeners.
	private ActionEx[] actionArray = {
		actions.getOrCreateAction(R.id.pdf_out_line_item),
		actions.getOrCreateAction(R.id.pdf_set_font),
		actions.getOrCreateAction(R.id.pdf_set_brightness),
		actions.getOrCreateAction(R.id.pdf_set_marks),
		actions.getOrCreateAction(R.id.pdf_set_read_progress),
		actions.getOrCreateAction(R.id.pdf_more_set)
	};//6个事件集合

	private LayoutInflater inflater;
	private ViewGroup qaBarRoot;
	// Static, so it is shared across instances; each popup's dismiss listener resets it to null,
	// and several callers check it for null before dismissing.
	public static QuickActions customPopWindow = null;//弹出window,用于管理,控制
	private SeekBarActionListener seekbarListener = null;//seekbar监听
	// Reassigned by each popup that contains a bar, so onChangeZoom, changeScreenBrightness and
	// goToPageByInput act on whichever bar the open popup holds.
	private SeekBar uniqueSeekBar = null;//使用的seekbar,切换时通用
	private EditText et_schedule = null;//阅读进度输入框
	private MyBookMarkDialog bookMarkDialog = null;
	private Button nightButton = null;
    // Brightness step per button press; the brightness bar shows values 10 to 100 as progress 0 to
    // 90.
    private static final int CHANGE_BRIGHTNESS_VAL = 5;

		

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without an SD card path the file cannot be read, so the activity shows a toast and
		// finishes before building any view.
		super.onCreate(savedInstanceState);

		if(DownLoadConstant.getSDPath() == null){
			ToastUtil.show_short(this,"sd卡被挂载或已移除无法读取文件");
			finish();
		}else{

			Uri uri = this.getIntent().getData();
			// Resolves the intent URI into the shared CacheResource.resource, which later supplies
			// book_path_name to BookLoadTask and current_page to the key and schedule handlers.
			CacheResource.resource = FileUtil.selectorReader(this, CacheResource.resource, uri);
			// Only PDF files continue; any other book type reported by FileUtil ends the activity.
			if(!"".equals(uri) && uri != null && !FileUtil.book_type.equals("pdf")){
				finish();
			}else{
				// Window features must be requested before content is set, and initView calls
				// setContentView, so these lines must run first.
				getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
				getWindowManager().getDefaultDisplay().getMetrics(DM);
				// The container is built before the document view because initView adds the view
				// into it.
				this.frameLayout = createMainContainer();
				this.view = new BaseDocumentView(this);
				initView();
			
			}
		}
		
	}


	@Override
	protected void onDestroy() {
		// documentModel stays null when onCreate finished early, so the null check lets
		// destruction pass in that case.
		super.onDestroy();
		if (documentModel != null) {
			documentModel.recycle();
			documentModel = null;
		}
		
	}
	
	
	/* (non-Javadoc)
	 * 找到pdf当前界面的view
	 */
	public void findViews() {
		// Looks up the six menu buttons inside the inflated bar; initView sets titleView before
		// calling this.
		for(int i= 0;i < read_menu_resid.length;i++){
			read_menu_ib[i] = (ImageButton) titleView.findViewById(read_menu_resid[i]);
		}

	}
	/* (non-Javadoc)
	 * 设置pdf当前界面各个view的listener
	 */
	public void setListeners(){
		// Attaches action i to button i, so this must run after findViews has filled read_menu_ib.
		for(int i= 0;i < actionArray.length;i++){
			read_menu_ib[i].setOnClickListener(actionArray[i]);
		}

	}
	/**
	 * 初始化pdf界面
	 */
	private void initView() {
		// The document view fills the frame and is added first, so the menu bar added next draws
		// above it.
		this.getView().setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		frameLayout.addView(this.getView());
		
		titleView = (RelativeLayout) getViewFromInflate(R.layout.pdf_read_menu_bar);
		// The bar starts hidden and only appears through readMenuToggled.
		frameLayout.addView(titleView);titleView.setVisibility(View.GONE); 

		findViews();
		setListeners();
		setContentView(frameLayout);
		DecodeService decodeService = createDecodeService();
		

		// The model wraps the decode service and reports page changes to this activity through
		// currentPageChanged.
		this.documentModel = new DocumentModel(decodeService);
		this.documentModel.addListener(this);
		// Settings are initialised before switchDocumentController, which reads singlePage from
		// the book settings to choose the controller.
		SettingsManager.init();
		switchDocumentController();
        // Decoding starts with an empty password.
        startDecoding(decodeService, "");

	}
	/**
	 * 初始化pdf横竖屏设置
	 */
	private void initDocument() {
		// Called from BookLoadTask's background thread after the file is open, so the page count
		// is available.
		BookSettings bs = SettingsManager.getBookSettings();
		
        // rotation is passed straight to setRequestedOrientation, where 1 is the platform's
        // portrait constant, so only other values make a request.
        if (1 != bs.rotation) 
            setRequestedOrientation(bs.rotation);
		
        // Setting the zoom model reaches the controller registered as a listener in
        // switchDocumentController.
        getZoomModel().setZoom(bs.getZoom());
		
        // pageCount bounds volume-key paging, the schedule bar maximum and the typed page check.
        SettingsManager.pageCount = getDocumentModel().getPageCount();
	}
	
	/**
	 * 点击后按钮背景改变
	 * @param res_id
	 */
	private void setClickBackground(int res_id) {
		// Highlights only the button whose id matches and resets all others, so at most one menu
		// icon appears pressed.
		for(int i= 0;i < read_menu_resid.length;i++){
			if(read_menu_resid[i] == res_id){
				read_menu_ib[i].setImageDrawable(getResources().getDrawable(menu_on_normal_drawable[i]));
			}else{
				read_menu_ib[i].setBackgroundColor(Color.TRANSPARENT);
				read_menu_ib[i].setImageDrawable(getResources().getDrawable(menu_normal_drawable[i]));
			}
		}
	}
	
	/**
	 * 弹出框消失后按钮背景改变
	 * @param res_id
	 */
	private void cancelClickBackground(int res_id) {
		// Resets only the matching button; each popup's dismiss listener calls this.
		for(int i= 0;i < read_menu_resid.length;i++){
			if(read_menu_resid[i] == res_id){
				read_menu_ib[i].setBackgroundColor(Color.TRANSPARENT);
				read_menu_ib[i].setImageDrawable(getResources().getDrawable(menu_normal_drawable[i]));
			}
		}
	}
		
	private void startDecoding(DecodeService decodeService, String password) {
		// Posting to the view runs the task after the current main-thread work, including
		// setContentView, has finished, so AsyncTask.execute is called on the main thread.
		getView().post(new BookLoadTask(decodeService, password));
	}


	/**
	 * Switches to the single page or continuous document controller.
	 */
	@Override
	public IDocumentViewController switchDocumentController() {
		// Picks SinglePageDocumentView when singlePage is set, otherwise ContiniousDocumentView;
		// the new controller is only constructed here, not initialised or shown.
		BookSettings bs = SettingsManager.getBookSettings();
        AbstractDocumentView view = bs.singlePage ? new SinglePageDocumentView(
                this) : new ContiniousDocumentView(this);

		// The old controller stops receiving zoom changes and the new one starts, so only the
		// installed controller reacts to zoom; callers such as pageAnimatorChange must call init
		// and show themselves.
		IDocumentViewController oldDc = ctrl.getAndSet(view);
 		getZoomModel().removeListener(oldDc);
		getZoomModel().addListener(view);
		return view;
	}

	@Override
	public void currentPageChanged(PageIndex oldIndex, PageIndex newIndex) {
		// Stores the document index of the new page in SettingsManager.
		SettingsManager.currentPageChanged(newIndex.docIndex);
	}

	private FrameLayout createMainContainer() {
		return new FrameLayout(this);
	}

	protected DecodeService createDecodeService() {
		// Override point for the decoder; this one wraps a PdfContext.
		return new DecodeServiceBase(new PdfContext());
	}
	
	/**
	 * 返回inflate的view
	 * @param layout_id
	 * @return
	 */
	public View getViewFromInflate(int layout_id){
		// Inflates without a parent view, so the caller attaches the result wherever it is needed.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layout_id, null);
		
	}
	/**
	 * 显示pop窗口,并作相应交互及变量初始化
	 * @param res_layout_id
	 * @param viewid
	 */
	public  void popWindowShow(int res_layout_id,int viewid){

		// Highlights the pressed button first, then anchors the popup to that same view.
		setClickBackground(viewid);
		View anchor = findViewById(viewid);
		inflater = (LayoutInflater) anchor.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		qaBarRoot = (ViewGroup) inflater.inflate(res_layout_id, null);
		// Every show method reads customPopWindow right after this call to find its controls and
		// attach listeners.
		customPopWindow = new QuickActions(anchor, qaBarRoot,
				res_layout_id, 2);
		customPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//将popwindow内的焦点转向输入框
		// The popup resizes when the keyboard appears, which the page field in the schedule popup
		// relies on.
		customPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		customPopWindow.show();


	}

	@ActionMethod(ids = R.id.pdf_out_line_item)
	public void showOutline(ActionEx action) {
			// Closes any open menu popup first so it does not stay open behind the outline dialog.
			if (null != customPopWindow && customPopWindow.isShowing()) {
				customPopWindow.dismiss();
				customPopWindow = null;
			}
			// Asks the decode service for the chapter list; a null or empty list only shows a
			// toast.
			List<OutBookChapters> outline = documentModel.getDecodeService().getOutline();
			if(outline == null || outline.size() == 0){
					ToastUtil.show_short(this, "没有搜索到杂志目录");
			}else{
				
				this.setClickBackground(R.id.pdf_out_line_item);
                // The dialog receives the current controller and the outline entries; its query
                // prompt is hidden after show, once the dialog's layout exists.
                BookChaptersDialog bookChaptersDialog = new BookChaptersDialog(
                		this,R.style.fullscreendialog,this.getDocumentController(),outline);
				bookChaptersDialog.show();
				bookChaptersDialog.findViewById(R.id.query_prompt).setVisibility(View.GONE);
			}
	}
	
	/**
	 * 字体改变
	 * @param action
	 */
	@ActionMethod(ids = {R.id.txtsize_inc, R.id.txtsize_dec})
	public void onChangeZoom(ActionEx action){
		// Reads the signed step that showTextSizeChangeDialog stored on the action, +0.1 or -0.1.
		float zoomSize = action.getParameterFloat(CHANGE_ZOOM_SIZE);
		float currentZoomSize = SettingsManager.getBookSettings().getZoom();
		//只有当字号不会越界时,才开始字号调整
		if( (currentZoomSize == DEFAULT_ZOOM_SIZE && zoomSize < 0 )|| (currentZoomSize == MAX_ZOOM_SIZE && zoomSize > 0)){
			;
		}else{
			
			// Results at or below 1.0 put the bar at progress 0; the zoom itself changes only when
			// onProgressChanged fires.
			if(currentZoomSize + zoomSize <= DEFAULT_ZOOM_SIZE){
				uniqueSeekBar.setProgress(0);
			}else if(currentZoomSize + zoomSize >= MAX_ZOOM_SIZE){
				uniqueSeekBar.setProgress(400);
			}else{
				// For example 1.2 plus 0.1 gives about 1.3, so round(130) minus 100 sets progress
				// 30, which onProgressChanged turns back into zoom 1.3.
				currentZoomSize = currentZoomSize + zoomSize;
				uniqueSeekBar.setProgress(Math.round(currentZoomSize * 100) - 100);//四舍五入
			}
		}

	}
	
	/**
	 * 出现字体调节框
	 * @param action
	 */
	@ActionMethod(ids = R.id.pdf_set_font)
	public void showTextSizeChangeDialog(ActionEx action) {

		// action.id is the pressed menu button, used both for the highlight and as the popup
		// anchor.
		popWindowShow(R.layout.txt_textsize, action.id);
		
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.seekbar);

		float currentZoomSize = SettingsManager.getBookSettings().getZoom();
		// Shows the saved zoom on the bar; for example zoom 1.5 gives progress 50.
		uniqueSeekBar.setProgress(Math.round((currentZoomSize*100) - 100));//四舍五入
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());
		
		// Both buttons fire onChangeZoom, and the value stored under CHANGE_ZOOM_SIZE tells them
		// apart.
		customPopWindow.setListener(R.id.txtsize_dec,
				actions.getOrCreateAction(R.id.txtsize_dec).putValue(
						CHANGE_ZOOM_SIZE, -CHANGE_ZOOM_SIZE_VALUE));
		customPopWindow.setListener(R.id.txtsize_inc,
				actions.getOrCreateAction(R.id.txtsize_inc).putValue(
						CHANGE_ZOOM_SIZE, CHANGE_ZOOM_SIZE_VALUE));
		// On dismiss the icon is restored and the static popup reference cleared, so later code
		// sees no open popup.
		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.pdf_set_font);
				customPopWindow = null;
			}
		});


	
	}
	/**
	 * 弹出亮度调节框
	 * @param action
	 */
	@ActionMethod(ids = R.id.pdf_set_brightness)
	public void showBrightnessChangeDialog(ActionEx action) {
		popWindowShow(R.layout.txt_brightness, action.id);
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.brightness_seekbar);


		// Brightness 10 to 100 is shown as progress 0 to 90; for example 60 appears as 50.
		uniqueSeekBar.setProgress(SettingsManager.getBookSettings().screenBrightness - 10);
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());
		// The day/night button is bound straight to its action rather than through setListener.
		nightButton = (Button) customPopWindow.findViewById(R.id.day_or_night);
		setNightorDayBtnBG();
		nightButton.setOnClickListener(actions.getOrCreateAction(R.id.day_or_night));

		
		// The two buttons carry +5 and -5 under the same key, which changeScreenBrightness reads
		// back.
		customPopWindow.setListener(R.id.brightness_inc,
				actions.getOrCreateAction(R.id.brightness_inc).putValue(
						"CHANGE_BRIGHTNESS_VAL", CHANGE_BRIGHTNESS_VAL));
		customPopWindow.setListener(R.id.brightness_dec,
				actions.getOrCreateAction(R.id.brightness_dec).putValue(
						"CHANGE_BRIGHTNESS_VAL", -CHANGE_BRIGHTNESS_VAL));

		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.pdf_set_brightness);
				customPopWindow = null;
			}
		});
		


	}
	
	/**
	 * 设置日夜模式按钮背景
	 */
	public void setNightorDayBtnBG(){
		// Chooses the button background from the saved night-mode flag; nightButton must already
		// be set by showBrightnessChangeDialog.
		if (SettingsManager.getBookSettings().nightMode) {
			nightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_setting_btn));
		} else {
			nightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_setting_btn_bg));
		}

	}


	/**
	 * 切换日夜模式
	 * @param action
	 */
	@ActionMethod(ids = {R.id.day_or_night})
	public void toggleNightMode(ActionEx action) {
		switch (action.id) {
		case R.id.day_or_night:
			// Flips the saved mode, updates the button to match, and redraws the page so the new
			// colours show.
			SettingsManager.switchNightMode();
			setNightorDayBtnBG();
			getDocumentController().redrawView();
			
			break;
			
		}
	}



	/**
	 * 控制屏幕亮度方法
	 * @param action
	 */
	@ActionMethod(ids = {R.id.brightness_inc, R.id.brightness_dec})
	public void changeScreenBrightness(ActionEx action) {

		// Example: brightness 50 and a +5 step give 55, so the bar moves to progress 45 and
		// onProgressChanged saves 55.
		int changeBrightnessVal = action.getParameterInt("CHANGE_BRIGHTNESS_VAL");
		int currentBrightnessVal = SettingsManager.getBookSettings().screenBrightness;
		//只有当亮度值不会越界时,才开始亮度调整
		if( (currentBrightnessVal == 10 && changeBrightnessVal < 0 )|| (currentBrightnessVal == 100 && changeBrightnessVal > 0)){
			;
		}else{
			if(currentBrightnessVal + changeBrightnessVal <= 10){
				uniqueSeekBar.setProgress(0);
			}else if(currentBrightnessVal + changeBrightnessVal >= 100){
				uniqueSeekBar.setProgress(100 - 10);
			}else{
				currentBrightnessVal = currentBrightnessVal + changeBrightnessVal;
				uniqueSeekBar.setProgress(currentBrightnessVal - 10);
			}
		}
		
		
	}

	

	/**
	 * 显示书签的添加等框
	 * @param action
	 */
	@ActionMethod(ids = R.id.pdf_set_marks)
	public void showBookMarkDialog(ActionEx action) { 


		popWindowShow(R.layout.txt_bookmark, action.id);

		
		// With no saved bookmarks for this book the list button is disabled and greyed out;
		// addBookMark turns it back on.
		if(SettingsManager.queryBookMarksByBookName().size() == 0){
			customPopWindow.findViewById(R.id.my_bookmark).setEnabled(false);
			((Button)customPopWindow.findViewById(R.id.my_bookmark)).setTextColor(0xffaeaeae);
		}
		customPopWindow.setListener(R.id.my_bookmark, actions.getOrCreateAction(R.id.my_bookmark));
		customPopWindow.setListener(R.id.add_bookmark, actions.getOrCreateAction(R.id.add_bookmark));

		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.pdf_set_marks);
				customPopWindow = null;
			}
		});
		
		
	}

	/**
	 * 我的书签
	 * @param action
	 */
	@ActionMethod(ids = R.id.my_bookmark)
	public void showMyBookMarkDialog(ActionEx action) { 

			// A new dialog is built on every press, using the current controller.
			bookMarkDialog = null;
			bookMarkDialog =new MyBookMarkDialog(this, getDocumentController());
			bookMarkDialog.show();
	}
	/**
	 * 添加书签
	 * @param action
	 */
	@ActionMethod(ids = R.id.add_bookmark)
	public void addBookMark(ActionEx action) { 

		// A positive count from queryBookMarksIsExists skips adding and only shows a toast.
		if(SettingsManager.queryBookMarksIsExists("pdf") > 0){
			ToastUtil.show_short(this, "书签已存在");
		}else{
			SettingsManager.addBookMarks();
			ToastUtil.show_short(this, "书签添加成功");
			// After the first bookmark is added, the list button may still be disabled from
			// showBookMarkDialog, so it is enabled and recoloured.
			View view = customPopWindow.findViewById(R.id.my_bookmark);
			if(!view.isEnabled()){
				customPopWindow.findViewById(R.id.my_bookmark).setEnabled(true);
				((Button)customPopWindow.findViewById(R.id.my_bookmark)).setTextColor(0xfffffaf3);
			}
		}
	}

	/**
	 * 阅读进度
	 * @param action
	 */
	@ActionMethod(ids = R.id.pdf_set_read_progress)
	public void showScheduleDialog(ActionEx action) { 
		popWindowShow(R.layout.txt_schedule, action.id);
		// Set by initDocument; the bar holds zero-based pages 0 to pageCount - 1, while the text
		// field shows them one-based.
		final int pageCount = SettingsManager.pageCount;

		((TextView)customPopWindow.findViewById(R.id.progress_signe)).setText("页");
		et_schedule = (EditText) customPopWindow.findViewById(R.id.et_schedule);
		et_schedule.findFocus();
		// The numeric input type limits the keyboard to digits.
		et_schedule.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// current_page is zero-based, so page index 4 appears as "5", and the cursor moves to the
		// end of the text.
		et_schedule.setText((CacheResource.resource.current_page + 1) + "");
		et_schedule.setSelection(et_schedule.getText().length());
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.schedule_seekbar);
		uniqueSeekBar.setMax(pageCount - 1);
		uniqueSeekBar.setProgress(CacheResource.resource.current_page);
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());

		// OK and cancel share goToPageByInput and are told apart by the "input" parameter.
		customPopWindow.findViewById(R.id.schedule_ok).setOnClickListener(actions.getOrCreateAction(R.id.schedule_ok).putValue("input", "ok"));
		customPopWindow.findViewById(R.id.schedule_cancel).setOnClickListener(actions.getOrCreateAction(R.id.schedule_cancel).putValue("input", "cancel"));
		
		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.pdf_set_read_progress);
				customPopWindow = null;
			}
		});
		
		// Lifting a finger on the field makes the popup focusable, refreshes it and forces the
		// soft keyboard open; returning true consumes every touch on the field.
		et_schedule.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:							
				customPopWindow.setFocusable(true);
				customPopWindow.update();
				InputMethodManager m = (InputMethodManager)et_schedule.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS); 
					break;
				}
				return true;							
			}
			
		});
		// Keeps the typed page and the progress bar in step. Setting the bar calls
		// onProgressChanged, which writes the same text back. That repeated call sees text equal to
		// oldString and stops, so the two never loop.
		et_schedule.addTextChangedListener(new TextWatcher() {
			/**
			 * text 编辑框的当前值
			 * oldString 编辑框改变前的值
			 * oldInt 编辑框改变前的值的int值
			 * newInt 编辑框改变后的值的int值
			 */
			private String text;
			private String oldString = "";
			private int oldInt = 0;
			private int newInt = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s + "";
	
				// Empty text is ignored, and so is text equal to the last accepted value.
				if(!text.equals("") && !oldString.equals(text)){
					// A number above the page count is rejected: a toast is shown and the last
					// accepted text is put back, so typing "60" in a 50-page book restores the
					// previous value.
					if(Integer.parseInt(text) > SettingsManager.pageCount){
						ToastUtil.show_short(BaseViewerActivity.this, "阅读进度不能超过"+SettingsManager.pageCount);
						text = oldString;
						et_schedule.setText(text);
						et_schedule.setSelection(text.length());
						return;
						
					}
					
					try {
						// oldString records the new text before the range check, so the text that
						// onProgressChanged writes back matches it.
						oldString = text;
						newInt = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						text = String.valueOf(oldInt);
					}
					if(newInt > SettingsManager.pageCount){
						newInt = oldInt;
						oldString = String.valueOf(oldInt);
						
					}else{
						// newInt becomes the last accepted page and the bar moves to its
						// zero-based index; for example "7" sets progress 6.
						oldInt = newInt;
					}
					text = String.valueOf(newInt);
					uniqueSeekBar.setProgress(newInt - 1);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@ActionMethod(ids = {R.id.schedule_ok, R.id.schedule_cancel})
	public void goToPageByInput(ActionEx action) {
		
		// The cancel path hides the keyboard and closes the popup without moving.
		if(((String)action.getParameter("input")).equals("cancel")){
			
			InputMethodManager m = (InputMethodManager)et_schedule.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m.isActive()) { 
				m.hideSoftInputFromWindow(et_schedule.getWindowToken(), 0);
			} 
			customPopWindow.dismiss();
		}else{
			// Empty text or exactly "0" only shows a toast and leaves the popup open.
			if(et_schedule.getText().toString().trim().equals("")){
				ToastUtil.show_short(this, "阅读进度不能为空");
			}else if(et_schedule.getText().toString().trim().equals("0")){
				ToastUtil.show_short(this, "阅读进度必须大于0");
			}else{
				// The target page comes from the bar, which the text watcher keeps in step with
				// the typed number.
				int tempPageIndex = uniqueSeekBar.getProgress();
				if(tempPageIndex != CacheResource.resource.current_page){
					InputMethodManager m = (InputMethodManager)et_schedule.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (m.isActive()) { 
						m.hideSoftInputFromWindow(et_schedule.getWindowToken(), 0);
					}
					customPopWindow.dismiss();
					BookSettings bs = SettingsManager.getBookSettings();
				    // When rotation is 0, the platform's landscape constant, and zoom is above
				    // 1.0, zoom goes back to 1.0 before the jump.
				    if (bs.rotation == 0 && bs.getZoom() > 1.0f) {
				    	getDocumentController().changeZoom(1.0f);
				    }
				    getDocumentController().goToPage(uniqueSeekBar.getProgress());
				}else{
					// If the target is the current page, the keyboard is hidden and the popup
					// closed without moving.
					InputMethodManager m = (InputMethodManager)et_schedule.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (m.isActive()) { 
						m.hideSoftInputFromWindow(et_schedule.getWindowToken(), 0);
					}
					customPopWindow.dismiss();
				}
				
			}

		}
			
		
	}

	/**
	 * 显示更多设置框
	 * @param action
	 */
	@ActionMethod(ids = R.id.pdf_more_set)
	public void showChangeModeDialog(ActionEx action) { 

		popWindowShow(R.layout.pdf_mode, action.id);
		
		// Each option's handler dismisses this popup first.
		customPopWindow.setListener(R.id.screen_mode, actions.getOrCreateAction(R.id.screen_mode));
		customPopWindow.setListener(R.id.read_mode_change, actions.getOrCreateAction(R.id.read_mode_change));

		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.pdf_more_set);
				customPopWindow = null;
			}
		});
	

	}
	
	/**
	 * 切换屏幕方向
	 * @param action
	 */
	@ActionMethod(ids = R.id.screen_mode)
	public void screenModeChange(ActionEx action) { 
		// Dismissing also clears customPopWindow through the dismiss listener set in
		// showChangeModeDialog.
		customPopWindow.dismiss();
		if(SettingsManager.getBookSettings().singlePage){
			// In single-page mode the view scrolls back to its origin before the orientation
			// changes.
			view.scrollTo(0, 0);
		}
		// Switches the saved rotation and then applies it to the window.
		SettingsManager.switchScreenMode();
		setRequestedOrientation(SettingsManager.getBookSettings().rotation);
	}
	@ActionMethod(ids = R.id.read_mode_change)
	public void pageAnimatorChange(ActionEx action) { 
		customPopWindow.dismiss();
		
		
		// leftSinglePage records whether single-page mode was on before the switch.
		if(SettingsManager.getBookSettings().singlePage){
			SettingsManager.leftSinglePage = true;
		}else{
			SettingsManager.leftSinglePage = false;
		}
		

		// Flips the saved mode, then installs the matching controller; init and show are called
		// here because switchDocumentController does neither.
		SettingsManager.switchSingleMode();
		IDocumentViewController newDc = switchDocumentController();
		newDc.init();
		newDc.show();

	}
	
	/**
	 * 获取seekbar监听,并且保证只有一个实例
	 * @return
	 */
	public SeekBarActionListener getSeekBarActionListener(){
		// One listener instance serves the zoom, schedule and brightness bars, which it tells
		// apart by the bar's view id.
		if(seekbarListener == null){
			seekbarListener = new SeekBarActionListener();
		}
		return seekbarListener;
	}
	
	/**
	 * seekbar监听
	 */
	class SeekBarActionListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Runs both for user drags and for setProgress calls from the button handlers, so
			// those handlers change zoom and brightness only through here.
			switch (seekBar.getId()) {
			case R.id.seekbar:
				
				// Zoom bar: progress 30 becomes 130 and then zoom 1.3; changeZoom runs only when
				// that differs from the saved zoom.
				int realProgress = progress + 100;
				float tempProgress = realProgress/100.f;
				if(SettingsManager.getBookSettings().getZoom() != tempProgress){
					getDocumentController().changeZoom(tempProgress);
				}
				break;
			case R.id.schedule_seekbar:
				// Schedule bar: the progress is a zero-based page, shown in the field plus one;
				// the text watcher then handles the new text, or stops when it matches the last
				// accepted value.
				realProgress = progress + 1;
				
				et_schedule.setText(String.valueOf(realProgress));
				et_schedule.setSelection(et_schedule.getText().length());
				break;
			case R.id.brightness_seekbar:
				// Brightness bar: progress 45 becomes brightness 55, which is saved and the page
				// redrawn only when it differs from the saved value.
				realProgress = progress + 10;
				if(SettingsManager.getBookSettings().screenBrightness != realProgress){
					SettingsManager.onScreenbrightnessChange(realProgress);
					getDocumentController().redrawView();
				}
				break;
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}

	@Override
	public ZoomModel getZoomModel() {
        // Created on first use, so switchDocumentController can register listeners during initView
        // before anything else touches the zoom model.
        if (zoomModel == null)
            zoomModel = new ZoomModel();
        return zoomModel;
	}

	@Override
	public DecodeService getDecodeService() {
		// Needs documentModel, which initView creates.
		return documentModel.getDecodeService();
	}

	@Override
	public DocumentModel getDocumentModel() {
		return documentModel;
	}

	@Override
	public IDocumentViewController getDocumentController() {
		// Returns whichever controller is installed; this is the placeholder until
		// switchDocumentController first runs.
		return ctrl.get();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public BaseDocumentView getView() {
		return view;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public IActionController<?> getActionController() {
		return actions;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu and back are consumed here; other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			this.readMenuToggled();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first hides the visible menu bar and any popup; only when the bar is already
			// hidden does it finish the activity.
			if (titleView.isShown()) {
				titleView.setVisibility(View.GONE);
				if (customPopWindow != null && customPopWindow.isShowing()) {
					customPopWindow.dismiss();
					customPopWindow = null;
				}
			} else {
				finish();
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume down moves to the previous page and volume up to the next, using the zero-based
		// current_page from CacheResource.resource; at the first or last page the key is consumed
		// without moving.
		boolean result = true;
		switch (keyCode) {
		// volume keys turn the pages
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if ((CacheResource.resource.current_page - 1) >= 0)
				getDocumentController().goToPage(CacheResource.resource.current_page - 1);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((CacheResource.resource.current_page + 1) < SettingsManager.pageCount)
				getDocumentController().goToPage(CacheResource.resource.current_page + 1);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void readMenuToggled() {
		// Hiding the bar also dismisses and clears any open popup, so none stays anchored to a
		// hidden button.
		if (titleView.isShown()){
			titleView.setVisibility(View.GONE);
			if (customPopWindow != null && customPopWindow.isShowing()) {
				customPopWindow.dismiss();
				customPopWindow = null;
			}
		}
		else
			titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean closeReadMenu() {
		// Returns true only when the bar was visible and has now been hidden, so the caller can
		// tell whether anything closed.
		boolean ret = false;
		if (titleView.isShown()){
			ret = true;
			titleView.setVisibility(View.GONE);
			if (customPopWindow != null && customPopWindow.isShowing()) {
				customPopWindow.dismiss();
				customPopWindow = null;
			}
		}
		return ret;
	}

	// Dismisses without clearing the field; the popup's dismiss listener clears it.
	public void dismissPopWindow(){
		if(customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();
	}
	
	
    // Loads the document in three steps: the main thread shows a progress dialog, a background
    // thread opens the file and prepares the controller, and the main thread then shows the
    // result.
    public final class BookLoadTask extends
            AsyncTask<String, Void, Exception>
            implements Runnable {
        private final DecodeService m_decodeService;
        private final String m_password;

        private ProgressDialog progressDialog;

        public BookLoadTask(DecodeService decodeService, String password) {
            m_decodeService = decodeService;
            m_password = password;
        }

        @Override
        public void run() {
            // Called through startDecoding's post, so execute runs on the main thread;
            // doInBackground never reads the argument.
            execute(" ");
        }

        @Override
        protected void onPreExecute() {
            LOG.d("onPreExecute(): start");
            try {
                // An indeterminate dialog that stays up until onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(
                        BaseViewerActivity.this, "", "初始化参数请稍候... ", true);
            } catch (Throwable th) {
                LOG.e("Unexpected error", th);
            } finally {
                LOG.d("onPreExecute(): finish");
            }
        }

        @Override
        protected Exception doInBackground(String... params) {
            LOG.d("doInBackground(): start");
            try {
                // Calls waitForInitialization on the view, then opens the file named in
                // CacheResource.resource with the given password.
                getView().waitForInitialization();
                m_decodeService.open(CacheResource.resource.book_path_name,m_password);
                // Controller init and initDocument both run here, off the main thread.
                getDocumentController().init();
                initDocument();
                // Errors are returned rather than thrown so onPostExecute can report them; a
                // Throwable that is not an Exception is wrapped with its message.
                return null;
            } catch (Exception error) {
                LOG.e(error.getMessage(), error);
                return error;
            } catch (Throwable th) {
                LOG.e("Unexpected error", th);
                return new Exception(th.getMessage());
            } finally {
                LOG.d("doInBackground(): finish");
            }
        }

        @Override
        protected void onPostExecute(Exception result) {
            LOG.d("onPostExecute(): start");
            try {
                // On failure the dialog is closed and a toast reports a missing or damaged file,
                // unless the message is the password-required text.
                if (result != null) {
                    progressDialog.dismiss();
                    String msg = result.getMessage();
                    if (!"PDF needs a password!".equals(msg))
                        ToastUtil.show_long(
                                    BaseViewerActivity.this,"PDF文件不存在或已损坏");
                } else {
                    // On success the controller is shown before the progress dialog is dismissed.
                    getDocumentController().show();
                    progressDialog.dismiss();
                }
            } catch (Throwable th) {
                LOG.e("Unexpected error", th);
            } finally {
                LOG.d("onPostExecute(): finish");
            }
        }
    }

}
