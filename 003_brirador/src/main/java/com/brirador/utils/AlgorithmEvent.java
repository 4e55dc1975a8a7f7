package com.brirador.utils;

import java.util.EventObject;

/**
 * Immutable event; the algorithm name is also the event source, so it must not be null.
 */
public class AlgorithmEvent extends EventObject {

    private String algorithmName;
    private int algorithmType;
    private int menuType;
    private int sliderValue;


    /**
     *  Constructor
     */
    public AlgorithmEvent(String algorithmName,int algorithmType, int menuType, int sliderValue) {
        super ( algorithmName );
        this.algorithmName = algorithmName;
        this.algorithmType = algorithmType;
        this.menuType = menuType;
        this.sliderValue = sliderValue;
    }
    /**
     * Slider value defaults to 0.
     */
    public AlgorithmEvent(String algorithmName,int algorithmType, int menuType) {
        this(algorithmName,algorithmType,menuType,0);
    }
	/**
	 * constructor
	 *
	 * @param algorithmName
	 * @param algorithmType
	 */
	public AlgorithmEvent(String algorithmName,int algorithmType) {
		// Menu type and slider value both default to 0.
		this(algorithmName, algorithmType,0,0);
	}



    /**
     *  get the name of the algorithm fired
	 *
	 * @return String
     */
    public String getAlgorithmName () {
        return algorithmName;
    }
    /**
     *  get the type of the algorithm fired
	 *
	 * @return int
    */
   public int getAlgorithmType(){
	   return algorithmType;
   }
   /**
    *  get the menu type of the algorithm fired
    *
	* @return int
    */
   public int getMenuType(){
	   return menuType;
   }

   /**
    *  get Slider value
	*
	* @return int
   */
  public int getSliderValue(){
	  return sliderValue;
  }
}
