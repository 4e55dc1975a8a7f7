/*
 * Loads images and icons from the "images/" folder on the class path and caches each result by
 * file name in a static map. loadImage decodes the file with ImageIO and throws
 * FileNotFoundException when the resource is absent. loadIcon never fails on a missing file: it
 * logs the name and caches an empty ImageIcon in its place. Both methods resolve resources through
 * the class loader captured when the class initializes.
 */
package com.brirador.utils.gui;

import com.brirador.utils.Log;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * a collections of methods for loading images.
 */
public class ImageLoader {

    /**
     * Cache for loadImage, keyed by the bare file name without the "images/" prefix.
     */
    private static Map fileNameToImageMap = new HashMap();
    /**
     * Cache for loadIcon, kept separate from the image cache, so one name can have entries in
     * both.
     */
    private static Map fileNameToImageIconMap = new HashMap();
    public static final String IMAGE_URI = "images/";
    /**
     * Captured once at class initialization. imageLoaderClass has no initializer of its own, so
     * the Class stored here during this step stays cached.
     */
    private static final ClassLoader CLASS_LOADER = (ImageLoader.imageLoaderClass == null ? ImageLoader.imageLoaderClass = classForName("com.brirador.utils.gui.ImageLoader") : ImageLoader.imageLoaderClass).getClassLoader();
    public static final String ALDAVIO_ICON = "PW16x16_blue.png";

    public final static Image loadImage(String fileName) throws IOException {
        // On a cache hit every caller gets the same Image instance.
        Image img = (Image) fileNameToImageMap.get(fileName);
        if (img != null) return img;

        URL imageUrl = CLASS_LOADER.getResource(IMAGE_URI + fileName);
        if (imageUrl == null) {
            throw new FileNotFoundException(fileName);
        }
        // Decoded once per name; later calls come from the map.
        BufferedImage bufferedImg = ImageIO.read(imageUrl);
        fileNameToImageMap.put(fileName, bufferedImg);
        return bufferedImg;
    } //loadImage( String fileName ) 


    public final static ImageIcon loadIcon(String fileName) {
        ImageIcon ii = (ImageIcon) fileNameToImageIconMap.get(fileName);
        if (ii != null) return ii;

        URL imageUrl = CLASS_LOADER.getResource(IMAGE_URI + fileName);
        if (imageUrl == null) {
            // A missing resource is logged once per name. The empty icon is cached below, so later
            // calls return it without looking again.
            Log.info((imageLoaderClass == null ? imageLoaderClass = classForName("com.brirador.utils.gui.ImageLoader") : imageLoaderClass).getName(), "loadIcon", "Cannot load image: " + fileName);
            ii = new ImageIcon();
        } else {
            ii = new ImageIcon(imageUrl);
        }
        fileNameToImageIconMap.put(fileName, ii);
        return ii;
    } //loadIcon( String fileName )


    /**
     * Cache for the Class lookup, filled by the first use.
     */
    static Class imageLoaderClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

//ImageLoader
