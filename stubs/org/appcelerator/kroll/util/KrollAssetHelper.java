// Stand-in for the host runtime's KrollAssetHelper, which no registry serves: only the
// AssetCrypt interface that AssetCryptImpl implements.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}
}
