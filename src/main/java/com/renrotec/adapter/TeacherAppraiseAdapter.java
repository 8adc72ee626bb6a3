/*
 * Shows a teacher's vote options, one row per TeacherComment, with the option text, its
 * percentage, its vote count and a progress bar. The bar is filled to the whole-number part of the
 * percentage.
 */
package com.renrotec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.TeacherComment;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

/**
 * 老师的经验票 adapter
 *
 */
public class TeacherAppraiseAdapter extends RecyclerView.Adapter<TeacherAppraiseAdapter.ViewHolder> {
    /**
     * Read by reference on every bind; a null list shows no rows.
     */
    ArrayList<TeacherComment> commentList;

    public TeacherAppraiseAdapter(ArrayList<TeacherComment> commentList) {
        this.commentList = commentList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = CommonUtil.inflate(R.layout.teacher_appraise_listview_item);
        ViewHolder vHolder = new ViewHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TeacherComment comment = commentList.get(i);
        viewHolder.tvContent.setText(comment.getOptions());
        viewHolder.tvPercent.setText(comment.getPercent());
        // A count of 12 reads "(12)票".
        viewHolder.tvCount.setText("(" + comment.getVotes() + ")票");
        // Keeps the text before any "%" and then before any ".", so "66.7%" becomes "66" and sets
        // progress 66; parseInt throws NumberFormatException on text with no leading digits.
        String progress = comment.getPercent().split("%")[0].split("\\.")[0];
        viewHolder.pbExperience.setProgress(Integer.parseInt(progress));
    }

    @Override
    public int getItemCount() {
        return commentList != null ? commentList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvPercent;
        TextView tvCount;
        ProgressBar pbExperience;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_appraise_content);
            tvPercent = (TextView) itemView.findViewById(R.id.tv_appraise_percent);
            tvCount=(TextView) itemView.findViewById(R.id.tv_experience_ticket);
            pbExperience=(ProgressBar)itemView.findViewById(R.id.pb_experience);

        }
    }
}
