package com.fentedex.batterypro2018.util.fontutil;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import org.xmlpull.v1.XmlPullParser;

import unnamed.IconFontUtils;

/**
 * One glyph of the icon font, read from a res/xml descriptor:
 * {@code <font-icon text="..." textSize="dp" textColor="#argb"/>}.
 */
public class FontIconDrawable extends Drawable {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private int size;

    /**
     * Only the first font-icon tag is read. A missing attribute keeps its default: empty text,
     * size 0 or the paint's current colour.
     */
    public static FontIconDrawable inflate(Context context, int xmlRes) {
        FontIconDrawable drawable = new FontIconDrawable();
        float density = context.getResources().getDisplayMetrics().density;
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "font-icon".equals(parser.getName())) {
                    String text = parser.getAttributeValue(null, "text");
                    String textSize = parser.getAttributeValue(null, "textSize");
                    String textColor = parser.getAttributeValue(null, "textColor");
                    if (text != null) {
                        drawable.text = text;
                    }
                    if (textSize != null) {
                        // textSize is in dp: 24 on a density of 3 gives 72 px.
                        drawable.setTextSize(Float.parseFloat(textSize) * density);
                    }
                    if (textColor != null) {
                        drawable.setTextColor(Color.parseColor(textColor));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a bad number or colour string, becomes one exception that
            // names the resource id.
            throw new IllegalArgumentException("Bad font-icon descriptor " + xmlRes, e);
        } finally {
            // The parser is closed on success and on failure alike.
            parser.close();
        }
        return drawable;
    }

    public FontIconDrawable() {
        paint.setTypeface(IconFontUtils.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * The rounded pixel size serves as both intrinsic width and height, and the bounds reset to a
     * square of that size.
     */
    public void setTextSize(float px) {
        size = Math.round(px);
        paint.setTextSize(px);
        setBounds(0, 0, size, size);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Fits the glyph to the smaller side of the bounds: size 72 in 144x100 bounds gives a
        // scale of 100/72 and a text size of 100. With size 0 the scale stays 1 and the text size
        // is set to 0.
        float scale = size > 0 ? Math.min(b.width(), b.height()) / (float) size : 1f;
        paint.setTextSize(size * scale);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the centre of the glyph's own bounds puts the ink's middle, not its
        // baseline, at the vertical centre. Align CENTER handles the horizontal.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - textBounds.exactCenterY(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyph is painted and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
