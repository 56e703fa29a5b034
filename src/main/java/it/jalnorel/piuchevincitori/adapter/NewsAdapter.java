package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.g.j;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.c_2;

import it.jalnorel.piuchevincitori.DetailsActivity;
import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Article;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.util.ArrayList;

/**
 * Recycler adapter for news. Tapping a row opens DetailsActivity with the row's image and body as
 * shared elements.
 */
public class NewsAdapter extends RecyclerView.a<RecyclerView.x> {

    private Context context;
    private Activity activity;
    private ArrayList<Article> news = new ArrayList<>();

    /**
     * context loads the images and starts the activity; activity is used only to build the
     * transition options.
     */
    public NewsAdapter(Context con, Activity act, ArrayList<Article> ar) {
        context = con;
        activity = act;
        news = ar;
    }

    @Override
    public int a() {
        return news.size();
    }

    @Override
    public void a(RecyclerView.x viewHolder, int position) {

        Article newsItem = news.get(position);

        NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;

        // The listener is replaced on each bind, so a recycled row opens the article that is now
        // at this position.
        newsViewHolder.layout.setOnClickListener(new NewsClickListener(position));

        newsViewHolder.titleView.setText(newsItem.getTitle());

        // The two-argument fromHtml exists only from API 24 (N). Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newsViewHolder.bodyView.setText(Html.fromHtml(newsItem.getBody(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        }
        else {
            newsViewHolder.bodyView.setText(Html.fromHtml(newsItem.getBody()));
        }

        com.a.a.g.e options = new com.a.a.g.e()
                .b(R.drawable.banner_loading_grigio)
                .a(R.drawable.banner_loading_grigio)
                .e()
                .h();

        c_2.b(context)
                .a(AppHelper.getImageUrl(newsItem.getCover()))
                .a(options)
                .a(newsViewHolder.imageView);
    }

    @Override
    public RecyclerView.x b(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_news, parent, false);

        return new NewsViewHolder(view);
    }

    private static class NewsViewHolder extends RecyclerView.x {
        RelativeLayout layout;
        TextView titleView;
        TextView bodyView;
        ImageView imageView;

        private NewsViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_news_layout);
            titleView = (TextView) view.findViewById(R.id.item_news_titolo);
            bodyView = (TextView) view.findViewById(R.id.item_news_body);
            imageView = (ImageView) view.findViewById(R.id.item_news_image);
        }
    }

    private class NewsClickListener implements View.OnClickListener {
        int position;

        private NewsClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Article newsItem = news.get(position);

            Intent intent = new Intent(context, DetailsActivity.class);
            // EventAdapter opens the same DetailsActivity under "eventiItem". News uses
            // "newsItem", so keep the two keys distinct.
            intent.putExtra("newsItem", new com.google.a.e().a(newsItem));

            // v is the clicked row layout, so this lookup finds this row's own image and body. The
            // transition names match the ones EventAdapter uses.
            j image = j.a(v.findViewById(R.id.item_news_image), "details_image");
            j body = j.a(v.findViewById(R.id.item_news_body), "details_body");

            android.support.v4.app.b options = android.support.v4.app.b.a(activity, image, body);

            context.startActivity(intent, options.a());
        }
    }
}
