package com.elmevia.android.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * Turns li, code and h3 to h6 tags into spans; ul, ol and dd only track nesting depth and list
 * numbering.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private int orderedIndex = 0;
    private Vector<String> openTags = new Vector<String>();
    /** The count of each open list at the time a list inside it opened. */
    private Vector<Integer> openIndices = new Vector<Integer>();
    
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if(tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
            if(opening) {
                openTags.add(tag);
                // A list numbers its items from 1; the list around it counts on once it closes.
                openIndices.add(orderedIndex);
                orderedIndex = 0;
            }
            else {
                // The innermost open list of this kind is the one that closes.
                int closing = openTags.lastIndexOf(tag);
                if(closing >= 0) {
                    orderedIndex = openIndices.remove(closing);
                    openTags.remove(closing);
                }
            }
        }
        else if(tag.equals("li") && !opening) {

            appendListItem(output);
        }
        else if(tag.equalsIgnoreCase("code")) {
            
            if(opening) {
                // Zero-length marker; its start records where the code text begins.
                output.setSpan(new TypefaceSpan("monospace"), 
                        output.length(), output.length(), 
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            else {
                // The opening marker keeps its flag, so the closing span starts at the last
                // unclosed code tag.
                int start = output.getSpanStart(findLastSpan(output, TypefaceSpan.class));
                output.setSpan(new TypefaceSpan("monospace"), start, output.length(), 0);
            }
        }
      else if (tag.equalsIgnoreCase("h3") ||
               tag.equalsIgnoreCase("h4") ||
               tag.equalsIgnoreCase("h5") ||
               tag.equalsIgnoreCase("h6")) {
            int len = output.length();
            if (opening) {
                output.setSpan(new RelativeSizeSpan(1.08f), len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object obj = findLastSpan(output, RelativeSizeSpan.class);
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);

                // A heading with no text gets no span.
                if (where != len) {
                    output.setSpan(new RelativeSizeSpan(1.08f), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
    
    @SuppressWarnings("rawtypes")
    private Object findLastSpan(Editable output, Class cls) {
        Object[] spans = output.getSpans(0, output.length(), cls);
        
        if(spans.length != 0) {
            
            for(int i = spans.length; i > 0; i--) {
                if(output.getSpanFlags(spans[i-1]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                    return spans[i-1];
                }
            }
        }
        
        return null;
    }

    /**
     * An li must sit inside a ul, ol or dd; with none open, lastElement throws. Under dd nothing
     * is added.
     */
    private void appendListItem(Editable output) {
        
        //there is either an OL or a UL working as parent
        
        if(openTags.lastElement().equals("ul")) {
            
            //appends a \n at the end
            output.append("\n");
            
            //extract last non-empty line
            String[] split = output.toString().split("\n");
            int lastLinePos = split.length-1;
            
            // split drops trailing empty strings, so the last element is the item text. For
            // "a\nitem" turned into "a\nitem\n", 7 - 4 - 1 = 2, the first character of "item".
            int lastIndex = output.length() - split[lastLinePos].length()-1;
            //lastIndex is now pointing to the \n just before the last line
            output.setSpan(new BulletSpan(openTags.size()*15), 
                    lastIndex, 
                    output.length(), 
                    0);
        }
        else if(openTags.lastElement().equals("ol")) {
            
            orderedIndex++;
            
            output.append("\n");
            
            String[] split = output.toString().split("\n");
            int lastLinePos = split.length-1;
            
            int lastIndex = output.length() - split[lastLinePos].length()-1;
            //lastIndex is now pointing to the \n just before the last line
            
            output.insert(lastIndex, orderedIndex+". ");
            

            // The indent is 15 per open list, so a list nested two deep gets 30.
            output.setSpan(new LeadingMarginSpan.Standard(openTags.size()*15), 
                    lastIndex, 
                    output.length(), 
                    0);
        }
        
    }
}
