/*
 * Formats colors and text for display. It turns a color resource into a "#rrggbb" string, builds
 * Html-styled Spanned text from strings paired with colors, and turns break tags back into
 * newlines.
 */
package com.zaldara.pythonclass.tools.android;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class ThemeUtil {

  /**
   * 颜色值的字符
   *
   * @return 颜色值的字符串
   */
  public static String getColorValue(Context context, int resId) {
    int color = context.getResources().getColor(resId);
    // 去掉透明度，只保留RGB
    color = 0xffffff & color;
    StringBuilder builder = new StringBuilder();
    builder.append("#");
    // Example: 0xFF3366CC masks to 0x3366CC and prints "#3366cc"; %06x keeps leading zeros, so
    // 0xFF0000FF gives "#0000ff".
    builder.append(String.format("%06x", color));
    return builder.toString();
  }

  public static Spanned getHtmlFromStrs(String... keyword) {
    return getHtmlFromStrArray(keyword);
  }

  public static Spanned getHtmlFromStrArray(String[] keyword) {
    String content = "";
    // Reads text and color pairs: even indexes hold text, odd indexes its color, and an empty
    // color adds the text without a font tag. An odd-length array throws on the last index.
    for (int i = 0; i < keyword.length; i += 2) {
      if (TextUtils.isEmpty(keyword[i + 1])) {
        content += keyword[i];
      } else {
        content += "<font color='" + keyword[i + 1] + "'>" + keyword[i] + "</font>";
      }
    }
    content = content.replaceAll("\n", "<br>");
    return Html.fromHtml(content);
  }

  public static Spanned getHtmlFromStrReplace(String... keyword) {
    String content = keyword[0];
    // keyword[0] is the text. Each later pair is a regex pattern and a color, and every match
    // becomes the pattern string wrapped in font and big tags.
    for (int i = 1; i < keyword.length; i += 2) {
      content = content.replaceAll(keyword[i],
          "<font color='" + keyword[i + 1] + "'><big>" + keyword[i] + "</big></font>");
    }
    content = content.replaceAll("\n", "<br>");
    return Html.fromHtml(content);
  }

  public static String getStrReplaceBr(String keyword) {
    String content = keyword;
    content = content.replaceAll("<br>", "\n");
    content = content.replaceAll("</br>", "\n");
    return content;
  }
}
