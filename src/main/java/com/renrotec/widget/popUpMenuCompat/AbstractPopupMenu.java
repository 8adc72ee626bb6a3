/*
 * Declares a generic popup menu, parameterized by the menu type M and the inflater type MI. It
 * keeps the Context given at construction, and subclasses must implement getting the menu and
 * inflater, inflating a menu resource, setting a click listener, showing and dismissing.
 */
package com.renrotec.widget.popUpMenuCompat;

import android.content.Context;

abstract class AbstractPopupMenu<M,MI> {

	private Context context;

	protected AbstractPopupMenu(Context context) {
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}

	/**
	 * @return 关联的菜单，该方法将关联的原生菜单返回
	 */
	public abstract M getMenu();

	/**
	 * @return 
	 *返回弹出菜单关联的菜单相对象，如果目标手机弥苏安卓3.0以上，这个返回的
	 *对象应当为`android.view.MenuInflater`；如果低于安卓3.0的API版本，则这个对象
	 *目前应该为null
	 */
	public abstract MI getMenuInflater();

	/**
	 * 将menu填充到弹出菜单关联的菜单中
	 * @param menuRes 菜单的资源ID
	 */
	public abstract void inflate(int menuRes);

	/**
	 * 设置弹出菜单的选项选择监听事件
	 */
	public abstract void setOnMenuItemClickListener(OnMenuItemClickListener listener);

	/**
	 * 显示弹出菜单
	 */
	public abstract void show();


	/**
	 * @description 
	 *监听器，监听弹出菜单的菜单项的点击事件，同时提供了一个监听器接口的统一的抽象。
	 *目的是为了在对应的不同版本的实现中可消除因为安卓平台本身相关API命令空间不同，
	 *以及api不存在而产生的编译错误，从而达到可以不用修改这里的代码，让应用代码可
	 *以有统一的监听事件调用。
	 *
	 */
	public static interface OnMenuItemClickListener {
		/**
		 * This method declares its own type parameter MI, separate from the enclosing class's MI,
		 * so each caller picks the item type per call.
		 */
		public <MI> boolean onMenuItemClick(MI item);
	}
	
	/**
	 * 关闭弹出菜单
	 */
	public abstract void dismiss();
}
