/*
 * Loads gift images by URL from three sources in turn: a soft-reference memory cache, a file at
 * GiftUtils.getImagePath(url), and a download that writes that file. load with a view tags the
 * view with the URL, serves a cache hit at once, and otherwise runs LoadTask, which decodes the
 * file or downloads then decodes, caches the bitmap and sets it only if the view's tag still
 * matches. With a null view it only downloads missing files. GiftShowTask makes sure a picture
 * file exists and reports the outcome through setLoaded, and clearCache recycles every cached
 * bitmap.
 */
package syvonor.webbrowser.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.AppWallData;
import syvonor.webbrowser.appwall.GiftShowEntity;
import syvonor.webbrowser.appwall.util.GiftUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppWallImageLoader {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * The system may reclaim these bitmaps, so a cleared or recycled entry counts as a miss. The
	 * pools' threads put into it while the main thread reads and clears it.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> mCache;
	/**
	 * Work is split across pools. mPrefetchExecutor handles view-less prefetches and gift-show
	 * checks, mViewDownloadExecutor handles missing files for a view, and mDecodeExecutor decodes
	 * existing files one at a time. Idle threads exit after 10 s.
	 */
	private static ThreadPoolExecutor mPrefetchExecutor, mViewDownloadExecutor, mDecodeExecutor;
	static {
		mPrefetchExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
				new LinkedBlockingDeque<Runnable>());
		mPrefetchExecutor.allowCoreThreadTimeOut(true);
		mViewDownloadExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
				new LinkedBlockingDeque<Runnable>());
		mViewDownloadExecutor.allowCoreThreadTimeOut(true);
		mDecodeExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
				new LinkedBlockingDeque<Runnable>());
		mDecodeExecutor.allowCoreThreadTimeOut(true);
		mCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	public static void load(ImageView imageview, String imageUrl) {
		if (imageview != null) {
			// The tag records which URL the view currently wants; onPostExecute checks it so a
			// reused view is not handed an older image.
			imageview.setTag(imageUrl);
		}
		SoftReference<Bitmap> cache = mCache.get(imageUrl);
		if (cache != null) {
			Bitmap bm = cache.get();
			if (bm != null && !bm.isRecycled()) {
				if (imageview != null) {
					imageview.setImageBitmap(bm);
				}
				return;
			}
		}
		File icon = new File(GiftUtils.getImagePath(imageUrl));
		if (!icon.exists()) {
			// 如果没有图片，从网络请求
			new LoadTask(imageview, imageUrl).executeOnExecutor(
					imageview == null ? mPrefetchExecutor : mViewDownloadExecutor);
		} else {
			// With no view and the file already on disk there is nothing to fetch, so no decode is
			// queued.
			if (imageview != null) {
				new LoadTask(imageview, imageUrl).executeOnExecutor(mDecodeExecutor);
			}
		}
	}

	public static void load(GiftShowEntity entity) {
		new GiftShowTask(entity).executeOnExecutor(mPrefetchExecutor);
	}

	/**
	 * Runs on the calling thread and never downloads. A failed decode stores a reference to null,
	 * which later lookups treat as a miss.
	 */
	public static Bitmap load(String imageUrl) {
		SoftReference<Bitmap> cache = mCache.get(imageUrl);
		if (cache != null) {
			Bitmap bm = cache.get();
			if (bm != null && !bm.isRecycled()) {
				return bm;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(GiftUtils
				.getImagePath(imageUrl));
		mCache.put(imageUrl, new SoftReference<>(
				bitmap));
		return bitmap;
	}

	/**
	 * Each cached bitmap is recycled before the map is cleared, so none of them may be drawn
	 * afterwards.
	 */
	public static void clearCache() {
		if (!mCache.isEmpty()) {
			for (String url : mCache.keySet()) {
				SoftReference<Bitmap> cache = mCache.get(url);
				if (cache != null) {
					Bitmap bm = cache.get();
					if (bm != null) {
						bm.recycle();
					}
				}
			}
			mCache.clear();
		}
	}

	static class LoadTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imageview;
		private String imageUrl;
		/**
		 * Set only after a successful download, so onPostExecute reports fresh downloads to
		 * addSwitchData but not disk hits.
		 */
		private boolean isFromNet;

		public LoadTask(ImageView imageview, String url) {
			this.imageview = imageview;
			this.imageUrl = url;
		}

		@Override
		protected void onPreExecute() {
			if (imageview != null) {
				// The placeholder is set on the main thread before the background work starts.
				imageview.setImageResource(R.drawable.gift_default_icon);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			String filePath = GiftUtils.getImagePath(imageUrl);
			File file = new File(filePath);
			Bitmap bitmap;
			// 从本地加载图片
			if (file.exists()) {
				// If the file exists but fails to decode, the code falls through and downloads
				// again, overwriting that file.
				bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null) {
					mCache.put(imageUrl,
							new SoftReference<>(bitmap));
					return bitmap;
				}
			}
			// 从网络加载图片
			if (loadBitmapFromNet(imageUrl)) {
				isFromNet = true;
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap != null) {
						mCache.put(imageUrl,
								new SoftReference<>(bitmap));
						return bitmap;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (isFromNet && result != null && imageUrl != null) {
				AppWallData.getInstance().addSwitchData(imageUrl);
			}
			if (result != null && imageview != null && imageUrl != null
					&& imageUrl.equals(imageview.getTag())) {
				imageview.setImageBitmap(result);
			}
		}

	}

	/**
	 * Returns true only when GiftUtils.download, given the 10 s TIMEOUT, returns bytes and they
	 * are written in full to the image path. It blocks, so it is called from the pool threads.
	 */
	public static boolean loadBitmapFromNet(String imageUrl) {
		byte[] data = GiftUtils.download(imageUrl, TIMEOUT);
		if (data == null) {
			return false;
		}
		File file = new File(GiftUtils.getImagePath(imageUrl));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static class GiftShowTask extends AsyncTask<Integer, Void, Boolean> {

		private GiftShowEntity entity;

		public GiftShowTask(GiftShowEntity entity) {
			this.entity = entity;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Checks the picture path, not the icon path that LoadTask uses.
			File file = new File(GiftUtils.getImagePath(entity.getEntity()
					.getPicturePath()));
			if (file.exists()) {
				return true;
			} else {
				return AppWallImageLoader.loadBitmapFromNet(entity.getEntity()
						.getPicturePath());
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// True when the file was already there or the download wrote it.
			entity.setLoaded(result);
		}

	}
}
