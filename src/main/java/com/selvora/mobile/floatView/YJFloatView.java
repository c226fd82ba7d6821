/*
 * Shows a draggable floating icon as a shared popup window over an activity, shrinks it to an edge
 * icon after a short idle period, and keeps it on screen as the device rotates or the navigation
 * bar shows and hides. startFloatView must run first: it inflates and measures the icon, shows the
 * popup, creates the menu maps, starts the idle timer and registers the orientation listener. The
 * touch listener singleton and the lazily built click listener both receive mHandler, whose
 * message codes map to the docking, enlarging, pop-up and foreground/background handlers.
 * Subclasses can change icons, layout, start position and extra messages through the protected
 * hooks.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuOnClickListener;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJOrientationListener;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJFixedPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class YJFloatView extends YJFixedPopupWindow implements IFloatView, View.OnSystemUiVisibilityChangeListener,
		YJOrientationListener.OnOrientationListener {

	/**
	 * Number of 100 ms timer ticks before the icon shrinks; the first tick runs at once, so tick
	 * 30 lands about 2.9 s after startTimer.
	 */
	private static final int DELAY_TIME = 30;

	/**
	 * Created lazily by getInstance and reused for every later start.
	 */
	private static YJFloatView mInstance;

	private Timer mTimer;

	/**
	 * Tick counter incremented on the Timer thread and reset to 0 by startTimer and cancelTimer.
	 */
	private int mCnt;

	/**
	 * Docking side: 10022 selects the right-side icon and right-edge positions, and any other
	 * value is handled as the left side; initialised from getInitialGravity in initView.
	 */
	private int mGravity = 10013;

	/**
	 * Set on the 28th timer tick or when a menu closes over an already shrunk icon, and cleared by
	 * handleFloatViewEnlarge.
	 */
	private boolean mIsFloatViewSmall;

	/**
	 * Extra x shift applied while the right-side icon is shown, scaled from drawable pixels to the
	 * measured icon width in setupData.
	 */
	private int rightOffset = 0;

	/**
	 * While true, every handled message ends by cancelling the idle timer.
	 */
	private boolean mIsPopMenuShow;

	protected IActionListener actionListener;

	protected Activity context;

	/**
	 * 是否首次启动计时器
	 */
	private boolean mIsFirLogin = true;

	/**
	 * Popup content root, hidden and shown by the background and foreground handlers.
	 */
	private View floatLayout;
	/**
	 * 悬浮图标
	 */
	protected View floatView;

	/**
	 * Stored icon position, created on first use; getPosition adjusts this same object in place
	 * and returns it.
	 */
	private Point positionPoint;

	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Starts at -1 so the first resetOrientation call never returns early.
	 */
	private int screenOrientation = -1;
	/**
	 * Last rotation seen, replayed by onSystemUiVisibilityChange to reposition the icon.
	 */
	private int screenRotation;

	private int iconWidth;
	private int iconHeight;
	/**
	 * Drawable id now on floatView; handlePopHide compares it with getNormalIconId to tell whether
	 * the icon is shrunk.
	 */
	private int currentIcon;

	/**
	 * Navigation bar height, read once in setupData and used as a margin in landscape positioning
	 * and in the screen size getters.
	 */
	private int navigationBarSize;

	/**
	 * 右边iconview的开始x坐标
	 */
	private int rightStartX;

	protected LoginResultBean userInfo;
	private int gameId;

	/**
	 * 动画引导控件
	 */
	protected View animationGuide;

	/**
	 * Latches true the first time changeClippingEnabled flips the clipping state; only the 270°
	 * branch of onOrientationChanged reads it.
	 */
	private boolean uiChange = false;

	/**
	 * System UI flags of the decor view captured in changeClippingEnabled; getPosition only snaps
	 * to an edge while this equals SYSTEM_UI_FLAG_VISIBLE.
	 */
	private int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;

	private YJOrientationListener orientationListener;

	private int gameViewType = 0;

	/**
	 * True from startFloatView until onDestroyFloatView; gates pause, resume and destroy, and
	 * makes getFloatViewTouchListener rebind the touch singleton.
	 */
	private boolean isInit = false;

	/**
	 * Menu maps are keyed by tag and are null before start and after destroy, so getters then
	 * return false or 0 and setters do nothing.
	 */
	private Map<Integer, Boolean> menuVisible;

	private Map<Integer, Boolean> menuStatus;

	private Map<Integer, Integer> menuTipNumber;

	protected View parentView;

	private IFloatViewClickListener mFloatViewOnClickListener;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the singleton; the
	 * handlers touch views, so that needs to be the main thread.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 10002:
					// 后台运行
					handleRunOnBackground();
					break;
				case 10017:
					// 前台显示
					handleRunOnForeground();
					break;
				case 10023:
					cancelTimer();
					break;
				case 10027:
					handleAutoZoomFloatView();
					break;
				case 10026:
					getFloatViewClickListener().menuAutoDismiss();
					break;
				case 10020:
					handlePopShow();
					break;
				case 10025:
					handlePopHide();
					break;
				case 10021:
					handleFloatViewEnlarge();
					break;
				// Both docking codes are stored directly as mGravity, so the message code is the
				// gravity value itself.
				case 10013:
				case 10022:
					// 左右停靠
					handleSetMenuGravity(msg.what);
					break;
				case 10024:
					getFloatViewTouchListener().setPopShow(false);
					break;
				default:
					// Any other code is passed to the subclass hook dealMessage.
					dealMessage(msg);
					break;

			}

			// Runs after every message, so an open menu keeps the timer stopped even when a
			// handler such as handleSetMenuGravity just restarted it.
			if (mIsPopMenuShow) {
				cancelTimer();
			}
		}

	};

	/**
	 * The normal icon gets a 5 dp red point at 1 dp margins; any other icon gets the default 4 dp
	 * point at 0,0.
	 */
	protected void onBackgroundChanged(int iconId) {
		if (iconId == getNormalIconId()) {
			updateRedPointView(5, 1, 1);
		} else {
			updateRedPointPosition(0, 0);
		}
	}

	/**
	 * Passes the side on to the click listener and restarts the countdown, so the icon shrinks
	 * again about 2.9 s after docking.
	 */
	protected void handleSetMenuGravity(int gravity) {
		mGravity = gravity;
		getFloatViewClickListener().setGravity(mGravity);
		startTimer();
	}

	/**
	 * Restores the normal icon before clearing the small flag and restarting the countdown.
	 */
	protected void handleFloatViewEnlarge() {
		loadNormalIcon();
		mIsFloatViewSmall = false;
		getFloatViewTouchListener().setFloatSmall(false);
		startTimer();
	}

	/**
	 * Shrinks at once instead of waiting for the countdown, then stops the timer.
	 */
	protected void handleAutoZoomFloatView() {
		setSmallBackground();
		cancelTimer();
	}

	protected void handlePopHide() {
		// hide the menu
		mIsPopMenuShow = false;
		getFloatViewTouchListener().setPopShow(false);
		// If the icon is already shrunk it stays small with no timer; otherwise the countdown
		// restarts.
		if (currentIcon != getNormalIconId()) {
			mIsFloatViewSmall = true;
			getFloatViewTouchListener().setFloatSmall(true);
		} else {
			startTimer();
		}

		// Also stops the click listener's own timer.
		getFloatViewClickListener().cancelTimer();

	}

	protected void handlePopShow() {
		mIsPopMenuShow = true;
		getFloatViewTouchListener().setPopShow(true);
		cancelTimer();
	}

	/**
	 * If the open menu was opened by a click, that state is reset; otherwise the click listener is
	 * flagged with setPopToHint(true).
	 */
	protected void handleRunOnBackground() {
		floatLayout.setVisibility(View.GONE);
		IMenu currentMenu = getFloatViewClickListener().getCurrentMenu();
		if (currentMenu != null && currentMenu.isClickMenu()) {
			currentMenu.resetClickMenu();
		} else {
			getFloatViewClickListener().setPopToHint(true);
		}

	}

	protected void handleRunOnForeground() {
		// Restarts the countdown only for a full-size icon, since a shrunk one has nothing left to
		// count down to.
		if (!mIsFloatViewSmall) {
			startTimer();
		}
		floatLayout.setVisibility(View.VISIBLE);
		getFloatViewClickListener().setPopToHint(false);

		getFloatViewTouchListener().setPopShow(false);
	}

	/**
	 * Default does nothing; subclasses handle their own message codes here.
	 */
	protected void dealMessage(Message msg) {

	}

	/**
	 * Protected so subclasses can extend it; callers use getInstance.
	 */
	protected YJFloatView() {
	}

	/**
	 * Creates the instance on first call without locking and returns the same object afterwards.
	 */
	public static YJFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new YJFloatView();
		}
		return mInstance;
	}

	@Override
	public final void startFloatView(Activity context, IActionListener listener) {

		// Context and listener are stored first because initView, createView and the resource
		// lookups all read them.
		this.context = context;
		this.actionListener = listener;

		initView();

		// 通知扩展组件悬浮图标已加载
		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			sdkExtension.getFloatWinMenuView().onLoadedFloatView(context, floatView);
		}

		// Must follow initView, since it measures floatView and reads the screen size set there.
		setupData();
		// Set before the listeners are attached so getFloatViewTouchListener binds the touch
		// singleton to this context and handler.
		isInit = true;
		// The maps are rebuilt on each start because onDestroyFloatView nulls them; they must
		// exist before initVisibleMenu or setMenuVisible drops its entries.
		menuVisible = new HashMap<Integer, Boolean>();
		menuStatus = new HashMap<Integer, Boolean>();
		menuTipNumber = new HashMap<Integer, Integer>();
		initVisibleMenu();

		floatView.setOnTouchListener(getFloatViewTouchListener());

		floatView.setOnClickListener(getFloatViewClickListener());

		getRootView().setOnSystemUiVisibilityChangeListener(this);

		startTimer();
		// Runs after isInit is set, otherwise resume would return without registering the
		// orientation listener.
		resume();

	}

	protected void initVisibleMenu() {
		// Tags 16 and 64 are visible by default; the extension component may then change any
		// entry.
		setMenuVisible(16, true);
		setMenuVisible(64, true);

		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			sdkExtension.getFloatWinMenuView().initMenuVisible(this);
		}

	}

	/**
	 * First child of the content frame, used only for the system UI visibility listener;
	 * parentView is the first child of the decor view.
	 */
	private View getRootView() {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void setupData() {
		// A measure spec of 0 is UNSPECIFIED, so the icon reports its natural size.
		floatView.measure(0, 0);
		iconWidth = floatView.getMeasuredWidth();
		iconHeight = floatView.getMeasuredHeight();
		Point nSize = Utils.getDrawableSize(context, getNormalIconId());
		Point rSize = Utils.getDrawableSize(context, getRightToolBarIconId());
		// Example: normal drawable 100 px, right drawable 60 px, measured icon 150 px gives (100 -
		// 60) * 1.5 = 60.
		rightOffset = (int) ((nSize.x - rSize.x) * ((float) iconWidth / (float) nSize.x));
		navigationBarSize = ScreenUtils.getNavigationBarHeight(context);

		calculateRightStartX();
	}

	private void calculateRightStartX() {
		// X at which the full icon touches the right edge; recomputed whenever width and height
		// swap.
		rightStartX = screenWidth - iconWidth;
	}

	private void initView() {

		floatLayout = createView();

		initFloatViewRedPoint();

		// parentView is the anchor for showAtLocation and is handed to the click listener.
		View rootView = parentView = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(0);

		// Real sizes include the navigation bar area, which the later margins subtract when
		// needed.
		screenWidth = ScreenUtils.getScreenRealWidth(context);
		screenHeight = ScreenUtils.getScreenRealHeight(context);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(floatLayout);
		setFocusable(false);

		mGravity = getInitialGravity();

		// A popup that is already showing keeps its position when the singleton is started again.
		if (!isShowing()) {
			setFloatViewPosition(rootView);
		}

	}

	private void setFloatViewPosition(View rootView) {
		// 设置View的位置
		int x = getInitialX();
		int y = getInitialY();
		showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, x, y);

		// Records the start point in the touch listener so dragging begins from where the icon was
		// shown.
		getFloatViewTouchListener().setRecodePosition(true, x, y);
	}

	protected int getLeftToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_left");
	}

	protected int getRightToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_right");
	}

	private void notifyIconBackgroundChanged(int viewGravity, int iconId) {

		// When the extension returns true it has handled the icon itself and the red point is left
		// unchanged; false or no extension falls back to onBackgroundChanged.
		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			// 处理不同渠道、商户自定义的悬浮图标
			boolean notifyIcon = sdkExtension.getFloatWinMenuView().onFloatViewIconChanged(viewGravity, iconId);

			if (!notifyIcon) {

				onBackgroundChanged(iconId);

			}

		} else {
			onBackgroundChanged(iconId);
		}

	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// Any restart means the icon is full size again for the touch listener.
		getFloatViewTouchListener().setFloatSmall(false);
		mCnt = 0;
		// Cancels the previous Timer so only one countdown runs; a cancelled Timer cannot be
		// rescheduled, hence the new Timer below.
		if (mTimer != null) {
			mTimer.cancel();
		}

		// The first call after construction only clears the flag; every later restart tells the
		// touch listener a timer has started.
		if (!mIsFirLogin) {
			getFloatViewTouchListener().setStartTimer(true);
		} else {
			mIsFirLogin = false;
		}

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Timeline: tick 28 at 2.7 s marks the icon small, tick 30 at 2.9 s swaps the
				// image and stops the timer.
				mCnt++;
				if (mCnt == DELAY_TIME - 2) {
					mIsFloatViewSmall = true;
					getFloatViewTouchListener().setFloatSmall(true);
				}

				if (mCnt >= DELAY_TIME) {
					// 切换到主线程更新图标
					floatView.post(new Runnable() {

						@Override
						public void run() {
							Log.d("startTimer");
							setSmallBackground();
						}
					});
					cancelTimer();
				}
			}
		}, 0, 100);
	}

	/**
	 * Right docking also shifts the icon by rightOffset without storing it, so the stored position
	 * stays the full-icon one; left docking only swaps the image.
	 */
	private void setSmallBackground() {
		if (mGravity == 10022) {
			currentIcon = getRightToolBarIconId();
			floatView.setBackgroundResource(currentIcon);
			move(rightStartX, getFloatViewTouchListener().getY(), false, rightOffset);
		} else {
			currentIcon = getLeftToolBarIconId();
			floatView.setBackgroundResource(currentIcon);
		}
		notifyIconBackgroundChanged(mGravity, currentIcon);
	}

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Resetting the count means a later startTimer always waits the full 30 ticks.
		mCnt = 0;
	}

	/**
	 * 创建view，可以由SDK端来创建view
	 */
	protected View createView() {

		// Reuses floatLayout when already set, so a second start keeps the first layout and its
		// floatView; otherwise inflates the layout and finds the icon and guide views.
		View view = getFloatLayout();
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout("yj_service_floatwindow"), null,
					false);

			floatView = view.findViewById(ResLoader.get(context).id("img_floatwindows"));

			animationGuide = view.findViewById(ResLoader.get(context).id("hx_animation_guide"));

		}

		return view;
	}

	protected View getFloatLayout() {

		return this.floatLayout;
	}

	/**
	 * Clipping stays on only while the navigation bar is not hidden; the last rotation is then
	 * replayed to fix the position.
	 */
	@Override
	public void onSystemUiVisibilityChange(int visibility) {

		changeClippingEnabled((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);

		/*
		 * 当导航栏发生改变的时候也要去改变悬浮的位置
		 */
		onOrientationChanged(screenRotation);

	}

	/**
	 * The clipping flag doubles as the "navigation bar visible" state read by the positioning and
	 * screen size methods.
	 */
	private void changeClippingEnabled(boolean visible) {
		boolean isClip = isClippingEnabled();

		setClippingEnabled(visible);

		uiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();

		if (!uiChange && isClip != visible) {

			Log.d("ui changed");

			uiChange = true;
		}

	}

	@Override
	public void onOrientationChanged(int curRotation) {

		// Runs first so the cases below see width and height already swapped for the new
		// orientation.
		resetOrientation(curRotation);

		this.screenRotation = curRotation;

		switch (curRotation) {
		case Surface.ROTATION_0:

			int y = getFloatViewTouchListener().getY();
			// Example: height 1920, bar 126, icon 150 gives maxY 1644; a lower y is clamped
			// without storing when clipping is on.
			int maxY = screenHeight - navigationBarSize - iconHeight;
			if (y > maxY) {
				boolean isUpdate = true;
				if (isClippingEnabled()) {
					isUpdate = false;
					y = maxY;
				}
				refreshPosition(getPosition().x, y, isUpdate);
			}
			break;
		case Surface.ROTATION_90:
			int x = 0;
			boolean isUpdate = true;
			// Left docking goes to x 0; right docking goes to rightStartX, less the bar when
			// clipping, e.g. 1770 - 126 = 1644.
			if (mGravity == 10022) {
				if (isClippingEnabled()) {
					x = rightStartX - navigationBarSize;
				} else {
					x = rightStartX;
				}
			}

			refreshPosition(x, getFloatViewTouchListener().getY(), isUpdate);
			break;
		case Surface.ROTATION_180:
			int y180 = getFloatViewTouchListener().getY();
			// Pushes the icon below a bar at the top of the screen when clipping is on.
			if (y180 < navigationBarSize) {
				boolean isUpdate180 = true;
				if (isClippingEnabled()) {
					isUpdate180 = false;
					y180 = navigationBarSize;
				}
				refreshPosition(getPosition().x, y180, isUpdate180);
			}
			break;
		case Surface.ROTATION_270:

			int x270 = 0;
			boolean isUpdate270 = true;
			// With left docking and clipping on, x is navigationBarSize once uiChange has latched,
			// else 0; right docking uses rightStartX.
			if (mGravity == 10013) {
				if (isClippingEnabled()) {
					if (uiChange || !isClippingEnabled()) {
						x270 = navigationBarSize;
					} else {
						x270 = 0;
					}
				}
			} else {
				x270 = rightStartX;
			}

			refreshPosition(x270, getFloatViewTouchListener().getY(), isUpdate270);

			break;

		default:
			break;
		}

		// Both listeners refresh after the reposition so their cached coordinates match.
		getFloatViewTouchListener().notifyChange();

		getFloatViewClickListener().update();
	}

	/**
	 * 刷新View的位置,在滑动的时候不触发
	 * 
	 * @param x
	 * @param y
	 * @param isUpdate
	 */
	private void refreshPosition(int x, int y, boolean isUpdate) {
		// Stores the unshifted position, then reapplies rightOffset for a shrunk right-docked icon
		// without storing it.
		moveTo(x, y, isUpdate);
		if (mIsFloatViewSmall) {
			if (mGravity == 10022) {
				move(x, getFloatViewTouchListener().getY(), false, rightOffset);
			}
		}
	}

	/**
	 * 移动view
	 * 
	 * @param x
	 * @param y
	 * @param isUpdate
	 *            是否需要更新view的位置
	 * @param offset
	 *            偏移量
	 */
	protected void move(int x, int y, boolean isUpdate, int offset) {

		// The offset is added before clamping, and maxX includes it, so a shifted icon can reach
		// screenWidth - iconWidth + offset.
		x += offset;

		// Clamped only when clipping is off, because an unclipped popup may be placed past the
		// screen bounds.
		if (!isClippingEnabled()) {

			final int maxX = screenWidth - iconWidth + offset;
			final int maxY = screenHeight - iconHeight;
			if (x < 0) {
				x = 0;
			} else if (x > maxX) {
				x = maxX;
			}

			if (y < 0) {
				y = 0;
			} else if (y > maxY) {
				y = maxY;
			}
		}

		// Width and height of -1 keep the popup's current size.
		this.update(x, y, -1, -1);

		if (isUpdate) {
			setPosition(x, y);
		}
	}

	protected final void setPosition(int x, int y) {

		if (positionPoint == null) {
			// First call creates the point; later calls overwrite it in place.
			createPosition(x, y);
		} else {
			positionPoint.x = x;
			positionPoint.y = y;
		}
	}

	private void createPosition(int x, int y) {

		if (positionPoint == null) {
			positionPoint = new Point(x, y);
		}
	}

	@Override
	public Point getPosition() {

		// Guarantees a point exists, at 0,0 if nothing was stored yet.
		createPosition(0, 0);

		// Only landscape adjusts x: visible bars snap it to the docked edge, otherwise x is
		// shifted by the bar size in the two rotations where the bar sits on that side.
		if (screenWidth > screenHeight) {

			if (isClippingEnabled() && uiVisibility == View.SYSTEM_UI_FLAG_VISIBLE) {
				// 左右位置
				if (mGravity == 10013) {
					positionPoint.x = 0;
				} else {
					positionPoint.x = rightStartX - navigationBarSize;
				}
			} else {
				// navigation bar 是隐藏状态
				if (mGravity == 10013 && screenRotation == Surface.ROTATION_270) {
					// navigation bar
					// 在手机右边位置
					positionPoint.x += getScreenOffsetX();

				} else if (mGravity == 10022 && screenRotation == Surface.ROTATION_90) {
					// navigation bar在手机左边位置情况下，要减去offset
					positionPoint.x += -getScreenOffsetX();

				}

			}

		}

		return positionPoint;
	}

	@Override
	public void pause() {
		// Before startFloatView or after destroy this does nothing.
		if (!isInit) {
			return;
		}

		if (orientationListener != null) {
			orientationListener.unregisterListener();
		}
	}

	@Override
	public void resume() {
		if (!isInit) {
			return;
		}

		// Clipping follows the current bar state so a return to the activity picks up changes made
		// while paused.
		boolean isVisible = ScreenUtils.isShowNavigationBar(context);
		changeClippingEnabled(isVisible);

		// The orientation listener is made once and re-registered on each resume.
		if (orientationListener == null) {
			orientationListener = new YJOrientationListener(context);
			orientationListener.setOrientationListener(this);
		}
		orientationListener.registerListener();
	}

	@Override
	public final void onDestroyFloatView() {
		if (!isInit) {
			return;
		}
		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().destroy();
		}

		if (isShowing()) {
			this.dismiss();
		}
		// Gravity returns to its initial value and is pushed to the click listener, so the next
		// start opens on that side.
		mGravity = getInitialGravity();

		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().setGravity(mGravity);
		}
		getFloatViewTouchListener().setPopShow(false);

		getFloatViewTouchListener().onDestroy();

		updateGuideView(false);

		cancelTimer();

		// 取消监听
		pause();
		getRootView().setOnSystemUiVisibilityChangeListener(null);

		menuStatus.clear();
		menuStatus = null;
		menuVisible.clear();
		menuVisible = null;
		menuTipNumber.clear();
		menuTipNumber = null;
		isInit = false;

	}

	protected int getInitialGravity() {
		return 10013;
	}

	/**
	 * Example: a 1920 px tall screen starts the icon at y 240.
	 */
	protected int getInitialY() {
		return screenHeight * 1 / 8;
	}

	protected int getInitialX() {
		return 0;
	}

	@Override
	public LoginResultBean getCurrentUser() {
		return userInfo;
	}

	@Override
	public void setCurrentUser(LoginResultBean userInfo) {
		this.userInfo = userInfo;
	}

	protected int getNormalIconId() {
		// Resolves through the popup content view's context, so it works only after setContentView
		// in initView.
		return ResLoader.get(this.getContentView().getContext()).drawable("yj_toolbar_normalbtn");
	}

	protected int getGuideBackgroundId() {
		return ResLoader.get(context).drawable("hx_guiding_img");
	}

	@Override
	public int getCurrentGameId() {
		return gameId;
	}

	@Override
	public void setCurrentGameId(int gameId) {
		this.gameId = gameId;
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	@Override
	public int getIconLeft() {
		// Left of the icon inside its layout, not a screen coordinate.
		return this.floatView.getLeft();
	}

	@Override
	public int getScreenWidth() {

		// In landscape with the bar visible the usable width excludes it, e.g. 1920 - 126 = 1794.
		if (screenWidth > screenHeight && isClippingEnabled()) {
			return screenWidth - navigationBarSize;
		}

		return screenWidth;

	}

	@Override
	public int getScreenHeight() {
		// Same rule for portrait height.
		if (screenHeight > screenWidth && isClippingEnabled()) {
			return screenHeight - navigationBarSize;
		}

		return screenHeight;
	}

	@Override
	public int getScreenOffsetX() {
		// Bar size only in landscape with clipping on; otherwise 0.
		if (screenWidth > screenHeight && isClippingEnabled()) {
			return navigationBarSize;
		}
		return 0;
	}

	@Override
	public void updateGuideView(boolean isUpdate) {
		if (animationGuide != null) {

			if (isUpdate) {
				animationGuide.setVisibility(View.VISIBLE);
				animationGuide.setBackgroundResource(getGuideBackgroundId());
				// The guide drawable must be a frame animation or this cast throws.
				final AnimationDrawable frameAnimation = (AnimationDrawable) animationGuide.getBackground();
				// Starting only when idle avoids stacking several 6 s auto-hide callbacks.
				if (frameAnimation != null && !frameAnimation.isRunning()) {
					frameAnimation.start();

					// Auto-hides after 6000 ms on the calling thread's looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							updateGuideView(false);
						}
					}, 6000);

				}

			} else {
				final AnimationDrawable frameAnimation = (AnimationDrawable) animationGuide.getBackground();
				if (frameAnimation != null && frameAnimation.isRunning()) {
					frameAnimation.stop();
				}

				animationGuide.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Returns early unless the orientation class changed; then swaps stored width and height if
	 * they disagree, e.g. 1080x1920 at 90° becomes 1920x1080 and rightStartX becomes 1920 -
	 * iconWidth.
	 */
	private void resetOrientation(int rotation) {
		// 0: 横屏, 1: 竖屏
		int curOrientation;
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			curOrientation = 0;
		} else {
			curOrientation = 1;
		}

		if (curOrientation == screenOrientation) {
			return;
		}
		screenOrientation = curOrientation;

		if ((screenOrientation == 0 && screenHeight > screenWidth)
				|| (screenOrientation == 1 && screenWidth > screenHeight)) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;

			calculateRightStartX();
		}

	}

	/**
	 * Only an open menu is told about item changes.
	 */
	protected void postMenuItemDataChanged(int tag) {
		IMenu menu = getFloatViewClickListener().getCurrentMenu();
		if (menu != null) {
			menu.notifyItem(tag);
		}
	}

	/**
	 * Absent tags and uninitialised maps read as false.
	 */
	@Override
	public boolean getMenuVisible(int tag) {
		if (menuVisible != null && menuVisible.containsKey(tag)) {
			return menuVisible.get(tag);
		}
		return false;
	}

	@Override
	public void setMenuVisible(int tag, boolean isShown) {
		if (menuVisible != null) {
			menuVisible.put(tag, isShown);
		}
	}

	/**
	 * Stores the status, then refreshes the matching item in the open menu.
	 */
	@Override
	public void changeMenuStatus(int tag, boolean isShown) {
		if (menuStatus != null) {
			menuStatus.put(tag, isShown);

			postMenuItemDataChanged(tag);
		}

	}

	@Override
	public boolean getMenuStatus(int tag) {
		if (menuStatus != null && menuStatus.containsKey(tag)) {
			return menuStatus.get(tag);
		}
		return false;
	}

	@Override
	public int getMenuTipNumber(int tag) {
		if (menuTipNumber != null && menuTipNumber.containsKey(tag)) {
			return menuTipNumber.get(tag);
		}
		return 0;
	}

	/**
	 * Stores the count, then refreshes the matching item in the open menu.
	 */
	@Override
	public void setMenuTipNumber(int tag, int number) {
		if (menuTipNumber != null) {
			menuTipNumber.put(tag, number);

			postMenuItemDataChanged(tag);
		}

	}

	@Override
	public int getViewType() {
		return this.gameViewType;
	}

	@Override
	public void setViewType(int gameViewType) {
		this.gameViewType = gameViewType;

	}

	/**
	 * Built once with the context, parentView and action listener current at the first call; a
	 * later setActionListener only changes this class's field.
	 */
	@Override
	public IFloatViewClickListener getFloatViewClickListener() {

		if (mFloatViewOnClickListener == null) {
			mFloatViewOnClickListener = new YJFloatMenuOnClickListener(context, mHandler, this, parentView);
			mFloatViewOnClickListener.setActionListener(actionListener);
		}

		return mFloatViewOnClickListener;
	}

	/**
	 * The touch listener is a shared singleton, rebound to this view on every call while
	 * initialised.
	 */
	@Override
	public IFloatViewTouchListener getFloatViewTouchListener() {

		if (isInit) {
			YJFloatViewTouchListener.getInstance().setFloatViewOnTouch(context, mHandler, this);
		}

		return YJFloatViewTouchListener.getInstance();
	}

	/**
	 * SDK相关管理
	 * */
	protected IExtensionComponent sdkExtension;

	@Override
	public IExtensionComponent getSDKExtComponent() {
		return this.sdkExtension;
	}

	@Override
	public void setSDKExtComponent(IExtensionComponent component) {
		sdkExtension = component;

	}

	@Override
	public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
		this.getFloatViewClickListener().setOpenMenuListener(listener);
	}

	@Override
	public final void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}

	protected int getGravity() {
		return mGravity;
	}

	@Override
	public int getMenuHeight() {
		return getFloatViewClickListener().getMenuHeight();
	}

	@Override
	public void moveTo(int x, int y, boolean isUpdate) {
		// Moves without the right-side offset.
		move(x, y, isUpdate, 0);
	}

	@Override
	public boolean isShowRedPoint() {
		// Only a TipRadioButton icon can show a red point.
		if (floatView instanceof TipRadioButton) {
			return ((TipRadioButton) floatView).isShowTip();
		}
		return false;
	}

	protected void initFloatViewRedPoint() {
		updateRedPointPosition(0, 0);
	}

	protected void updateRedPointPosition(int leftMargin, int topMargin) {
		// Default red point size in dp.
		int size = 4;
		updateRedPointView(size, leftMargin, topMargin);
	}

	protected final void updateRedPointView(int size, int leftMargin, int topMargin) {
		if (floatView == null || !(floatView instanceof TipRadioButton)) {
			return;
		}

		// Converts dp to pixels, truncating: at density 3.0, size 4 becomes 12 px.
		float density = context.getResources().getDisplayMetrics().density;
		int nSize = (int) (size * density);
		leftMargin = (int) (leftMargin * density);
		topMargin = (int) (topMargin * density);

		((TipRadioButton) floatView).updateTipsSize(nSize, leftMargin, topMargin);
	}

	@Override
	public void setExtension(Bundle bundle) {
		this.getFloatViewClickListener().setExtension(bundle);

	}

	@Override
	public void changeFloatViewState(boolean isShowHint, int floatViewGravity) {
		this.getFloatViewTouchListener().isFloatHint(isShowHint, floatViewGravity);
	}

	@Override
	public void notifyMenuItemChanged(int tag, boolean isShow, boolean isUpdate) {
		// Visibility is stored silently; the status change triggers the menu refresh.
		setMenuVisible(tag, isShow);
		changeMenuStatus(tag, isUpdate);
	}

	@Override
	public void setRedPoint(boolean isShowRedpoint) {
		if (floatView instanceof TipRadioButton) {
			((TipRadioButton) floatView).changeTipStatus(isShowRedpoint);
		}
	}

	@Override
	public void refreshStatus() {
		IMenu menu = getFloatViewClickListener().getCurrentMenu();
		if (menu != null) {
			menu.refreshFloatViewRedTip();
		}
	}

	@Override
	public final void loadNormalIcon() {

		// Passes gravity 0 to the extension rather than mGravity.
		currentIcon = getNormalIconId();
		floatView.setBackgroundResource(currentIcon);
		// 悬浮图标变化通知悬浮图标
		notifyIconBackgroundChanged(0, currentIcon);
	}

}
