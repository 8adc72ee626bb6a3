/*
 * Inflates item_dynamic into itself once. Each Build call fills the avatar, name, text, picture
 * grid, time, praise line and one TextView per comment from a DynamicItemBean. Build can run again
 * on the same view: comment rows are cleared and rebuilt, and listeners are reset. Tapping a
 * comment passes the bean and the comment's index to MainActivity's friendsFragment.showEt.
 */
package com.renrotec.widget.friends.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.friends.entity.DynamicCommentBean;
import com.renrotec.widget.friends.entity.DynamicItemBean;

/**
 * One moment of the feed: avatar, name, text, pictures, time, praises and comments.
 */
public class DynamicItemVIew extends LinearLayout {
	private SimpleDraweeView imgHead;
	private TextView tvName;
	private TextView tvContent;
	private MultiImageView mivImage;
	private TextView tvTime;
	private View btnComment;
	private TextView tvPraise;
	private LinearLayout llComments;

	public DynamicItemVIew(Context context) {
		this(context, null);
	}

	public DynamicItemVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Inflates into this view, so the findViewById lookups below search its own children.
		inflate(context, R.layout.item_dynamic, this);
		imgHead = (SimpleDraweeView) findViewById(R.id.img_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvContent = (TextView) findViewById(R.id.tv_content);
		mivImage = (MultiImageView) findViewById(R.id.miv_image);
		tvTime = (TextView) findViewById(R.id.tv_time);
		btnComment = findViewById(R.id.btn_comment);
		tvPraise = (TextView) findViewById(R.id.tv_praise);
		llComments = (LinearLayout) findViewById(R.id.ll_comments);
	}

	/** Shows the bean; the comment button carries the adapter position as its tag. */
	public void Build(final DynamicItemBean bean, int position, OnClickListener commentListener) {
		// Sets the avatar only when the URL is non-empty.
		if (!TextUtils.isEmpty(bean.headUrl)) {
			imgHead.setImageURI(Uri.parse(bean.headUrl));
		}
		tvName.setText(bean.dynamicUserName);
		// Null content is shown as empty text; SmileUtils turns the text into styled text.
		tvContent.setText(SmileUtils.getSmiledText(getContext(), bean.dynamicContent == null ? "" : bean.dynamicContent));
		mivImage.setList(bean.dynamicList);
		tvTime.setText(CommonUtil.getTime(bean.publishTime));
		// The listener can read the position back with getTag.
		btnComment.setTag(position);
		btnComment.setOnClickListener(commentListener);
		// Hides the praise line when nobody has praised. Otherwise the names are joined with the
		// full-width comma after a heart.
		if (bean.greetInfo.greetList.isEmpty()) {
			tvPraise.setVisibility(GONE);
		} else {
			tvPraise.setVisibility(VISIBLE);
			tvPraise.setText("♥ " + TextUtils.join("，", bean.greetInfo.greetList));
		}
		// Clears rows from an earlier Build before adding this bean's comments.
		llComments.removeAllViews();
		for (int i = 0; i < bean.reviewInfo.reviewList.size(); i++) {
			DynamicCommentBean comment = bean.reviewInfo.reviewList.get(i);
			TextView tv = new TextView(getContext());
			String who = comment.getCommentUserName();
			if (!TextUtils.isEmpty(comment.getReplyUserName())) {
				who += "回复" + comment.getReplyUserName();
			}
			tv.setText(SmileUtils.getSmiledText(getContext(), who + "：" + comment.getCommentContent()));
			tv.setTextColor(getResources().getColor(R.color.text_1a));
			// Copy of i for the click listener.
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skipped while no MainActivity instance is stored.
					if (MainActivity.activityInstance != null) {
						MainActivity.activityInstance.friendsFragment.showEt(bean, index);
					}
				}
			});
			llComments.addView(tv);
		}
	}
}
