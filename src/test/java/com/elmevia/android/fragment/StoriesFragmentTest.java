/*
 * Covers the stories feed on MainActivity, ResultsAdapter's change notifications and
 * FadeItemAnimator's ending of queued animations. The first test loads six stories from
 * StubServer, lays out the RecyclerView by hand and taps the first row to check the
 * StoryWebActivity intent. The second records each inserted or removed range the adapter reports
 * around a header, two items and a footer. The third queues an add, a move and a removal, starts
 * them and ends them at once, and expects the delayed add and move still to report finished.
 */
package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.activity.StoryWebActivity;
import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.model.TopicList;
import com.elmevia.android.ui.list.GenericItemViewHolder;
import com.elmevia.android.ui.list.ListItem;
import com.elmevia.android.util.FadeItemAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoriesFragmentTest {

    @Test
    public void listsStoriesAndOpensOneInTheReader() {
        StubServer.start();
        // One topic is saved and loaded so the app model has it before MainActivity is built.
        TopicList.saveTopics(RuntimeEnvironment.getApplication(), "{\"topics\":[{\"id\":101,\"name\":\"Laptops\"}]}");
        FtbApplication.getAppModel().load(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoriesFragment stories = (StoriesFragment) activity.getSupportFragmentManager().findFragmentByTag("stories");
        // Waits up to 20 s for the six stories the server returns.
        assertTrue(RobolectricHost.runUntil(() -> stories.getAdapter().getDataCount() == 6, 20000));

        RecyclerView list = (RecyclerView) stories.getView();
        // The list is measured and laid out by hand at 480 by 2000 pixels so that it creates child
        // rows that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("The best laptops for students", started.getStringExtra("title"));
        // The URL must use the port StubServer actually listens on, not a fixed one.
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/stories/1", started.getStringExtra("url"));
    }

    @Test
    public void feedRowsAreReportedWhereTheyStand() {
        ResultsAdapter adapter = new ResultsAdapter(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each event is written as a sign with start and count, so the whole sequence
                // compares as one list of strings.
                events.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start + "," + count);
            }
        });
        // The header holds position 0, so items start at 1; setHeader itself adds no event.
        adapter.setHeader(new GenericItemViewHolder.GenericItemBuilder(80));
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new GenericItemViewHolder.GenericItemBuilder(8));
        items.add(new GenericItemViewHolder.GenericItemBuilder(8));
        adapter.addItems(items);
        adapter.addFooter();
        adapter.removeFooter();
        adapter.clearItems();
        // Traced: two items inserted after the header give +1,2, the footer after header and items
        // gives +3,1, its removal gives -3,1, and clearing the two items gives -1,2.
        assertEquals(Arrays.asList("+1,2", "+3,1", "-3,1", "-1,2"), events);
    }

    @Test
    public void endingAnimationsFinishesDelayedBatches() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<RecyclerView.ViewHolder> finished = new ArrayList<>();
        // The subclass records add and move completions only; finished removals are not collected.
        FadeItemAnimator animator = new FadeItemAnimator(list) {
            @Override
            public void onAddFinished(RecyclerView.ViewHolder item) {
                finished.add(item);
            }

            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                finished.add(item);
            }
        };
        RecyclerView.ViewHolder added = holder();
        RecyclerView.ViewHolder moved = holder();
        RecyclerView.ViewHolder removed = holder();
        animator.animateAdd(added);
        // Arguments are fromX, fromY, toX, toY, so the holder moves 40 pixels down.
        animator.animateMove(moved, 0, 0, 0, 40);
        animator.animateRemove(removed);
        // The removal starts now; the move and the addition wait for it.
        animator.runPendingAnimations();
        // endAnimations must finish the batches still waiting on the removal, not just the running
        // one; otherwise added and moved would never be reported.
        animator.endAnimations();
        assertTrue(finished.contains(added));
        assertTrue(finished.contains(moved));
        // Not running means nothing is left pending or in progress.
        assertFalse(animator.isRunning());
    }

    private static RecyclerView.ViewHolder holder() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a 100 by 40
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
