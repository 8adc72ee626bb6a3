/*
 * Drives a list of five Q&A rows that alternate between an unanswered-question layout with an
 * answer button and an answered layout that shows both the question and the reply. getItemViewType
 * picks the layout by position parity, and getViewTypeCount tells the ListView there are two
 * kinds, so a recycled convertView always comes back with the holder of its own kind. getView
 * first inflates or reuses the view and its holder, then fills in the coloured HTML text. A tap on
 * the answer button is passed on to the OnClickLitener as the row position. That listener is only
 * attached to rows bound after setOnClickLitener has been called.
 */
package com.renrotec.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

/**
 * Q&A 列表适配器
 */
public class QaAdapter extends BaseAdapter {
    /**
     * These are the values getItemViewType returns; they must stay within 0 to
     * getViewTypeCount()-1, so 0 and 1.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    /**
     * Receives answer-button taps; stays null until setOnClickLitener is called.
     */
    private OnClickLitener mOnClickLitener;

    public interface OnClickLitener {
        //定义一个接口
        void onClick(int position);
    }

    /**
     * Rows already on screen keep their old button state until they are bound again, because
     * nothing here refreshes the list.
     */
    public void setOnClickLitener(OnClickLitener mOnClickLitener) {
        this.mOnClickLitener = mOnClickLitener;
    }

    @Override
    public int getCount() {
        // The row count is fixed at five whatever the data; with parity typing, positions 0, 2 and
        // 4 are question rows and positions 1 and 3 are answered rows.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and an id of 0, so callers cannot look rows up through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets filled; the other stays null, and the second
        // switch never touches it.
        ViewHolder1 vHolder1 = null;
        ViewHolder2 vHolder2 = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_1:
                // A null convertView means a new row, so the layout is inflated and its views are
                // cached in a holder set as the tag; otherwise the holder is read back from the
                // tag.
                if (convertView == null) {
                    convertView = CommonUtil.inflate(R.layout.qa_answer);
                    vHolder1 = new ViewHolder1();
                    vHolder1.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
                    vHolder1.tvQsTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vHolder1.btAnswer = (Button) convertView.findViewById(R.id.bt_answer);
                    convertView.setTag(vHolder1);
                } else {
                    vHolder1 = (ViewHolder1) convertView.getTag();
                }
                // A fresh listener replaces any earlier one on a reused button and captures this
                // call's position, so a recycled row reports its current position, not its old
                // one.
                if (mOnClickLitener != null) {
                    vHolder1.btAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnClickLitener.onClick(position);
                        }
                    });
                }
                break;
            case TYPE_2:
                if (convertView == null) {
                    convertView = CommonUtil.inflate(R.layout.qa_answer_completed);
                    vHolder2 = new ViewHolder2();
                    vHolder2.tvQuestion = (TextView) convertView.findViewById(R.id.tv_qa_question);
                    vHolder2.tvQsTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vHolder2.tvAnswer = (TextView) convertView.findViewById(R.id.tv_qa_answer);
                    vHolder2.tvAsTime = (TextView) convertView.findViewById(R.id.tv_answer_time);
                    convertView.setTag(vHolder2);
                } else {
                    vHolder2 = (ViewHolder2) convertView.getTag();
                }
                break;
        }
        // Content is bound in a second pass so that new and recycled views share the same filling
        // code.
        switch (type) {
            case TYPE_1:
                String qs1 = ": 即将进入一年级的小朋友可以来听课吗?";
                // Html.fromHtml turns the font tags into spans, so the asker's label and the
                // question text show in two colours within one TextView.
                String question1 = "<font color='#ff7b5c'>张小雨妈妈</font><font color='#787878'>" + qs1 + "</font>";
                vHolder1.tvQuestion.setText(Html.fromHtml(question1));
                break;
            case TYPE_2:
                String question2 = "<font color='#ff7b5c'>陈小乐爸爸</font><font color='#787878'>: 一年级刚读完基础比较差能来上该课吗?</font>";
                vHolder2.tvQuestion.setText(Html.fromHtml(question2));
                // The reply line uses the same two-colour markup, with its own colour for the
                // reply label.
                String answer2 = "<font color='#5ebbe6'>回复</font><font color='#787878'>: 基础如果比较差的话可能会跟不上学习进度</font>";
                vHolder2.tvAnswer.setText(Html.fromHtml(answer2));
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give TYPE_1 and odd ones give TYPE_2; for example, position 3 gives 3 % 2
        // = 1, which selects the answered layout.
        return position % 2 == 0 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types so that the ListView keeps a separate recycle
        // pool for each layout.
        return 2;
    }

    /**
     * Caches the views of the qa_answer layout so that findViewById runs only once per inflated
     * row.
     */
    public static class ViewHolder1 {
        /**
         * 问题
         */
        public TextView tvQuestion;
        /**
         * 问题时间
         */
        public TextView tvQsTime;
        /**
         * 回答的按钮
         */
        public Button btAnswer;
    }

    /**
     * Caches the views of the qa_answer_completed layout for answered rows.
     */
    public static class ViewHolder2 {
        /**
         * 问题
         */
        public TextView tvQuestion;
        /**
         * 问题的时间
         */
        public TextView tvQsTime;
        /**
         * 回答
         */
        public TextView tvAnswer;
        /**
         * 问题回复时间
         */
        public TextView tvAsTime;
    }
}
