/*
 * Empty subclass exposing WXEntry under the wxapi class name WeChat expects.
 */
package com.zendera.dbpy.wxapi;

import com.pridarel.game.WXEntry;

public class WXEntryActivity extends WXEntry {
	
}
