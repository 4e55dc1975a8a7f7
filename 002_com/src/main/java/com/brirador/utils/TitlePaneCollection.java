/*
 * Holds one lazily created map from a short id, boxed as an Integer, to its CustomTitlePanel;
 * getTitlePanes returns that same map, so changes made through it show up here.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.CustomTitlePanel;

import java.util.HashMap;

public class TitlePaneCollection
{
	 private static TitlePaneCollection instance;
	 
	 private HashMap titleMap = new HashMap();

	 public static TitlePaneCollection getInstance() {
			if (instance == null) {
				instance = new TitlePaneCollection();
			}
			return instance;
     }

	 private TitlePaneCollection(){}
	 
	 public void addTitle(short ptsData, CustomTitlePanel panel)
	 {
		 // Widening to int makes put and get use the same Integer keys; adding the same id again
		 // replaces the earlier panel.
		 titleMap.put((int) ptsData, panel); 
	 }
	 
	 public CustomTitlePanel getTitle(short ptsData)
	 { 	
		 return (CustomTitlePanel) titleMap.get((int) ptsData);
	 }
	 
	 public HashMap getTitlePanes()
	 {
		 return titleMap;
	 }
}
