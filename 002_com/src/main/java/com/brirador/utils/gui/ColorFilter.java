package com.brirador.utils.gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class for filtering color of image loaded.
 * 
 */
public class ColorFilter extends RGBImageFilter
{
    /**
     * Target colour in HSB form; every visible pixel is painted with it.
     */
    private float hue;
    
    private float saturation;    
    
    private float brightness;

    public ColorFilter(Color c)
    {
        float[] vals = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        this.hue = vals[0];
        this.saturation = vals[1];
        this.brightness = vals[2];
        // filterRGB never reads x or y, so palette images can be filtered by colour entry instead
        // of per pixel.
        this.canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        // The alpha byte is kept so the icon's shape and soft edges survive.
        int alpha = (rgb & 0xff000000);

        // Fully transparent pixels are left unchanged.
        if (alpha == 0)
        {
            return rgb;
        }
        
        // All three components are overwritten below, so the output depends only on the target
        // colour and this pixel's alpha.
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);

        hsb[0] = this.hue;
        hsb[1] = this.saturation;
        hsb[2] = this.brightness;

        // HSBtoRGB returns an opaque alpha, which the mask drops. For example, a pixel 0x80123456
        // recoloured to red gives 0x80FF0000.
        return Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0xffffff | alpha;        
    }

    /**
     * Change color of given icon, returns a new icon.
     * 
     *   
     * @param i                   Icon to be changed color.
     * @param newBackgroundColor  New color of the non-transparent pixels.
     * @return                    The recolored icon.
     */
    public static Icon changeIconColor(Icon i, Color newBackgroundColor)
    {
        ColorFilter filter = new ColorFilter(newBackgroundColor);
        // Only ImageIcon is accepted; any other Icon throws ClassCastException.
        Image img = ((ImageIcon) i).getImage();
        ImageProducer prod = new FilteredImageSource(img.getSource(), filter);
        Image newImg = Toolkit.getDefaultToolkit().createImage(prod);
        
        return new ImageIcon(newImg);
    }  
} // End class ColorFilter.
