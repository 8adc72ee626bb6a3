/*
 * Pages through a list of photos full screen, building one zoomable PhotoView per page as the
 * ViewPager asks for it. IS_URI chooses whether each entry is decoded as a local path or loaded as
 * a network url. A long press opens a small dialog whose save option writes what the view
 * currently shows to a JPEG file. A single tap closes the hosting activity, so the context passed
 * in must be a FriendsPhotoActivity_.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.ui.FriendsPhotoActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 朋友圈图片查看适配器
 */

public class FriendsPhotoAdapter extends PagerAdapter {

	/**
	 * One entry per page; getCount is its size, so a null list fails there.
	 */
	List<String> sDrawables;
	boolean IS_URI; // true: 加载本地图片路径，false: 加载网络图片url
	Dialog dialog;
	Context context;

	public FriendsPhotoAdapter(List<String> lis, boolean b, Context context) {
		this.sDrawables = lis;
		this.IS_URI = b;
		this.context = context;
	}

	/**
	 * Return the View associated with the item at the specified position.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns the PhotoView shown as the new page.
	 */
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		String imageUrl = sDrawables.get(position);
		// Removes the trailing suffix so the full image is loaded, for example "a.jpg!thumb320"
		// becomes "a.jpg"; entries without it are used as they are.
		if(imageUrl != null && imageUrl.endsWith("!thumb320")) {
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("!thumb320"));
		}
		// Now just add PhotoView to ViewPager and return it
		final PhotoView photoView = new PhotoView(container.getContext());
		// 获取图片来源
		if (IS_URI) {
			// Local entries are decoded through ImageUtil.getimage instead of going through the
			// image loader.
			photoView.setImageBitmap(ImageUtil.getimage(imageUrl));
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, photoView);
		}
		// The page is added to the container here and removed in destroyItem; the view itself is
		// the page key, which isViewFromObject compares by identity.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				View selectView = LayoutInflater.from(context).inflate(
						R.layout.save_picture_dialog, null);
				selectView.findViewById(R.id.tv_save).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								saveBitmap(photoView);
								dialog.dismiss();
							}
						});
				selectView.findViewById(R.id.tv_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				// A new dialog is created on each long press and stored in the field, so the save
				// and cancel handlers dismiss the latest one.
				dialog = new Dialog(context, R.style.dialog);
				dialog.setContentView(selectView);
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// The width is applied after show(), when the dialog's window attributes exist,
				// and fixed at 240dp converted to pixels.
				lp.width = CommonUtil.dip2px(240);
				dialog.getWindow().setAttributes(lp);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// A tap finishes the host by casting the context, which throws ClassCastException for any
		// other activity.
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float v, float v2) {
				((FriendsPhotoActivity_) context).finish();
			}
		});

		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public int getCount() {
		// Counts the entries passed to the constructor.
		return sDrawables.size();// 返回图片的张数
	}

	/**
	 * Saves the rendered drawing cache rather than the source image, so the file holds what the
	 * view shows at its current size and zoom, encoded as JPEG at quality 100 under the path from
	 * CommonUtil.getPhotoFileName.
	 */
	public void saveBitmap(PhotoView photoView) {
		photoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = photoView.getDrawingCache();
		File file = new File(CommonUtil.getPhotoFileName());
		FileOutputStream fOut = null;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			// 释放缓存
			photoView.setDrawingCacheEnabled(false);
			Toast.makeText(
					context,
					"图片已保存至" + Environment.getExternalStorageDirectory()
							+ "/RenroTec/Image/ 文件夹", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			// An IOException is only printed and no toast is shown; the finally block still turns
			// the drawing cache off and closes the stream.
			e.printStackTrace();
		} finally {
			photoView.setDrawingCacheEnabled(false);
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
			}
		}

	}

}
