/*
 * Adapts a list of articles to fixed-height list rows with an asynchronously loaded image, a
 * title, an optional subtitle, an optional date and a description. Each position's row and image
 * loader are cached in parallel vectors; both are built on first request, and the row is returned
 * unchanged afterwards. recycle cancels the loaders, frees the shown bitmaps and resets both
 * vectors, then invalidates the data set so the list rebuilds its rows.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.libs.cache.datamanager.AsyncLoader;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Article;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

public class NewsAdapter extends BaseAdapter {

	private List<? extends Article> news;
	private Activity context;
	private Vector<AsyncLoader> loaders;
	private Vector<View> views;
	/**
	 * HH is the 24-hour hour, so 14:05:00 shows as 14:05:00.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NewsAdapter(Activity context, List<? extends Article> news) {
		this.context = context;
		this.news = news;
		views = new Vector<View>();
		// Null-filled slots, one per article; the list must keep the size it had when the vectors
		// were sized.
		views.setSize(news.size());
		loaders = new Vector<AsyncLoader>();
		loaders.setSize(news.size());
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int i) {
		return news.get(i);
	}

	@Override
	public long getItemId(int i) {
		return news.get(i).getId();
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		// convertView is ignored, so each row is built once and then reused even if the article's
		// data changes.
		if (views.get(i)!=null){
			return views.get(i);
		}
		v = View.inflate(context, R.layout.news_list_item, null);
		// Rows are 100 density-independent pixels tall, e.g. 200 pixels at density 2.
		v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (100 * context.getResources().getDisplayMetrics().density)));
		
		// Kept per position so recycle can cancel it later.
		loaders.set(i, new AsyncLoader(context, v.findViewById(R.id.progress),
				v.findViewById(R.id.image), new ImageLoader(news.get(i).getImageUrl(),
						(ImageView) v.findViewById(R.id.image), context)));


		((TextView) v.findViewById(R.id.title)).setText(news.get(i).getTitle());
		// A missing subtitle hides its view rather than leaving an empty line; the date below does
		// the same.
		if (news.get(i).getSubtitle()!=null){
			((TextView) v.findViewById(R.id.subtitle)).setText(news.get(i).getSubtitle());
		}else{
			v.findViewById(R.id.subtitle).setVisibility(View.GONE);
		}
		if (news.get(i).getDate()!=null){
			((TextView) v.findViewById(R.id.date)).setText(sdf.format(news.get(i).getDate()));
		}else{
			v.findViewById(R.id.date).setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.description)).setText(news.get(i).getDescription());
		
		views.set(i, v);
		return v;
	}

	
	
	public void recycle(){
		// Loaders are cancelled before the bitmaps they may have set are freed below.
		for (AsyncLoader loader: loaders){
			if (loader!=null){
				loader.cancel();
			}
		}
		for (View v:views){
			if (v!=null){
				ImageView iv = (ImageView)v.findViewById(R.id.image);
				// Only bitmap drawables are freed; the drawable is then cleared so the view no
				// longer holds a recycled bitmap.
				if (iv.getDrawable()!=null	&& ((BitmapDrawable)iv.getDrawable()).getBitmap()!=null){
					((BitmapDrawable)(iv.getDrawable())).getBitmap().recycle();
				}
				iv.setImageDrawable(null);
			}
		}
		// Fresh null-filled vectors force every row to be rebuilt on the next getView call.
		views= new Vector<View>();
		views.setSize(news.size());
		loaders= new Vector<AsyncLoader>();
		loaders.setSize(news.size());
		notifyDataSetInvalidated();
	}

}
