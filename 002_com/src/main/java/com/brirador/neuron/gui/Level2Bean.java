package com.brirador.neuron.gui;

import java.awt.Color;
import java.io.Serializable;

/**
 * The level 2 colours of one Level2Table, stored per user in the database: a background and a
 * foreground colour for each price tier and a pair for the user's own orders. A new bean holds the
 * default colours. Tier getters clamp out-of-range tiers to the last tier, like TableColorChooser.
 */
public class Level2Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Default tier background colours, the same as TableColorChooser.level2PriceTierColors.
     */
    private static final Color[] DEFAULT_LEVEL2_BACKGROUND_COLORS = {
            Color.yellow,
            Color.red,
            Color.blue,
            Color.green,
            Color.cyan,
            Color.lightGray
    };
    private static final Color DEFAULT_LEVEL2_FOREGROUND_COLOR = Color.black;
    private static final Color DEFAULT_LEVEL2_MY_BACKGROUND_COLOR = Color.darkGray;
    private static final Color DEFAULT_LEVEL2_MY_FOREGROUND_COLOR = Color.white;

    private Color[] level2BackgroundColors;
    private Color[] level2ForegroundColors;
    private Color level2MyBackgroundColor = DEFAULT_LEVEL2_MY_BACKGROUND_COLOR;
    private Color level2MyForegroundColor = DEFAULT_LEVEL2_MY_FOREGROUND_COLOR;

    public Level2Bean() {
        level2BackgroundColors = DEFAULT_LEVEL2_BACKGROUND_COLORS.clone();
        level2ForegroundColors = new Color[DEFAULT_LEVEL2_BACKGROUND_COLORS.length];
        for (int i = 0; i < level2ForegroundColors.length; i++) {
            level2ForegroundColors[i] = DEFAULT_LEVEL2_FOREGROUND_COLOR;
        }
    }

    private static Color getTierColor(Color[] colors, int tier) {
        if (tier < 0 || tier >= colors.length) {
            tier = colors.length - 1;
        }
        return colors[tier];
    }

    /**
     * @return the number of tiers, counted on the background colours
     */
    public int getLevel2TierCount() {
        return level2BackgroundColors.length;
    }

    public Color getLevel2BackgroundColor(int tier) {
        return getTierColor(level2BackgroundColors, tier);
    }

    public Color getLevel2ForegroundColor(int tier) {
        return getTierColor(level2ForegroundColors, tier);
    }

    public void setLevel2BackgroundColors(Color[] level2BackgroundColors) {
        this.level2BackgroundColors = level2BackgroundColors;
    }

    public void setLevel2ForegroundColors(Color[] level2ForegroundColors) {
        this.level2ForegroundColors = level2ForegroundColors;
    }

    public Color getLevel2MyBackgroundColor() {
        return level2MyBackgroundColor;
    }

    public void setLevel2MyBackgroundColor(Color level2MyBackgroundColor) {
        this.level2MyBackgroundColor = level2MyBackgroundColor;
    }

    public Color getLevel2MyForegroundColor() {
        return level2MyForegroundColor;
    }

    public void setLevel2MyForegroundColor(Color level2MyForegroundColor) {
        this.level2MyForegroundColor = level2MyForegroundColor;
    }

    public Color getDefaultLevel2BackgroundColor(int tier) {
        return getTierColor(DEFAULT_LEVEL2_BACKGROUND_COLORS, tier);
    }

    public Color getDefaultLevel2ForegroundColor(int tier) {
        return DEFAULT_LEVEL2_FOREGROUND_COLOR;
    }

    public Color getDefaultLevel2MyBackgroundColor() {
        return DEFAULT_LEVEL2_MY_BACKGROUND_COLOR;
    }

    public Color getDefaultLevel2MyForegroundColor() {
        return DEFAULT_LEVEL2_MY_FOREGROUND_COLOR;
    }
}
