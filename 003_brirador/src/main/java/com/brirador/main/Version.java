package com.brirador.main;

public class Version {

    public static String versionDate = "3.4.56"; 

    // The same version under the name the help menu reads
    public static String VERSION = versionDate;

 }
