package com.renrotec.widget.popUpMenuCompat;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * @description 弹出菜单兼容类，提供统一的弹出菜单的操作API方法。
 *
 * @see HoneycombHelper 为安卓3.0以上的实现
 * @see DonutHelper 为安卓1.6的实现，兼容2.x到4.0的实现
 *
 */
public abstract class PopupMenuCompat {

	private Context context;

	/**
	 * Protected, so instances come from a subclass; newInstance picks the subclass by API level.
	 */
	protected PopupMenuCompat(Context context) {
		this.context = context;
	}

	/**
	 * 创建一个弹出菜单的辅助类实例对象
	 * @param context 上下文对象
	 * @param anchor 有用的锚点View，在安卓3.0以上才需要，用来创建弹出菜单对象；
	 *				该参数可以为null
	 * @return 可用的弹出菜单的应用实例
	 */
	@SuppressWarnings("deprecation")
	public static PopupMenuCompat newInstance(Context context,View anchor) {
		// API level 11 is Android 3.0. The anchor view is passed only to HoneycombHelper;
		// DonutHelper gets just the context, so anchor may be null below level 11.
		if (Build.VERSION.SDK_INT >= 11)
			return new HoneycombHelper(context,anchor);
		else
			return new DonutHelper(context);
	}
	
	public Context getContext(){
		return context;
	}

	/**
	 * @return 关联的菜单，该方法将关联的原生菜单返回
	 */
	public abstract Menu getMenu();

	/**
	 * @return 
	 *返回弹出菜单关联的菜单相对象，如果目标手机弥苏安卓3.0以上，这个返回的
	 *对象应当为`android.view.MenuInflater`；如果低于安卓3.0的API版本，则这个对象
	 *目前应该为null
	 */
	public abstract MenuInflater getMenuInflater();

	/**
	 * 将menu填充到弹出菜单关联的菜单中
	 * @param menuRes 菜单的资源ID
	 */
	public abstract void inflate(int menuRes);

	/**
	 * 设置弹出菜单的选项选择监听事件
	 * @param listener 菜单选择监听器
	 * @see OnMenuItemClickListener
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
		 * Takes android.view.MenuItem, which exists on every API level, so application listeners
		 * can be written the same way for both helpers.
		 */
		public boolean onMenuItemClick(MenuItem item);
	}
	
	
	/**
	 * 关闭弹出菜单
	 */
	public abstract void dismiss();
}
