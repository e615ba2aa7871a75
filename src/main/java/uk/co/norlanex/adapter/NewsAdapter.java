/*
 * Shows news items in a RecyclerView with their text and an image loaded from the item's image
 * URL. Binding sets the text and then asks Universal Image Loader to load the image into the row.
 * Tapping a row opens NewsDetailsActivity with the item's id and news text.
 */
package uk.co.norlanex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.NewsDetailsActivity;
import uk.co.norlanex.model.News;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder>{

    private List<News> mData;
    private boolean isClick = false;
    int id;
    String title;
    private int mSelectedPosition;
    private int mTouchedPosition;

    public NewsAdapter(List<News> data) {

        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {



        viewHolder.tvNews.setText(Html.fromHtml(mData.get(position).getmNews()));
        // While fetching, the row shows the loading drawable, and it shows the error drawable when
        // the URL is empty or loading fails. The decoded bitmap is cached in memory and on disk,
        // and its EXIF orientation is honoured.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) //resource or drawable
                .showImageForEmptyUri(R.drawable.errorimage) //resource or drawable
                .showImageOnFail(R.drawable.errorimage) //resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        // ImageLoader is a process-wide singleton that must be initialised before displayImage is
        // called, and here it gets the default configuration built from the row's context.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(viewHolder.itemView.getContext()));

        // displayImage loads in the background and sets the bitmap on ivNewsImage when it is
        // ready.
        imageLoader.displayImage(mData.get(position).getImage(), viewHolder.ivNewsImage, options);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                id = mData.get(position).getmId();
                // The full news text, not a separate headline, is sent as the "title" extra.
                title = mData.get(position).getmNews();

                Intent intent = new Intent(viewHolder.itemView.getContext(), NewsDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title",  title);

                viewHolder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return (null != mData ? mData.size() : 0);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNews;
        public ImageView ivNewsImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNews = (TextView)itemView.findViewById(R.id.tv_news);
            ivNewsImage =(ImageView)itemView.findViewById(R.id.iv_news_image);
        }

    }

}
