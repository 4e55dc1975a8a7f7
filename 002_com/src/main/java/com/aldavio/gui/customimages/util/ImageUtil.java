package com.aldavio.gui.customimages.util;

import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.gui.customimages.filter.ImageFilter;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.activation.MimetypesFileTypeMap;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil {
	
	private static final int IMG_WIDTH16 = 16;
	private static final int IMG_HEIGHT16 = 16;
	private static final int IMG_WIDTH24 = 24;
	private static final int IMG_HEIGHT24 = 24;
	
	/**
	 * TODO: move ICON_CONSTANT, SIXTEEN_BY_SIXTEEN_CONSTANT, TWENTYFOUR_BY_TWENTYFOUR_CONSTANT elsewhere 
	 * - they are not only about images. 
	 */
	public static final String ICON_CONSTANT = "icon";
	public static final String SIXTEEN_BY_SIXTEEN_CONSTANT = "16x16";
	public static final String TWENTYFOUR_BY_TWENTYFOUR_CONSTANT = "24x24";
	
	public static final String OUTPUT_FILE_FOLDER = ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER + File.separator + ICON_CONSTANT;
	public static final String OUTPUT_FILE_FOLDER_FOR_SIXTEEN = OUTPUT_FILE_FOLDER + File.separator + SIXTEEN_BY_SIXTEEN_CONSTANT;
	public static final String OUTPUT_FILE_FOLDER_FOR_TWENTYFOUR = OUTPUT_FILE_FOLDER + File.separator + TWENTYFOUR_BY_TWENTYFOUR_CONSTANT;

	public static final String LARGE_ICON_REPOSITORY = "images/icons/24x24/";
	
	private static ImageFilter IMAGE_FILTER = new ImageFilter();

	/**
	 * @param file
	 * @return true if the given file is image file and not directory.
	 * 
	 */
	public static boolean isImageFile(File file) { 
		MimetypesFileTypeMap m = new MimetypesFileTypeMap();
		String mimetype = m.getContentType(file);
		// split always yields at least one element, so a value without '/' is used whole.
		String type = mimetype.split("/")[0];
				
		// MimetypesFileTypeMap returns "application/octet-stream" for extensions it does not know,
		// so for those files the ImageFilter alone decides.
		if ((type.equals("image") || mimetype.equals("application/octet-stream")) && 
				IMAGE_FILTER.accept(file) && !file.isDirectory()){
			return true;
		}
		
		return false;
	}

	/**
	 * Saves the original image and its 16x16 and 24x24 versions, then registers them in the IconsManager.
	 * 
	 * @param a_fileName is a valid filePath of the original image, its extension gives the format
	 * @param a_imageResourceName is the resource name of the original version
	 * @param a_imageResourceName_16_16 is the resource name of the 16 by 16 version
	 * @param a_imageResourceName_24_24 is the resource name of the 24 by 24 version
	 * @param a_image the original image
	 * @param a_shrinkedAs16 the 16 by 16 version
	 * @param a_shrinkedAs24 the 24 by 24 version
	 * @throws IOException general IOException
	 * @throws Exception if an output folder is not a directory
	 * 
	 * TODO: Refactor me! I do too many things.  
	 */
	public static void saveImageCopy(String a_fileName, String a_imageResourceName, String a_imageResourceName_16_16, String a_imageResourceName_24_24, 
			BufferedImage a_image, BufferedImage a_shrinkedAs16, BufferedImage a_shrinkedAs24) throws IOException, Exception {
		// The extension also serves as the ImageIO format name; with no '.', lastIndexOf is -1 and
		// the whole file name is used.
		int mid = a_fileName.lastIndexOf(".");
		String ext = a_fileName.substring(mid + 1,
				a_fileName.length());
		
		// The parent folder must be created first, because mkdir creates only one level.
		ensureAndCheckDirectory(OUTPUT_FILE_FOLDER);
		ensureAndCheckDirectory(OUTPUT_FILE_FOLDER_FOR_SIXTEEN);
		ensureAndCheckDirectory(OUTPUT_FILE_FOLDER_FOR_TWENTYFOUR);
		
		// Resource names are relative to the base folder, so they must include the icon/16x16 or
		// icon/24x24 parts to land in the folders ensured above.
		String outputFileName = ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER + File.separator + a_imageResourceName;
		String outputFileNameVersion16 = ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER + File.separator +  a_imageResourceName_16_16;
		String outputFileNameVersion24 = ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER + File.separator +  a_imageResourceName_24_24;
		
		File outputfile = new File(outputFileName);
		File outputfileversion16 = new File(outputFileNameVersion16);
		File outputfileversion24 = new File(outputFileNameVersion24);
		
		writeImage(a_image, ext, outputfile);
		writeImage(a_shrinkedAs16, ext, outputfileversion16);
		writeImage(a_shrinkedAs24, ext, outputfileversion24);
		// Registration runs only after all three writes, so an IOException leaves the map
		// unchanged. The timestamp is taken from the original-size file.
		IconsManager.getInstance().addIconPathIconBean(a_imageResourceName_16_16, a_imageResourceName_24_24, a_imageResourceName
				, outputfile.lastModified());
	}
	
	private static void writeImage(BufferedImage a_img, String a_ext, File a_file) throws IOException {
		if (ImageIO.write(a_img, a_ext, a_file)) {
			return;
		}
		// Some writers refuse images with alpha; retry with an opaque copy.
		BufferedImage rgb = new BufferedImage(a_img.getWidth(), a_img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(a_img, 0, 0, null);
		g.dispose();
		if (!ImageIO.write(rgb, a_ext, a_file)) {
			throw new IOException("No image writer for format " + a_ext);
		}
	}
	
	/**
	 * @param a_directory if the directory does not exist, it is created.  
	 * If directory provided in a_directory is not a directory - exception is thrown
	 * @throws Exception Directory Name name is not a directory 
	 */
	public static void ensureAndCheckDirectory(String a_directory) throws Exception {
	    File directory = new File(a_directory);
	    if(!directory.exists()){
	    	// The mkdir result is not checked; the isDirectory test below catches both a failed
	    	// create and an existing plain file.
	    	directory.mkdir();
	    }
	    if(!directory.isDirectory()) {
	    	throw new Exception("The directory name is not a directory");
	    }
	}
	
	public static void removeParticularImageFile(String a_presentationName) {
		File presentationFile=new File(new StringBuffer().append(ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER).append(File.separator).append(a_presentationName).toString());
		if(presentationFile.exists()) {
			// A missing file is a no-op; the deletion result is not checked.
			presentationFile.delete();
		}
		
	}
	
	 public static BufferedImage shrinkBufferImage(BufferedImage a_bufferedImage, int widthTo, int heightTo) {
		 int ww =widthTo;
		 int hh = heightTo;
	        // The aspect ratio is not kept: a 100x50 source is stretched to 16x16. A width or
	        // height of zero or less makes the BufferedImage constructor throw.
	        BufferedImage scaledBI = new BufferedImage(ww, hh, BufferedImage.TYPE_INT_ARGB);
	        Graphics2D g = scaledBI.createGraphics();
	        // Src copies source pixels, alpha included, instead of blending them over the
	        // transparent target.
	        g.setComposite(AlphaComposite.Src);
	        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
	            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	        g.drawImage(a_bufferedImage, 0, 0, ww, hh, null);
	        g.dispose();
	        return scaledBI;
	    }
	 
	 public static BufferedImage shrinkBufferImage16x16(BufferedImage a_bufferedImage) { 
		 return shrinkBufferImage(a_bufferedImage, IMG_WIDTH16, IMG_HEIGHT16);
	 }
	 
	 public static BufferedImage shrinkBufferImage24x24(BufferedImage a_bufferedImage) { 
		 return shrinkBufferImage(a_bufferedImage, IMG_WIDTH24, IMG_HEIGHT24);
	 }
	    
	public static BufferedImage loadImage(File a_file) {
		BufferedImage img = null;
		try {
			// ImageIO.read returns null when no reader recognises the file, so callers must check
			// for null in that case as well as after an IOException.
			img = ImageIO.read(a_file);
		} catch (IOException e) {
			Log.error(ImageUtil.class.getSimpleName(), "loadImage", "Unable to load image from file.", e);
		}
		return img;
	}
	

    public static Icon scaleIcon(Icon a_icon, int a_width, int a_height) {
		// if given icon is already of correct size, return source icon.
		if (a_icon.getIconHeight() == a_height &&
			a_icon.getIconWidth() == a_width) {
			return a_icon;
		}
		// if given icon is an ImageIcon, simply set it's image to a scaled one.
		if (a_icon instanceof ImageIcon) {
			Image tempImg = ((ImageIcon) a_icon).getImage();
			// rescale icon.
			return new ImageIcon(tempImg.getScaledInstance(a_width, a_height, Image.SCALE_SMOOTH | Image.SCALE_AREA_AVERAGING));
		}

		// if pure Icon, create buffered image and render Icon to that.
		int width = a_icon.getIconWidth();
		int height = a_icon.getIconHeight();

		// create buffered image.  take care to make it compatible with the primary
		// graphics device so that it renders well.
		GraphicsEnvironment local = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Throws HeadlessException when no display is available.
		GraphicsDevice primary = local.getDefaultScreenDevice();
		GraphicsConfiguration config = primary.getDefaultConfiguration();
		BufferedImage image = config.createCompatibleImage(width, height, Transparency.TRANSLUCENT);

		// create graphics and paint Icon to image.
		Graphics2D g = image.createGraphics();
		a_icon.paintIcon(null, g, 0, 0); // null: do we really need a component?
		g.dispose();

		// return ImageIcon based on this newly created Image.
		return new ImageIcon(image.getScaledInstance(a_width, a_height, Image.SCALE_SMOOTH | Image.SCALE_AREA_AVERAGING));
    }
    
    /**
     * @param a_iconName suffixed or unsuffixed of type String
     * @return the path of the 24x24 icon version
     */
    public static String convertIconNameTo24x24Path(String a_iconName) {
    	return convertIconName(a_iconName, true);
    }

    public static String convertIconNameTo16x16Path(String a_iconName) {
    	return convertIconName(a_iconName, false);
    }

    /**
     * 
     * @param a_iconName suffixed or unsuffixed of type String
     * @param a_convertTo24 indicates whether to convert to 24x24 icon path version. If false, converts to 16x16 version.
     * @return the string representaiton of the path of suffixed icon type
     */
    private static String convertIconName(String a_iconName, boolean a_convertTo24) {
    // TODO: looks very much like IconsManager.getIconPathVersionSixteen - remove this at some point?
    	if (StringUtils.isNullOrEmpty(a_iconName)){
    		// Empty input gives a fixed default path for 24x24 but an empty string for 16x16.
    		a_iconName =  a_convertTo24 ? LARGE_ICON_REPOSITORY + "gear_run.png":"";
    		return a_iconName;
    	}
    	
    	String iconNameWOPrefix = IconsManager.getIconName(a_iconName);    	

    	String iconDir = a_convertTo24 ? TWENTYFOUR_BY_TWENTYFOUR_CONSTANT : SIXTEEN_BY_SIXTEEN_CONSTANT;
    	String potentialCustomIconPath = "icon"+File.separator + iconDir + File.separator + iconNameWOPrefix;
    	String potentialAldavioIconPath = "images/icons/" + iconDir + '/' + iconNameWOPrefix;
    	
    	// Both separators are accepted on input, but the result always uses File.separator, so
    	// "icon/logo.png" on Windows yields "icon\24x24\logo.png".
    	if (a_iconName.startsWith("icon/") || a_iconName.startsWith("icon\\")) {
    		return potentialCustomIconPath;
    	}
    	
    	// names without the custom icon prefix are taken as aldavio icons.
    	return potentialAldavioIconPath;

    }

}
