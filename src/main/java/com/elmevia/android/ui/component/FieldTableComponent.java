/*
 * Builds a vertical table from JSON: an optional title view, an optional header row, one
 * ListingGridView per parsed listing, and, for fixed-height tables with at least five listings, a
 * show-more button. The expanded flag, toggled by ShowMoreClickListener, sets how many listing
 * rows dispatchDraw, onMeasure and onLayout handle: while it is true only the first five are
 * counted, otherwise every row. Row taps go through ListingClickListener, which reads the Listing
 * stored as the row's tag.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.grid.ListingGridView;
import com.elmevia.android.ui.grid.TextCellRow;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Displays a table of listings: an optional title, an optional header row and one row per listing.
 * With fixed height, only the first five listings are shown until the show more button is used.
 */
public class FieldTableComponent extends ComponentView{
    /**
     * Parsed from the "data" array; its length is what the row limits are compared against.
     */
    private final Listing[] listings;
    private final HashMap<String, FieldInfo> fieldsByName;
    /**
     * Field names in column order, read from the "template" array and shared by the header row and
     * every listing row.
     */
    private String[] template;
	/**
	 * True only when showMoreButton exists; onMeasure and onLayout touch the button only under
	 * this flag.
	 */
	private boolean collapsible;
	/**
	 * Package-visible so ShowMoreClickListener can flip it; true means the five-row cap is in
	 * effect.
	 */
	boolean expanded;
	TextView showMoreButton;

    public FieldTableComponent(Context context, JSONObject source) throws JSONException {
        super(context);
		String title;
		// A JSON null title is handled like a missing one, so no header view is added.
		if (source.isNull("title")){
			title = null;
		}
		else {
			title = source.optString("title",null);
		}
		if (title!=null && title.length()> 0) {
			TextView header = (TextView) LayoutInflater.from(context).inflate(R.layout.component_header_header, this, false);
			header.setText(title);
			this.addView(header);
		}


        // map of field descriptions
        fieldsByName = AppConfig.parseFieldMap(source.optJSONArray("fields"));

		// Read the options at this level:
		String titleField = null;
		String imageField = null;
		boolean noLinks =false;
		boolean hideTableHeader = false;
		boolean fixedHeight = false;

		final JSONObject options = source.optJSONObject("options");

		if (options != null){
			titleField = options.optString("title_field", null);
			imageField = options.optString("image_field", null);
            noLinks = options.optBoolean("no_links", false);
            hideTableHeader = options.optBoolean("hide_table_header", false);
			fixedHeight = options.optBoolean("fixed_height", false);
		}

		final JSONArray fields = source.optJSONArray("template");
		template = new String [fields.length()];
		for (int i =0; i< fields.length(); i++){
			template[i]=fields.optString(i);
		}

        final JSONArray listingsJson = source.optJSONArray("data");
		listings = AppConfig.parseItems(
				listingsJson,
				titleField,
				imageField
		);

        if (!hideTableHeader) {
            TextCellRow headerRow = new TextCellRow(this.getContext(), template, fieldsByName, titleField, imageField);
            this.addView(headerRow);
        }

		for (int i = 0; i< listings.length; i++){
			ListingGridView row = new ListingGridView(this.getContext(), template, fieldsByName, titleField, imageField);
            row.setListing(listings[i]);
			this.addView(row);
			// A row is tagged with its Listing only when links are enabled and the url is
			// non-empty. The tag feeds ListingClickListener; draw, measure and layout count every
			// listing row toward the limit, tagged or not.
			if (!noLinks && listings[i].url.length()!=0){
				row.setTag(listings[i]);
                row.setOnClickListener(new ListingClickListener(this));
			}
		}

		// With fixed_height, eight listings start capped at five rows with the button below them,
		// while two listings get no button and show both rows.
		if (fixedHeight && listings.length>=5){
			// Added as the last child, so the measure and layout loops reach it only after the
			// listing limit is met and leave it to the collapsible branches.
			showMoreButton = (TextView) LayoutInflater.from(context).inflate(R.layout.view_show_more, null, false);
			showMoreButton.setGravity(Gravity.CENTER);
            showMoreButton.setOnClickListener(new ShowMoreClickListener(this));
			this.addView(showMoreButton);

			this.collapsible = true;
			this.expanded = true;
		}
		else {
			this.collapsible = false;
			this.expanded = false;
		}

    }

  @Override
  protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      int itemsDrawn = 0;
	  int itemsToDraw;
	  if (expanded){
		  // Uses the same row limit as onMeasure and onLayout, so the dividers match the visible
		  // rows.
		  itemsToDraw = Math.min(5, listings.length);
	  }
	  else {
		  itemsToDraw = listings.length;
	  }


	  // The canvas is translated cumulatively, so each divider lands at dividerY below the child
	  // just passed. Title and header add to the translation but not to itemsDrawn, and dividers
	  // stop one short of the limit: with a header and five rows, dividers follow the header and
	  // rows one to four.
	  for (int i=0; i<(this.getChildCount()-1); i++){
			if (itemsDrawn < itemsToDraw -1) {

				canvas.translate(0, this.getChildAt(i).getMeasuredHeight());
				if (this.getChildAt(i) instanceof ListingGridView) itemsDrawn++;

				canvas.drawLine(0, dividerY, this.getWidth(), dividerY, dividerPaint);
			}
	  }
  }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

	    int itemsMeasured = 0;
	    int itemsToMeasure;
	    if (expanded){
		    itemsToMeasure = Math.min(5, listings.length);
	    }
	    else {
		    itemsToMeasure = listings.length;
	    }

        // Measure every child view, and update dimensions.
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
			// Children are measured in order until the limit's count of listing rows is reached;
			// title and header views add height without counting, and later children are not
			// measured in this pass.
			if (itemsMeasured < itemsToMeasure){

            if (this.getChildAt(childIndex) instanceof ListingGridView) itemsMeasured++;
            //rest of the child measurements
            this.getChildAt(childIndex).measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += this.getChildAt(childIndex).getMeasuredHeight();
        }
	    }

	if (collapsible){
		showMoreButton.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
		);
		// Room for one spacing above the button and another below it.
		height += 2*this.spacing + showMoreButton.getMeasuredHeight();
	}
        // Save measured dimensions.
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int itemsLayedOut = 0;

	    int itemsToLayout;
	    if (expanded){
		    itemsToLayout = Math.min(5, listings.length);
	    }
	    else {
		    itemsToLayout = listings.length;
	    }

        int currTop = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            // Counts rows the same way as onMeasure, so only children measured there get real
            // bounds.
            if (itemsLayedOut < itemsToLayout){
                if (this.getChildAt(i) instanceof ListingGridView)  itemsLayedOut++;
                final int height = this.getChildAt(i).getMeasuredHeight();
                final int width = this.getChildAt(i).getMeasuredWidth();
                this.getChildAt(i).layout(0, currTop, width, currTop + height);
                currTop += this.getChildAt(i).getMeasuredHeight();
            }
            else{
                // Children past the limit, including the button at this point in the loop, get
                // empty bounds and take no space; the button is placed again below.
                this.getChildAt(i).layout(0,0,0,0);
            }
        }

      if (collapsible){
	      int buttonTop = currTop + spacing;
	      int buttonBottom = buttonTop + showMoreButton.getMeasuredHeight();
	      showMoreButton.layout(0, buttonTop, showMoreButton.getMeasuredWidth(), buttonBottom );
      }
    }
}
