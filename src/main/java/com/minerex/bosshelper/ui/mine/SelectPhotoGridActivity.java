/*
 * Shows a grid of image items handed over through the ImageListData singleton and returns the
 * chosen image to the caller as an "OutputPath" and "imageId" result. When cropping is enabled, a
 * tap opens ImageCropActivity and onActivityResult passes its result on; otherwise the tapped
 * file's path is returned directly. The scroll listener and the inner adapter share an allowLoad
 * switch. While the grid scrolls, uncached cells get a placeholder instead of starting async
 * loads, and going idle rebinds the visible cells so they load.
 */
package com.minerex.bosshelper.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratator.smarttalk.ui.adapter.album.BitmapCache;
import com.dratator.smarttalk.ui.adapter.album.ImageItem;
import com.dratator.smarttalk.utils.Logger;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ImageListData;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.ImageCropActivity;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.io.File;
import java.util.List;

public class SelectPhotoGridActivity extends BaseActivity{ 
	private List<ImageItem> dataList = null;
	private GridView gridView = null;
	/**
	 * Static, so getAdapter returns whichever adapter the most recently created instance of this
	 * activity built.
	 */
	private static ImageGridAdapter adapter = null;
	private TextView title = null;
	private String name = null;
	private static final int REQ_GET_CROP_PORTRAIT = 0x01;
	
	/** 是否裁剪图片，true裁剪；false不裁剪*/
	private boolean cropImageFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo_grid);
		name = (String) getIntent().getSerializableExtra("name");
		try
		{
			// The list is taken from the singleton once, and the finally block clears the
			// singleton even if getData throws, so a later launch does not see stale items.
			dataList = ImageListData.getInstance().getData();
		}finally
		{
			ImageListData.getInstance().clear();
		}
		cropImageFlag = getIntent().getBooleanExtra("CropImageFlag", true);
		
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(onScrollListener);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Crop mode sends the original path as "InputPath" and waits for the cropped
				// result in onActivityResult; the other branch answers the caller immediately.
				if(cropImageFlag)
				{
					Intent intent = new Intent();
					intent.setClass(SelectPhotoGridActivity.this, ImageCropActivity.class);
					intent.putExtra("InputPath", dataList.get(position).getImagePath());
					//此处只用于标识图像。不会对图像文件实施操作。不必使用绝对路径
					intent.putExtra("imageId", dataList.get(position).getImageId());
					startActivityForResult(intent, REQ_GET_CROP_PORTRAIT);
				}
				else
				{
					File imageFile = new File(dataList.get(position).getImagePath());
					// The file is checked first because the list can name images that have since
					// been deleted; a missing file only shows a toast and the activity stays open.
					if(imageFile.exists())
					{
						Intent intent = new Intent();
						intent.setClass(SelectPhotoGridActivity.this, ImageCropActivity.class);
						intent.putExtra("OutputPath", dataList.get(position).getImagePath());
						//此处只用于标识图像。不会对图像文件实施操作。不必使用绝对路径
						intent.putExtra("imageId", dataList.get(position).getImageId());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else
					{
						CustomToast.makeText(SelectPhotoGridActivity.this, "图片文件不存在", 1500).show();
					}
				}
			}
		});
		NavigationBar navBar = (NavigationBar)findViewById(R.id.navigation_bar);
		title = navBar.getTv_title();
		// Long album names are cut to fit the bar: a 15-character name becomes its first 11
		// characters plus "...", 14 in all, while a name of 12 or fewer is shown unchanged.
		if(name.length() > 12)
		{
			name = name.substring(0, 11) + "...";
		
		}
		title.setText(name);
		navBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQ_GET_CROP_PORTRAIT)
		{
			// Only a successful crop is forwarded; on cancel the grid stays open so the user can
			// pick again.
			if(resultCode == Activity.RESULT_OK)
			{
				//返回文件路径
				String path = data.getStringExtra("OutputPath");
				//返回imageId
				String imageId = data.getStringExtra("imageId");
				//返回结果
				Intent intent = new Intent();
				intent.putExtra("OutputPath", path);
				intent.putExtra("imageId", imageId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling and flinging lock the adapter so fast-moving cells get a
			// placeholder; going idle unlocks it, and the rebind that unlock triggers starts loads
			// for the cells now visible.
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.lock();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	class ImageGridAdapter extends BaseAdapter {
		private Activity activity = null;
		private List<ImageItem> dataList = null;
		private BitmapCache cache = null;
		private Logger logger = Logger.getLogger(ImageGridAdapter.class);
		/**
		 * While false, setHolder shows a placeholder for uncached bitmaps instead of starting a
		 * load.
		 */
		private boolean allowLoad = true;

		public ImageGridAdapter(Activity act, List<ImageItem> list) {
			activity = act;
			cache = BitmapCache.getInstance(act);
			this.dataList = list;
		}
		
		/**
		 * notifyDataSetChanged makes the grid rebind its visible cells under the new allowLoad
		 * value.
		 */
		public void lock()
		{
			allowLoad = false;
			this.notifyDataSetChanged();
		}
		
		public void unlock()
		{
			allowLoad = true;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(null != this.dataList)
			{
				return this.dataList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			private ImageView iv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;
			try {
				// A fresh cell is inflated and its Holder stored as the tag; a recycled cell
				// reuses the Holder found in its tag.
				if (convertView == null) {
					holder = new Holder();
					view = View.inflate(activity, R.layout.photo_grid_item, null);
					holder.iv = (ImageView) view.findViewById(R.id.image);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (Holder) view.getTag();
				}
				setHolder(holder, position);
				//如果是最后一行
				if(this.getCount() - 1 == position)
				{
					view.setPadding(0, 0, 0, 30);
				}
				else
				{
					view.setPadding(0, 0, 0, 0);
				}
				return view;
			} catch (Exception e) {
				logger.e(e.getMessage());
			}
			// Reached only when binding threw; the exception message is logged.
			return null;
		}

		private void setHolder(Holder holder, int position) {
			// 不要调用getChildCount，因为listview有缓存机制
			try {
				ImageItem item = this.dataList.get(position);
				// The view is tagged with the item's path before any load starts, so the callback
				// can tell whether this view still shows the same item.
				holder.iv.setTag(item.getImagePath());
				Bitmap bitmap = null;
				bitmap = cache.getCacheBitmap(item.getThumbnailPath(),
						item.getImagePath());
				// A cache hit is shown at once, whatever the lock state.
				if (null != bitmap) {
					holder.iv.setImageBitmap(bitmap);
				} else {
					if(allowLoad)
					{
						// 异步加载图片
						cache.displayBmp(holder.iv, item.getThumbnailPath(),
								item.getImagePath(), item.getImageId(), callback);
					}
					else
					{
						holder.iv.setImageResource(R.drawable.tt_default_album_grid_image);
					}
				}
			} catch (Exception e) {
				logger.e(e.getMessage());
			}
		}
		
		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView iv, Bitmap bmp, Object... params) {
				try {
					if (iv != null && bmp != null) {
						String url = (String)params[0];
						// A recycled view is re-tagged with another path, so a late bitmap whose
						// first extra parameter no longer equals the tag is dropped instead of
						// showing the wrong image.
						if (url != null && url.equals(iv.getTag())) {
							iv.setImageBitmap(bmp);
						} else {
							logger.e("callback, bmp not match");
						}
					} else {
						logger.e("callback, bmp null");
					}
				} catch (Exception e) {
					logger.e(e.getMessage());
				}
			}
		};
	} // end inner class

	public static ImageGridAdapter getAdapter() {
		return adapter;
	}
} // end class
