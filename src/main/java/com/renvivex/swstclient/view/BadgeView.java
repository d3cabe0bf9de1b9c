/*
 * A FrameLayout holding an icon image and a separate badge image, inflated from badge_view, that
 * marks the icon by toggling the badge's visibility. The icon comes from the HintView_icon XML
 * attribute or is set in code.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.swstclient.R;

public class BadgeView extends FrameLayout {
    private ImageView iconView;
    private ImageView badgeView;

    public BadgeView(@NonNull Context context) {
        this(context, null);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // attachToRoot is true, so the returned view is this layout and the lookups find the
        // inflated children.
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.badge_view, this, true);
        iconView = contentView.findViewById(R.id.icon_view);
        badgeView = contentView.findViewById(R.id.badge_view);

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.HintView
        );
        Drawable icon = typedArray.getDrawable(R.styleable.HintView_icon);
        // The XML icon becomes the icon view's background, while setIconDrawable sets its image,
        // so both can show at once.
        if (icon != null) iconView.setBackground(icon);
        typedArray.recycle();
    }

    public void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }

    public boolean isBadgeVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both report false.
        return badgeView.getVisibility() == View.VISIBLE;
    }

    public void showBadge() {
        badgeView.setVisibility(View.VISIBLE);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the layout is inflated once per instance.
        initFromAttributes(attrs);
    }
}
