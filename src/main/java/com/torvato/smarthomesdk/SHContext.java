package com.torvato.smarthomesdk;

/**
 * Only SHHostManagement passes itself as this type; the other two wrappers use the foundation
 * SHContext.
 */
public interface SHContext {

	/* Empty marker interface, passed to the native layer as the caller context. */
	
}
