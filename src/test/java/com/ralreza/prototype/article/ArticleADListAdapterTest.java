/*
 * Robolectric tests for ArticleADListAdapter, which picks a view holder class from each article's
 * type and layout and from the feed kind, then binds titles, flags, counts, times, images and
 * actions. Most tests build the adapter through show, host it in a RecyclerView measured 1080 by
 * 50000 px so each row gets a holder, and read child views by adapter position. Further tests
 * check several behaviours: rebinding clears the former article's images, the login and city
 * headers shift positions and can be closed, and setItems keeps a single lastLoadItem marker. A
 * read time stored in HLDatabase highlights a row and sets its time, and a late read result for a
 * rebound row is dropped.
 */
package com.ralreza.prototype.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.article.adapter.LocaleTimeArticleHolder;
import com.ralreza.prototype.article.adapter.SingleImageArticleHolder;
import com.ralreza.prototype.article.adapter.ThreeImageArticleHolder;
import com.ralreza.prototype.article.holder.ActionArticleViewHolder;
import com.ralreza.prototype.article.holder.ArticleViewHolder;
import com.ralreza.prototype.article.holder.LocateBannerViewHolder;
import com.ralreza.prototype.article.holder.ShareableArticleViewHolder;
import com.ralreza.prototype.article.holder.ThreeImageActionViewHolder;
import com.ralreza.prototype.article.holder.VideoAuthorViewHolder;
import com.ralreza.prototype.base.Launcher;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.Article.Layout;
import com.ralreza.prototype.data.proto.ArticleModel.Article.Type;
import com.ralreza.prototype.data.proto.ArticleModel.Feed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleADListAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same database backs each Launcher given to the adapters and is where storeRead writes
     * read articles.
     */
    private final HLDatabase db = new HLDatabase(app);
    /**
     * A one-slot array lets the lambda record the last clicked view; this listener is passed to
     * every adapter.
     */
    private final View[] clicked = new View[1];
    private final View.OnClickListener click = v -> clicked[0] = v;
    /**
     * Reassigned by host, so the lookup helpers always read from the most recently hosted list.
     */
    private RecyclerView list;

    /**
     * delete is passed to the adapter for the rows' delete buttons and may be null.
     */
    private ArticleADListAdapter show(Feed.Kind kind, View.OnClickListener delete, Article... items) {
        ArticleADListAdapter adapter = new ArticleADListAdapter(new Launcher(db), kind, click, delete);
        adapter.setData(Arrays.asList(items));
        return host(adapter);
    }

    private ArticleADListAdapter host(ArticleADListAdapter adapter) {
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Laying out here ensures holders exist before any lookup; without it,
        // findViewHolderForAdapterPosition returns null.
        layout();
        return adapter;
    }

    private void layout() {
        // The 50000 px height leaves room for every row these tests create, so none is left
        // unlaid.
        list.measure(exactly(1080), exactly(50000));
        list.layout(0, 0, 1080, 50000);
    }

    private ArticleViewHolder holder(int position) {
        // The cast is unchecked; a position with no laid-out holder gives null, and the caller
        // then throws.
        return (ArticleViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * findViewById gives null when a row's layout lacks the id, which the video test asserts for
     * delete.
     */
    private View view(int position, int id) {
        return holder(position).itemView.findViewById(id);
    }

    private int vis(int position, int id) {
        return view(position, id).getVisibility();
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    private static Article.Builder article(Type type, Layout layout, int images) {
        // The title embeds the layout name, e.g. Layout.mutilImage gives "tmutilImage"; the images
        // are that many empty strings, used only to set the image count.
        return Article.newBuilder().setType(type).setLayout(layout).setTitle("t" + layout).addAllImages(Collections.nCopies(images, ""));
    }

    @Test
    public void eachRowKindGetsItsHolderAndShowsItsData() {
        // Eleven rows: six normal articles across the layouts, a video, three ads and the
        // lastLoadItem row.
        show(Feed.Kind.normal, null,
            article(Type.normal, Layout.rightImage, 1).setTop(true).setComment("热评").setCommentCount(5).setActions(Article.Actions.getDefaultInstance()).setActionType(Article.ActionType.def).build(),
            article(Type.normal, Layout.mutilImage, 2).setCommentCount(3).setReadCount(9).setActions(Article.Actions.getDefaultInstance()).setActionType(Article.ActionType.split).build(),
            article(Type.normal, Layout.mutilImage, 5).build(),
            article(Type.normal, Layout.bigImage, 1).build(),
            article(Type.normal, Layout.videoLayout, 1).setAuthorName("作者").build(),
            article(Type.normal, Layout.empty, 0).build(),
            article(Type.video, Layout.noLayout, 1).setTime("05:10").setActions(Article.Actions.getDefaultInstance()).build(),
            article(Type.ad, Layout.rightImage, 1).setAuth("广告").build(),
            article(Type.ad, Layout.mutilImage, 3).build(),
            article(Type.ad, Layout.bigImage, 1).build(),
            Article.newBuilder().setType(Type.lastLoadItem).build());
        // A normal mutilImage row takes ThreeImageActionViewHolder with 2 or with 5 images, and
        // normal bigImage shares ActionArticleViewHolder with rightImage. In this normal feed, ad
        // bigImage shares SingleImageArticleHolder with ad rightImage.
        Class<?>[] kinds = {ActionArticleViewHolder.class, ThreeImageActionViewHolder.class, ThreeImageActionViewHolder.class,
            ActionArticleViewHolder.class, VideoAuthorViewHolder.class, ArticleViewHolder.class, ShareableArticleViewHolder.class,
            SingleImageArticleHolder.class, ThreeImageArticleHolder.class, SingleImageArticleHolder.class, ArticleViewHolder.class};
        for (int i = 0; i < kinds.length; i++) {
            assertSame(kinds[i], holder(i).getClass());
        }
        // top flag, comment text over count, share for def, read count zero hidden
        assertEquals("         trightImage", text(0, R.id.title));
        assertEquals(View.VISIBLE, vis(0, R.id.top_flag));
        assertEquals("热评", text(0, R.id.comment));
        assertEquals(View.GONE, vis(0, R.id.read_count));
        assertEquals(View.VISIBLE, vis(0, R.id.share));
        // With ActionType.def, share shows and f is gone; row 1 with split shows f and w and hides
        // share.
        assertEquals(View.GONE, vis(0, R.id.f));
        // Row 0 has no stored read time, yet its time view shows "刚刚" and stays visible.
        assertEquals("刚刚", text(0, R.id.time));
        assertEquals(View.VISIBLE, vis(0, R.id.time));
        // split shows the two actions
        assertEquals("tmutilImage", text(1, R.id.title));
        assertEquals(View.GONE, vis(1, R.id.top_flag));
        // Without comment text, the count of 3 is formatted through
        // fragment_article_list_comment_format; row 0 showed its comment text instead.
        assertEquals(app.getString(R.string.fragment_article_list_comment_format, 3), text(1, R.id.comment));
        assertEquals("9", text(1, R.id.read_count));
        assertEquals(View.VISIBLE, vis(1, R.id.f));
        assertEquals(View.VISIBLE, vis(1, R.id.w));
        assertEquals(View.GONE, vis(1, R.id.share));
        assertEquals(View.VISIBLE, vis(1, R.id.time));
        // icon2 shows for two images (row 1) and icon3 for five (row 2).
        assertEquals(View.VISIBLE, vis(1, R.id.icon2));
        assertEquals(View.VISIBLE, vis(2, R.id.icon3));
        // Row 3, a bigImage article without actions, hides share.
        assertEquals(View.GONE, vis(3, R.id.share));
        assertEquals("作者", text(4, R.id.v_name));
        // The video row shows its set duration in time, and a zero read count as "0", unlike row
        // 0, which hides read_count.
        assertEquals("05:10", text(6, R.id.time));
        assertEquals("0", text(6, R.id.read_count));
        assertEquals(View.VISIBLE, vis(6, R.id.share));
        assertEquals("广告", text(7, R.id.auth));
        assertEquals("刚刚", text(7, R.id.time));
        assertEquals("tmutilImage", text(8, R.id.title));
        // The lastLoadItem row's do_refresh button reports to the click listener given to the
        // adapter.
        view(10, R.id.do_refresh).performClick();
        assertSame(view(10, R.id.do_refresh), clicked[0]);
    }

    @Test
    public void videoFeedUsesItsOwnLayouts() {
        // In the video feed a delete listener is passed, yet the video row gets no delete view;
        // the ad bigImage row switches to LocaleTimeArticleHolder and shows its time in
        // locale_time.
        show(Feed.Kind.video, v -> { }, article(Type.video, Layout.noLayout, 1).build(),
            article(Type.ad, Layout.bigImage, 1).build());
        assertSame(ShareableArticleViewHolder.class, holder(0).getClass());
        assertNull(view(0, R.id.delete));
        assertSame(LocaleTimeArticleHolder.class, holder(1).getClass());
        assertEquals("刚刚", text(1, R.id.locale_time));
        assertEquals(View.VISIBLE, vis(0, R.id.locale_time));
        // a layout without the time view
        Article a = article(Type.normal, Layout.rightImage, 0).build();
        // bindRelativeTime on holders built over a bare View, which has none of the row's child
        // views, must not throw.
        new ActionArticleViewHolder(new View(app)).bindRelativeTime(a, 0);
        new ThreeImageActionViewHolder(new View(app)).bindRelativeTime(a, 0);
        new ShareableArticleViewHolder(new View(app)).bindRelativeTime(a, 0);
    }

    private Drawable icon(int position, int id) {
        return ((ImageView) view(position, id)).getDrawable();
    }

    /**
     * A row counts as loaded once its ImageView holds a bitmap whose top-left pixel is Color.RED.
     */
    private boolean loaded(int position, int id) {
        Drawable d = icon(position, id);
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == Color.RED;
    }

    @Test
    public void reboundRowsKeepNoImageOfTheirFormerArticle() throws Exception {
        // The images come from the test server, so they arrive asynchronously and are awaited
        // below.
        String img = TestServer.start().baseUrl() + "/img/FF0000.png";
        Type[] types = {Type.normal, Type.normal, Type.ad, Type.ad, Type.video};
        Layout[] layouts = {Layout.rightImage, Layout.mutilImage, Layout.rightImage, Layout.mutilImage, Layout.noLayout};
        // ids[i] is the first image view of row i: icon for single-image and video rows, icon1 for
        // mutilImage rows.
        int[] ids = {R.id.icon, R.id.icon1, R.id.icon, R.id.icon1, R.id.icon};
        Article[] withImages = new Article[5];
        Article[] without = new Article[5];
        for (int i = 0; i < 5; i++) {
            withImages[i] = article(types[i], layouts[i], 0).addAllImages(Collections.nCopies(3, img)).build();
            // The replacements have i % 2 empty images: 0 for rows 0, 2 and 4 and 1 for rows 1 and
            // 3, so the multi-image rows must hide their extra image views.
            without[i] = article(types[i], layouts[i], i % 2).build();
        }
        ArticleADListAdapter adapter = show(Feed.Kind.normal, null, withImages);
        // Every row must show the red image before the rebind, so a cleared view afterwards proves
        // the old image was removed.
        TestServer.await(() -> IntStream.range(0, ids.length).allMatch(i -> loaded(i, ids[i])));
        adapter.setData(Arrays.asList(without));
        // The relayout after setData rebinds the same rows to the image-less articles.
        layout();
        // The normal rows 0 and 4 fall back to the img_default_s drawable, while ad row 2 is left
        // with no drawable at all.
        assertEquals(R.drawable.img_default_s, shadowOf(icon(0, R.id.icon)).getCreatedFromResId());
        assertEquals(View.GONE, vis(1, R.id.icon2));
        assertNull(icon(2, R.id.icon));
        assertEquals(View.GONE, vis(3, R.id.icon3));
        assertEquals(R.drawable.img_default_s, shadowOf(icon(4, R.id.icon)).getCreatedFromResId());

        // Repeats the check for the video feed's ad bigImage row, which must end with no drawable.
        adapter = show(Feed.Kind.video, null, article(Type.ad, Layout.bigImage, 0).addImages(img).build());
        TestServer.await(() -> loaded(0, R.id.icon));
        adapter.setData(Collections.singletonList(article(Type.ad, Layout.bigImage, 0).build()));
        layout();
        assertNull(icon(0, R.id.icon));
    }

    @Test
    public void headersShiftPositionsAndHide() {
        Article a = article(Type.normal, Layout.rightImage, 0).setTitle("a").build();
        Article b = article(Type.ad, Layout.rightImage, 0).setId(12).setTitle("b").build();
        ArticleADListAdapter adapter = new ArticleADListAdapter(new Launcher(db), Feed.Kind.normal, click, null);
        // Before hosting, one appended item plus showLoginHeader reports a count of 1. setData
        // then replaces the items, so after hosting the header is at 0, a at 1 and b at 2.
        adapter.appendItems(Collections.singletonList(a), false);
        adapter.showLoginHeader();
        assertEquals(1, adapter.getItemCount());
        adapter.setData(Arrays.asList(a, b));
        host(adapter);
        assertSame(ActionArticleViewHolder.class, holder(1).getClass());
        assertEquals("a", text(1, R.id.title));
        assertEquals("b", text(2, R.id.title));
        assertSame(b, adapter.getItemAt(2));

        List<String> events = new ArrayList<>();
        // Records only inserts and changes, each by its start position.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("insert " + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("change " + start);
            }
        });
        // Appending a inserts at 3, after the header, a and b. updateItem(b) changes position 2,
        // and setCityHeader changes position 0, where the header sits.
        adapter.appendItems(Collections.singletonList(a), false);
        adapter.updateItem(b);
        adapter.setCityHeader("北京");
        assertEquals(Arrays.asList("insert 3", "change 2", "change 0"), events);
        // Four rows: the header, a, b and the appended a.
        assertEquals(4, adapter.getItemCount());

        layout();
        // Clicking close on the header removes it, so the count drops to 3 and a moves to position
        // 0.
        view(0, R.id.close).performClick();
        assertEquals(3, adapter.getItemCount());
        layout();
        assertEquals("a", text(0, R.id.title));

        // With the login header gone, setCityHeader puts a LocateBannerViewHolder at 0 showing the
        // city inside the change-to-located string.
        adapter.setCityHeader("北京");
        layout();
        assertSame(LocateBannerViewHolder.class, holder(0).getClass());
        assertEquals(View.VISIBLE, vis(0, R.id.change_to_located));
        assertEquals(app.getString(R.string.fragment_article_change_to_located_city, "北京"), text(0, R.id.textToLocated));
    }

    @Test
    public void setItemsKeepsOneMarkerBetweenNewAndOldAndTheRowsShowThem() {
        Article old = article(Type.normal, Layout.rightImage, 0).setId(5).setTitle("old").build();
        ArticleADListAdapter adapter = show(Feed.Kind.normal, null, old);
        adapter.showLoginHeader();
        layout();
        Article x = old.toBuilder().setId(6).setTitle("x").build();
        Article y = old.toBuilder().setId(7).setTitle("y").build();
        // After both calls the items are y, a single lastLoadItem marker, x and old; getItems
        // leaves out the login header.
        adapter.setItems(Collections.singletonList(x), false);
        layout();
        adapter.setItems(Collections.singletonList(y), false);
        List<Article> items = adapter.getItems();
        assertEquals(4, items.size());
        assertSame(y, items.get(0));
        assertEquals(Type.lastLoadItem, items.get(1).getType());
        assertEquals(Arrays.asList(x, old), items.subList(2, 4));
        layout();
        // Five children: the login header at 0 plus the four items, so each list position is the
        // item index plus one.
        assertEquals(5, list.getChildCount());
        assertEquals("y", text(1, R.id.title));
        assertTrue(view(2, R.id.do_refresh) != null);
        assertEquals("x", text(3, R.id.title));
        assertEquals("old", text(4, R.id.title));
    }

    private void storeRead(int id) {
        // Stores the id as highlighted, with a time 5400 s before now; 5400 s is 1.5 h, which the
        // row shows as "1小时前".
        db.getWritableDatabase().execSQL("INSERT INTO article (id, highlighted, time) VALUES (?, ?, ?)", new Object[]{id, 1, System.currentTimeMillis() / 1000L - 5400});
    }

    @Test
    public void resultForARowReboundMeanwhileIsDropped() throws Exception {
        storeRead(9);
        ArticleADListAdapter adapter = show(Feed.Kind.normal, null, article(Type.normal, Layout.rightImage, 0).setId(9).build(),
            article(Type.normal, Layout.rightImage, 0).build());
        // Rebinds row 0 to item 1 while the read lookup for item 0 (id 9, stored as read) may
        // still be pending. That late result must not reach the row, which keeps item 1's "刚刚".
        adapter.onBindViewHolder(holder(0), 1);
        // Idles the main looper for about 300 ms so that any pending read result is delivered.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("刚刚", text(0, R.id.time));
    }

    @Test
    public void storedReadArticleIsHighlightedWithItsTime() throws Exception {
        storeRead(7);
        View[] deleted = new View[1];
        Article read = article(Type.normal, Layout.rightImage, 0).setId(7).build();
        show(Feed.Kind.normal, v -> deleted[0] = v, read,
            article(Type.normal, Layout.mutilImage, 0).setId(8).build(),
            article(Type.normal, Layout.videoLayout, 1).build());
        // Polls for up to 3 s until both rows show a time, since the read state arrives
        // asynchronously.
        for (int i = 0; i < 300 && (text(0, R.id.time).isEmpty() || text(1, R.id.time).isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1小时前", text(0, R.id.time));
        // The read article's title takes textColor2, and the unread one textColor1.
        assertEquals(ContextCompat.getColor(app, R.color.textColor2), ((TextView) view(0, R.id.title)).getCurrentTextColor());
        assertEquals("刚刚", text(1, R.id.time));
        assertEquals(ContextCompat.getColor(app, R.color.textColor1), ((TextView) view(1, R.id.title)).getCurrentTextColor());
        // With a delete listener given, all three rows, including videoLayout, are wrapped in a
        // BGASwipeItemLayout.
        for (int i = 0; i < 3; i++) {
            assertTrue(holder(i).itemView instanceof BGASwipeItemLayout);
        }
        view(0, R.id.delete).performClick();
        // The delete view carries its article as tag, so the listener gets the article from the
        // clicked view.
        assertSame(read, deleted[0].getTag());
    }
}
