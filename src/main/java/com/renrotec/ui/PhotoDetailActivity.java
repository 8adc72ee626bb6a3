/*
 * Shows an album's images in a three-column grid and lets the owner upload or delete them.
 * onCreate reads the image list, album id and an optional Friend from the intent; with a Friend
 * the screen is read-only, titled with the friend's nickname and with its management bar
 * collapsed. The manage button toggles a selection mode held in isDelete and delImgList, which
 * onItemClick edits, PhotoAdapter draws as checkboxes and delePhoto sends to the server. Results
 * from the picker and the single-photo viewer update imgList, and the current list is handed back
 * to the caller with result code 201.
 */
package com.renrotec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.bean.AlbumImage;
import com.renrotec.bean.Friend;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 查看相册图片
 */
public class PhotoDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * True while in selection mode; read by onItemClick and by the adapter for every cell.
	 */
	private Boolean isDelete;
	/**
	 * Images picked for deletion; emptied when selection mode starts and after a successful
	 * delete.
	 */
	private ArrayList<AlbumImage> delImgList;
	private Button btManager;
	private ImageButton ibDelete;
	private Button btUpload;
	private String albumid;
	/**
	 * Grid position last opened in the viewer, used to drop that image when the viewer returns
	 * 201.
	 */
	private int clickPosition;
	private ArrayList<AlbumImage> imgList;
	private ArrayList<String> delImgIdList;
	/**
	 * Friend whose album is shown; null means the user's own album with full controls.
	 */
	Friend f;
	PhotoAdapter pAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		  // A missing extra falls back to an empty list, so the adapter and later removals always
		  // have a list to work on.
		  imgList = getIntent().getParcelableArrayListExtra("ImageList");
		if(imgList == null){
			imgList = new ArrayList<AlbumImage>();
		}
		albumid = getIntent().getStringExtra("albumid");
		f = (Friend) getIntent().getSerializableExtra("userId");
		initView();
		
	}
	private void initView() {
		setStatusBar(R.id.photo_detail_status_bar);
		findViewById(R.id.iv_mine_photo_back).setOnClickListener(this);
		btManager = (Button) findViewById(R.id.bt_photo_manager);
		TextView tvTitle = (TextView) findViewById(R.id.tv_register);
		ibDelete = (ImageButton) findViewById(R.id.iv_delete_photo);
		ibDelete.setEnabled(false);
		btUpload = (Button) findViewById(R.id.bt_mine_photo_upload);
		btManager.setOnClickListener(this);
		ibDelete.setOnClickListener(this);
		btUpload.setOnClickListener(this);
		if(f != null){
			tvTitle.setText(f.getNickname()+"的相册");
			btManager.setVisibility(View.GONE);
			ibDelete.setVisibility(View.GONE);
			btUpload.setVisibility(View.GONE);
			
			RelativeLayout rl_manager = (RelativeLayout) findViewById(R.id.rl_photo_detail);
			 // Zero width and height collapse the whole management bar. The cast requires the
			 // bar's parent to be a LinearLayout.
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_manager.getLayoutParams();
			 params.width = 0;
			 params.height = 0;
			rl_manager.setLayoutParams(params);
		}
		// An empty album has nothing to manage, so the button stays disabled until an upload adds
		// images.
		if(imgList==null||imgList.size() == 0){
			btManager.setEnabled(false);
		}
		isDelete = false;
		delImgList = new ArrayList<AlbumImage>();
		GridView gvPhoto = (GridView) findViewById(R.id.gv_photo);
		pAdapter = new PhotoAdapter(this);
		gvPhoto.setAdapter(pAdapter);
		gvPhoto.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine_photo_back:
			finish();
			break;
		case R.id.bt_mine_photo_upload:
			Intent intent = new Intent (PhotoDetailActivity.this, ImagePickerPlusActivity.class);
			intent.putExtra("albumid", albumid);
			// The picker allows 9 images per pick. Request code 200 is shared with the viewer, and
			// the result code tells the two apart.
			intent.putExtra("extra_pick_photo_count", 9); 
			intent.putExtra("extra_disk_cache_path", 
					Environment.getExternalStorageDirectory().getAbsolutePath()+"/diskcache");
					startActivityForResult(intent, 200);
			break;
		case R.id.bt_photo_manager://管理
			// The upload button's visibility doubles as the mode flag. If visible, the tap enters
			// selection mode with an empty selection and a disabled delete button; if gone, the
			// tap leaves selection mode.
			if(btUpload.getVisibility() == View.VISIBLE){//不显示GONE--dismiss，显示---可见VISIBLE
				btUpload.setVisibility(View.GONE);
				ibDelete.setVisibility(View.VISIBLE);
				btManager.setText("取消");
				ibDelete.setEnabled(false);
				delImgList.clear();
				isDelete = true;
				pAdapter.notifyDataSetChanged();
			}else if(btUpload.GONE == btUpload.getVisibility()){
				btUpload.setVisibility(View.VISIBLE);
				ibDelete.setVisibility(View.GONE);
				btManager.setText("管理");
				isDelete = false;
				pAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_delete_photo:
			// A request is sent only when something is selected; ids are collected in selection
			// order.
			if (delImgList.size()>0) {
				showProgressDialog(this, "正在删除...");
				delImgIdList = new ArrayList<String>();
				for (AlbumImage albumImage : delImgList) {
					delImgIdList.add(albumImage.getImageid());
				}
				delePhoto(delImgIdList, albumid);
			}
			break;
		default:
			break;
		}
	}
	private void delePhoto(ArrayList<String> delImgIdList, String albumid) {
		Http http = new Http(this);
		http.post(Wconstant.delImg(), RequestUtil.delImg(this, delImgIdList, albumid), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Result 1 means success: the selected images are removed from the local list by
				// AlbumImage equality, selection mode ends and the new list becomes the activity
				// result.
				if (1 == response.getResult()) {
					dismissDialog();
					//布局刷新
					imgList.removeAll(delImgList);
					delImgList.clear();	//当前选中的删除列表清空
					isDelete = false;
					pAdapter.notifyDataSetChanged();
					btManager.setText("管理");
					// Deleting every image leaves nothing to manage, so the button is disabled.
					if (imgList.size() == 0) {
						btManager.setEnabled(false);
					}
					ibDelete.setVisibility(View.GONE);
					btUpload.setVisibility(View.VISIBLE);
					setResult(201, new Intent().putParcelableArrayListExtra("imgList", imgList));
				} else {
					// Any other result shows the server's description and keeps the selection so
					// the user can retry.
					dismissDialog();
					showMsg(response.getDesc(), PhotoDetailActivity.this);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				showMsg("连接服务器失败,请检查网络", PhotoDetailActivity.this);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isDelete) {
			// Each tap toggles the image in or out of the selection. The delete button is enabled
			// exactly when at least one image is selected.
			if (delImgList.contains(imgList.get(position))) {
				delImgList.remove(imgList.get(position));
			} else {
				delImgList.add(imgList.get(position));
			}
			if (delImgList.size() != 0) {
				ibDelete.setEnabled(true);
			} else {
				ibDelete.setEnabled(false);
			}
			pAdapter.notifyDataSetChanged();
		} else {
			// Outside selection mode a tap opens the viewer. The userId extra is added only for a
			// friend's album with a non-empty id.
			clickPosition = position;
			Intent i = new Intent(this, ViewPhotoActivity_.class);
			i.putExtra("photo", imgList.get(position));
			i.putExtra("albumid", albumid);
			if (f != null&&!TextUtils.isEmpty(f.getUserid())) {
				i.putExtra("userId", f.getUserid());
			} 
			startActivityForResult(i, 200);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 from the viewer means the photo it showed was removed, so the entry at the index
		// recorded when it was tapped is dropped.
		if (200 == requestCode && 201 == resultCode) {//更新删除后的数据、
			imgList.remove(clickPosition);
			if (imgList.size() == 0) {
				btManager.setEnabled(false);
			}
		}else if (200 == requestCode && 202 == resultCode) {//更新添加过后的数据：
			// 202 from the picker carries the uploaded images, which are inserted at the front of
			// the grid.
			ArrayList<AlbumImage> uploadList = data.getParcelableArrayListExtra("imgList");
			if (uploadList != null) {
				imgList.addAll(0, uploadList);
				btManager.setEnabled(true);
			}
		}
		// This runs for every result, cancellations included, so the caller always receives the
		// current list with code 201.
		pAdapter.notifyDataSetChanged();
		setResult(201, new Intent().putParcelableArrayListExtra("imgList", imgList));
	}
	 public class PhotoAdapter extends BaseAdapter {
	        private LayoutInflater mInflater;
	        private Context mContext;
	        private ImageLoader iLoader;
	        public PhotoAdapter(Context context) {
	            mInflater = LayoutInflater.from(context);
	            this.mContext = context;
	            iLoader = ImageLoader.getInstance();
	        }

	        @Override
	        public int getCount() {
	            // Reads the activity's imgList directly, so notifyDataSetChanged after any list
	            // change is enough to redraw.
	            return imgList != null ? imgList.size() : 0;
	        }

	        @Override
	        public Object getItem(int position) {
	            return imgList != null ? imgList.get(position) : null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder vHolder = null;
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.grid_photo_item, null);
	                vHolder = new ViewHolder();
	                vHolder.iv = (ImageView) convertView.findViewById(R.id.iv_user_icon);
	                // Each cell is a third of the screen width less 20 pixels. On a 1080×1920
	                // screen the width is (1080−20)/3 = 353, and 1920/1080 is integer division
	                // giving 1, so the cell is 353×353.
	                int[] screent = CommonUtil.getScreen(mContext);
	                int width =(screent[0] - 2 * 10) / 3;
	                int height = (screent[1] /screent[0]) * width;
	                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
	                vHolder.iv.setLayoutParams(params);
	                vHolder.v = convertView.findViewById(R.id.v_select);
	                // The selection overlay shares the image's size so it covers the image
	                // exactly. The size is set only when a cell is first inflated.
	                vHolder.v.setLayoutParams(params);
	                vHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_select);
	                convertView.setTag(vHolder);
	            } else {
	                vHolder = (ViewHolder) convertView.getTag();
	            }
	            // Both branches set every visibility, because a recycled convertView may come from
	            // a cell that was in the other state.
	            if(isDelete){
	            	vHolder.cb.setVisibility(View.VISIBLE);
	            	if (delImgList.contains(imgList.get(position))) {
	            		vHolder.v.setVisibility(View.VISIBLE);
	            		vHolder.cb.setChecked(true);
	            	}else{
	            		vHolder.cb.setChecked(false);
	            		vHolder.v.setVisibility(View.GONE);
	            	}
	            }else{
	            	vHolder.v.setVisibility(View.GONE);
	            	vHolder.cb.setVisibility(View.GONE);
	            }
	            iLoader.displayImage(imgList.get(position).getSmallimage(), vHolder.iv);
	            return convertView;
	        }
	    }
		/**
		 * Holds a cell's three child views on its tag, so recycled cells skip findViewById.
		 */
		static class ViewHolder {
			private ImageView iv;
			private View v;
			private CheckBox cb;
			
		}
}
