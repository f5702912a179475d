/* Stand-in for OkGo 3's request headers: name to value, in order. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
