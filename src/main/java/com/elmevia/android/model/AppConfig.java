/*
 * Holds the display configuration for one app, parsed from a JSON document: names, field
 * definitions, list templates, sort options and filters. A shared instance comes from getInstance.
 * Callers pick the app with setId or setUrl, which clear all parsed state, then pass the document
 * to load, which fills the fields and sets the loaded flag. load ignores a document whose app id
 * differs from the selected id unless the app was chosen by url. The static parseFieldMap and
 * parseItems turn field and listing arrays into FieldInfo and Listing objects.
 */
package com.elmevia.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elmevia.android.ui.filter.Filter2;

public class AppConfig {
    private static AppConfig instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static AppConfig getInstance() {
        if(instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private int id;
    private String url;
    private String name;
    private String plural;
    private String singular;
    private String primaryField;
    private String imageUrl;
    /**
     * One array of field names per template entry, parallel to headers; null until load fills it.
     */
    private String[][] templateFields;
    private String[] headers;
    /**
     * Index into sortOptions of the entry whose field equals the document's sort_field. reset sets
     * it to 0, and it keeps its previous value when no entry matches.
     */
    private int sortIndex;
    private boolean ascending;

    public boolean isCompareEnabled() {
        return compareEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    private boolean compareEnabled = false;
    private boolean searchEnabled = false;

    private boolean loaded;

    private HashMap<String,FieldInfo> fieldMap;

    private SortOption[] sortOptions;
    private Filter2[] filters;

    /**
     * id starts at the default 0, so setId(-1) sees a change. It sets url to empty and runs reset,
     * which gives every field its empty value and makes url non-null before load reads it.
     */
    public AppConfig() {
        super();
        setId(-1);
    }

    /**
     * The app object is required, and a missing one throws JSONException. The fields, template,
     * sort and filters arrays are optional, and a missing array is treated as empty.
     */
    public void load(JSONObject overallJson) throws JSONException {

        JSONObject json = overallJson.getJSONObject("app");

        // Only accept data for the requested app id, unless the app was selected by url
        if(id != json.optInt("id") && url.length() == 0) {
            return;
        }
        // Once accepted, the document's id is adopted, which also replaces the -1 that setUrl
        // leaves.
        id = json.optInt("id");
        name = json.optString("name");
        String sortField = json.optString("sort_field");
        // Only the exact string ASC sets ascending; any other value, or none, leaves it false.
        ascending = json.optString("sort_dir").equals("ASC");
        singular = json.optString("singular");
        plural = json.optString("plural");
        // url is overwritten from the document, so after a url-selected load it holds the
        // document's url value, which may be empty.
        url = json.optString("url");
        // These flags are on only for the integer 1; absent keys default to 0.
        compareEnabled = json.optInt("compare_enabled",0) == 1;
        searchEnabled = json.optInt("search_enabled",0) == 1;

        fieldMap = parseFieldMap(overallJson.optJSONArray("fields"));

        JSONArray templateList = overallJson.optJSONArray("template");
        if(templateList == null) {
            templateList = new JSONArray();
        }

        // Both arrays are sized from the template list, so headers[i] always pairs with
        // templateFields[i].
        templateFields = new String[templateList.length()][];
        headers = new String[templateList.length()];

        for(int i = 0; i < templateList.length(); i++) {
            JSONObject item = templateList.getJSONObject(i);

            JSONArray fieldList = item.optJSONArray("fields");
            if(fieldList == null) {
                fieldList = new JSONArray();
            }

            // The first template entry supplies the image key, taken from img or else imgTop, and
            // the primary field, which is its first field name or empty if it has none. When
            // neither img nor imgTop is present, imageUrl becomes null rather than the empty
            // string that reset leaves.
            if(i == 0) {
                imageUrl = item.optString("img",null);
                if(imageUrl == null) {
                    imageUrl = item.optString("imgTop",null);
                }
                primaryField = fieldList.optString(0);
            }

            String[] fields = new String[fieldList.length()];
            for(int f = 0; f < fieldList.length(); f++) {
                fields[f] = fieldList.optString(f);
            }
            templateFields[i] = fields;
            // An explicit header wins; otherwise the display name of the entry's first field from
            // fieldMap is used, else an empty string. For example, fields [price] with no header
            // and a FieldInfo for price named Price gives the header Price.
            if(item.has("header")) {
                headers[i] = item.optString("header");
            } else if(fields.length > 0 && fieldMap.containsKey(fields[0])) {
                headers[i] = fieldMap.get(fields[0]).name;
            } else {
                headers[i] = "";
            }
        }

        JSONArray sortList = overallJson.optJSONArray("sort");
        if(sortList == null) {
            sortList = new JSONArray();
        }

        sortOptions = new SortOption[sortList.length()];
        for(int i = 0; i < sortList.length(); i++) {
            JSONObject item = sortList.getJSONObject(i);
            sortOptions[i] = new SortOption(item);
            // If several sort options use the sort field, the last match wins.
            if(sortOptions[i].field.equals(sortField)) {
                sortIndex = i;
            }
        }


        JSONArray filterList = overallJson.optJSONArray("filters");
        if(filterList == null) {
            filterList = new JSONArray();
        }

        ArrayList<Filter2> filterArrayList = new ArrayList<Filter2>();
        for(int i = 0; i < filterList.length(); i++) {
            // When Filter2.create returns null the entry is dropped, so filters can be shorter
            // than the JSON list.
            Filter2 filter = Filter2.create(filterList.getJSONObject(i));
            if(filter != null) {
                filterArrayList.add(filter);
            }
        }
        filters = new Filter2[filterArrayList.size()];
        filterArrayList.toArray(filters);

        // Set last, so isLoaded stays false if a getJSONObject call above throws, even though
        // fields assigned before the throw keep their new values.
        loaded = true;

    }

    /**
     * Keys each FieldInfo by its db_name, so a later entry with the same db_name replaces an
     * earlier one. A null array yields an empty map.
     */
    public static HashMap<String, FieldInfo> parseFieldMap(JSONArray array) throws JSONException {
        HashMap<String,FieldInfo> fields = new HashMap<String, FieldInfo>();

        if(array != null) {
            for(int f = 0; f < array.length(); f++) {
                JSONObject json = array.getJSONObject(f);
                FieldInfo field = new FieldInfo(json);
                fields.put(field.dbName, field);
            }
        }
        return fields;
    }

    /**
     * Builds one Listing per JSON object. The primary and secondary fields become the listing's
     * primary and secondary text and are also kept in its field map. _url, id, _full_title and
     * _appid fill their own values and are left out of the map. Every other key is stored in the
     * map as a string. Missing keys leave empty strings or -1.
     */
    public static Listing[] parseItems(JSONArray itemList, String primaryField, String secondaryField) throws JSONException {
        Listing[] items;
        if(itemList == null ) {
            items = new Listing[0];
        } else {
            items = new Listing[itemList.length()];
            for(int i = 0; i < itemList.length(); i++) {
                JSONObject json = itemList.getJSONObject(i);
                String primary = "";
                String secondary = "";
                int id = -1;
                int appId = -1;
                String url = "";
                String fullTitle = "";
                HashMap<String,String> fieldMap = new HashMap<String, String>();

                Iterator<String> it = json.keys();
                while(it.hasNext()) {
                    String dbName = it.next();
                    // This is checked before secondaryField, so when both names are equal only
                    // primary is filled.
                    if(dbName.equals(primaryField)) {
                        primary = json.optString(dbName);
                        fieldMap.put(dbName, json.optString(dbName));
                    } else if(dbName.equals(secondaryField)) {
                        secondary = json.optString(dbName);
                        fieldMap.put(dbName,json.optString(dbName));
                    } else if(dbName.equals("_url")) {
                        url = json.optString(dbName);
                    } else if(dbName.equals("id")) {
                        id = json.optInt(dbName);
                    } else if(dbName.equals("_full_title")) {
                        fullTitle = json.optString(dbName);
                    } else if(dbName.equals("_appid")) {
                        appId = json.optInt(dbName);
                    } else {
                        fieldMap.put(dbName, json.optString(dbName));
                    }
                }

                items[i] = new Listing(appId,id,primary,secondary,url,fullTitle, fieldMap);
            }
        }
        return items;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id clears url and all parsed data. Setting the current id again keeps
     * everything, including the loaded flag.
     */
    public void setId(int id) {
        if(this.id != id) {
            this.id = id;
            url = "";
            reset();
        }
    }

    /**
     * Resets every time, even for the same url, and sets id to -1 so that load accepts any app id
     * in the document.
     */
    public void setUrl(String url) {
        id = -1;
        this.url = url;
        reset();
    }

    /**
     * Returns every parsed value to its empty state. templateFields and headers become null rather
     * than empty arrays, so they need a null or isLoaded check before they are indexed.
     */
    private void reset() {
        loaded = false;
        name = "";
        primaryField = "";
        imageUrl = "";
        singular = "";
        plural = "";
        fieldMap = new HashMap<String,FieldInfo>();
        templateFields = null;
        headers = null;
        sortIndex = 0;
        ascending = false;
        sortOptions = new SortOption[0];
        filters = new Filter2[0];
    }

    public String getName() {
        return name;
    }

    public String getPlural() {
        return plural;
    }

    public String getUrl() {
        return url;
    }

    public String getPrimaryField() {
        return primaryField;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public HashMap<String,FieldInfo> getFieldMap() {
        return fieldMap;
    }

    public String[][] getTemplateFields() {
        return templateFields;
    }

    public String[] getHeaders() {
        return headers;
    }

    public SortOption[] getSortOptions() {
        return sortOptions;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isAscending() {
        return ascending;
    }

    public Filter2[] getFilters() {
        return filters;
    }
}
