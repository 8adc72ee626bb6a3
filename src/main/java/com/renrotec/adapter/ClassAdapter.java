/*
 * Feeds a ListView with class_qa rows built from QuestionList entries, reusing recycled views
 * through a tagged ViewHolder. A question with at least one answer shows the answered block: the
 * question, its time, and the first answer with its time. A question with no answers shows only
 * the question block. The answer button is hidden when type is "parent", and taps on it go to the
 * registered OnClickLitener together with the row position.
 */
package com.renrotec.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.AnswerList;
import com.renrotec.bean.QuestionList;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter{
	
	private OnClickLitener mOnClickLitener;  
	
    public void setOnClickLitener(OnClickLitener mOnClickLitener)  
    {  
        this.mOnClickLitener = mOnClickLitener;  
    }  
 
	ArrayList<QuestionList> qList;
	/**
	 * Only compared with "parent". Any other value, including null, shows the answer button.
	 */
	String type;
	public ClassAdapter(ArrayList<QuestionList> qAList,String type){
		this.qList=qAList;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return qList!=null?qList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed. The listener's position is what identifies a question.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			convertView = CommonUtil.inflate(R.layout.class_qa);
			vHolder = new ViewHolder();
			vHolder.llAnCom = (LinearLayout) convertView.findViewById(R.id.ll_qa_answer_completed);
			vHolder.llQuestion = (LinearLayout) convertView.findViewById(R.id.ll_qa_answer);
			vHolder.tvAnQuestion = (TextView) convertView.findViewById(R.id.tv_qa_question);
			vHolder.tvAnQsTime = (TextView) convertView.findViewById(R.id.tv_qa_question_time);
			vHolder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_qa_answer);
			vHolder.tvAsTime = (TextView) convertView.findViewById(R.id.tv_answer_time);
			vHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			vHolder.tvQsTime = (TextView) convertView.findViewById(R.id.tv_question_time);
			vHolder.btAnswer = (Button) convertView.findViewById(R.id.bt_answer);
			convertView.setTag(vHolder);
		} else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		if("parent".equals(type)){
			vHolder.btAnswer.setVisibility(View.GONE);
		}else{
			vHolder.btAnswer.setVisibility(View.VISIBLE);
		}
		
		QuestionList ql=qList.get(position);
		// A question counts as answered only when its answer list is non-null and non-empty, and
		// only the first answer is shown.
		if((ql.getAnswerlist()!=null) && (ql.getAnswerlist().size()>0)){
			vHolder.llQuestion.setVisibility(View.GONE);
			vHolder.llAnCom.setVisibility(View.VISIBLE);
			
			vHolder.tvAnQuestion.setText(Html.fromHtml("<font color='#ff7b5c'>"+ql.getUsername()+"</font>: "+ql.getContent()));
			// Creation times are numeric strings parsed with Long.parseLong, so a non-numeric
			// value throws NumberFormatException.
			vHolder.tvAnQsTime.setText(CommonUtil.getTime(Long.parseLong(ql.getCreatetime())));
			
			AnswerList answer=ql.getAnswerlist().get(0);
			
			vHolder.tvAnswer.setText(Html.fromHtml("<font color='#5ebbe6'>回复</font><font color='#787878'>: "+answer.getContent()+"</font>"));
			vHolder.tvAsTime.setText(CommonUtil.getTime(Long.parseLong(answer.getCreatetime())));
		}else{
			vHolder.llQuestion.setVisibility(View.VISIBLE);
			vHolder.llAnCom.setVisibility(View.GONE);
			
			vHolder.tvQuestion.setText(Html.fromHtml("<font color='#ff7b5c'>"+ql.getUsername()+"</font>: "+ql.getContent()));
			vHolder.tvQsTime.setText(CommonUtil.getTime(Long.parseLong(ql.getCreatetime())));
		}
		
		// The button listener is attached only once a listener has been set. Rows bound before
		// setOnClickLitener get it only when they are bound again.
		if(mOnClickLitener!=null){
			vHolder.btAnswer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The final position captured at bind time is reported, so a tap identifies
					// the question this row was last bound to.
					mOnClickLitener.onClick(v, position);
				}
			});
		}
		
		return convertView;
	}

	public static class ViewHolder{
		LinearLayout llQuestion;
		LinearLayout llAnCom;
		TextView tvAnQuestion;
		TextView tvAnQsTime;
		TextView tvAnswer;
		TextView tvAsTime;
		TextView tvQuestion;
		TextView tvQsTime;
		Button btAnswer;
	}
	
	public interface OnClickLitener  
	{  
		void onClick(View view, int position);  
	}  
}
