/*
 * Shows a teacher's classes. Each row has the class name with its student count, a marker image
 * and role text that depend on the head-teacher flag, and up to six member avatars. Click and
 * long-click callbacks are optional; they are attached while binding and receive the row's
 * position. No header view is created, and positions index classList directly.
 */
package com.renrotec.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.TeacherClassInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class MineClassAdapter extends UltimateViewAdapter {

    /**
     * Held as passed. When it is null, getAdapterItemCount reports 0.
     */
    ArrayList<TeacherClassInfo> classList;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public MineClassAdapter(ArrayList<TeacherClassInfo> list){
        classList = list;
    }

    public interface OnItemClickLitener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickLitener {
        void onLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickLitener mOnItemLongClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener l) {
        mOnItemClickLitener = l;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener l) {
        mOnItemLongClickLitener = l;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = CommonUtil.inflate(R.layout.mine_class_recyclerview_item);
        ViewHolder vh = new ViewHolder(v);
        return  vh;
    }

    @Override
    public int getAdapterItemCount() {
        return classList==null?0:classList.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vHolder = (ViewHolder)holder;
        TeacherClassInfo classinfo = classList.get(position);
        vHolder.tv.setText(classinfo.getName() + "(" + classinfo.getStudentnumber() + ")");
        // "0" hides img_icode. Any other value, including null, shows it. IS_HEADER() decides
        // whether the role label appears at all.
        if ("0".equals(classinfo.getIsheadteacher())) {
        vHolder.img_icode.setVisibility(View.GONE);
            if (classinfo.IS_HEADER()) {
                vHolder.tv_teacher.setText("我是任课老师");
                vHolder.tv_teacher.setVisibility(View.VISIBLE);
            } else {
                vHolder.tv_teacher.setVisibility(View.GONE);
            }
        } else {
            vHolder.img_icode.setVisibility(View.VISIBLE);
            if (classinfo.IS_HEADER()) {
                vHolder.tv_teacher.setText("我是班主任");
                vHolder.tv_teacher.setVisibility(View.VISIBLE);
            } else {
                vHolder.tv_teacher.setVisibility(View.GONE);
            }
        }
        // The member image list must be non-null, since its size is read directly.
        ArrayList<String> urls = classinfo.getClassmbrimglist();
        int count = urls.size();
        // Fills exactly six slots. With 3 urls, slots 0 to 2 show images and slots 3 to 5 are
        // GONE. With 8 urls, slots 0 to 4 show urls 0 to 4 and slot 5 shows the "more" icon. With
        // exactly 6, slot 5 shows the sixth url.
        for (int i = 0; i < 6; i++) {
            if (i < count) {
                vHolder.heads[i].setVisibility(View.VISIBLE);
                if (i == 5 && count>6) {
                    vHolder.heads[i].setImageResource(R.mipmap.icon_class_more);
                } else {
                    vHolder.heads[i].setImageURI(Uri.parse(urls.get(i)));
                }

            } else {
                vHolder.heads[i].setVisibility(View.GONE);
            }
        }

        // When no listener is set, nothing is attached, so a recycled view keeps any listener it
        // got earlier. The position used is the one captured at bind time.
        if (mOnItemClickLitener != null) {
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onClick(vHolder.itemView, position);
                }
            });
        }
        if (mOnItemLongClickLitener != null) {
            vHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickLitener.onLongClick(vHolder.itemView, position);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView img_icode;
        TextView tv;
        TextView tv_teacher;
        SimpleDraweeView head0;
        SimpleDraweeView head1;
        SimpleDraweeView head2;
        SimpleDraweeView head3;
        SimpleDraweeView head4;
        SimpleDraweeView head5;
        SimpleDraweeView heads[];
        public ViewHolder(View itemView) {
            super(itemView);
            img_icode = (ImageView) itemView.findViewById(R.id.img_icode);
            tv = (TextView) itemView.findViewById(R.id.tv_class_name);
            tv_teacher = (TextView) itemView.findViewById(R.id.tv_teacher);
            head0 = (SimpleDraweeView) itemView.findViewById(R.id.head0);
            head1 = (SimpleDraweeView) itemView.findViewById(R.id.head1);
            head2 = (SimpleDraweeView) itemView.findViewById(R.id.head2);
            head3 = (SimpleDraweeView) itemView.findViewById(R.id.head3);
            head4 = (SimpleDraweeView) itemView.findViewById(R.id.head4);
            head5 = (SimpleDraweeView) itemView.findViewById(R.id.head5);
            // Collects the six views in url order, so binding can address them by index.
            heads = new SimpleDraweeView[6];
            heads[0] = head0;
            heads[1] = head1;
            heads[2] = head2;
            heads[3] = head3;
            heads[4] = head4;
            heads[5] = head5;
        }
    }
}
