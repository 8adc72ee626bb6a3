/*
 * Shows up to four image links from a list of ImgItem in a fixed layout chosen by the list size,
 * and hides itself when the list is empty. Each call to setImages clears earlier children and
 * inflates one of multi_img_1 to multi_img_4. It then passes each link to the shared ImageLoader
 * instance, which fills the layout's ImageView slots.
 */
package com.renrotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ImgItem;

import java.util.List;

/**
 * 里面的逻辑主要是设置显示多个图片
 */
public class FriendCircleImageView extends LinearLayout{

	public FriendCircleImageView(Context context) {
		super(context);
	}

	public FriendCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Can be called again on the same view, because removeAllViews drops the previous layout
	 * first; imgs must not be null, since its size is read at once.
	 */
	public void setImages(List<ImgItem> imgs, Context context) {
		this.removeAllViews();
		ImageLoader imageLoader = ImageLoader.getInstance();
		View view;
		
		// The size picks the layout: for example, 2 items inflate multi_img_2 and fill img1 and
		// img2, while 7 items fall to default and show only the first four.
		switch (imgs.size()) {
		case 0:
			// No child is added for an empty list, so the collapsed view takes no space in its
			// parent.
			this.setVisibility(View.GONE);
			break;
		case 1:
			this.setVisibility(View.VISIBLE);

			view = inflate(context, R.layout.multi_img_1, null);
			ImageView img1 = (ImageView) view.findViewById(R.id.img1);
			imageLoader.displayImage(imgs.get(0).getImgLink(), img1);
			this.addView(view);
			break;
		case 2:
			this.setVisibility(View.VISIBLE);

			view = inflate(context, R.layout.multi_img_2, null);
			ImageView img21 = (ImageView) view.findViewById(R.id.img1);
			ImageView img22 = (ImageView) view.findViewById(R.id.img2);
			imageLoader.displayImage(imgs.get(0).getImgLink(), img21);
			imageLoader.displayImage(imgs.get(1).getImgLink(), img22);
			this.addView(view);
			break;
		case 3:
			this.setVisibility(View.VISIBLE);

			view = inflate(context, R.layout.multi_img_3, null);
			ImageView img31 = (ImageView) view.findViewById(R.id.img1);
			ImageView img32 = (ImageView) view.findViewById(R.id.img2);
			ImageView img33 = (ImageView) view.findViewById(R.id.img3);
			imageLoader.displayImage(imgs.get(0).getImgLink(), img31);
			imageLoader.displayImage(imgs.get(1).getImgLink(), img32);
			imageLoader.displayImage(imgs.get(2).getImgLink(), img33);
			this.addView(view);
			break;
		// Reached for any size of four or more; a list of 5 still fills four slots, and items past
		// index 3 are not shown.
		default:
			this.setVisibility(View.VISIBLE);

			view = inflate(context, R.layout.multi_img_4, null);
			ImageView img41 = (ImageView) view.findViewById(R.id.img1);
			ImageView img42 = (ImageView) view.findViewById(R.id.img2);
			ImageView img43 = (ImageView) view.findViewById(R.id.img3);
			ImageView img44 = (ImageView) view.findViewById(R.id.img4);
			if (imgs.size() > 3) {
				imageLoader.displayImage(imgs.get(0).getImgLink(), img41);
				imageLoader.displayImage(imgs.get(1).getImgLink(), img42);
				imageLoader.displayImage(imgs.get(2).getImgLink(), img43);
				imageLoader.displayImage(imgs.get(3).getImgLink(), img44);
			}
			this.addView(view);
			break;
		}
	}

}
