/*
 * Draws a project's layers onto the canvas, each bitmap placed by its own matrix, and outlines
 * selected layers with a half-transparent accent-coloured stroke. The paint and the outline offset
 * are set up once in the constructor, with dp sizes converted to pixels. Nothing is drawn until
 * setProject supplies a project. The layer list is walked from its end to its start, so the first
 * layer in the list is painted last and ends up on top.
 */
package com.selrito.photomontage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrito.photomontage.R;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.GenericGraphicalObject;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.util.Generic;

import java.util.Iterator;

public class PhotomontageImageView extends View {

    /**
     * Anti-aliased, dithered stroke paint for selection outlines; the constructor sets its colour,
     * width, cap and alpha.
     */
    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Project project;
    /**
     * Offset passed to getPoints for every outline; holds 8 dp converted to pixels.
     */
    float mPointOffset;

    public PhotomontageImageView(Context context) {
        super(context);
        pathPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(Generic.dpToPx(getContext(), 4f));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 125 of 255 makes the outline about half transparent over the layer below.
        pathPaint.setAlpha(125);
        mPointOffset = Generic.dpToPx(getContext(), 8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (project == null) {
            return;
        }
        Layer lastSelectedLayer = null;
        // The descending walk paints from the list's last element to its first, so earlier layers
        // cover later ones.
        Iterator<Layer> iterator = project.getLayerList().descendingIterator();
        while (iterator.hasNext()) {
            Layer layer = iterator.next();
            GenericGraphicalObject genericGraphicalObject = layer.genericGraphicalObject;
            try {
                canvas.drawBitmap(genericGraphicalObject.currentBitmap, genericGraphicalObject.matrix, XApplication.DEFAULT_BITMAP_PAINT);
            } catch (RuntimeException e) {
                // a layer that cannot be drawn is skipped, its selection outline is still handled
            }
            if (layer.isSelected()) {
                lastSelectedLayer = layer;
                // More layers remain to be painted over this one, so its outline is drawn now and
                // may be covered by them.
                if (iterator.hasNext()) {
                    // The eight values are read as four x,y corners, joined 0 to 1 to 2 to 3 and
                    // back to 0 to close the frame.
                    float points[] = layer.getGenericGraphicalObject().getPoints(mPointOffset);
                    canvas.drawLine(points[0], points[1], points[2], points[3], pathPaint);
                    canvas.drawLine(points[2], points[3], points[4], points[5], pathPaint);
                    canvas.drawLine(points[4], points[5], points[6], points[7], pathPaint);
                    canvas.drawLine(points[6], points[7], points[0], points[1], pathPaint);
                }
            }
        }
        // Holds the selected layer met last in the walk, the one nearest the list start; outlining
        // it after all bitmaps keeps its frame uncovered, and with no selected layer nothing extra
        // is drawn.
        if (lastSelectedLayer != null) {
            float points[] = lastSelectedLayer.getGenericGraphicalObject().getPoints(mPointOffset);
            canvas.drawLine(points[0], points[1], points[2], points[3], pathPaint);
            canvas.drawLine(points[2], points[3], points[4], points[5], pathPaint);
            canvas.drawLine(points[4], points[5], points[6], points[7], pathPaint);
            canvas.drawLine(points[6], points[7], points[0], points[1], pathPaint);
        }
    }

    /**
     * Only stores the project; no redraw is requested here, so the caller must trigger one.
     */
    public void setProject(Project project) {
        this.project = project;
    }
}
