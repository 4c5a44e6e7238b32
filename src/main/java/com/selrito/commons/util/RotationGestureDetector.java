package com.selrito.commons.util;

import android.view.MotionEvent;

/**
 * Two-finger rotation. getAngle is the angle in degrees, in (-180, 180], between the line through
 * the two fingers when the second one went down and that line now; counter-clockwise on screen is
 * positive. If one finger lifts and another goes down in the same gesture, the angle carries on
 * from where it was.
 */
public class RotationGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener mListener;
    private int mPointerId1 = INVALID_POINTER_ID;
    private int mPointerId2 = INVALID_POINTER_ID;
    private float mInitialAngle;
    private float mAngle;

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerId1 = event.getPointerId(event.getActionIndex());
                mPointerId2 = INVALID_POINTER_ID;
                mAngle = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.findPointerIndex(mPointerId1) >= 0 && mPointerId2 == INVALID_POINTER_ID) {
                    mPointerId2 = event.getPointerId(event.getActionIndex());
                    mInitialAngle = lineAngle(event) + mAngle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.findPointerIndex(mPointerId1) >= 0 && event.findPointerIndex(mPointerId2) >= 0) {
                    float angle = mInitialAngle - lineAngle(event);
                    angle %= 360;
                    if (angle <= -180) angle += 360;
                    if (angle > 180) angle -= 360;
                    mAngle = angle;
                    if (mListener != null)
                        mListener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                if (pointerId == mPointerId1) {
                    mPointerId1 = mPointerId2;
                    mPointerId2 = INVALID_POINTER_ID;
                } else if (pointerId == mPointerId2) {
                    mPointerId2 = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * Screen angle in degrees of the line from the first tracked finger to the second.
     */
    private float lineAngle(MotionEvent event) {
        int index1 = event.findPointerIndex(mPointerId1);
        int index2 = event.findPointerIndex(mPointerId2);
        return (float) Math.toDegrees(Math.atan2(event.getY(index2) - event.getY(index1),
                event.getX(index2) - event.getX(index1)));
    }
}
