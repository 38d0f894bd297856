/*
 * Builds a GradientDrawable through chained calls that set a fill color or gradient colors, a
 * stroke, a corner radius and a gradient type. build returns the same drawable instance, so later
 * calls on the builder still change a drawable that was already handed out.
 */
package com.zaldara.pythonclass.tools.android;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {

  GradientDrawable drawable = new GradientDrawable();

  public ShapeUtil() {

  }

  public ShapeUtil(int color) {
    drawable.setColor(color);
  }

  public ShapeUtil(int[] colors) {
    drawable.setColors(colors);
  }

  public ShapeUtil strokeColor(int strokeWidth, int strokeColor) {
    drawable.setStroke(strokeWidth, strokeColor);
    return this;
  }

  public ShapeUtil radius(float raidus) {
    drawable.setCornerRadius(raidus);
    return this;
  }

  public ShapeUtil color(int color) {
    drawable.setColor(color);
    return this;
  }

  public ShapeUtil gradient(int gradientType, GradientDrawable.Orientation orientation) {
    drawable.setGradientType(gradientType);
    drawable.setOrientation(orientation);
    return this;
  }

  public GradientDrawable build() {
    return drawable;
  }

}
