package com.evrovan.udp.httprequest.params;

import java.util.LinkedHashMap;

/** Request headers, sent in the order they were put. */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
