/*
 * Stand-in for the app's SOAP web service: the answer maps it sends back.
 */
package com.torverel.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app tells success from failure by RESULT (ServiceResultType.RESULT): "1" is success. On
 * failure it shows MESSAGE (ServiceResultType.MESSAGE) itself. Every value is a string, since the
 * app reads answers as Map&lt;String, String&gt;.
 */
public class Answer {

    public static Map<String, String> ok() {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("RESULT", "1");
        return answer;
    }

    /** Success with a MESSAGE. */
    public static Map<String, String> ok(String message) {
        Map<String, String> answer = ok();
        answer.put("MESSAGE", message);
        return answer;
    }

    public static Map<String, String> fail(String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("RESULT", "0");
        answer.put("MESSAGE", message);
        return answer;
    }

    /** Page PAGE (from 1) of COUNT items. */
    public static <T> List<T> page(List<T> items, Map<String, String> request) {
        int count = Integer.parseInt(request.get("COUNT"));
        int from = (Integer.parseInt(request.get("PAGE")) - 1) * count;
        return from >= items.size() ? new ArrayList<T>() : items.subList(from, Math.min(from + count, items.size()));
    }
}
