/*
 * Base for login screens: it tracks which form is shown, turns form submissions into action events
 * and hands them to the listener set on the view. Subclasses draw the forms in the show...Real
 * methods. The public show methods set mType first, so getType matches the form on screen.
 */
package com.welvaren.base.plugin.base.login.view.delegate.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.EmailUser;
import com.welvaren.base.plugin.base.login.ui.event.LoginEvents;
import com.welvaren.base.plugin.base.login.view.common.BaseView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.List;

public abstract class BaseLoginView extends BaseView {
	// shown in the password field for a saved account instead of its password
	public static final String PSW_MASK = "\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf";
	/**
	 * When true, doEmailLogin swaps the masked field for the saved account's stored password.
	 */
	protected boolean mIsAutoLogin;
	protected List<EmailUser> mEmailUserList;
	// 1 login, 2 register, 3 bind-register
	protected int mType = 1;
	protected Context mContext;
	/**
	 * Read once in the constructor, so a later rotation does not update it.
	 */
	protected boolean mLandscape = false;
	protected int mState = 7;
	public BaseLoginView(Context context) {
		super(context);
		
		mContext = context;
		mLandscape = Ut.isScreenLandscape(context);
	}
	
	// state 7 shows the login view, state 8 the register view
	public void setState(int state){
		mState = state;
		
		// Other values are stored but show nothing.
		if(state == 7){
			showMainLoginView();
		}else if(state == 8){
			showRegisterView();
		}
	}

	public int getState(){
		return mState;
	}

	public abstract void initView(Context context);

	public void loadEmailUserList(){
		mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
	}

	public int getType(){
		return mType;
	}

	public void showMainLoginView(){
		mType = 1;
		showMainLoginViewReal();
	}

	public void showRegisterView(){
		mType = 2;
		showRegisterViewReal();
	}

	public void showBindRegView(){
		mType = 3;
		showBindRegViewReal();
	}

	protected abstract void showMainLoginViewReal();

	protected abstract void showRegisterViewReal();

	protected abstract void showBindRegViewReal();

	protected abstract void showEmailLoginViewReal();

	public abstract void clearPassword();

	protected void doEmailLogin(String userName, String password){
		// a picked saved account shows PSW_MASK; send its stored password instead
		if(mIsAutoLogin){
			// mEmailUserList is not set here until loadEmailUserList runs, so that call must come
			// first. Matching is exact on userName and takes the first hit; with no match, the
			// typed password is sent.
			for(EmailUser user : mEmailUserList){
				if(user.userName.equals(userName)){
					password = user.password;
					break;
				}
			}
		}
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("userName", userName);
		params.add("password", password);
		send(LoginEvents.emailLogin(), params);
	}

	protected void doEmailRegister(String userName, String password, String verifyCode, String extra){
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("userName", userName);
		params.add("password", password);
		params.add("verifyCode", verifyCode);
		params.add("extra", extra);
		send(LoginEvents.emailRegister(), params);
	}

	protected void doFBSubmit(){
		// Third-party logins carry no params, so the listener receives null.
		send(LoginEvents.facebookLogin(), null);
	}

	protected void doGSubmit(){
		send(LoginEvents.googleLogin(), null);
	}

	protected void doVKSubmit(){
		send(LoginEvents.vkLogin(), null);
	}

	protected void doAppleSubmit(){
		send(LoginEvents.appleLogin(), null);
	}

	protected void doHuaWeiSubmit(){
		send(LoginEvents.huaweiLogin(), null);
	}

	private void send(int action, SsjjHaiWaiParams params){
		// Without a listener the event is dropped. The false argument is passed unchanged on every
		// call.
		if(mViewListener != null){
			mViewListener.onClick(LoginEvents.category(), action, false, params);
		}
	}
}
