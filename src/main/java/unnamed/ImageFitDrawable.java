package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Draws the bitmap scaled to the view's width, with a height set by aspectRatio, and resizes the
 * host ImageView's layout height to match.
 */
public final class ImageFitDrawable extends BitmapDrawable {

    private boolean sizeSynced;

    private WeakReference<ImageView> viewRef;
    private float aspectRatio;
    private Matrix scaleMatrix;
    private int lastBitmapWidth;
    private float verticalBias;

    public ImageFitDrawable(Resources resources, Bitmap bitmap, ImageView imageView, float aspectRatio, float verticalBias) {
        super(resources, bitmap);

        // Held weakly so the drawable does not keep the view alive; draw falls back to plain
        // drawing once it is cleared.
        this.viewRef = new WeakReference<>(imageView);
        this.aspectRatio = aspectRatio;
        this.verticalBias = verticalBias;

        // MATRIX scale type lets draw place the bitmap itself; the identity matrix keeps the view
        // from adding its own transform.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(new Matrix());
        // Passing false leaves sizeSynced unset, so the first draw still resizes once the view has
        // a real width.
        updateViewHeight(imageView, bitmap, false);
    }

    private int computeScaledSize(int bitmapWidth, int bitmapHeight, int viewWidth) {
        float aspectRatioValue;
        // Float.MAX_VALUE means "use the bitmap's own height/width ratio"; e.g. 400x300 bitmap in
        // an 800px-wide view gives 600.
        if (this.aspectRatio == Float.MAX_VALUE) {
            aspectRatioValue = (bitmapHeight / (float) bitmapWidth);
        } else {
            aspectRatioValue = this.aspectRatio;
        }
        return (int) (viewWidth * aspectRatioValue);
    }

    private static int getViewWidth(ImageView imageView) {
        // An explicit positive layout width wins over the measured width; MATCH_PARENT and
        // WRAP_CONTENT are negative and fall through.
        int viewWidth = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
        if (viewWidth <= 0) {
            viewWidth = imageView.getWidth();
        }
        // A zero or negative width is returned unchanged so callers can treat it as "not laid out
        // yet".
        if (viewWidth > 0) {
            viewWidth -= imageView.getPaddingLeft() + imageView.getPaddingRight();
        }
        return viewWidth;
    }

    private void updateViewHeight(ImageView imageView, Bitmap bitmap, boolean renamedParam) {
        int viewWidth = getViewWidth(imageView);
        // Before layout there is no width to scale against; the height is left alone.
        if (viewWidth <= 0) {
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int scaledHeight = computeScaledSize(bitmapWidth, bitmapHeight, viewWidth);
        int totalHeight = scaledHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Only calls setLayoutParams on a real change, since each call requests a new layout pass.
        if (totalHeight != layoutParams.height) {
            layoutParams.height = totalHeight;
            imageView.setLayoutParams(layoutParams);
        }
        // Marks the height as synced only when called from draw, so later draws skip the resize.
        if (renamedParam) {
            sizeSynced = true;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        ImageView imageView = viewRef != null ? viewRef.get() : null;
        boolean hasAspectRatio = aspectRatio != 0.0F;

        // An aspect ratio of 0 disables the custom fit and draws like a normal BitmapDrawable.
        if (!hasAspectRatio || imageView == null) {
            super.draw(canvas);
            return;
        }

        Bitmap bitmap = getBitmap();
        int bitmapWidth = bitmap.getWidth();
        Matrix currentMatrix = null;

        // The matrix is rebuilt only when missing or when the bitmap width changed; otherwise the
        // cached one is reused.
        if (scaleMatrix == null || bitmapWidth != lastBitmapWidth) {
            int bitmapHeight = bitmap.getHeight();
            int viewWidth = getViewWidth(imageView);
            int scaledHeight = computeScaledSize(bitmapWidth, bitmapHeight, viewWidth);

            // Any zero size would divide by zero or give an empty matrix, so nothing is drawn in
            // that case.
            if (bitmapWidth > 0 && bitmapHeight > 0 && viewWidth > 0 && scaledHeight > 0) {
                float scaleFactor;

                if (scaleMatrix == null || bitmapWidth != lastBitmapWidth) {
                    scaleMatrix = new Matrix();
                    float translateX;
                    float translateY;

                    // Cross-multiplied ratio test: the bitmap is at least as wide as the target
                    // box, so fitting the height leaves spare width.
                    if (bitmapWidth * scaledHeight >= viewWidth * bitmapHeight) {
                        // 세로 스케일을 기준으로 가로 쪽 빈 공간을 중앙 정렬
                        scaleFactor = scaledHeight / (float) bitmapHeight;
                        translateY = 0;
                        translateX = (viewWidth - bitmapWidth * scaleFactor) * 0.5f;
                    } else {
                        // 가로 스케일을 기준으로 세로 쪽 빈 공간을 위/아래 보정
                        scaleFactor = viewWidth / (float) bitmapWidth;
                        // bias scales the negative overflow: 0.5 centers, 0 aligns the top. In
                        // auto mode a ratio of 1 gives 0.5 and a ratio of 1.5 or more gives 0.25.
                        float bias = (verticalBias != Float.MAX_VALUE)
                                ? (1.0f - verticalBias) / 2
                                : (1.5f - Math.max(1f, Math.min(1.5f, bitmapHeight / (float) bitmapWidth))) / 2 + 0.25f;

                        translateX = 0;
                        translateY = (scaledHeight - bitmapHeight * scaleFactor) * bias;
                    }

                    scaleMatrix.setScale(scaleFactor, scaleFactor);
                    scaleMatrix.postTranslate(translateX, translateY);
                    lastBitmapWidth = bitmapWidth;
                }

                currentMatrix = scaleMatrix;
            }
        } else {
            currentMatrix = scaleMatrix;
        }

        if (currentMatrix != null) {
            int paddingTop = imageView.getPaddingTop() + imageView.getPaddingBottom();
            int paddingLeft = imageView.getPaddingLeft() + imageView.getPaddingRight();

            if (paddingTop > 0 || paddingLeft > 0) {
                // Clipping to the padded size keeps the overflowing scaled bitmap out of the
                // padding area.
                canvas.clipRect(0, 0, imageView.getWidth() - paddingLeft, imageView.getHeight() - paddingTop);
            }

            canvas.drawBitmap(bitmap, currentMatrix, getPaint());
        }

        // Runs after drawing because the view width is only reliable once the view has been laid
        // out.
        if (!sizeSynced) {
            updateViewHeight(imageView, bitmap, true);
        }
    }
}
