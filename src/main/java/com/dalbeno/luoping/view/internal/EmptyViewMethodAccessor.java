/*
 * Declares the two setters a view uses to accept an empty-view placeholder.
 */
package com.dalbeno.luoping.view.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
