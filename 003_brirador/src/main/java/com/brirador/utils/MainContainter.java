/*
 * Entry point that builds a CloudScapeDriver from the first argument, or from an empty string.
 */
package com.brirador.utils;

public class MainContainter {

	public static void main(String args[]) {
		try {
			
			if (args.length > 0)
				new CloudScapeDriver(args[0]);
			else
			new CloudScapeDriver("");
			
			
		} catch (Exception e) {
			System.out.println("Error in Main");
			e.printStackTrace();

		}
	
	}}
