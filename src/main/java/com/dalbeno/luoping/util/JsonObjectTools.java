/*
 * Converts each map of a list into the given bean class through a mapper that ignores unknown
 * keys.
 */
package com.dalbeno.luoping.util;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/** Turns the maps read by JsonManager into beans. */
public class JsonObjectTools {

	/**
	 * Keys that have no bean property are skipped instead of failing the conversion.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> List<T> mapToObjectListO(Class<T> clazz, List<?> maps) {
		List<T> list = new ArrayList<T>();
		// A null list gives an empty list.
		if (maps == null)
			return list;
		for (Object map : maps) {
			list.add(MAPPER.convertValue(map, clazz));
		}
		return list;
	}
}
