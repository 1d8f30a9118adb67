/*
 * Renders news rows through the same MultiTypeAdapter setup as the home tab, with binders
 * registered by TagListActivity.registerBinders, in a RecyclerView sized so that every row is laid
 * out and gets a view holder. Items come either from the server's news list or from small JSON
 * snippets parsed with GsonUtil. The config from NewsHomeTestBase controls tag visibility and
 * title badges, and tests change it and reapply it with AppConfiger before building a fresh list.
 * Tests check which binder each style picks, live state, source and tag visibility, opening an
 * item, audio play and pause, thumbnail choice for three-image rows, and title badges.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.NewsHomeTestBase;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;
import com.pelnelix.ventures.tm_qing_news.widget.label.IconTextSpan;
import com.pelnelix.ventures.tools.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest extends NewsHomeTestBase {

    /** The list as the home tab shows it: one MultiType adapter, the six binders by style. */
    private RecyclerView show(List<Information> news) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter(news);
        TagListActivity.registerBinders(adapter);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // A height of 1 << 20, which is 1048576 px, is far taller than the rows need, so no row is
        // left out and findViewHolderForAdapterPosition finds every position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1 << 20);
    }

    private static View row(RecyclerView list, int position) {
        // Works only after layout; a position without a bound holder gives null and this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Information item(String json) {
        return GsonUtil.gson.fromJson(json, Information.class);
    }

    @Test
    public void homeListShowsEveryRowKindAndOpensItems() throws Exception {
        List<Information> news = Api.getInstance().service.getNewsList(null).blockingFirst().list;
        RecyclerView list = show(news);
        // Expected binder per position in the server's list: 0 to 2 NewsItem0Binder, 3 to 5
        // NewsItem1Binder, 6 and 7 NewsItem3Binder, 8 and 9 Round3ItemBinder, 10 and 11
        // RoundBigItemBinder, 12 to 14 RoundLeft1Binder; each is compared with the enclosing class
        // of the holder.
        List<Class<?>> binders = Arrays.asList(NewsItem0Binder.class, NewsItem0Binder.class, NewsItem0Binder.class,
                NewsItem1Binder.class, NewsItem1Binder.class, NewsItem1Binder.class, NewsItem3Binder.class, NewsItem3Binder.class,
                Round3ItemBinder.class, Round3ItemBinder.class, RoundBigItemBinder.class, RoundBigItemBinder.class,
                RoundLeft1Binder.class, RoundLeft1Binder.class, RoundLeft1Binder.class);
        for (int i = 0; i < news.size(); i++) {
            assertEquals(binders.get(i), list.findViewHolderForAdapterPosition(i).getClass().getEnclosingClass());
            // endsWith, because a badge or prefix may come before the title text.
            assertTrue(text(row(list, i), R.id.news_title).endsWith(news.get(i).informationTitle));
        }
        // live rows: now / not started / ended
        assertTrue(text(row(list, 4), R.id.live_state).startsWith("直播中"));
        assertTrue(text(row(list, 10), R.id.live_state).startsWith("预告"));
        assertTrue(text(row(list, 13), R.id.live_state).startsWith("回放"));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.live_state).getVisibility());
        // an item without a source hides the source
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.news_source).getVisibility());
        assertEquals("新闻中心", text(row(list, 3), R.id.news_source));
        assertEquals("图集", text(row(list, 3), R.id.type));

        // open an item: its page in the web container, its title greyed from then on
        TextView title = row(list, 3).findViewById(R.id.news_title);
        // Colour before opening; afterwards the title must change colour, and a freshly built list
        // must show the same read colour.
        int unread = title.getCurrentTextColor();
        row(list, 3).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelnelix.ventures.find.normal", page.getAction());
        assertEquals(server.baseUrl() + "/news/detail/111", page.getStringExtra("url"));
        assertEquals(2, page.getIntExtra("type", 0));
        // Rebinding and laying out again makes row 3 show its read colour.
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        int read = ((TextView) row(list, 3).findViewById(R.id.news_title)).getCurrentTextColor();
        assertTrue(read != unread && read == ((TextView) show(news).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.news_title)).getCurrentTextColor());

        // listen: play, then pause on the second tap
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(news.get(2).audioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list = show(news);
        row(list, 2).findViewById(R.id.image_audio).performClick();
        assertEquals("暂停", text(row(list, 2), R.id.audio_state));
        // Idling runs the callbacks the player posted, and the relayout picks up any rebinding
        // before the pause tap.
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        row(list, 2).findViewById(R.id.audio_state).performClick();
        assertEquals("收听", text(row(list, 2), R.id.audio_state));

        // a class tag lists that tag's news
        row(list, 6).findViewById(R.id.tag).performClick();
        Intent tagList = shadowOf(activity).getNextStartedActivity();
        TagListActivity tagActivity = Robolectric.buildActivity(TagListActivity.class, tagList).setup().get();
        RecyclerView tagged = tagActivity.findViewById(R.id.tm_qing_news_list);
        // TagListActivity fills its list asynchronously; the server is expected to return three
        // items for the tag of row 6.
        await(() -> tagged.getAdapter().getItemCount() == 3);
        assertEquals("文旅", ((TextView) tagActivity.findViewById(R.id.tm_qing_news_title)).getText().toString());
    }

    private static Object thumbnail(View row, int id) throws Exception {
        // Glide keeps its request in this view tag; the private model field is what was handed to
        // Glide, and null means the binder loaded nothing into that view.
        Object request = row.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void threeImageRowsUseTheThirdOnlyWhenThereAreExactlyThree() throws Exception {
        // Thumbnails are comma-separated: "a,b,c" gives three and "a,b" two. The third frame gets
        // "c" only with exactly three, and four entries on round_three_43 also leave it null.
        RecyclerView list = show(Arrays.asList(
                item("{'style':'news_three_img','thumbnail':'a,b,c'}"), item("{'style':'news_three_img','thumbnail':'a,b'}"),
                item("{'style':'round_three_43','thumbnail':'a,b,c,d'}"), item("{'style':'round_three_43','thumbnail':'a,b,c'}")));
        assertEquals("b", thumbnail(row(list, 0), R.id.frame2_iv));
        assertEquals("c", thumbnail(row(list, 0), R.id.frame3_iv));
        assertNull(thumbnail(row(list, 1), R.id.frame3_iv));
        assertNull(thumbnail(row(list, 2), R.id.frame3_iv));
        assertEquals("c", thumbnail(row(list, 3), R.id.frame3_iv));
    }

    @Test
    public void classTagShowsOnlyWhenConfigured() {
        // One item per style with a className, plus a round_left_43 item without one.
        List<Information> tagged = Arrays.asList(item("{'style':'news_list','className':'民生'}"), item("{'style':'news_right_img','className':'民生','thumbnail':'a'}"),
                item("{'style':'news_three_img','className':'民生','thumbnail':'a,b'}"), item("{'style':'round_three_43','className':'民生','thumbnail':'a,b'}"),
                item("{'style':'round_left_43','className':'民生','thumbnail':'a'}"), item("{'style':'round_left_43','thumbnail':'a'}"));
        RecyclerView list = show(tagged);
        for (int i = 0; i < 5; i++) {
            assertEquals("民生", text(row(list, i), R.id.tag));
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.tag).getVisibility());
        }
        // Without a class name the tag hides, but the view_magin spacer stays visible.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.tag).getVisibility());
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.view_magin).getVisibility());
        // Turning isShowClassTag off and reapplying the config hides the tag on all five tagged
        // rows, while their spacers stay visible.
        config.isShowClassTag = false;
        AppConfiger.getInstance().setConfig(activity, config);
        list = show(tagged);
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.tag).getVisibility());
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.view_magin).getVisibility());
        }
    }

    @Test
    public void pinnedAndThemeTitlesGetTheirBadge() {
        // The alias applies to the pinned news_list row, while the pinned news_three_img row keeps
        // its own badge text.
        config.topAlias = "头条";
        AppConfiger.getInstance().setConfig(activity, config);
        RecyclerView list = show(Arrays.asList(item("{'style':'news_list','top':1,'informationTitle':'要闻'}"),
                item("{'style':'round_left_43','moduleName':'fcinformation_theme','informationTitle':'城市','thumbnail':'a'}"),
                item("{'style':'news_three_img','top':1,'informationTitle':'组图','thumbnail':'a,b'}"),
                item("{'style':'news_list','moduleName':'fcvideo','informationTitle':'短片'}"),
                item("{'style':'news_list','informationTitle':'普通'}")));
        // Expected full text: a badge prefix for pinned and theme items, a plain prefix with no
        // span for the fcvideo module, and the bare title otherwise.
        String[] titles = {"头条要闻", "专题城市", "置顶组图", "[视频]短片", "普通"};
        String[] badges = {"头条", "专题", "置顶", null, null};
        for (int i = 0; i < titles.length; i++) {
            TextView title = row(list, i).findViewById(R.id.news_title);
            assertEquals(titles[i], title.getText().toString());
            if (badges[i] != null) {
                Spanned text = (Spanned) title.getText();
                // The badge must be an IconTextSpan that covers exactly the prefix, from 0 to the
                // badge's length; a two-character badge gives 0 to 2.
                IconTextSpan badge = text.getSpans(0, text.length(), IconTextSpan.class)[0];
                assertEquals(0, text.getSpanStart(badge));
                assertEquals(badges[i].length(), text.getSpanEnd(badge));
            }
        }
    }
}
