/*
 * Turns a list of parameter pairs into two derived strings: the names joined by commas, and a JSON
 * object mapping each name to its value.
 */
package com.google.android.api;

import com.evdenia.dtos.entity.TBMParamPairEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the derived strings of a TBMParamEntity from its pairs: the names joined with ",",
 * and a JSON map of name to value (in list order).
 */
public class TBMParamStrings {

    public static String joinParamNames(List<TBMParamPairEntity> pairs) {
        List<String> names = new ArrayList<>();
        for (TBMParamPairEntity p : pairs) {
            names.add(p.getParamName());
        }
        // An empty list gives an empty string, and a null name is joined as the text null.
        return String.join(",", names);
    }

    public static String toKeyValueJson(List<TBMParamPairEntity> pairs) {
        // LinkedHashMap keeps list order in the JSON. A repeated name keeps its first position but
        // takes the last value, e.g. [a=1, b=2, a=3] gives {"a":"3","b":"2"}.
        Map<String, String> map = new LinkedHashMap<>();
        for (TBMParamPairEntity p : pairs) {
            map.put(p.getParamName(), p.getParamValue());
        }
        return new Gson().toJson(map);
    }
}
