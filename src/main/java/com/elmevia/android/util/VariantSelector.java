/*
 * Assigns each named test a variant and keeps that choice stable. chooseVariant first checks the
 * in-memory cache of choices. On a miss it reuses or creates a per-test selector, which returns
 * the default once the end date has passed. Otherwise the selector draws a weighted random
 * variant, caches it with the end time as expiry, and writes the whole cache to preferences as
 * comma-separated "name:value:expiry" records. loadCache restores that string at start-up and
 * drops expired records. Both maps are static and shared without locking.
 */
package com.elmevia.android.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class VariantSelector {
    /**
     * The first call for a test name fixes its end date, default and weights; later arguments for
     * that name are ignored.
     */
    private static HashMap<String,VariantSelector> selectorCache = new HashMap<String, VariantSelector>();
    private static HashMap<String,CachedVariant> cachedChoices = new HashMap<String, CachedVariant>();

    private String testName;
    private long endTime;
    private String defaultValue;
    private Map<String,Float> weights;

    public VariantSelector(String tag,String endDateStr,String defaultValueStr,Map<String,Integer> weights) {
        this.testName = tag;
        this.endTime = parseDate(endDateStr);
        this.defaultValue = defaultValueStr;
        this.weights = normalizeWeights(weights);
    }

    public String currentValue(Context context) {
        String value;
        // After the end time the default is returned and nothing is cached, so each call checks
        // again.
        if (System.currentTimeMillis() >= endTime)
            value = defaultValue;
        else {
            value = randomChoice(weights);
            CachedVariant var = new CachedVariant(testName, value, endTime);
            cachedChoices.put(testName, var);
            saveCache(context);
        }

        return value;
    }

    private static long parseDate(String dateStr) {
        long date;
        try {
            // Parsed as month-day-year with dashes, at midnight in the default time zone.
            date = new SimpleDateFormat("MM-dd-yyyy").parse(dateStr).getTime();
        }
        catch (ParseException ex) {
            // if it couldn't be parsed, just declare the test dead
            date = System.currentTimeMillis();
        }
        return date;
    }

    private static Map<String,Float> normalizeWeights(Map<String,Integer> weights) {
        Map<String,Float> normalized = new HashMap<String, Float>();

        int total = 0;
        for (Map.Entry<String,Integer> item : weights.entrySet())
            total += item.getValue();
        // The floor of 1 avoids dividing by zero for an empty map or all-zero weights. For
        // example, {A:1, B:3} gives a total of 4, so A gets 0.25 and B gets 0.75.
        total = Math.max(total, 1);

        for (Map.Entry<String,Integer> item : weights.entrySet())
            normalized.put(item.getKey(), (float)item.getValue() / total);

        return normalized;
    }

    private static String randomChoice(Map<String,Float> weights) {
        // Walks cumulative shares in map order. With A at 0.25 and B at 0.75, a rand of 0.6 passes
        // A's sum of 0.25 and stops at B's 1.0. If float rounding leaves the sum short of rand,
        // the last entry is kept; an empty map gives null.
        double rand = Math.random();
        String chosen = null;

        float sum = 0;
        for (Map.Entry<String,Float> item : weights.entrySet()) {
            sum += item.getValue();
            if (rand < sum) {
                chosen = item.getKey();
                break;
            }
            chosen = item.getKey();
        }

        return chosen;
    }

    public static void loadCache(Context context) {
        String abTags = AppPrefs.getAbTags(context);
        // An empty stored string splits into one empty piece, which fails parsing and is skipped.
        String[] tags = abTags.split(",");
        boolean deleted = false;
        for (int i = 0; i < tags.length; i++) {
            try {
                CachedVariant var = new CachedVariant(tags[i]);
                // Expired records are left out, and the store is rewritten only when at least one
                // expired. Malformed records are skipped but stay stored until such a rewrite.
                if (var.expiry < System.currentTimeMillis())
                    deleted = true;
                else
                    cachedChoices.put(var.name, var);
            }
            catch (Exception e) {
                // just leave it out of the list
            }
        }

        if (deleted)
            saveCache(context);
    }

    private static void saveCache(Context context) {
        StringBuilder builder = new StringBuilder();
        for (CachedVariant var : cachedChoices.values()) {
            if (builder.length() > 0)
                builder.append(",");
            builder.append(var.toString());
        }

        AppPrefs.setAbTags(context, builder.toString());
    }

    /**
     * Returns the live map, not a copy. Changes made through it affect later chooseVariant calls
     * but are not saved.
     */
    public static Map<String,CachedVariant> getCache() { return cachedChoices; }

    public static void clearCached(Context context, String testName) {
        // After removal, the next chooseVariant for this test draws again if its end time has not
        // passed.
        CachedVariant cached = cachedChoices.remove(testName);
        if (cached != null)
            saveCache(context);
    }

    public static String chooseVariant(Context context,
                                       String testName,
                                       String endDate,
                                       String defaultValue,
                                       Map<String,Integer> variants) {
        String value;
        CachedVariant cached = cachedChoices.get(testName);
        if (cached != null)
            value = cached.value;
        else {
            VariantSelector selector = selectorCache.get(testName);
            if (selector == null) {
                selector = new VariantSelector(testName, endDate, defaultValue, variants);
                selectorCache.put(testName, selector);
            }

            value = selector.currentValue(context);
        }

        return value;
    }

    public static class CachedVariant {
        public String name;
        public String value;
        public long expiry;

        public CachedVariant(String name, String value, long expiry) {
            this.name = name;
            this.value = value;
            this.expiry = expiry;
        }

        public CachedVariant(String chunk) throws Exception {
            // A name or value containing ':' gives more than three pieces and is rejected here.
            // One containing ',' is split apart by loadCache before it gets here.
            String[] segs = chunk.split(":");
            if (segs.length != 3)
                throw new Exception();

            name = segs[0];
            value = segs[1];
            // A non-numeric expiry throws NumberFormatException, which loadCache catches.
            expiry = Long.parseLong(segs[2]);
        }

        @Override
        public String toString() {
            return name + ":" + value + ":" + expiry;
        }
    }
}
