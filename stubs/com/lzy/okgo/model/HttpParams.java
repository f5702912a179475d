/* Stand-in for OkGo 3's request params: name to value, in order. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
