/*
 * Builds the login view and forwards listener and state calls to it. A custom BaseLoginView
 * subclass named in CustomConfigClassNames is preferred over the ViewFactory default. mView can be
 * null, so every forwarding call checks it first.
 */
package com.welvaren.base.plugin.base.login.view.delegate;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewListener;
import com.welvaren.base.plugin.base.login.view.CustomConfigClassNames;
import com.welvaren.base.plugin.base.login.view.common.BaseViewDelegate;
import com.welvaren.base.plugin.base.login.view.common.ViewFactory;
import com.welvaren.base.plugin.base.login.view.delegate.base.BaseLoginView;

import java.lang.reflect.Constructor;
import java.util.List;

public final class LoginViewDelegate extends BaseViewDelegate {
	
	private BaseLoginView mView;

	public LoginViewDelegate(Context context) {
		// initView runs once, right after creation, and only for a non-null view.
		mView = createView(context);
		if(mView != null){
			mView.initView(context);
		}
	}
	
	@Override
	protected List<String> getCustomClassNames() {
		return CustomConfigClassNames.sLoginViewClassNames;
	}
	
	public BaseLoginView getView(){
		return mView;
	}
	
	public void setViewListener(OnViewListener l){
		if(mView != null){
			mView.setOnViewListener(l);
		}
	}
	
	public void setState(int state){
		if(mView != null){
			mView.setState(state);
		}
	}

	private BaseLoginView createView(Context context){
		Class<?> clazz = findCustomClass();
		
		if(clazz != null){
			try {
				// A custom class needs a public constructor that takes only a Context. A missing
				// constructor, a constructor that throws, or a class that is not a BaseLoginView
				// all fall through to the default.
				Constructor<?> constructor = clazz.getConstructor(Context.class);
				return (BaseLoginView)constructor.newInstance(context);
			} catch (Exception e) {
				// fall back to the default login view
			}
		}
		
		return ViewFactory.getInstance().createLoginView(context);
	}
}
