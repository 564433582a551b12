/*
 * Tests AssetCryptImpl through the host's AssetCrypt interface: paths it serves give strings of
 * fixed lengths, and any other path gives null.
 */
package com.im.fantastic.multiplicationlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	private final KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();

	@Test
	public void readAssetReturnsTheRangeOfAPathInTheTable()
	{
		// Only lengths are checked, not contents, so these pass whenever each path still maps to a
		// range of the same size.
		assertEquals(4176, assetCrypt.readAsset("functions/socialize/socialize_functions.js").length());
		assertEquals(4912, assetCrypt.readAsset("modules/photos/Copy of photos.js").length());
		assertEquals(416, assetCrypt.readAsset("modules/donate/donate.js").length());
	}

	@Test
	public void readAssetReturnsNullForAPathNotInTheTable()
	{
		assertNull(assetCrypt.readAsset("nothere.js"));
		assertNull(assetCrypt.readAsset("Home.js"));
	}
}
