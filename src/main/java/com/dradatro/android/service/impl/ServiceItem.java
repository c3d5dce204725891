/*
 * Lifecycle contract that ServiceManager calls on each item: create, destroy, start and bind.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;

public interface ServiceItem
{
	void create(Context context);

	void destroy();

	void handleStart(Intent intent);

	void handleStartComplete(Intent intent);

	void handleBind(Intent intent);

	void handleRebind(Intent intent);
}
