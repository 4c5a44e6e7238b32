/* Stand-in for the sephiroth tooltip library, not the real library: shows its text beside the anchor. */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tooltip is a text box laid over the activity's decor view, beside its anchor on the side the
 * gravity names (centred when there is no anchor). A touch closes it as its close policy says.
 * Arrow, overlay and floating animation are accepted and not drawn.
 */
public final class Tooltip {
    private static final List<TooltipViewImpl> sShown = new ArrayList<>();

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    /**
     * Removes every tooltip made with this context.
     */
    public static void removeAll(Context context) {
        for (TooltipViewImpl tooltip : new ArrayList<>(sShown)) {
            if (tooltip.getContext() == context) tooltip.remove();
        }
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void remove();
    }

    /**
     * What a touch inside or outside the text does: close the tooltip, and consume the touch.
     */
    public static class ClosePolicy {
        private boolean mInsideClose;
        private boolean mInsideConsume;
        private boolean mOutsideClose;
        private boolean mOutsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            mInsideClose = close;
            mInsideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            mOutsideClose = close;
            mOutsideConsume = consume;
            return this;
        }
    }

    public static class AnimationBuilder {
        public static final AnimationBuilder SLOW = new AnimationBuilder();

        private AnimationBuilder() {
        }
    }

    public static class Builder {
        private final int mId;
        private View mAnchor;
        private Gravity mGravity = Gravity.BOTTOM;
        private ClosePolicy mClosePolicy = new ClosePolicy();
        private long mShowDuration;
        private long mActivateDelay;
        private long mShowDelay;
        private boolean mFitToScreen;
        private CharSequence mText;

        public Builder(int id) {
            mId = id;
        }

        public Builder anchor(View anchor, Gravity gravity) {
            mAnchor = anchor;
            mGravity = gravity;
            return this;
        }

        /**
         * showDuration in ms; 0 keeps the tooltip until it is closed.
         */
        public Builder closePolicy(ClosePolicy closePolicy, long showDuration) {
            mClosePolicy = closePolicy;
            mShowDuration = showDuration;
            return this;
        }

        /**
         * Touches in the first activateDelay ms after showing do not close the tooltip.
         */
        public Builder activateDelay(long activateDelay) {
            mActivateDelay = activateDelay;
            return this;
        }

        public Builder showDelay(long showDelay) {
            mShowDelay = showDelay;
            return this;
        }

        public Builder fitToScreen(boolean fitToScreen) {
            mFitToScreen = fitToScreen;
            return this;
        }

        public Builder text(Resources resources, int textResId) {
            mText = resources.getText(textResId);
            return this;
        }

        /**
         * The flag is ignored here and no arrow is drawn, whereas the library draws a pointer
         * toward the anchor when it is true.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /**
     * A full-size transparent layer that holds the text and sees every touch first.
     */
    private static class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder mBuilder;
        private final TextView mTextView;
        private final Runnable mRemoveRunnable = this::remove;
        private long mShownAt;

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            mBuilder = builder;
            final float density = getResources().getDisplayMetrics().density;
            final GradientDrawable background = new GradientDrawable();
            background.setColor(0xE6333333);
            background.setCornerRadius(4 * density);
            mTextView = new TextView(context);
            mTextView.setId(builder.mId);
            mTextView.setText(builder.mText);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setBackground(background);
            final int padding = (int) (12 * density);
            mTextView.setPadding(padding, padding, padding, padding);
            mTextView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 4);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show() {
            final Activity activity = findActivity(getContext());
            if (activity == null || sShown.contains(this)) return;
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            sShown.add(this);
            decor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!sShown.contains(TooltipViewImpl.this)) return;
                    decor.addView(TooltipViewImpl.this, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mShownAt = System.currentTimeMillis();
                    if (mBuilder.mShowDuration > 0) postDelayed(mRemoveRunnable, mBuilder.mShowDuration);
                }
            }, mBuilder.mShowDelay);
        }

        @Override
        public void remove() {
            sShown.remove(this);
            removeCallbacks(mRemoveRunnable);
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            final int width = mTextView.getWidth();
            final int height = mTextView.getHeight();
            float x = (getWidth() - width) / 2f;
            float y = (getHeight() - height) / 2f;
            final View anchor = mBuilder.mAnchor;
            if (anchor != null && anchor.isAttachedToWindow()) {
                final int[] anchorLocation = new int[2];
                final int[] location = new int[2];
                anchor.getLocationInWindow(anchorLocation);
                getLocationInWindow(location);
                final float anchorLeft = anchorLocation[0] - location[0];
                final float anchorTop = anchorLocation[1] - location[1];
                x = anchorLeft + (anchor.getWidth() - width) / 2f;
                y = anchorTop + (anchor.getHeight() - height) / 2f;
                switch (mBuilder.mGravity) {
                    case LEFT: x = anchorLeft - width; break;
                    case RIGHT: x = anchorLeft + anchor.getWidth(); break;
                    case TOP: y = anchorTop - height; break;
                    case BOTTOM: y = anchorTop + anchor.getHeight(); break;
                    default: break;
                }
            }
            if (mBuilder.mFitToScreen) {
                x = Math.max(0, Math.min(x, getWidth() - width));
                y = Math.max(0, Math.min(y, getHeight() - height));
            }
            mTextView.setX(x);
            mTextView.setY(y);
        }

        /**
         * Sees a gesture's first touch before the views below; closing is posted, as the layer
         * must not leave its parent while the parent dispatches. A touch not consumed goes on to
         * the views below.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
            if (System.currentTimeMillis() - mShownAt < mBuilder.mActivateDelay) return false;
            final ClosePolicy policy = mBuilder.mClosePolicy;
            final boolean inside = event.getX() >= mTextView.getX() && event.getX() < mTextView.getX() + mTextView.getWidth()
                    && event.getY() >= mTextView.getY() && event.getY() < mTextView.getY() + mTextView.getHeight();
            if (inside ? policy.mInsideClose : policy.mOutsideClose) post(mRemoveRunnable);
            return inside ? policy.mInsideConsume : policy.mOutsideConsume;
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) return (Activity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
