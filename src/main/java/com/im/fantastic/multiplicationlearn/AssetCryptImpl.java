/*
 * Serves the app's JavaScript sources out of one packed binary resource rather than separate
 * files. When the class loads, the resource is read into a static byte array, and a fixed table
 * maps each script path to an offset and length within that array. readAsset looks up a path,
 * passes the whole array and that range to a filtering method found by reflection, and turns the
 * returned bytes into a String. Both tables are static and never change after class
 * initialisation, so readAsset needs no prior setup call.
 */
package com.im.fantastic.multiplicationlearn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Plugs into Kroll's asset helper as its AssetCrypt; lookups by path go through readAsset.
 */
public class AssetCryptImpl
	implements KrollAssetHelper.AssetCrypt
{
	/**
	 * The resource is read as an ISO-8859-1 string and encoded back with the same charset. That
	 * charset maps each byte value 0 to 255 to exactly one char, so the round trip gives back the
	 * original bytes.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
        /**
         * Keys are script paths relative to the resources root, matched exactly with no
         * normalisation. Path case and separators must therefore agree with the table.
         */
        private static final Map<String, Range> assets = initAssets();

        /**
         * Ranges are laid end to end in the packed array. For example, the first entry covers 0 to
         * 4176 and the next starts at 4176 with length 6832, ending at 11008, where the third
         * begins. The last entry ends at 304464 + 416 = 304880. Adding or resizing a script means
         * shifting every later offset to match assets.bin.
         */
        private static Map<String, Range> initAssets() {
            Map<String, Range> theMap = new HashMap<String, Range>();
            theMap.put("functions/socialize/socialize_functions.js", new Range(0, 4176));
            theMap.put("home.js", new Range(4176, 6832));
            theMap.put("functions/socialize/birdhouse.js", new Range(11008, 6592));
            theMap.put("modules/directions/directions.js", new Range(17600, 1360));
            theMap.put("modules/scores_stats/scores_stats.js", new Range(18960, 2256));
            theMap.put("modules/soundcloud/soundcloud.js", new Range(21216, 2128));
            theMap.put("modules/community/community.js", new Range(23344, 9168));
            theMap.put("functions/lib/birdhouse.js", new Range(32512, 10624));
            theMap.put("modules/tumblr/tumblr.js", new Range(43136, 736));
            theMap.put("functions/socialize/oauth_adapter.js", new Range(43872, 10560));
            theMap.put("modules/my_blog/my_blog.js", new Range(54432, 736));
            theMap.put("modules/classified_ads/adDetail.js", new Range(55168, 2480));
            theMap.put("modules/documents/documents.js", new Range(57648, 4160));
            theMap.put("modules/editor/editor.js", new Range(61808, 2608));
            theMap.put("modules/about/browser.js", new Range(64416, 2160));
            theMap.put("modules/hours/hours.js", new Range(66576, 1728));
            theMap.put("functions/getGrid.js", new Range(68304, 3248));
            theMap.put("functions/update.js", new Range(71552, 3840));
            theMap.put("modules/menu/menu.js", new Range(75392, 384));
            theMap.put("modules/community/communityRegister.js", new Range(75776, 5648));
            theMap.put("modules/weather/OpenLayers.js", new Range(81424, 8176));
            theMap.put("modules/opentable/opentable.js", new Range(89600, 448));
            theMap.put("modules/fanmappr/fanmappr.js", new Range(90048, 18688));
            theMap.put("modules/weather/weather.js", new Range(108736, 4992));
            theMap.put("modules/bible/bible.js", new Range(113728, 3408));
            theMap.put("modules/my_team/my_team.js", new Range(117136, 352));
            theMap.put("modules/twitter/twitter.js", new Range(117488, 7904));
            theMap.put("modules/music/music.js", new Range(125392, 6464));
            theMap.put("modules/tickets/tickets.js", new Range(131856, 1056));
            theMap.put("modules/yelp/yelp.js", new Range(132912, 464));
            theMap.put("functions/functions_geo.js", new Range(133376, 832));
            theMap.put("functions/socialize/sha1.js", new Range(134208, 2368));
            theMap.put("modules/catalog/catalog.js", new Range(136576, 2208));
            theMap.put("modules/songlinks/songlinks.js", new Range(138784, 1776));
            theMap.put("modules/deals/deals.js", new Range(140560, 368));
            theMap.put("modules/ebay/ebay.js", new Range(140928, 448));
            theMap.put("functions/lib/birdhouse-debug.js", new Range(141376, 16848));
            theMap.put("modules/blog/blog.js", new Range(158224, 720));
            theMap.put("modules/torah/torah.js", new Range(158944, 3600));
            theMap.put("app.js", new Range(162544, 4896));
            theMap.put("modules/classified_ads/classified_ads.js", new Range(167440, 19472));
            theMap.put("functions/socialize/oauth.js", new Range(186912, 7104));
            theMap.put("modules/facebook/facebook.js", new Range(194016, 752));
            theMap.put("functions/functions.js", new Range(194768, 24128));
            theMap.put("modules/videos/videos.js", new Range(218896, 4192));
            theMap.put("functions/lib/oauth.js", new Range(223088, 6880));
            theMap.put("functions/lib/sha1.js", new Range(229968, 3664));
            theMap.put("functions/mimetypes.js", new Range(233632, 10832));
            theMap.put("modules/live_video/live_video.js", new Range(244464, 400));
            theMap.put("modules/photos/Copy of photos.js", new Range(244864, 4912));
            theMap.put("modules/mydocument/mydocument.js", new Range(249776, 2672));
            theMap.put("modules/quran/quran.js", new Range(252448, 2800));
            theMap.put("modules/chat/chat.js", new Range(255248, 448));
            theMap.put("modules/click_to_call/click_to_call.js", new Range(255696, 2432));
            theMap.put("modules/bookshelf/bookshelf.js", new Range(258128, 3216));
            theMap.put("functions/social.js", new Range(261344, 3456));
            theMap.put("modules/photos/photos.js", new Range(264800, 5344));
            theMap.put("modules/websites/websites.js", new Range(270144, 1264));
            theMap.put("modules/news/news.js", new Range(271408, 720));
            theMap.put("modules/calendar/calendar.js", new Range(272128, 720));
            theMap.put("functions/functions_format.js", new Range(272848, 4544));
            theMap.put("modules/shop/shop.js", new Range(277392, 1296));
            theMap.put("modules/forms/forms.js", new Range(278688, 352));
            theMap.put("modules/contacts/contacts.js", new Range(279040, 6704));
            theMap.put("functions/socialize/util.js", new Range(285744, 1104));
            theMap.put("functions/feedtable.js", new Range(286848, 5168));
            theMap.put("modules/browser/browser.js", new Range(292016, 2336));
            theMap.put("modules/custom_content/custom_content.js", new Range(294352, 1216));
            theMap.put("modules/preferences/preferences.js", new Range(295568, 2368));
            theMap.put("modules/posterous/posterous.js", new Range(297936, 736));
            theMap.put("functions/setgrid.js", new Range(298672, 1952));
            theMap.put("json.js", new Range(300624, 2784));
            theMap.put("modules/map/map.js", new Range(303408, 352));
            theMap.put("modules/directions/Copy of directions.js", new Range(303760, 704));
            theMap.put("modules/donate/donate.js", new Range(304464, 416));
            // Wrapped unmodifiable so no caller can add or remap a path after initialisation.
            return Collections.unmodifiableMap(theMap);
        }

	@Override
	public String readAsset(String path)
	{
		// An unknown path gives null, so it is told apart from a known script whose filtering
		// failed, which yields an empty string.
		Range r = assets.get(path);
		if (r == null) {
			return null;
		}
		// new String(byte[]) decodes with the platform default charset, not the ISO-8859-1 used to
		// load the packed data.
		return new String(filterDataInRange(assetsBytes, r.offset, r.length));
	}

	// Decoding is delegated to TiVerify, looked up reflectively at runtime.
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result;
		try {
			Class<?> tiverify = Class.forName("org.appcelerator.titanium.TiVerify");
			// The lookup signature must match exactly (byte[], int, int); primitive int is given
			// as Integer.TYPE.
			Method filterDataInRange = tiverify.getMethod("filterDataInRange", new Class[] { data.getClass(), Integer.TYPE, Integer.TYPE });
			// The Class object is passed as the receiver; for a static method Method.invoke
			// ignores the receiver. Offset and length are boxed because invoke takes Object
			// arguments.
			result = (byte[]) filterDataInRange.invoke( tiverify, new Object[] { data, Integer.valueOf(offset), Integer.valueOf(length) });
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			// An empty array makes readAsset return "" rather than null for a script that is
			// listed but could not be filtered.
			result = new byte[0];
		}
		return result;
	}

	/**
	 * Reads the packed scripts from the resource assets.bin beside this class, one char per byte.
	 * A read failure is logged and yields an empty string, as filterDataInRange does.
	 */
	private static String initAssetsBytes()
	{
		try {
			// The resource name is relative, so it resolves in this class's own package.
			InputStream in = AssetCryptImpl.class.getResourceAsStream("assets.bin");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8192-byte chunks until read returns -1 at end of stream. The total size is
			// not known beforehand, so the buffer stream grows as needed.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decoding with ISO-8859-1 here pairs with the encode on the assetsBytes field,
			// keeping every byte intact through the String.
			return out.toString("ISO-8859-1");
		} catch (IOException e) {
			Log.e("AssetCryptImpl", "Unable to read asset data.", e);
			return "";
		}
	}

	/**
	 * Holds one script's start index and byte count within assetsBytes. The fields are written
	 * only by the constructor in this class.
	 */
	private static class Range
	{
		int offset;
		int length;

		public Range(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}
	}
}
