/*
 * Phone news list. The parent passes the loaded NewsResult to refreshPhoneUI, which binds its
 * articles to a ListView through a new NewsAdapter. Tapping a row opens NewsActivity with that
 * row's article. The tablet hook does nothing here.
 */
package com.pelvenor.laconserve.activities.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractNewsListactivity;
import com.pelvenor.laconserve.adapters.NewsAdapter;
import com.pelvenor.laconserve.model.services.NewsResult;

/**
 * Activité affichant la liste des news.
 */
public class NewsListActivity extends AbstractNewsListactivity {

    /**
     * The adapter is replaced on every refresh and is read by the row listener when a row is
     * clicked.
     */
    private NewsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.news_list;
    }


    @Override
    protected void refreshPhoneUI(NewsResult pNews) {
        final ListView lList = (ListView) findViewById(R.id.news_list_list);
        lList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter's current data, which is the same list the row
                // was drawn from.
                startActivity(NewsActivity.displayActivity(NewsListActivity.this, NewsActivity.class, adapter.getData().get(position)));
            }
        });

        // A new adapter is created on each call, so data from an earlier refresh is not kept.
        adapter = new NewsAdapter(this);
        lList.setAdapter(adapter);
        adapter.setData(pNews.getArticle());
    }

    @Override
    protected void refreshTabletUI(NewsResult pNews) {

    }
}
