/*
 * Holds shared constants: an image placeholder address, font asset file names, and the header key
 * string "Cookie". The names Dosis_SemiBold and Dosis_ExtraBold point to the same font file.
 */
package com.belsalio.billetcutting.billetcutting;

public class Constants {
    public static final String BasicPlaceHolder = "https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png" ;
    public static final String Dosis_Medium = "Montserrat-Regular.ttf";
    public static final String Dosis_SemiBold = "DroidSerif-Bold.ttf";
    public static final String Dosis_ExtraBold = "DroidSerif-Bold.ttf";

    public static final String Key_Server = "Cookie";
}
