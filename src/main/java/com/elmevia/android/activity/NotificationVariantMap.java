package com.elmevia.android.activity;

import java.util.HashMap;

class NotificationVariantMap extends HashMap<String, Integer>
{
  final StoryWebActivity activity;

  NotificationVariantMap(StoryWebActivity activity)
  {
    this.activity = activity;
    put("notif_enabled", 50);
    put("notif_disabled", 50);
  }
}
