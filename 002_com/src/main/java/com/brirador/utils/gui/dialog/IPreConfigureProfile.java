package com.brirador.utils.gui.dialog;

/**
 * Implement this interface if you're changing the map before a profile is restored.
*/
public interface IPreConfigureProfile
{
	/**
	 * Alter the data prior to setting component states. Return true if the map
	 * was changed, so that it is saved again.
	 */
	public boolean preConfigureProfileData(DialogConfig map);
}
