/*
 * Cascading dropdown filter. Each level shows a spinner of tree nodes, and choosing a node with
 * children adds a TreeFilter for the next level below it in the same container. All levels share
 * the tree_fields and tree_field_labels arrays, and a nested level takes its field from
 * tree_fields at its level. buildQueryParams returns the deepest chosen level's query. Each nested
 * level forwards its changes upward through TreeChangeListener.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.elmevia.android.adapter.ColoredArrayAdapter;
import com.elmevia.android.ui.widget.ArrowSpinner;

import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tree filter, recursively embeds itself
 */
public class TreeFilter extends Filter2 implements AdapterView.OnItemSelectedListener {

    private ArrowSpinner spinner;
    private LinearLayout container;

    private String[] fieldNames;
    private String[] fieldLabels;
    private TreeFilter childFilter;
    private boolean initialized = false;
    private int level;
    private FilterChangeListener childListener = new TreeChangeListener(this);
    /**
     * Ordered by order, so the All node with order 0 comes first.
     */
    private PriorityQueue<TreeNode> nodes;

    private class TreeNode implements Comparable {
        String key;
        String title;
        int order;
        private final JSONArray children;

        @Override
        public int compareTo(Object o) {
            TreeNode node = (TreeNode) o;
            return compareOrder(node);
        }

        public TreeNode(String key, String title, int order, JSONArray children) {
            this.key = key;
            this.title = title;
            this.order = order;
            this.children = children;
        }

        public String toString() {
            return title;
        }

        /**
         * Ascending by order. It never returns 0, so equal orders still compare as -1.
         */
        public int compareOrder(TreeNode other) {
            return order > other.order ? 1 : -1;
        }
    }

    public TreeFilter(JSONObject json) throws JSONException {
        super(json);
        // The top level is 0 and takes its field from db_name rather than tree_fields.
        level = 0;
        // These locals go to populate, which stores them in the fields.
        String[] fieldNames = toStringArray(json.optJSONArray("tree_fields"));
        String[] fieldLabels = toStringArray(json.optJSONArray("tree_field_labels"));
        populate(fieldNames, fieldLabels, json.optJSONArray("tree"), level);
    }

    public TreeFilter(String[] fieldNames, String[] fieldLabels, JSONArray tree, int level) {
        // Nested levels use their level's field name as dbName. For example, tree_fields [make,
        // model] gives level 1 the field model.
        super(fieldNames[level]);
        this.level = level;
        try {
            populate(fieldNames, fieldLabels, tree, level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void populate(String[] fieldNames, String[] fieldLabels, JSONArray tree, int level) throws JSONException {
        this.fieldNames = fieldNames;
        this.fieldLabels = fieldLabels;

        nodes = new PriorityQueue<TreeNode>();
        // The "All" node has key "" and order 0, so it is the queue head. An empty or missing
        // label falls back to "All".
        nodes.add(new TreeNode("", level < fieldLabels.length && fieldLabels[level].length() > 0 ? fieldLabels[level] : "All", 0, null));

        if (tree != null) {
            for (int i = 0; i < tree.length(); i++) {
                JSONObject jsonItem = tree.getJSONObject(i);
                // order defaults to the 1-based position, so items without one keep their JSON
                // order after All.
                nodes.add(new TreeNode(jsonItem.optString("key"), jsonItem.optString("title"), jsonItem.optInt("order", i+1), jsonItem.optJSONArray("children")));
            }
        }
    }

    @Override
    public boolean hasValue() {
        // Position 0 is the All node, so a level left at All has no value.
        return spinner.getSelectedItemPosition() > 0;
    }

    @Override
    public String getValue() {
        return ((TreeNode)spinner.getSelectedItem()).title;
    }

    @Override
    protected View createView(Context context) {

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        spinner = new ArrowSpinner(context);
        TreeNode[] topLevelArray = new TreeNode[nodes.size()];
        // Taken from a copy in the queue's order; toArray would give its heap order.
        PriorityQueue<TreeNode> ordered = new PriorityQueue<TreeNode>(nodes);
        for (int i = 0; i < topLevelArray.length; i++) {
            topLevelArray[i] = ordered.poll();
        }

        ArrayAdapter<TreeNode> adapter = new ColoredArrayAdapter<TreeNode>(context, android.R.layout.simple_spinner_item, topLevelArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);
        container.addView(spinner);

        return container;
    }

    @Override
    public FilterQuery[] buildQueryParams() {

        // The deepest level with a value wins. Make X with child model Y queries model = Y, while
        // a child left at All falls back to make = X.
        if (childFilter != null && childFilter.hasValue()) {
            return childFilter.buildQueryParams();
        } else {
            TreeNode selected = (TreeNode) spinner.getSelectedItem();
            return new FilterQuery[] { new FilterQuery(dbName, "=", new String[] {selected.key}) };
        }
    }

    @Override
    public void reset() {
        spinner.setSelection(0);
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner's first selection event is skipped. Nested levels skip theirs too, so adding
        // a level notifies only once, from the parent.
        if (!initialized) {
            initialized = true;
        } else {
            // Index 0 is the spinner. Any child level sits at index 1 and is replaced on each new
            // choice.
            if (container.getChildCount() > 1) {
                container.removeViewAt(1);
            }
            childFilter = null;
            TreeNode node = (TreeNode) spinner.getSelectedItem();
            if (node.children != null) {
                // The next level is built from this node's children array; a node without children
                // ends the chain.
                childFilter = new TreeFilter(fieldNames, fieldLabels, node.children, level + 1);
                childFilter.setChangeListener(childListener);
                View childView = childFilter.getView(view.getContext());
                // Excluded from the parent's saved state; the level is rebuilt from scratch on
                // each selection.
                childView.setSaveFromParentEnabled(false);
                container.addView(childView);
            }
            notifyChanged();
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private static String[] toStringArray(JSONArray array) {
        // null gives an empty array, so populate's label check then falls back to All.
        if(array==null)
            return new String[0];

        String[] arr=new String[array.length()];
        for(int i=0; i<arr.length; i++) {
            arr[i]=array.optString(i);
        }
        return arr;
    }
}
