/*
 * Lists a class's teachers and students in one RecyclerView. An item of type "1" renders as a
 * teacher, with a cleared icon and one tag per subject name. Any other type renders as a student,
 * with an icon loaded from its URI and the subject area hidden. Items flagged as section heads
 * also show a title with the group's count. Taps and long taps go to listeners registered before
 * binding, which receive the row view and its adapter position.
 */
package com.renrotec.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ClassDetailInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class TeacherClassDetailAdapter extends UltimateViewAdapter {
    ArrayList<ClassDetailInfo> cDInfo;
    /**
     * When true, the list index is position minus one; this flag, not customHeaderView, sets the
     * offset used when reading items.
     */
    boolean HAS_HEADER;
    /**
     * Null until set; bind attaches no click listener while it is null.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickLitener mOnItemLongClickLitener;
    ImageLoader iLoader;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    public TeacherClassDetailAdapter(ArrayList<ClassDetailInfo> classInfo, boolean HAS_HEADER) {
        this.cDInfo = classInfo;
        this.HAS_HEADER = HAS_HEADER;
        iLoader = ImageLoader.getInstance();

    }

    /**
     * Only rows bound after this call get the listener, since it is attached in onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = CommonUtil.inflate(R.layout.teacher_class_detail_item);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return cDInfo != null ? cDInfo.size() : 0;
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips header and load-more rows using customHeaderView: with a header, positions 1 to
        // size pass; without one, positions 0 to size-1 pass.
        if (cDInfo != null && position < getItemCount() && (customHeaderView != null ? position <= cDInfo.size() : position < cDInfo.size()) && (customHeaderView == null || position > 0)) {
            final ViewHolder vHolder = (ViewHolder) holder;

            ClassDetailInfo classInfo;
            // With HAS_HEADER true, position 1 reads item 0.
            if (HAS_HEADER) {
                classInfo = cDInfo.get(position - 1);
            } else {
                classInfo = cDInfo.get(position);
            }
            if ("1".equals(classInfo.getType())) {
                if (classInfo.IS_HEADER()) {
                    //头部类型
                    vHolder.tv_title.setVisibility(View.VISIBLE);
                    // A section head with a count of 3 shows "老师(3人)".
                    vHolder.tv_title.setText("老师" + "(" + classInfo.getCount() + "人)");

                } else {
                    vHolder.tv_title.setVisibility(View.GONE);
                }
                vHolder.llCourse.setVisibility(View.VISIBLE);
                // The cast selects the Uri overload for null, clearing any student icon left on a
                // recycled holder.
                vHolder.imgIcon.setImageURI((Uri) null);
                vHolder.tvName.setText(classInfo.getTeachername());
                // Cleared first so a recycled row does not pile up earlier tags.
                vHolder.llCourse.removeAllViews();
                ArrayList<String> subCodes = classInfo.getSubjectname();
                //显示可以上的课程
                if (subCodes != null && subCodes.size() > 0) {
                    for (int i = 0; i < subCodes.size(); i++) {
                        // Takes the text view out of the tag layout and gives it zero margins, so
                        // subject tags sit edge to edge in llCourse.
                        TextView tv = (TextView) CommonUtil.inflate(R.layout.user_addtag_text2).findViewById(R.id.text);
                        String courseName = subCodes.get(i);
                        tv.setText(courseName);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.setMargins(0, 0, 0, 0);
                        tv.setLayoutParams(params);

                        vHolder.llCourse.addView(tv);
                    }
                }

            } else {
                if (classInfo.IS_HEADER()) {
                    //头部类型
                    vHolder.tv_title.setVisibility(View.VISIBLE);
                    vHolder.tv_title.setText("学生" + "(" + classInfo.getCount() + "人)");

                } else {
                    vHolder.tv_title.setVisibility(View.GONE);
                }
                // Loads the student's icon from the string returned by getIcon.
                vHolder.imgIcon.setImageURI(Uri.parse(classInfo.getIcon()));
                vHolder.tvName.setText(classInfo.getStudentname());
                vHolder.llCourse.setVisibility(View.GONE);
            }


            // position is captured at bind time and includes the header slot, so listeners get the
            // adapter position, not the list index.
            if (mOnItemClickLitener != null)
                vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onClick(vHolder.itemView, position);
                    }
                });
            if (mOnItemLongClickLitener != null)
                vHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickLitener.onLongClick(vHolder.itemView, position);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

        }
    }


    /**
     * Returns null; this adapter builds no header holder of its own.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }


    /**
     * Called on a tap with the row view and the adapter position.
     */
    public interface OnItemClickLitener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickLitener {
        void onLongClick(View view, int position);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView imgIcon;
        TextView tvName, tv_title;
        LinearLayout llCourse;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
            tvName = (TextView) itemView.findViewById(R.id.textTitle);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            llCourse = (LinearLayout) itemView.findViewById(R.id.ll_teacher_course);
        }
    }
}
