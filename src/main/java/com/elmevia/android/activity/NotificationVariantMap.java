/*
 * Maps the two notification variant names to the same value, 50, for variant selection.
 */
package com.elmevia.android.activity;

import java.util.HashMap;

class NotificationVariantMap extends HashMap<String, Integer>
{
  NotificationVariantMap()
  {
    put("notif_enabled", 50);
    put("notif_disabled", 50);
  }
}
