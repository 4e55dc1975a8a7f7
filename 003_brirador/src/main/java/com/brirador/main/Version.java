package com.brirador.main;

public class Version {

    public static String versionDate = "3.4.56"; 

 }
