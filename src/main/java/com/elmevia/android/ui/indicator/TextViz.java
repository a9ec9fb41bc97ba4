/*
 * Renders a field's text in an off-screen TextView, either as HTML converted to styled text or as
 * a JSON array of strings or entity objects shown as a bullet list. setShapeColor fills the view
 * from valueText, and layoutShape measures and lays it out, capping lists at as many whole lines
 * as fit in the viz-width dimension and flagging truncation. drawBody then draws the view plus a "
 * ..." marker when lines were cut, and getHeight reports 0 for empty text.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.HtmlTagHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextViz extends MeterView {
	private final int titleSize;
	private final int textSize;
	/**
	 * The viz-width dimension, also used as the height cap for lists.
	 */
	private final int width;
	/**
	 * Entity fields hold JSON objects whose "title" is shown, and they are always shown as lists.
	 */
	private final boolean entity;
	private final boolean list;

	private int entries;
	private boolean centered = true; // Should text be centered?
	private boolean truncated;
    private HtmlTagHandler tagHandler = new HtmlTagHandler();

	protected TextView textView;

	public TextViz( Context context, FieldInfo breakdown ) {
		// Level 1 gives the body text size and gray.
		this( context, breakdown, 1 );
	}

	public TextViz( Context context, FieldInfo breakdown, int type ) {
		super( context, breakdown );
		// type is fixed at 6; the constructor's type argument only picks the text level.
		this.type = 6;

		this.titleSize = AndroidUtils.getDimensionPixels( context, R.dimen.srp_text_size_title );
		this.textSize = AndroidUtils.getDimensionPixels( context, R.dimen.srp_text_size );
		this.width = AndroidUtils.getDimensionPixels( context, R.dimen.srp_viz_width );
		this.entity = breakdown.dataType.equals( "entity" );
		this.list = breakdown.controlType.equals( "list" ) || entity;

		this.textView = new TextView( context );
		textView.setLayoutParams( new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		colorForLevel( type );
	}

	@Override
	protected void onSizeChanged() {
	}

	@Override
	protected void setShapeColor( String text, float value, int color ) {
		// Reset here, so a failed parse in buildBulletList leaves 0.
		entries = 0;

		if ( list ) {
			textView.setText( buildBulletList( valueText ) );
		} else {
			if ( valueText.length() > 0 ) {
                // The text parameter is ignored and the inherited valueText is used instead.
                // Trailing whitespace, such as newlines left by block tags, is trimmed so the
                // measured height has no blank tail.
                CharSequence s = trimTrailing( Html.fromHtml( valueText, null, tagHandler ) );
				textView.setText( s );
			}
			else
				textView.setText( "" );
		}
	}

	@Override
	protected void layoutShape( int layoutWidth, int height ) {
		truncated = false;
		if ( list ) {
            // Rounds the cap down to whole lines plus the descent of the last one: width 200 and
            // line height 30 give 6 lines, so 180 plus the descent.
            int maxHeightInner = width / textView.getLineHeight() * textView.getLineHeight() + (int)textView.getPaint().descent();
            textView.measure( MeasureSpec.makeMeasureSpec( layoutWidth, MeasureSpec.AT_MOST ),
    					      MeasureSpec.makeMeasureSpec( maxHeightInner, MeasureSpec.AT_MOST ) );
            // Before Lollipop, measures again at exactly the first measured width plus 30 pixels.
            if ( !AndroidUtils.atLeastLollipop )
                textView.measure( MeasureSpec.makeMeasureSpec( textView.getMeasuredWidth() + 30, MeasureSpec.EXACTLY ),
                                  MeasureSpec.makeMeasureSpec( maxHeightInner, MeasureSpec.AT_MOST ) );
			// If the list has more lines than fit under the cap, lines were cut. drawBody then adds
			// " ..." and getHeight adds half a line for it.
			if ( textView.getLineCount() > width / textView.getLineHeight() )
				truncated = true;
		} else {
			textView.measure( MeasureSpec.makeMeasureSpec( layoutWidth, MeasureSpec.EXACTLY ),
							  MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ) );
		}

		if ( centered ) {
			if ( list ) {
				// Centers the measured block: layoutWidth 300 and a measured width of 200 give
				// left 50 and right 250.
				int left = ( layoutWidth - textView.getMeasuredWidth() ) / 2;
				textView.layout( left, 0, layoutWidth - left, textView.getMeasuredHeight() );
			} else {
                textView.layout( 0, 0, layoutWidth, textView.getMeasuredHeight() );
                // Non-list text spans the full width and is centered by gravity.
                textView.setGravity( Gravity.CENTER );
			}
		} else {
            textView.layout( 0, 0, layoutWidth, textView.getMeasuredHeight() );
		}
	}

	@Override
	public void drawBody( Canvas canvas ) {
		// Moves to the view's left edge, since TextView.draw paints in the view's own coordinates.
		canvas.translate( textView.getLeft(), 0 );
		textView.draw( canvas );
		if ( truncated )
			canvas.drawText( " ...", 15, textView.getMeasuredHeight() + textView.getLineHeight() / 2, textView.getPaint() );
	}

	@Override
	public int getHeight() {
		return textView.length() == 0 ? 0 : textView.getMeasuredHeight() + ( truncated ? textView.getLineHeight() / 2 : 0 );
	}

	public void colorForLevel( int level ) {
		// Levels other than 1 and 2 leave the size and color unchanged.
		switch ( level ) {
			case 2:
				textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
				textView.setTextColor( colorTextGrayDark );
				break;
			case 1:
				textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
				textView.setTextColor( colorTextGray );
				break;
			default:
				break;
		}
	}

	private SpannableStringBuilder buildBulletList( String arr ) {
		SpannableStringBuilder res = new SpannableStringBuilder();
		try {
			// parse JSON array in string
			JSONArray json = new JSONArray( arr );
			entries = json.length();

			// A single entry is shown without a bullet.
			if ( entries == 1 ) {
				// text for single value
				res.append( extractTitle( json.getString( 0 ) ) );
			} else {
				// then join the fields as a bullet list
				int pos = 0;
				for ( int i = 0; i < json.length(); i++ ) {
					// Every entry but the last ends with a newline, and pos tracks where each
					// entry starts so its bullet span covers its first character. For example,
					// ["a","bb"] gives "a\nbb" with bullets at 0 and 2, and an empty array builds
					// nothing.
					String text = extractTitle( json.getString( i ) ) + ( i + 1 < json.length() ? "\n" : "" );
	            	res.append( text );
	            	res.setSpan( new BulletSpan( 15 ), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	            	pos += text.length();
				}
			}

		} catch ( JSONException e ) {
			// A malformed array or element is logged, and whatever was appended before the error
			// is returned, which is empty if the array itself fails to parse.
			e.printStackTrace();
		}
		return res;
	}

	private String extractTitle( String json ) {
		if ( entity ) {
        	try {
        		// optString returns an empty string when "title" is missing; on a parse failure
        		// the raw string is returned.
        		json = new JSONObject( json ).optString( "title" );
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
        }
		return json;
	}

	public void setCentered( boolean centered ) {
		this.centered = centered;
	}

	private static CharSequence trimTrailing( CharSequence source ) {
        if ( source == null )
            return "";
        int i = source.length();
        // Walks back past whitespace: "ab \n" stops at index 1 and gives "ab", and text that is
        // all whitespace gives an empty sequence.
        while ( --i >= 0 && Character.isWhitespace( source.charAt( i ) ) )
            ;
        return source.subSequence( 0, i + 1 );
    }
}
