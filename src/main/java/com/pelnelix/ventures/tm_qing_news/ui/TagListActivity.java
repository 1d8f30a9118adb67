/*
 * Shows the news for one tag. start passes the tag as an extra, and onCreate puts it in the title
 * and calls showNews. showNews wires a MultiTypeAdapter to the RecyclerView, registers the six
 * Information binders, and fetches the news list on the io scheduler, appending the results on the
 * main thread. registerBinders and showNews are static so another list can reuse them. The
 * Disposable returned by showNews is kept until onDestroy disposes it, which drops a response that
 * arrives after the screen closes.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Round3ItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundBigItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundLeft1Binder;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 一个分类标签下的新闻列表
 */
public class TagListActivity extends AppCompatActivity {
    private static final String EXTRA_TAG = "tag";
    private Disposable disposable;

    /**
     * The tag travels as a string extra, and a null tag comes back as null in onCreate. That null
     * then requests news for every tag.
     */
    public static void start(Context context, String tag) {
        context.startActivity(new Intent(context, TagListActivity.class).putExtra(EXTRA_TAG, tag));
    }

    /**
     * 新闻列表的六种条目，按 Information.style 选 binder（首页列表同样注册）
     */
    public static void registerBinders(MultiTypeAdapter adapter) {
        // One class maps to several binders, so the class linker is required to choose one per
        // item. Every class that binderOf returns is among the binders registered here.
        adapter.register(Information.class)
                .to(new NewsItem0Binder(), new NewsItem1Binder(), new NewsItem3Binder(),
                        new Round3ItemBinder(), new RoundBigItemBinder(), new RoundLeft1Binder())
                .withClassLinker((position, item) -> binderOf(item.style));
    }

    private static Class<? extends ItemViewBinder<Information, ?>> binderOf(String style) {
        // String.valueOf turns a null style into "null", which falls to the default case instead
        // of throwing inside the switch. For example, "round_right_43" gives RoundLeft1Binder,
        // while a missing or unknown style gives NewsItem0Binder.
        switch (String.valueOf(style)) {
            case "news_right_img":
                return NewsItem1Binder.class;
            case "news_three_img":
                return NewsItem3Binder.class;
            case "round_three_43":
                return Round3ItemBinder.class;
            case "news_big_img":
            case "round_big_169":
                return RoundBigItemBinder.class;
            case "round_left_43":
            case "round_right_43":
                return RoundLeft1Binder.class;
            default:
                return NewsItem0Binder.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_title_list);
        String tag = getIntent().getStringExtra(EXTRA_TAG);
        ((TextView) findViewById(R.id.tm_qing_news_title)).setText(tag);
        findViewById(R.id.tm_qing_news_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // Kept so onDestroy can stop the request.
        disposable = showNews(findViewById(R.id.tm_qing_news_list), tag);
    }

    /**
     * 用六种条目显示该标签（null 为全部）的新闻，首页列表同样使用
     */
    public static Disposable showNews(RecyclerView list, String tag) {
        // items is the adapter's backing list, so the subscriber adds to it and then notifies the
        // adapter.
        Items items = new Items();
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        registerBinders(adapter);
        list.setAdapter(adapter);
        // Api.getInstance is read on every call, so a changed base URL is picked up by the next
        // list shown.
        return Api.getInstance().service.getNewsList(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(news -> {
                    // A reply without data leaves the list empty. Errors are only printed, so the
                    // list also stays empty when the request fails.
                    if (news.list != null) {
                        items.addAll(news.list);
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the response from reaching the adapter after the activity is gone.
        disposable.dispose();
    }
}
