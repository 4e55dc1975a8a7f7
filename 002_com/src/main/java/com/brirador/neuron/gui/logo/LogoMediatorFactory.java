/*
 * Creates the logo mediator named by a fully qualified class name, falling back to
 * DefaultLogoMediator. It then copies onto the result the settings its type uses: the text path is
 * set only for TextLogoMediator.
 */
package com.brirador.neuron.gui.logo;

import com.brirador.utils.Log;

public class LogoMediatorFactory {
	
	public static AbstractLogoMediator getLogoMediator(String logo_mediator_class, String iconPath, String description, double ratio, String text_path ){
		
		//default instance
		AbstractLogoMediator logoMediator = new DefaultLogoMediator();
		
		//generate target instance
		try{
			// Any failure to load, instantiate or cast the class is ignored, which leaves the
			// default mediator that reports no logo support.
			logoMediator = (AbstractLogoMediator)
				Class.forName(logo_mediator_class).newInstance();
		}catch(Exception e){
		}
		
		//set parameters
		if (logoMediator instanceof SimpleLogoMediator){
			SimpleLogoMediator slogoMediator = (SimpleLogoMediator) logoMediator;
			slogoMediator.setIconPath(iconPath);
			slogoMediator.setDescription(description);
			slogoMediator.setRatio(ratio);
		}else if (logoMediator instanceof TextLogoMediator){
			TextLogoMediator tlogoMediator = (TextLogoMediator) logoMediator;
			tlogoMediator.setIconPath(iconPath);
			tlogoMediator.setDescription(description);
			tlogoMediator.setRatio(ratio);
			tlogoMediator.setTextPath(text_path);
		}
		
		Log.info("LogoMediatorFactory",
				"getLogoMediator",
				logoMediator.getClass().getName() + " is used.");
		return logoMediator;
	}

}
