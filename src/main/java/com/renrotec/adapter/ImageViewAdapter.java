/*
 * Builds a fresh ImageView for every page the ViewPager asks for and removes it when the page is
 * dropped. With one or more paths, the count is Integer.MAX_VALUE, so the pager can be swiped with
 * no practical end.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.util.ImageUtil;

import java.util.ArrayList;

/**
 * Endless pager of images: page n shows paths[n % size], a url through ImageLoader or a local
 * file decoded by ImageUtil.
 */
public class ImageViewAdapter extends PagerAdapter {
    ArrayList<String> paths;
    Context context;

    public ImageViewAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages. That guard also keeps the modulo in instantiateItem from
        // dividing by zero.
        return paths.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The pager position wraps onto the list. With 3 paths, position 7 shows 7 % 3 = 1, the
        // second path.
        String path = paths.get(position % paths.size());
        // Any string starting with "http", including https urls, goes to ImageLoader. Everything
        // else is taken as a local file path.
        if (path.startsWith("http")) {
            ImageLoader.getInstance().displayImage(path, iv);
        } else {
            iv.setImageBitmap(ImageUtil.getimage(path));
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, which is also what
        // isViewFromObject compares against.
        container.removeView((View) object);
    }
}
