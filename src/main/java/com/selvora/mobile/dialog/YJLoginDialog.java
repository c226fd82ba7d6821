/*
 * Account-and-password login dialog. Prefilled values and the account history list must be set
 * before setupView builds the form. Pressing login checks the input lengths and passes the result
 * to an OnClickLoginListener. isLogining then blocks every click until hideProgress is called or
 * the check fails. A dropdown popup lists the history accounts; picking one fills both fields.
 * Other buttons send numbered actions: 107 to register, 113 for a forgotten password, 115 for
 * guest login and 119 for customer service. If there is no history but both fields are filled, the
 * first window focus requests storage permission through action 111. The granted result then saves
 * a screenshot of the dialog.
 */
package com.selvora.mobile.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.utils.ScreenUtils;

import java.util.List;

/**
 * 登录界面
 * 
 */
public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {
	private static final String TAG = "YJLoginDialog";

	private EditText etAccount;
	private EditText etPassword;
	private Button btnLogin;
	private ImageView btnClose;
	private View registerView;

	private ImageView ivDeleteAccount;
	private ImageView ivDeletePassword;
	private View ivLoginMore;
	private TextView tvForgetPassword;
	private CheckBox cbAutoLogin, cbShowPassWord;
	private View viewGuestLogin, tvCustomer;
	/**
	 * Initial state of the auto-login checkbox, applied in setupView or right away through
	 * setAuto.
	 */
	private boolean isAuto = true;
	private boolean canRegister = true;
	private String mAccountText;
	private String mPasswordText;
	private PopupWindow pop;
	private ListView mListView;
	private List<AccountInfo> mLoginInfoList;
	private LoginHistoryAdapter mAdapter;
	private View mLayout;
	private View footerView;
	/**
	 * Set when login is pressed. It is reset when validation fails or when hideProgress is called,
	 * and while it is true onClick ignores every view, including close.
	 */
	private boolean isLogining = false;
	/**
	 * Tracks whether the history popup is on screen. clickLoginMore and closePopWindow both toggle
	 * it, and so does a row click in the adapter.
	 */
	private boolean isShow = false;
	/**
	 * Assigned by the constructor and reset to null by dismiss, so getInstance builds a fresh
	 * dialog after each dismissal.
	 */
	private static YJLoginDialog instance;

	public static final int REG_PATTERN_BY_ACCOUNT = 100;
	public static final int REG_PATTERN_BY_PHONE = 101;
	
	/**
	 * Key sent with the action 111 permission request. notifyDataChanged matches it against the
	 * result before taking the snapshot.
	 */
	private static final String KEY_SNAP_SCREEN = "snapScreen";
	/**
	 * Set the first time the window gains focus with no history, even if the fields are empty. The
	 * permission request is therefore attempted at most once per dialog object.
	 */
	private boolean isSnapShot = false;

	/**
	 * Sent as the regPattern argument of action 107 when the register view is clicked.
	 */
	private int regPattern = REG_PATTERN_BY_PHONE;

	/**
	 * 登录监听器
	 * 
	 * 
	 */
	public interface OnClickLoginListener {
		/**
		 * 单击登录
		 * 
		 * @param account
		 *            账号
		 * @param pwd
		 *            密码
		 * @param isAutoLogin
		 *            是否自动登陆
		 * @param d
		 *            登录对话框
		 */
		public void onClick(String account, String pwd, boolean isAutoLogin,
				YJLoginDialog d);
	}

	private OnClickLoginListener onClickLoginListener;

	public YJLoginDialog(Context context) {
		super(context);
		instance = this;
	}

	/**
	 * Returns the existing dialog when there is one. A dialog built directly with the constructor
	 * also becomes the returned instance.
	 */
	public static YJLoginDialog getInstance(Context context) {
		if (instance == null) {
			instance = new YJLoginDialog(context);
		}
		return instance;
	}

	/**
	 * Stores the list reference itself. setupView, onWindowFocusChanged and the adapter all read
	 * it, so it should be set before the dialog is shown.
	 */
	public void setList(List<AccountInfo> list) {
		mLoginInfoList = list;
	}

	public void setDefaultRegPattern(int pattern) {
		regPattern = pattern;
	}

	public void setCanRegister(boolean canRegister) {
		this.canRegister = canRegister;
	}

	/**
	 * 设置点击登录
	 * 
	 * @param listener
	 */
	public void setOnClickLogin(OnClickLoginListener listener) {
		this.onClickLoginListener = listener;
	}

	/**
	 * 登录结束，允许再次点击
	 */
	public void hideProgress() {
		isLogining = false;
	}

	/**
	 * Before setupView the checkbox is null, and the value is kept for setupView to apply.
	 */
	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
		if (cbAutoLogin != null) {
			cbAutoLogin.setChecked(this.isAuto);
		}
	}

	/**
	 * 设置帐号
	 * 
	 * @param account
	 */
	public void setAccountText(String account) {
		// A null account is ignored, so the earlier text stays in place.
		if (account == null) {
			return;
		}
		this.mAccountText = account;
		if (etAccount != null) {
			etAccount.setText(this.mAccountText);
		}
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPasswordText(String pwd) {
		if (pwd == null) {
			return;
		}
		this.mPasswordText = pwd;
		if (etPassword != null) {
			etPassword.setText(this.mPasswordText);
		}
	}

	/**
	 * 检查输入的帐户名和密码的长度
	 * 
	 * @return
	 */
	public boolean checkLoginInputText(String account, String password) {
		// Account length must be 6 to 20 inclusive. For example, a 5-character account fails and
		// the toast is formatted with 6 and 20. The password needs at least 6 characters and has
		// no upper limit.
		if (account == null || account.length() < 6 || account.length() > 20) {
			ToastUtils.toastShow(getContext(), String.format(
					getString("yj_grAcount_check"), 6, 20));
			return false;
		}
		if (password == null || password.length() < 6) {
			ToastUtils.toastShow(
					getContext(),
					String.format(getString("yj_password_null"), 6));
			return false;
		}
		return true;
	}

	@Override
	public void close() {
		// The parent container, when present, is closed before this dialog itself.
		if (getParentContainer() != null) {
			getParentContainer().close();
		}
		super.close();
	}

	@Override
	public void dismiss() {
		// The popup is closed before the dialog goes away, and the static instance is then
		// cleared.
		closePopWindow();
		super.dismiss();
		instance = null;
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().loginLayout());
	}

	@Override
	public void notifyDataChanged(int which, Object data) {
		// 权限申请结果
		if (which == 111) {
			String permissionKey = (String) data;
			if (permissionKey.equals(KEY_SNAP_SCREEN) && isShowing()) {
				Bitmap bitmap = ScreenUtils.snapShotDialog(mContext, instance);
				ScreenUtils.saveBitmap(mContext, bitmap);
				ToastUtils.toastShow(mContext, "系统将自动为你保存你的帐号和密码到相册里，请注意查看");
			}
		}
	}

	/**
	 * 负责处理点击事件
	 */
	@Override
	public void onClick(View view) {
		if (isLogining) {
			return;
		}
		if (view == btnClose) {
			this.dismiss();
		} else if (view == btnLogin) {// 登录开始
			// The flag is set before validation and cleared only when validation fails. After a
			// successful check, or if no listener is set, it stays true until hideProgress.
			isLogining = true;
			String account = etAccount.getText().toString();
			String psw = etPassword.getText().toString();
			
			closePopWindow();
			if (checkLoginInputText(account, psw)) {
				if (onClickLoginListener != null) {
					onClickLoginListener.onClick(account, psw,
							cbAutoLogin.isChecked(), this);
				}

			} else {
				isLogining = false;
			}
		} else if (view == registerView) {
			Bundle data = new Bundle();
			data.putInt("ActionCode.Argument.regPattern", regPattern);
			sendAction(107, data);
			
		} else if (view == ivLoginMore) {// 历史账号下拉
			clickLoginMore();

		} else if (view == tvForgetPassword) {
			// 点击了“忘记密码”
			sendAction(113, null);

		} else if (view == ivDeleteAccount) {
			// Clearing the account also clears the password.
			etAccount.setText("");
			etPassword.setText("");
			ivDeleteAccount.setVisibility(View.GONE);
		} else if (view == ivDeletePassword) {
			etPassword.setText("");
			ivDeletePassword.setVisibility(View.GONE);
		} else if (view == viewGuestLogin) {
			// close() also closes the parent container, and only then is action 115 sent with data
			// true.
			close();
			Bundle data = new Bundle();
			data.putBoolean("ActionCode.Argument.data", true);
			sendAction(115, data);
		} else if (view == tvCustomer) {
			sendAction(119, null);
		}else {
			Log.i(TAG, "handleAction default");
		}
	}

	@Override
	protected void setupView(View v) {
		// Inside a parent container the close button is laid out with MATCH_PARENT, and otherwise
		// with WRAP_CONTENT.
		btnClose = (ImageView) getCloseButton(v, getParentContainer() != null ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		if (btnClose != null) {
			btnClose.setOnClickListener(this);
		}
		
		setTitleText(loadString("yj_title_login_text"));
		showLogo(!isHideLogo());
		etAccount = (EditText) v
				.findViewById(loadId("gr_account_login_account"));
		etPassword = (EditText) v
				.findViewById(loadId("gr_account_login_password"));
		btnLogin = (Button) v.findViewById(loadId("gr_account_login_log"));
		btnLogin.setOnClickListener(this);
		registerView = v.findViewById(loadId("gr_account_login_reg"));
		registerView.setOnClickListener(this);
		footerView = v.findViewById(loadId("yj_login_footer"));
		// Footer visibility follows canRegister only at setup time, so a later setCanRegister call
		// does not change it.
		if (canRegister) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		ivLoginMore = v.findViewById(loadId("gr_account_login_more"));
		ivLoginMore.setOnClickListener(this);
		tvForgetPassword = (TextView) v
				.findViewById(loadId("gr_login_forget_password"));
		tvForgetPassword.setOnClickListener(this);
		cbAutoLogin = (CheckBox) v.findViewById(loadId("gr_cb_autologin"));
		viewGuestLogin = v.findViewById(loadId("yj_tv_login_guest_tip"));
		viewGuestLogin.setOnClickListener(this);
		tvCustomer = v.findViewById(loadId("yj_login_customer"));
		tvCustomer.setOnClickListener(this);
		mLayout = v.findViewById(loadId("gr_account_layout"));

		// Applies values stored by setAccountText, setPasswordText and setAuto before the view
		// existed.
		etAccount.setText(mAccountText);
		etPassword.setText(mPasswordText);
		cbAutoLogin.setChecked(isAuto);
		// 点掉账号
		ivDeleteAccount = (ImageView) v
				.findViewById(loadId("gr_login_del_account"));
		ivDeleteAccount.setOnClickListener(this);
		// 点掉密码
		ivDeletePassword = (ImageView) v
				.findViewById(loadId("gr_login_del_password"));
		ivDeletePassword.setOnClickListener(this);
		// 当账号获取焦点的时候
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String account = etAccount.getText().toString();
				closePopWindow();
				if (hasFocus) {// 获得焦点
					if (account != null && !account.equals("")) {
						ivDeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {// 失去焦点
					ivDeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		// 当密码获取焦点的时候
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				String pwd = etPassword.getText().toString();
				closePopWindow();
				if (hasFocus) {// 获得焦点
					if (pwd != null && !pwd.equals("")) {
						ivDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {// 失去焦点
					ivDeletePassword.setVisibility(View.GONE);
				}
			}
		});
		cbShowPassWord = (CheckBox) v.findViewById(loadId("gr_cbox_showpwd"));
		if (cbShowPassWord != null) {
			// With at least one history account, the forget-password layout becomes invisible and
			// the show-password checkbox gets no listener. Without history, the listener switches
			// the password field between visible and hidden text input types.
			if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
				View forgetPasswordLayout = v
						.findViewById(loadId("gr_forget_password_layout"));
				forgetPasswordLayout.setVisibility(View.INVISIBLE);
			} else {
				cbShowPassWord
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton b,
									boolean isChecked) {
								if (isChecked) {// 显示密码
									etPassword
											.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								} else {// 隐藏密码
									etPassword
											.setInputType(InputType.TYPE_CLASS_TEXT
													| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
							}
						});
				// Applies the checkbox's initial checked state, since the listener only fires on
				// later changes.
				if (cbShowPassWord.isChecked()) {
					// 显示密码
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}

		}
		Log.i(TAG, "onCreate");
		applyDialogCompat();
		// With no close button the dialog cannot be cancelled with back or an outside touch.
		if (!isShowCloseButton()) {
			setCancelable(false);
		}
	}

	private void exitLogin() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回按钮键事件

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only with an empty history and both fields filled. The request is posted to the
		// decor view so it runs after this focus callback returns.
		if (hasFocus && !isSnapShot) {
			if (mLoginInfoList == null || mLoginInfoList.size() == 0) {
				isSnapShot = true;
				if (!TextUtils.isEmpty(etAccount.getText())
						&& !TextUtils.isEmpty(etPassword.getText())) {
					getWindow().getDecorView().post(new Runnable() {
						@Override
						public void run() {
							Bundle data = new Bundle();
							data.putString("ActionCode.Argument.permissionKey", KEY_SNAP_SCREEN);
							data.putString("ActionCode.Argument.permissionName", Manifest.permission.WRITE_EXTERNAL_STORAGE);
							// 申请存储权限，用于保存帐号截图
							sendAction(111, data);
						}
					});
				}
			}
		}
	}

	/*
	 * 点击更多，显示下拉列表
	 */
	private void clickLoginMore() {
		// Does nothing with an empty history. The adapter and ListView are created once and
		// reused, but the popup is rebuilt after closePopWindow has set it to null. Its width
		// matches mLayout at the moment of the click.
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setAdapter(mAdapter);
			}
			pop = new PopupWindow(mListView, mLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(mLayout);
			isShow = true;
		} else if (isShow) {
			pop.dismiss();
			isShow = false;
		} else if (!isShow) {
			pop.showAsDropDown(mLayout);
			isShow = true;
		}
	}

	/*
	 * 隐藏历史账号下拉列表
	 */
	private void closePopWindow() {
		// Acts only while the popup is marked as shown, and drops the popup so the next
		// clickLoginMore builds a new one.
		if (isShow) {
			if (pop != null) {
				pop.dismiss();
				pop = null;
				isShow = false;
			}
		}

	}

	/*
	 * 历史账号下拉列表适配器
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		class Holder {
			TextView view;
			ImageView image;

			/**
			 * Row, label and icon all take the row position as their view id.
			 */
			void setId(int id) {
				view.setId(id);
				image.setId(id);
			}
		}

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			// Name and password are captured per position for the row's click listener.
			final String name = mLoginInfoList.get(position).getName();

			final String password = mLoginInfoList.get(position).getPassword();

			Holder holder = null;
			// A recycled row reuses the Holder stored in its tag instead of inflating again.
			if (convertView == null) {
				convertView = mInflater
						.inflate(
								loadLayout(getSDKTheme()
										.loginHistoryAccountItemLayout()),
								null);
				holder = new Holder();
				holder.view = (TextView) convertView
						.findViewById(loadId("gr_history_account"));
				holder.image = (ImageView) convertView
						.findViewById(loadId("gr_account_is_select"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				// 设置历史账号打钩勾
				if (name.equals(etAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is dismissed but still referenced. With isShow set to false,
						// the next clickLoginMore shows it again through its !isShow branch.
						// notifyDataSetChanged then moves the check mark to the chosen account.
						pop.dismiss();
						etAccount.setText(name);
						etAccount.clearFocus();
						if (cbShowPassWord != null) {
							cbShowPassWord.setVisibility(View.INVISIBLE);
							cbShowPassWord.setChecked(true);
						}
						etPassword.setText(password);
						etPassword.clearFocus();
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
