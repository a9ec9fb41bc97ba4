/*
 * Checks the listing detail page and the section pages it opens. Only the first test talks to the
 * stub API server: it waits for the section grid, opens a section, and toggles a bookmark. The
 * other tests build a section page straight from JSON in its intent and use it as a context. On
 * that context they check recreation, the parcel round trip, component measuring at edge widths, a
 * link that nothing opens, and the list numbering in HtmlTagHandler.
 */
package com.elmevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.Bookmark;
import com.elmevia.android.model.DetailSection;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.ui.component.ColumnGridComponent;
import com.elmevia.android.ui.component.ComponentView;
import com.elmevia.android.ui.component.FieldComponent;
import com.elmevia.android.ui.component.FieldTableComponent;
import com.elmevia.android.ui.component.SectionListComponent;
import com.elmevia.android.ui.grid.ListingGridView;
import com.elmevia.android.ui.grid.TextCellRow;
import com.elmevia.android.util.HtmlTagHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void listsSectionsOpensOneAndBookmarks() {
        StubServer.start();
        Intent intent = new Intent().putExtra("appId", 101).putExtra("listingId", 1006).putExtra("title", "Borealis Zen 13");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        GridView sections = (GridView) activity.findViewById(R.id.detail_sections);
        // The sections arrive from the server, so the test polls until all six are in the grid or
        // 20 seconds pass.
        assertTrue(RobolectricHost.runUntil(() -> sections.getCount() == 6, 20000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getCount(); i++) titles.add((String) sections.getItemAtPosition(i));
        assertEquals(Arrays.asList("Overview", "Scores", "Specs", "Similar laptops", "Location", "More"), titles);

        // The click passes no view, so this tests only the grid's listener at position 0.
        sections.performItemClick(null, 0, 0);
        // Robolectric records the started activity without running it, so the test builds the
        // section page itself from the recorded intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        DetailSectionActivity section = Robolectric.buildActivity(DetailSectionActivity.class, opened).setup().get();
        // Turns the looper for 200 ms so that work the page posts while setting up has run before
        // its views are read.
        RobolectricHost.runFor(200);
        ViewGroup cards = (ViewGroup) ((ViewGroup) section.findViewById(android.R.id.content)).getChildAt(0);
        SectionListComponent list = (SectionListComponent) cards.getChildAt(0);
        assertEquals(7, list.getChildCount());
        // Each row of the list wraps its component in a ViewGroup, so the component is that row's
        // first child.
        ComponentView first = (ComponentView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertTrue(first instanceof FieldComponent);

        // Robolectric gives each test fresh app storage, so the bookmark starts off. Each menu
        // click flips it, and load reads the stored state back.
        assertFalse(new Bookmark(101, 1006).load(activity));
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertTrue(new Bookmark(101, 1006).load(activity));
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertFalse(new Bookmark(101, 1006).load(activity));
    }

    /**
     * Two text fields, keyed title and brand, shared by the field map and by the table below.
     */
    private static final String FIELDS = "[{\"db_name\":\"title\",\"name\":\"Name\",\"data_type\":\"text\",\"visual_type\":\"text\"},"
            + "{\"db_name\":\"brand\",\"name\":\"Brand\",\"data_type\":\"text\",\"visual_type\":\"text\"}]";

    /**
     * Puts a DetailSection parsed from the JSON into the intent and returns the set-up controller,
     * so a caller can recreate the page or just take it.
     */
    private static ActivityController<DetailSectionActivity> sectionPage(String json) throws Exception {
        Intent intent = new Intent().putExtra("section", new DetailSection(new JSONObject(json)));
        return Robolectric.buildActivity(DetailSectionActivity.class, intent).setup();
    }

    /**
     * Width 0 measures UNSPECIFIED and any other width EXACTLY. The height is always UNSPECIFIED
     * so the content decides it, and layout then applies the measured size. For example,
     * measure(table, 480) lays the table out exactly 480 wide.
     */
    private static void measure(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void aSectionPageSurvivesRecreationAndParcelling() throws Exception {
        ActivityController<DetailSectionActivity> page = sectionPage(
                "{\"header\":\"Overview\",\"children\":[{\"type\":\"field\",\"label\":\"Brand\",\"val\":\"Acme\"}]}");
        page.recreate();
        ViewGroup content = (ViewGroup) page.get().findViewById(android.R.id.content);
        // After recreate, get returns the new activity, so this holds only if the rebuilt views
        // were made with it and not kept from the destroyed one.
        assertSame(page.get(), ((ViewGroup) content.getChildAt(0)).getChildAt(0).getContext());

        // A section without children is written and read back as one.
        Parcel parcel = Parcel.obtain();
        new DetailSection(new JSONObject("{\"header\":\"More\"}")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DetailSection read = new DetailSection(parcel);
        assertEquals("More", read.header);
        // The section was written without a children key, so it must read back null and not as an
        // empty list.
        assertNull(read.children);
    }

    @Test
    public void componentsMeasureWithinTheirLimits() throws Exception {
        DetailSectionActivity context = sectionPage("{\"header\":\"Specs\"}").get();
        HashMap<String, FieldInfo> fields = AppConfig.parseFieldMap(new JSONArray(FIELDS));
        // No columns, or no room for one, measures without dividing by zero.
        measure(new ColumnGridComponent(context, new JSONObject(), true), 480);
        // Width 0 leaves no room for even one column.
        measure(new ListingGridView(context, new String[] {"brand"}, fields, null, null), 0);
        measure(new TextCellRow(context, new String[] {"brand"}, fields, null, null), 0);

        // A fixed-height table without links shows five of its six rows, then the button.
        StringBuilder rows = new StringBuilder();
        // Builds six comma-joined rows, Model 0 to Model 5, each with brand Acme.
        for (int i = 0; i < 6; i++) rows.append(i == 0 ? "" : ",").append("{\"title\":\"Model ").append(i).append("\",\"brand\":\"Acme\"}");
        FieldTableComponent table = new FieldTableComponent(context, new JSONObject("{\"title\":\"Similar\",\"fields\":" + FIELDS
                + ",\"template\":[\"title\",\"brand\"],\"options\":{\"title_field\":\"title\",\"fixed_height\":true,"
                + "\"no_links\":true},\"data\":[" + rows + "]}"));
        measure(table, 480);
        // Children: the title, the header row, six rows and the button.
        assertTrue(table.getChildAt(6).getHeight() > 0);
        // Child 7 is the sixth row, which the fixed height hides by giving it no height.
        assertEquals(0, table.getChildAt(7).getHeight());
        // Child 8, the button, must sit at or below the last shown row.
        assertTrue(table.getChildAt(8).getTop() >= table.getChildAt(6).getBottom());
    }

    @Test
    public void aLinkThatNoAppOpensIsIgnored() throws Exception {
        DetailSectionActivity context = sectionPage("{\"header\":\"Overview\"}").get();
        // With this set, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The test passes only if the field's click handles that and
        // starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentView.fromJson(context, new JSONObject("{\"type\":\"field\",\"label\":\"Website\",\"field_type\":\"url\","
                + "\"val\":{\"display\":\"Open\",\"url\":\"nothing-opens://this\"}}")).performClick();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void aClosingListEndsTheInnermostOfItsKind() {
        HtmlTagHandler handler = new HtmlTagHandler();
        Editable text = new SpannableStringBuilder();
        // Opens ul, ol and ul, then closes ul. If the innermost ul is closed, ol is left
        // innermost, so the item is numbered 1 and not bulleted.
        handler.handleTag(true, "ul", text, null);
        handler.handleTag(true, "ol", text, null);
        handler.handleTag(true, "ul", text, null);
        handler.handleTag(false, "ul", text, null);
        text.append("item");
        handler.handleTag(false, "li", text, null);
        assertEquals("1. item\n", text.toString());
    }
}
