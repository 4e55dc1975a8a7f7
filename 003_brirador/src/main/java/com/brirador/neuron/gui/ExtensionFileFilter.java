package com.brirador.neuron.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An implementation of the {@link FileFilter} interface for filtering files
 * based on an array of filename extensions. This class provides a constructor
 * that can be used to specify the list of extensions, and its
 * {@link #accept(File)} method returns <code>true</code> for any file name
 * that ends with any of the specified extensions.
 */
public class ExtensionFileFilter
extends FileFilter
{

/**
 * The list of extensions to match.
 */
protected String[] extensions;

/**
 * The description of this filter. For example: "JPG and GIF Images"
 */
protected String desc;

/**
 * Create a new ExtensionFileFilter.  Specify a description for the file
 * filter and specify the list of extensions to match.
 * @param desc the description of this filter.
 * @param extensions the array of extensions to match.
 */
public ExtensionFileFilter( String desc, String[] extensions )
{
    this.desc= desc;
    this.extensions= extensions.clone(); // So array can not be changed
}

/**
 * Tests whether or not the specified abstract pathname should be included in
 * a pathname list.
 *
 * @param  file The abstract pathname to be tested
 * @return <code>true</code> if and only if <code>file</code>
 *         should be included
 */
public boolean accept( File file )
{
    // Directories are always accepted so the chooser can still browse into them.
    if( file.isDirectory() )
        return true;

    String name = file.getName();

    for( int i= 0 ; i < extensions.length ; i++ )
    {
        String extension= extensions[i];
        // An extension ending in ".*" accepts every file.
        if( extension.endsWith( ".*" ) )
            return true;
        // The match is case-sensitive and needs a dot just before the suffix. With "txt",
        // "notes.txt" matches but "notestxt" and "NOTES.TXT" do not.
        if( name.endsWith( extension ) &&
            (extension.startsWith( "." ) || name.endsWith( "." + extension )) )
        {
            return true;
        }
    }
    return false;
}

/**
 * Returns the human readable description of this filter. For example:
 * "JPG and GIF Images"
 */
public String getDescription()
{
    return this.desc;
}

}
