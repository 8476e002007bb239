package com.game.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the engine's native Lua side: keeps each call as "function|int|text". */
@Implements(GameHelper.class)
public class ShadowGameHelper {

	public static final List<String> lua = new ArrayList<>();

	@Implementation
	protected static void nativeCallLuaFunc(String func, int arg, String text) {
		lua.add(func + "|" + arg + "|" + text);
	}
}
