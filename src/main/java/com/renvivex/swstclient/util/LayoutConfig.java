/*
 * Holds grid and spacing parameters in a lazily created singleton. getInstance triggers
 * InstanceHolder's class initialisation, and its constructor reads every value once from the
 * application's resources through AppContext. Counts come from integer and boolean resources, and
 * spacings are pixel sizes from dimension resources, so the values match the configuration in
 * effect at that first read.
 */
package com.renvivex.swstclient.util;

import android.content.res.Resources;

import com.renvivex.swstclient.R;

import app.AppContext;

// 布局参数只在首次使用时从资源中读取一次
public class LayoutConfig {

    private int columnCount;
    private int rowCount;
    private boolean enabled;
    private int itemSpacing;
    private int itemSpacingSmall;
    private int itemSpacingLarge;
    private int spanCountSmall;
    private int spanCountLarge;
    private int edgeSpacing;
    private int edgeSpacingSmall;

    public int getSpanCountSmall() {
        return spanCountSmall;
    }

    public int getEdgeSpacingSmall() {
        return edgeSpacingSmall;
    }

    public int getGridSpanCountLarge() {
        return spanCountLarge;
    }

    public int getItemSpacingLarge() {
        return itemSpacingLarge;
    }

    public int getItemSpacingSmall() {
        return itemSpacingSmall;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getEdgeSpacing() {
        return edgeSpacing;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private LayoutConfig() {
        loadResources();
    }

    /**
     * The JVM initialises this nested class once, on first access and without races between
     * threads, so no locking is needed and nothing is read before getInstance is called.
     */
    private static class InstanceHolder {
        private static final LayoutConfig INSTANCE = new LayoutConfig();

        static LayoutConfig get() {
            return LayoutConfig.InstanceHolder.INSTANCE;
        }
    }

    public static LayoutConfig getInstance() {
        return LayoutConfig.InstanceHolder.get();
    }

    private void loadResources(){
        // AppContext's app service must already be available when getInstance is first called.
        Resources resources = AppContext.getAppService().getContext().getResources();
        enabled = resources.getBoolean(R.bool.enable_wide_screen);
        columnCount = resources.getInteger(R.integer.app_grid_column);
        rowCount = resources.getInteger(R.integer.app_grid_row);

        spanCountSmall =  resources.getInteger(R.integer.settings_customize_span_count_small);
        spanCountLarge = resources.getInteger(R.integer.settings_customize_span_count_large);

        // getDimensionPixelSize rounds each dimension to whole pixels, and a nonzero dimension
        // yields at least one pixel.
        itemSpacing = resources.getDimensionPixelSize(R.dimen.app_item_horizontal_margin);
        itemSpacingSmall = resources.getDimensionPixelSize(R.dimen.app_item_horizontal_margin_small);
        itemSpacingLarge = resources.getDimensionPixelSize(R.dimen.app_item_horizontal_margin_large);
        edgeSpacing = resources.getDimensionPixelSize(R.dimen.app_grid_margin);
        edgeSpacingSmall = resources.getDimensionPixelSize(R.dimen.app_grid_margin_small);
    }
}
