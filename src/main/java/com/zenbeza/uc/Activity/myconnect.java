package com.zenbeza.uc.Activity;

public class myconnect {
    public static String url = "http://api.example/AndroidClass/";
}
