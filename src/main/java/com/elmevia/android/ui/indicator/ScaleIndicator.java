package com.elmevia.android.ui.indicator;

import android.content.Context;

import com.elmevia.android.model.FieldInfo;

public abstract class ScaleIndicator extends MeterView {

  public ScaleIndicator(Context context, FieldInfo fieldInfo) {
    super(context, fieldInfo);
  }

  /**
   * Maps a raw value to 0..1 according to calc. With fewer than 21 percentiles or an unknown calc
   * the result is 0.
   */
  @Override public float convertValue(float value, float[] percentiles,
      String calc, int highGood) {
    float percentage = 0.0f;
    if (percentiles != null && percentiles.length >= 21) {

      float min = percentiles[0];
      float max = percentiles[percentiles.length-1];
      int percent = 0;

      if (calc.equals("medians")) {
        // Entries 0..20 are 5% steps. The highest index whose entry is <= the value wins, e.g. a
        // value between entries 12 and 13 gives 60.
        for (int i = 20; i >= 0; --i) {
          if (value >= percentiles[i]) {
            percent = i * 5;
            break;
          }
        }
      } else if (calc.equals("chop")) {
        // Scales between entries 1 and 19, so a value at entry 1 gives 0 and one at entry 19 gives
        // 100.
        percent = (int) ((value - percentiles[1])
            / (percentiles[19] - percentiles[1]) * 100.0f);
      } else if (calc.equals("percent")) {
        percent = (int) value;
      } else if (calc.equals("minmax")) {
        percent = (int) ((value - min) / (max - min) * 100.0f);
      } else if (calc.equals("zero")) {
        percent = (int) (value / max * 100.0f);
      }  else if (calc.equals("allmax")) {
        // allmax is all or nothing: 0 when highGood is -1, otherwise 100.
        if (highGood == -1) {
          percent = 0;
        } else {
          percent = 100;
        }
      }  else if (calc.equals("zeroten")) {
        // The value is truncated before scaling, e.g. 7.9 gives 70 here, and 3 gives 60 for
        // zerofive.
        percent = ((int) value) * 10;
      }  else if (calc.equals("zerofive")) {
        percent = ((int) value) * 20;
      }
      // Results are clamped to 0..100 and then turned into a fraction.
      if (percent < 0) {
        percent = 0;
      }
      percentage = ((percent > 100) ? 100 : percent) / 100.0f;
    }
    return percentage;
  }

  /**
   * highGood -2 always returns -1. highGood -1 reverses the order so high levels give RED.
   * Otherwise 0.70 and above gives GREEN, 0.35 and above gives YELLOW, and lower gives RED.
   */
  @Override public int pickColor(float valueLevel, int highGood) {
    if (highGood == -2) {
      return -1;
    } else  if (highGood == -1) {
      return (valueLevel >= 0.70) ? RED : (valueLevel >= 0.35) ? YELLOW : GREEN;
    } else {
      return (valueLevel >= 0.70) ? GREEN : (valueLevel >= 0.35) ? YELLOW : RED;
    }
  }
}
