/*
 * Wraps one shared Jackson ObjectMapper. readJson2List gives untyped maps that JsonObjectTools
 * then turns into beans, and the write methods serialize any list or object to JSON text.
 */
package com.dalbeno.luoping.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/** JSON text to and from lists and beans (Jackson). */
public class JsonManager {

	/**
	 * Jackson's ObjectMapper can be shared between threads once configured, so one static instance
	 * serves every call.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** A JSON array as a list of maps, one per object. */
	public static List<Map<String, Object>> readJson2List(String json)
			throws JsonParseException, JsonMappingException, IOException {
		// The anonymous TypeReference keeps the generic element type; text that is not a JSON
		// array of objects throws.
		return MAPPER.readValue(json,
				new TypeReference<List<Map<String, Object>>>() {
				});
	}

	public static String writeList2Json(List<?> list)
			throws JsonGenerationException, JsonMappingException, IOException {
		return MAPPER.writeValueAsString(list);
	}

	public static String writeEntity2Json(Object entity)
			throws JsonGenerationException, JsonMappingException, IOException {
		return MAPPER.writeValueAsString(entity);
	}
}
