package com.welvaren.base.plugin.base.login.view.delegate.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.common.BaseView;
import com.welvaren.utils.Ut;

public abstract class BaseLoginView extends BaseView {
	protected Context mContext;
	protected boolean mLandscape = false;
	/**
	 * Starts as the login state, but nothing is shown until setState is called.
	 */
	protected int mState = 7;
	public BaseLoginView(Context context) {
		super(context);
		
		mContext = context;
		// Orientation is read once here and not updated later.
		mLandscape = Ut.isScreenLandscape(context);
	}
	
	// state 7 shows the login view, state 8 the register view
	public void setState(int state){
		// Values other than 7 and 8 are stored but change no view.
		mState = state;
		
		if(state == 7){
			showLoginView();
		}else if(state == 8){
			showRegisterView();
		}
	}

	public int getState(){
		return mState;
	}

	protected abstract void showRegisterView();

	protected abstract void showLoginView();

	public abstract void initView(Context context);
}
