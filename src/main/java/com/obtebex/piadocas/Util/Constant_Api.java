package com.obtebex.piadocas.Util;

/**
 * url is not final so it can be reassigned at run time, as the tests do.
 */
public class Constant_Api {

    // The content server's address: a setting, pointed at a server on this machine.
    public static String url = "http://127.0.0.1:8080/api.php";

    // The key that holds the rows in every reply.
    public static final String tag = "JOKES_APP";
}
