/*
 * Lists the current user's own published classes and lets them view, edit, delete or add one.
 * getDate posts the course-list request and swaps flBase between the empty view, the error view
 * and the list built by createLoadedView. The list, its adapter and the recycler view live in
 * fields shared by the callbacks, and adapter positions are shifted by one because the search
 * header takes position zero. A long press stores the chosen index in selectPosition, which the
 * edit/delete dialog and deleteDemand then read. onNewIntent sets isRelease so the next load
 * refreshes the existing list in place.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.adapter.ClassManagerAdapter;
import com.renrotec.bean.ImgItem;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

/***
 * 课堂 -  我的课堂管理
 * @ClassName: ClassManagerActivity 
 */
public class ClassManagerActivity extends BaseActivity implements View.OnClickListener{
	
	ClassManagerAdapter tutorAdapter;
	String param;
	ArrayList<ReleaseCoaching> lists;
	UltimateRecyclerView urView;
	
	/**
	 * Index into lists of the long-pressed course, set before the dialog opens; deleteDemand
	 * resets it to -1 after a successful removal.
	 */
	private int selectPosition;
	Dialog dialog;
	
	/**
	 * 在我增加完课堂之后 返回本类管理课堂，此时调用
	 */
	Boolean isRelease;

	@Override
	public void initHeadView(View headView) {
		((TextView)headView.findViewById(R.id.tv_title)).setText("课堂管理");
		ImageView releaseCourse = (ImageView) headView.findViewById(R.id.img_plus);
		
		releaseCourse.setVisibility(View.VISIBLE);
		releaseCourse.setImageResource(R.mipmap.icon_notifi);
		releaseCourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					/* 判断字典是否为空 */
					if( null == DemoApplication.kwbxtype || DemoApplication.kwbxtype.size() <= 0){
						// Publishing needs the kwbxtype dictionary; when it is null or empty the
						// form is not opened.
						Snackbar.with(ClassManagerActivity.this)
						.text("无法获取到发布字典")
						.duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
						.color(getResources().getColor(R.color.nofi_color))
						.show(ClassManagerActivity.this);
					}else{
						// Stores 1000 under "release" before opening the publish form.
						CommonUtil.cacheIntData(ClassManagerActivity.this, "release", 1000);
						startActivity(new Intent(ClassManagerActivity.this,ReleaseCoachingActivity.class));
					}
			}
		});
		// Starts false so the first getDate takes the rebuild path.
		isRelease = false;
	}

	@Override
	public void getDate() {
		Http http = new Http(this);
		// Requests with "1", a null argument and the current time in milliseconds.
		param = RequestUtil.myCourseList(this,"1",null,System.currentTimeMillis());
		http.post(Wconstant.myCourseList(), param, 
        		new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Any result other than 1, or a null response, falls to the error view below.
				if(response != null && 1 == response.getResult()) {
					/* 服务器端没有返回课程列表数据*/
					if(response.getData() == null ){
						// Result 1 with no data counts as an empty list, not an error.
						flBase.removeAllViews();
						flBase.addView(emptyView);
					}else {
						// The in-place refresh runs only when an earlier createLoadedView left
						// lists, tutorAdapter and an attached urView; otherwise the list is rebuilt.
						if(isRelease && lists != null && tutorAdapter != null && urView != null
								&& urView.getWindowToken() != null){
							isRelease = false;
							lists.clear();
							lists.addAll(response.getData().getList());
							tutorAdapter.notifyDataSetChanged();
						}else {
							// A first load, or a refresh without an attached list, replaces the list
							// reference, and createLoadedView then hands this same list to the new
							// adapter.
							isRelease = false;
							lists  = response.getData().getList();
							// A null or empty list shows emptyView instead of an empty recycler.
							if( lists !=null && lists.size() > 0 ){
								flBase.removeAllViews();
								flBase.addView(createLoadedView(response.getHasnext()));
								
							}else {
								flBase.removeAllViews();
								flBase.addView(emptyView);
							}
						}
					}
					/* 服务器找不到数据  */
				}else {
					flBase.removeAllViews();
					flBase.addView(errorView);
				}
			}
			@Override
			public void onFailure( int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				/* 服务器端出错  */
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}
	/**
	 * Builds a new recycler view around lists; hasnext 1 enables load-more with the footer view,
	 * and any other value disables it.
	 */
	public View createLoadedView(int hasnext){
		View homeTutorView = CommonUtil.inflate(R.layout.activity_home_tutor);
		urView = (UltimateRecyclerView) homeTutorView.findViewById(R.id.kebu_recycler_view);
		urView.setHasFixedSize(false);
		 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		 urView.setLayoutManager(linearLayoutManager);
		 tutorAdapter = new ClassManagerAdapter(lists);
		 urView.setAdapter(tutorAdapter);
		 
		 if(1 == hasnext) {
			 urView.enableLoadmore();
			 tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
		 }else {
			 urView.disableLoadmore();
		 }
		 View headView = CommonUtil.inflate(R.layout.kewaibuxi_header);
		TextView tvTeacherTitle = (TextView) headView.findViewById(R.id.tv_searche_hint);
		tvTeacherTitle.setText("关键字");
		
		 urView.setParallaxHeader(headView);
		 urView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Pull-to-refresh reuses getDate with isRelease false, so it takes the rebuild
				// path and replaces this whole view.
				getDate();
			}
			 
		 });
		 urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			 
             @Override
             public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                 
                 // Load-more only logs; no further page is requested.
                 System.out.println("HomeTutorActivity加载数据");
             }
         });
		 headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(ClassManagerActivity.this,SearchActivity.class);
				searchIntent.putExtra("type", "1");
				ClassManagerActivity.this.startActivity(searchIntent);
			}
		});
		 
		 tutorAdapter.setOnItemClickLitener(new ClassManagerAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
				/* 跳转到课堂详情页面 */
				Intent classIntent = new Intent(ClassManagerActivity.this, ClassActivity.class);
				// -1 是因为HeadView占了一个位置
				classIntent.putExtra("detail", lists.get(position - 1));
				// Only image links are forwarded; a course with no images sends an empty list
				// rather than null.
				ArrayList<ImgItem> paths = lists.get(position - 1).getImglist();
				ArrayList<String> thumbnail = new ArrayList<String>();
				if(paths!=null&&paths.size()>0){
					for (ImgItem path : paths) {
						thumbnail.add(path.getImgLink());
					}
				}
				classIntent.putStringArrayListExtra("paths", thumbnail);
				startActivity(classIntent);
			}
		});
		 
		 tutorAdapter.setOnItemLongClickLitener(new ClassManagerAdapter.OnItemLongClickLitener() {
			
			@Override
			public void onItemLongClick(View view, int position) {
				/* -1 是因为HeadView是一个有效item */
				selectPosition = position - 1;
				/* 当课程的导师确定后 不能在进行修改 */
				if(lists.get(selectPosition).getOrder()==null) {
					// For a course whose order is set nothing opens, though selectPosition has
					// still been updated.
					createDialogView();
				}
			}
		 });
		 
		return homeTutorView;
	}
	/**
	 * 选择对话框
	 */
	private void createDialogView() {
		// Reuses the picture-picker layout, relabelling its gallery and capture entries as edit
		// and delete, so onClick switches on that layout's ids.
		View selectView = LayoutInflater.from(this).inflate(R.layout.select_picture_dialog, null);
		/* 编辑修改 */
		TextView tvEdit = (TextView) selectView.findViewById(R.id.tv_from_gallery);
		tvEdit.setText("编辑");
		tvEdit.setOnClickListener(this);
		/* 删除需求 */
		TextView tvDelete = (TextView) selectView.findViewById(R.id.tv_from_capture);
		tvDelete.setText("删除");
		tvDelete.setOnClickListener(this);
		/* 取消 */
		selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
		// Each long press creates a fresh dialog and overwrites this field, which onClick and
		// deleteDemand later dismiss.
		dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(selectView);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = CommonUtil.dip2px(240);
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_from_gallery:
			Intent editIntent = new Intent(this,ReleaseCoachingActivity.class);
			// The edit form receives the whole course plus its image links under the same "paths"
			// key the detail page uses.
			editIntent.putExtra("editClass", lists.get(selectPosition));
			
			ArrayList<ImgItem> paths = lists.get(selectPosition).getImglist();
			ArrayList<String> thumbnail = new ArrayList<String>();
			if(paths!=null&&paths.size()>0){
				for (ImgItem path : paths) {
					thumbnail.add(path.getImgLink());
				}
			}
			editIntent.putStringArrayListExtra("paths", thumbnail);
			startActivity(editIntent);
			dialog.dismiss();
			break;
		// Delete leaves the dialog open; deleteDemand dismisses it once the server answers.
		case R.id.tv_from_capture:
			/* 将当前课堂从服务器中删除 */
			deleteDemand();
			break;
		case R.id.tv_select_picture_cancel:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * 将当前课堂从服务器中删除
	 */
	public void deleteDemand() {
		Http http = new Http(this);
		// The course id is read from selectPosition at the moment the request is sent.
		http.post(Wconstant.delete(), RequestUtil.delete(this, lists.get(selectPosition).getId()),new GsonHandler(){
			
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if( response !=null && response.getResult()==1 ){
					showErrorMsg("删除成功");
					dialog.dismiss();
					// The item is removed locally only after the server confirms result 1, then
					// the adapter redraws; other outcomes leave lists untouched.
					lists.remove(selectPosition);
					selectPosition = -1;
					tutorAdapter.notifyDataSetChanged();
				}else {
					showErrorMsg("删除失败");
				    dialog.dismiss();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showErrorMsg("删除失败,请检查网络");
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to this existing instance sets isRelease, so getDate refreshes the
		// list in place while its view is still attached.
		isRelease = true;
		getDate();
	}
	
}
