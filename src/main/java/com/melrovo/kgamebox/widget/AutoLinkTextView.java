/*
 * A TextView whose URL links are turned into clickable spans that report the URL to a caller's
 * listener. setUrlClickListener rebuilds the current text, replacing each URLSpan with a
 * UrlClickableSpan over the same range, and installs a shared LinkTouchMovementMethod. That
 * movement method fires a link only when the finger lifts within 500 ms of touching down on it.
 * Each span takes its colour from the view's styled link colour or highlight colour, so the
 * listener must be set after the text.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;

public class AutoLinkTextView extends TextView {
    /**
     * Read from index 0 of the AutoLinkTextView styleable. Color.TRANSPARENT means no colour was
     * given, and spans then fall back to the paint's own link colour.
     */
    private int linkColor;
    private boolean enabled;
    private Context context;
    /**
     * Set only by setUrlClickListener; it colours the two special URL values in
     * UrlClickableSpan.updateDrawState.
     */
    private int highlightColor;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLinkTextView);
        linkColor = typedArray.getColor(0,
                Color.TRANSPARENT);
        typedArray.recycle();
        this.context = context;
    }

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    /**
     * Works on the text that is present at call time, so text set later keeps plain URLSpans. If
     * the text is not Spannable, only the movement method and focus change.
     */
    public void setUrlClickListener(UrlClickListener urlClickListener) {
        this.highlightColor = context.getResources().getColor(R.color.msgDetailBlue);
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
        CharSequence originText = getText();

        if (originText instanceof Spannable) {
            int end = originText.length();
            Spannable sp = (Spannable) getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(originText);
            // This clears every span on the copy, not only URL spans. Only the URL ranges, read
            // from the original text, are added back as UrlClickableSpans.
            style.clearSpans();//should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                UrlClickableSpan clickableSpan =
                        new UrlClickableSpan(urlSpan.getURL(), urlClickListener);
                style.setSpan(clickableSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(style);
            // Replaces the LinkMovementMethod set above, so link clicks go through the time check
            // in LinkTouchMovementMethod.
            setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }


    /**
     * Treats a link as clicked only when ACTION_UP lands on it within clickInterval of the
     * ACTION_DOWN that selected it. A longer press is still consumed but does not click.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        /**
         * Time of the last ACTION_DOWN on a link. Because one instance is shared, this value is
         * shared by every view that uses it.
         */
        private long lastClickTime;
        private static final long clickInterval = 500L;
        private static LinkTouchMovementMethod instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Converts touch coordinates into text layout coordinates by removing padding and
                // adding scroll, then maps them to a character offset.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Example: DOWN at t and UP at t+300 ms gives 300 < 500, so the click
                        // fires; UP at t+600 ms does not fire.
                        if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                            link[0].onClick(widget);
                        }
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                        lastClickTime = System.currentTimeMillis();
                    }

                    return true;
                } else {
                    // A touch away from any link clears the highlight and falls through to the
                    // default handling.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }


        /**
         * Created lazily on first use without synchronisation; meant for calls from the UI thread.
         */
        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }
    }

    /**
     * An inner (non-static) class, so it can read the enclosing view's linkColor and
     * highlightColor.
     */
    class UrlClickableSpan extends ClickableSpan {
        private UrlClickListener listener;
        private String url;

        public UrlClickableSpan(String url, UrlClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // These two URL values are drawn in highlightColor with an underline. Every other link
            // is drawn without an underline.
            if (url.equals("clickUpdate") || url.equals("phoneRegister")) {
                ds.setColor(highlightColor);
                ds.setUnderlineText(true);
                return;
            }

            if (linkColor != Color.TRANSPARENT) {
                ds.setColor(linkColor);
            } else {
                ds.setColor(ds.linkColor);
            }
            ds.setUnderlineText(false);
        }

        /**
         * Logs the URL, then forwards it with the clicked view. A null listener makes the click
         * only log.
         */
        @Override
        public void onClick(View widget) {
            ActivityStack.log('i', "AutoLinkTextView", "click url--->" + url);
            if (listener != null) {
                listener.onUrlClick(url, widget);
            }
        }
    }

    public interface UrlClickListener {
        void onUrlClick(String url, View view);
    }

}
