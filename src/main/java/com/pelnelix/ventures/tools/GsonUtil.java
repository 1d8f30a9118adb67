/*
 * Holds one default Gson instance that callers, such as the user center pages, parse JSON with.
 */
package com.pelnelix.ventures.tools;

import com.google.gson.Gson;

public class GsonUtil {
    public static Gson gson = new Gson();
}
