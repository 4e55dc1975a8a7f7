package com.brirador.utils.gui;

import com.brirador.utils.LRUCacheMap;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.gui.customimages.util.ImageUtil;
import com.aldavio.themes.ThemeFactory;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * ImageLoader loads images through a class loader that also searches the
 * custom image folder inside PropertyFile.getWorkspaceDir().
 * Loaded images, and failed loads, are cached by resource name.
 *
 * images contains all images, and icons contains the icons subset.
 */
public class ImageLoader
{
	/**
	 * Sub-folder name inside PropertyFile.getWorkspaceDir() holding
	 * custom images.
	 */
	public static final String IMG_CONSTANT = "img";
	/** Sub-folder relative to PropertyFile.getWorkspaceDir() supporting custom columns */
	public static final String CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER = PropertyFile.getInstance().getWorkspaceDir() + File.separator + IMG_CONSTANT;
	/** All images. */
	public static final String IMAGES_DIR = "images/";
	/** Icon subset. */
	public static final String ICONS_DIR  = "images/icons/";
	/**
	 * Make sure the custom image folder exists.
	 */
	static{
		// A failure here is only logged, so class initialization still succeeds and lookups still
		// go through the parent class loader.
		try{
			ImageUtil.ensureAndCheckDirectory(CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER);
		}catch(Exception exception){
			Log.warning(ImageLoader.class.getName(), "static{}", exception.getMessage()); // Log and continue.
		}
	}
	
	private static final int CACHE_SIZE_MAX = 128;
	/**
	 * Maps a resource name to an Image or LOAD_FAILED_MARKER, keeping at most 128 entries. The
	 * synchronized wrapper guards each map call. A miss seen by two callers at once can still load
	 * the same image twice.
	 */
	private static final Map CACHE_MAP = Collections.synchronizedMap( new LRUCacheMap( CACHE_SIZE_MAX ) );
	/**
	 * A private zero-length array that no caller can supply, so an identity check tells "failed
	 * before" apart from "not cached".
	 */
	private static final Object LOAD_FAILED_MARKER = new int[ 0 ];

	/**
	 * Class loader used to load images: based on the class loader of <code>ImageLoader</code>,
	 * extended with the custom image folder.
	 */
	private static final ImageClassLoader CLASS_LOADER = new ImageClassLoader( ImageLoader.class.getClassLoader() );

	public static final String ALDAVIO_ICON = "PW16x16_blue.png";
	
	public static final class Images
	{
        /**
         * Themed names are resolved once, when Images is first initialized. A later theme change
         * does not update these constants.
         */
        public static final String ABOUT                    = ImageLoader.IMAGES_DIR + ThemeFactory.getThemeManager().getIconKey( "pw_about", "png" );
        public static final String PW_WHITE_ON_BLUE         = ImageLoader.ICONS_DIR + "32x32/pw_eye_white-on-blue.png";
        public static final String PW_BLUE_ON_CLEAR         = ImageLoader.ICONS_DIR + "16x16/pw_eye_blue-on-clear.png";
        public static final String PW_WATERMARK             = ImageLoader.IMAGES_DIR + ThemeFactory.getThemeManager().getBackgroundImageName();
		public static final String ARROW_DOWN               = ImageLoader.ICONS_DIR + ThemeFactory.getThemeManager().getIconKey( "down_arrow", "png" );
		public static final String ARROW_UP                 = ImageLoader.ICONS_DIR + ThemeFactory.getThemeManager().getIconKey( "up_arrow", "png" );
        
        public static final String PROGRESS_0               = ImageLoader.ICONS_DIR + "progress0.gif";
        public static final String PROGRESS_20              = ImageLoader.ICONS_DIR + "progress20.gif";
        public static final String PROGRESS_40              = ImageLoader.ICONS_DIR + "progress40.gif";
        public static final String PROGRESS_60              = ImageLoader.ICONS_DIR + "progress60.gif";
        public static final String PROGRESS_80              = ImageLoader.ICONS_DIR + "progress80.gif";
        public static final String PROGRESS_100             = ImageLoader.ICONS_DIR + "progress100.gif";
        public static final String PROGRESS_NONE            = ImageLoader.ICONS_DIR + "progress_none.gif";
        
    	public static final String CANCEL                   = ImageLoader.ICONS_DIR + ThemeFactory.getThemeManager().getIconKey( "cancel", "png" );
        public static final String CHARTS_CUSTOM            = ImageLoader.ICONS_DIR + "data.charts.customize.gif";
        public static final String COPY                     = ImageLoader.ICONS_DIR + "copy.gif";
        public static final String DELETE                   = ImageLoader.ICONS_DIR + "edit.delete.gif";
        public static final String FILE_NAVIGATE            = ImageLoader.ICONS_DIR + "file_nav.gif";
        public static final String FILE_OPEN                = ImageLoader.ICONS_DIR + "file_open.gif";
        public static final String HELP_CONTEXTUAL          = ImageLoader.ICONS_DIR + "incontexthelp.gif";
        public static final String MINUS                    = ImageLoader.ICONS_DIR + "delete.gif";
        public static final String OK                       = ImageLoader.ICONS_DIR + "ok.gif";
        public static final String PLUS                     = ImageLoader.ICONS_DIR + "add.gif";
        public static final String SAVE                     = ImageLoader.ICONS_DIR + "save.gif";

        public static final String DEFAULT_MENU_ALGORITHM    = ImageLoader.ICONS_DIR + "16x16/gear_run.png";
        public static final String DEFAULT_TOOLBAR_ALGORITHM = ImageLoader.ICONS_DIR + "24x24/gear_run.png";

        public static final String REPLACE_BUMP_DOWN         = ImageLoader.ICONS_DIR + "replace.bump_down.png";
        public static final String REPLACE_BUMP_UP           = ImageLoader.ICONS_DIR + "replace.bump_up.png";
        public static final String REPLACE_JOIN_ASK          = ImageLoader.ICONS_DIR + "replace.join_ask.png";
        public static final String REPLACE_JOIN_BID          = ImageLoader.ICONS_DIR + "replace.join_bid.png";
        public static final String REPLACE_PRICE             = ImageLoader.ICONS_DIR + "replace.price.png";
        public static final String AUTOFILTER                = ImageLoader.ICONS_DIR + "autofilter.gif";
	}

	/**
	 * Lists only this loader's own URLs (the custom image folder), not those of its parent.
	 */
	public static void printAllPaths()
	{
		URL[] urls = CLASS_LOADER.getURLs();
		for ( URL url : urls )
		{
			Log.info("ImageLoader", "printAllPaths", url.toString());
		}		
	}
	
	private static final class ImageClassLoader extends URLClassLoader
	{
		public ImageClassLoader( ClassLoader parentClassLoader )
		{
			// The parent is consulted first, so a bundled image wins over a custom one with the
			// same resource name.
			super( getURLsToSupportImages( parentClassLoader ), parentClassLoader );
		}
	}
	
	private static final URL[] getURLsToSupportImages( ClassLoader parentClassLoader )
	{
		URL additionalURL = null;
		try
		{
			additionalURL = new File( CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER ).toURI().toURL();
		}catch( MalformedURLException ex ){ /* Leaves the URL null. */}
		return new URL[]{ additionalURL };
	}

	/** Removes image from cache, but does not unload it. 
	 *  @param URLstr Key in hash map, same as the string used when calling loadAsImage(). */
	public static final void clearImageCache( String URLstr )
	{
		// Removing the entry, including a failure marker, makes the next load read the image
		// again, e.g. after a custom image has been written.
		CACHE_MAP.remove( URLstr );
	}

	/**
	 * Loads the named resource as an image, caching the result.
	 * @param urlPath Resource name of the image.
	 * @return The image, or null if it could not be loaded. */
	public static final Image loadAsImage( final String urlPath )
	{
		// Null is rejected up front because it would otherwise become a cache key.
		if ( urlPath == null )
		{
			throw new IllegalArgumentException("Resource name may not be null.");
		}
		Object imageObject = getFromCache( urlPath );
		// A hit is either a loaded Image or the failure marker. Anything else means the name is
		// not cached yet.
		if(imageObject instanceof Image)
		{
			return (Image)imageObject;
		}
		else if(imageObject == LOAD_FAILED_MARKER)
		{
			return null; // previously failed to load...
		}

		Image image = loadImageImpl(urlPath);
		if(image == null)
		{
			Log.warning(ImageLoader.class.getName(), "loadAsImage",
				"Unable to load image: " + urlPath);
			// Failures are cached too, so a missing image is looked up and logged once until it is
			// evicted or cleared.
			putInCache(urlPath, LOAD_FAILED_MARKER);
			return null;
		}
		putInCache(urlPath, image);
		return image;
	}


	/**
	 * Loads the named resource as an icon.
	 * @param resourceName Resource name of the image.
	 * @return The icon, or null if the image could not be loaded.
	 */
	public static final Icon loadAsIcon(final String resourceName)
	{
		Image image = loadAsImage(resourceName);
		if(image == null)
		{
			return null;
		}
		// Each call wraps the cached Image in a new ImageIcon; the Image itself is shared.
		return new ImageIcon(image);
	}

	private static Image loadImageImpl( final String urlPath )
	{ /* This loads images including those originating from custom, user-created */
		URL url = CLASS_LOADER.getResource( urlPath ); // Returns null in failure.
		if ( url == null )
		{
			return null;
		}
		try
		{
			// ImageIO.read returns null when no reader handles the format; the caller treats that
			// as a failure too.
			return ImageIO.read( url );
		}catch ( Exception exception )
		{
			Log.logException( 1, new Throwable( "Unable to load image: " + urlPath ) );
			return null;
		}
	}

	private static Object getFromCache(String resourceName)
	{
		return CACHE_MAP.get( resourceName );
	}

	private static void putInCache(String resourceName, Object imageObject)
	{
		CACHE_MAP.put(resourceName, imageObject);
	}

	/**
	 * Loads an image relative to the images directory.
	 * @throws IOException if the image could not be loaded.
	 */
	public static final Image loadImage( String fileName )
		throws IOException
	{
		Image image = loadAsImage(ImageLoader.IMAGES_DIR + fileName);

		if(image == null)
		{
			// The message is just the file name, e.g. "folder.gif".
			throw new IOException(fileName);
		}

		return image;
	}

	/**
	 * Loads an icon relative to the images directory; an empty icon if it could not be loaded.
	 */
	public static final ImageIcon loadIcon( String resourceName )
	{
		Image image = loadAsImage(ImageLoader.IMAGES_DIR + resourceName);
		if(image == null)
		{
			// Returns an empty ImageIcon instead of null, so callers can use the result without a
			// check.
			return new ImageIcon();
		}
		return new ImageIcon(image);
	}
}
