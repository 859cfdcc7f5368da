/* Stand-in for the common utils library's MResource: finds a resource id by type and name. */
package com.gntv.tv.common.utils;

import android.content.Context;

public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
