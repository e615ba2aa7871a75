/*
 * Binds a list of SlideTabCaseStudy objects to RecyclerView rows. Each row shows the case study
 * title as formatted text above a WebView that renders its content as an HTML page. The
 * constructor keeps the list it is given, so after changing that list the caller must call one of
 * the adapter's notify methods.
 */
package uk.co.norlanex.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.model.SlideTabCaseStudy;

// Case studies shown inline: title, then the HTML content in a WebView.
public class CaseStudyAdapter extends RecyclerView.Adapter<CaseStudyAdapter.ViewHolder>{

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never called.
     */
    private List<SlideTabCaseStudy> mData;

    public CaseStudyAdapter(List<SlideTabCaseStudy> data) {

        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_case_study, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // getCaseStudy supplies the title and getContent supplies the HTML body of the same list
        // entry.
        String title = mData.get(position).getCaseStudy();
        String content = mData.get(position).getContent();
        viewHolder.tvTitle.setText(title != null ? Html.fromHtml(title) : "");
        // Null content is replaced by an empty string, so a recycled row shows a blank page rather
        // than the previous case study.
        viewHolder.wvContent.loadDataWithBaseURL("", content != null ? content : "", "text/html", "utf-8", "");
    }

    @Override
    public int getItemCount() {

        return (null != mData ? mData.size() : 0);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public WebView wvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_item_title);
            wvContent = (WebView)itemView.findViewById(R.id.wv_item_content);
            // Image loading is turned on once for each inflated row; recycled rows keep this
            // setting.
            wvContent.getSettings().setLoadsImagesAutomatically(true);
        }

    }

}
