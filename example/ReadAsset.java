// Example host: does the host runtime's part, asking AssetCryptImpl for each path on the
// command line and printing the length of what comes back.
import com.im.fantastic.multiplicationlearn.AssetCryptImpl;

import org.appcelerator.kroll.util.KrollAssetHelper;

public class ReadAsset
{
	public static void main(String[] args)
	{
		// Only the host's AssetCrypt interface is used, so the output is whatever readAsset
		// returns for each argument exactly as typed.
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		for (String path : args) {
			String asset = assetCrypt.readAsset(path);
			// A null result, for a path the implementation does not serve, prints "null" instead
			// of a length.
			System.out.println(path + ": " + (asset == null ? "null" : asset.length() + " chars"));
		}
	}
}
