/*
 * Turns a region JSON array into the three parallel lists that a linked province-city-district
 * picker reads. initThreeLevelCityList walks the provinces, then their children, then the children
 * of each city. It builds each entity through toEntity and gets child objects through children,
 * which returns an empty list when that field is missing or not an array. Index i in every list
 * refers to the same province, and index j inside it to the same city.
 */
package com.selsaza.mooc.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsaza.mooc.model.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 把地区 JSON（省数组，每项 id、name、children 市数组，市的 children 为区数组）拆成联动选择器的三级列表
 */
public class CityHelper {

    /**
     * first 依次放省；second 的第 i 项是第 i 个省的市；third 的第 i 项第 j 项是第 i 个省第 j 个市的区。
     * 没有下级的省、市放空列表，使各级位置对齐。JSON 无法解析时三个列表不变。
     */
    public static void initThreeLevelCityList(String json, List<CityEntity> first,
                                              List<List<CityEntity>> second,
                                              List<List<List<CityEntity>>> third) {
        JsonArray provinces;
        try {
            // A syntax error, or a top level that is not an array, ends here before anything is
            // added to the lists.
            provinces = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            LogUtil.e(e);
            return;
        }
        for (JsonElement provinceElement : provinces) {
            JsonObject province = provinceElement.getAsJsonObject();
            first.add(toEntity(province));
            List<CityEntity> cities = new ArrayList<>();
            List<List<CityEntity>> areasOfCities = new ArrayList<>();
            // A province's city and district lists are filled completely before they are added, so
            // second and third grow in step with first.
            for (JsonObject city : children(province)) {
                cities.add(toEntity(city));
                List<CityEntity> areas = new ArrayList<>();
                for (JsonObject area : children(city)) {
                    areas.add(toEntity(area));
                }
                areasOfCities.add(areas);
            }
            second.add(cities);
            third.add(areasOfCities);
        }
    }

    private static CityEntity toEntity(JsonObject object) {
        return new CityEntity(string(object, "id"), string(object, "name"));
    }

    /**
     * 数字或字符串都取成字符串
     */
    private static String string(JsonObject object, String key) {
        // A missing or JSON-null id or name becomes an empty string rather than null.
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // stripTrailingZeros alone would give 1.1E+5 for 110000; toPlainString writes the digits
        // out in full.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            // 110000 与 110000.0 都取成 "110000"
            return element.getAsBigDecimal().stripTrailingZeros().toPlainString();
        }
        return element.getAsString();
    }

    private static List<JsonObject> children(JsonObject object) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement children = object.get("children");
        // Anything other than an array under children, including no field at all, counts as no
        // children.
        if (children != null && children.isJsonArray()) {
            for (JsonElement child : children.getAsJsonArray()) {
                list.add(child.getAsJsonObject());
            }
        }
        return list;
    }
}
