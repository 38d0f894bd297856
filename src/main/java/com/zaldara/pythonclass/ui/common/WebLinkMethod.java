/*
 * Movement method for TextViews whose text holds URLSpans. A press on a span selects the span's
 * whole range, and a release on it opens the span's url in WebviewActivity instead of the default
 * link handling. Touches that are not a press or release, or that miss every span, go on to
 * LinkMovementMethod. getInstance creates one shared instance lazily and reuses it for every
 * TextView it is set on.
 */
package com.zaldara.pythonclass.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaldara.pythonclass.ui.activity.common.WebviewActivity;

/**
 * LinkMovementMethod是用来管理图文混拍中的链接的对象，当你要显示为图文混排时，调用TextView.setMovementMethod(LinkMovementMethod.getInstance());就能够设置整个TextView实例实现点击其中的链接网址，拨打电话简信息。
 * 但当整个TextView没有一个实例实现了movement的话，反而不响应点击事件。
 */

public class WebLinkMethod extends LinkMovementMethod {

    /**
     * There is one instance per process. It keeps only the application context; a link tap opens
     * the page from the tapped view's context.
     */
    private static WebLinkMethod instance;
    private Context context;

    private WebLinkMethod(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * After the first call the context argument is not used.
     */
    public static MovementMethod getInstance(Context context) {
        if (instance == null) {
            instance = new WebLinkMethod(context);
        }
        return (MovementMethod) instance;
    }

    @Override
    /**
     * 这个方法有三个参数，textView 是发生点击时所在的textView，buffer是textView显示的text，
     * 当点击时候判断是否为URLSpan，如果在当前点击的位置的text是属于URLSpan，则进行处理，否则就返回父类的实现。
     *
     * 参数 motionEvent 这个对象即是我们点击动作产生的事件对象
     *
     * 事件对象有多种动作类型，我们通过getAction来获取它是何种动作，就目前来说他有两种状态： 一是手指只接触到屏幕是的动作， 二是手指由屏幕上拿开产生的动作。
     *
     * 为了区分是那种动作，所以有了关键的三行代码, 我们分别通过getX()和getY()获取该事件发生的坐标，这个坐标是相对于控件的坐标。
     * 然后通过getTotalPaddingLeft和getTotalPaddingTop()通过坐标体系换算成相对于控件的内部坐标。 再有getScrollX和getScrollY的方法换算成相对于文字内容的坐标
     * 所以我们在判断String的位置的时候就需要计算好手指所滑过的位置
     *
     */
    public boolean onTouchEvent(TextView textView, Spannable buffer, MotionEvent motionEvent) {
        int action = motionEvent.getAction();

        // MOVE, CANCEL and any other action skip the span lookup and go straight to the
        // superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            // Worked example: a touch at x=130, in a view with 30 px of total left padding and
            // scrollX 40, becomes 130 - 30 + 40 = 140 px into the text layout.
            // getOffsetForHorizontal turns that into a character offset on the line found from y.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int chartIndex = layout.getOffsetForHorizontal(line, x);

            // 获取在其中设置的URLSpan时设置的url信息。
            URLSpan[] spans = buffer.getSpans(chartIndex, chartIndex, URLSpan.class);
            if (spans.length != 0) {

                /**
                 * 如果是点击事件抬起时，则在WebviewActivity中打开相应url地址， 如果是按下时，则用Selection来设置spans在buffer中的选择区间。
                 *
                 * Selection是一个由Spannable的控制选择的一个类，它提供了两个静态成员START和END，
                 * 这两个成员用于存储在Span中的选择的起始点和结束点，得到他们使用了 getSpanStart和getSpanEnd来获取。
                 *
                 * spans[0]是由于在每个url文字中只有一个url，所以只有一个span。 这样也就能够实现了手指按下时在整个span出有一个被选择的效果。
                 */
                if (action == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(textView.getContext(), WebviewActivity.class);
                    intent.putExtra("url", spans[0].getURL());
                    textView.getContext().startActivity(intent);

                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(spans[0]),
                            buffer.getSpanEnd(spans[0]));
                }
                // Returning true consumes both the press and the release on a span, so the
                // superclass never handles that link itself.
                return true;
            } else {
                // A press or release outside any span clears a selection left by an earlier press,
                // before the superclass handles the event.
                Selection.removeSelection(buffer);
            }

        }

        return super.onTouchEvent(textView, buffer, motionEvent);

    }
}
