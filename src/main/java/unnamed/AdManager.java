/*
 * Keeps per-position lists of ad offers in private preferences, refreshes them from a remote JSON
 * endpoint, and reports clicks and impressions back to it. A fetch runs on a background thread and
 * writes two stores: "ADMANAGER" holds the working lists, whose show counts are decremented and
 * saved back, while "ADMANAGERCACHE" keeps the server arrays as received plus the whole raw
 * payload under "data", so a drained working list can be rebuilt without the network. Readers go
 * through loadAds, which falls back to the "DEFAULT" position and then to the cache. The fetch
 * time is stored under "_Time"; the getters refresh only once that time is set, so initAdData has
 * to make the first fetch. Fetch and report outcomes are posted to AdHandler as LOADED or ERROR
 * messages.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
	/**
	 * Used for both preference stores, package lookups and the device locale for as long as the
	 * singleton lives.
	 */
	private Context context;

	/**
	 * Working store: one JSON array string per ad position plus the "_Time" fetch timestamp; the
	 * server refresh clears it wholesale before rewriting.
	 */
	private SharedPreferences prefs;

	/**
	 * Set once by getInstance under double-checked locking; volatile so other threads see a fully
	 * constructed object.
	 */
	private static volatile AdManager instance;

	/**
	 * Device and app identity sent with every server request; stays at these defaults if the
	 * constructor's lookups throw.
	 */
	String androidId = "";

	String packageName = "";

	int versionCode;

	/**
	 * Created in the constructor with the default Handler constructor, so it is bound to the
	 * Looper of the thread that first calls getInstance; the background threads post results
	 * through it.
	 */
	AdHandler handler;

	int clientId;

	/**
	 * When non-empty, sent instead of the device locale in fetch requests.
	 */
	private String language = "";

	private AdManager(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("ADMANAGER",
				Context.MODE_PRIVATE);

		// The lookups run in order inside one try, so a failure leaves every later field at its
		// default: getInt returns 0 for an absent key, but a missing meta-data bundle throws and
		// leaves packageName and androidId empty.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
			clientId = appInfo.metaData.getInt("FenteDexClientID");
			packageName = context.getPackageName();
			androidId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		handler = new AdHandler();
	}

	/**
	 * Takes effect on the next fetch; an empty or null value makes the fetch send the locale
	 * string, such as en_US.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Builds the offer list for a position from the working store, reading the "DEFAULT" entry
	 * when the position has none, and puts the position name in place of "{sub_ch}" in each url,
	 * so a "DEFAULT" url read for "home" gets "home". Any parse error is swallowed and the offers
	 * collected so far are returned, often none. isDataOK, getAd, getMultiAds and both show
	 * callbacks all read through here.
	 */
	private List<AdOffer> loadAds(final String adPosition) {
		List<AdOffer> results = new ArrayList<AdOffer>();
		try {
			String adsString = prefs.getString(adPosition, "");
			if (TextUtils.isEmpty(adsString)) {
				adsString = prefs.getString("DEFAULT", "");
				AdLog.debug("AdManager", "无此ID，使用默认值");
			}
			JSONArray arr = new JSONArray(adsString);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj != null) {
					AdOffer ad = new AdOffer();
					ad.id = obj.optInt("id");
					ad.packageName = obj.optString("packageName");
					ad.title = obj.optString("title");
					ad.description = obj.optString("description");
					ad.url = obj.optString("url").replace("{sub_ch}",
							adPosition);
					ad.showTime = obj.optLong("showTime");
					ad.logo = obj.optString("logo");
					ad.banner = obj.optString("banner");
					ad.showingCount = obj.optInt("showingCount");
					ad.isLionProduct = obj.optBoolean("isLionProduct", false);
					ad.rating = obj.optString("rating");
					ad.reviewCount = obj.optInt("reviewCount");
					ad.download = obj.optString("download");
					ad.category = obj.optString("category");
					ad.buttonText = obj.optString("buttonText");
					ad.isTop = obj.optBoolean("isTop", false);
					ad.feature = obj.optString("feature", "");
					results.add(ad);
				}
			}
			// Reached when the stored text parsed but produced no offers, for example "[]".
			if (results.size() == 0) {
				// Nothing stored for this position: restore it from the server cache
				SharedPreferences cachePref = context.getSharedPreferences(
						"ADMANAGERCACHE", Context.MODE_PRIVATE);
				String cacheString = cachePref.getString(adPosition, "");
				if (TextUtils.isEmpty(cacheString)) {
					cacheString = cachePref.getString("DEFAULT", "");
				}
				if (!TextUtils.isEmpty(cacheString)) {
					// Copies the cached server array into the working store under this position,
					// then re-reads it so the offers come back with the same url substitution and
					// defaults as a normal load.
					saveAds(adPosition, parseAds(cacheString, adPosition));

					adsString = prefs.getString(adPosition, "");
					arr = new JSONArray(adsString);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						if (obj != null) {
							AdOffer ad = new AdOffer();
							ad.id = obj.optInt("id");
							ad.packageName = obj.optString("packageName");
							ad.title = obj.optString("title");
							ad.description = obj.optString("description");
							ad.url = obj.optString("url").replace("{sub_ch}",
									adPosition);
							ad.logo = obj.optString("logo");
							ad.banner = obj.optString("banner");
							ad.showingCount = obj.optInt("showingCount");
							ad.isLionProduct = obj.optBoolean("isLionProduct",
									false);
							ad.rating = obj.optString("rating");
							ad.reviewCount = obj.optInt("reviewCount");
							ad.download = obj.optString("download");
							ad.category = obj.optString("category");
							ad.buttonText = obj.optString("buttonText");
							ad.isTop = obj.optBoolean("isTop", false);
							ad.feature = obj.optString("feature", "");
							results.add(ad);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return results;
	}

	/**
	 * Writes offers back under adPosition as a JSON array, skipping null entries; an empty
	 * position or null list writes nothing. For any position but "DEFAULT" the "{sub_ch}"
	 * placeholder is filled in before storing, so the stored url is already bound to that
	 * position; "DEFAULT" keeps the placeholder so each position that falls back to it can insert
	 * its own name in loadAds.
	 */
	private void saveAds(final String adPosition, final List<AdOffer> ads) {
		if (TextUtils.isEmpty(adPosition) || ads == null) {
			return;
		}
		try {
			JSONArray arr = new JSONArray();
			for (AdOffer ad : ads) {
				if (ad != null) {
					JSONObject obj = new JSONObject();
					obj.put("id", ad.id);
					obj.put("packageName", ad.packageName);
					obj.put("title", ad.title);
					obj.put("description", ad.description);
					obj.put("url", adPosition.equals("DEFAULT") ? ad.url
							: ad.url.replace("{sub_ch}", adPosition));
					obj.put("logo", ad.logo);
					obj.put("banner", ad.banner);
					obj.put("showingCount", ad.showingCount);
					obj.put("isLionProduct", ad.isLionProduct);
					obj.put("rating", ad.rating);
					obj.put("reviewCount", ad.reviewCount);
					obj.put("download", ad.download);
					obj.put("category", ad.category);
					obj.put("buttonText", ad.buttonText);
					obj.put("isTop", ad.isTop);
					obj.put("feature", ad.feature);
					obj.put("showTime", ad.showTime);
					arr.put(obj);
				}
			}

			// commit writes synchronously, so a loadAds on the next line already sees the new
			// array.
			prefs.edit().putString(adPosition, arr.toString()).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Turns a raw JSON array string into offers without touching storage. Empty input yields an
	 * empty list, and a malformed element stops parsing while keeping the offers before it. For
	 * "DEFAULT" the url is kept with its placeholder; for other positions the placeholder is
	 * replaced.
	 */
	private static List<AdOffer> parseAds(String adsString,
			final String adPosition) {
		List<AdOffer> results = new ArrayList<AdOffer>();
		if (TextUtils.isEmpty(adsString)) {
			return results;
		}
		try {
			JSONArray arr = new JSONArray(adsString);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj != null) {
					AdOffer ad = new AdOffer();
					ad.id = obj.optInt("id");
					ad.packageName = obj.optString("packageName");
					ad.title = obj.optString("title");
					ad.description = obj.optString("description");
					ad.url = adPosition.equals("DEFAULT") ? obj.optString(
							"url", "")
							: obj.optString("url").replace("{sub_ch}",
									adPosition);
					ad.logo = obj.optString("logo");
					ad.banner = obj.optString("banner");
					ad.showingCount = obj.optInt("showingCount");
					ad.isLionProduct = obj.optBoolean("isLionProduct", false);
					ad.rating = obj.optString("rating");
					ad.reviewCount = obj.optInt("reviewCount");
					ad.download = obj.optString("download");
					ad.category = obj.optString("category");
					ad.buttonText = obj.optString("buttonText");
					ad.isTop = obj.optBoolean("isTop", false);
					ad.feature = obj.optString("feature", "");
					results.add(ad);
				}
			}
		} catch (Exception e) {
		}

		return results;
	}

	/**
	 * Keeps a second fetch from starting while one is in progress; cleared in finally even when
	 * the response is rejected.
	 */
	private boolean fetching = false;

	/**
	 * Sends device and app details as a form field named "data" holding a JSON string. On HTTP 200
	 * with a body whose "code" is 0, it compares the payload's "data" text with the copy cached
	 * last time; if it differs, both stores are rebuilt, each key of the data object being one ad
	 * position whose array goes raw into the cache and parsed into the working store.
	 */
	private void fetchFromServer() {
		AdLog.debug("AdManager", "Fetch data from Server");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// A call made while another fetch runs returns at once, posting no message.
				if (fetching) {
					AdLog.debug("AdManager", "Previous fetching, Exit");
					return;
				}
				fetching = true;
				try {
					JSONObject json = new JSONObject();
					json.put("action", "get_exchange_ad_list");
					json.put("android_id", androidId);
					json.put("pkg_name", packageName);
					json.put("client_id", clientId);
					json.put("api_level", Build.VERSION.SDK_INT);
					json.put("ver", versionCode);
					// The explicit language wins; otherwise the locale's toString, such as zh_CN,
					// is sent.
					json.put("language",
							TextUtils.isEmpty(language) ? context
									.getResources().getConfiguration().locale
									.toString() : language);

					HttpPost httppost = new HttpPost(
							"http://ad.example/api.php");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("data", json.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));

					HttpResponse response = new DefaultHttpClient()
							.execute(httppost);
					if (response != null
							&& response.getStatusLine().getStatusCode() == 200) {
						String content = EntityUtils.toString(response
								.getEntity());
						if (TextUtils.isEmpty(content)) {
							handler.obtainMessage(AdHandler.ERROR,
									"Server returns fail").sendToTarget();
						} else {
							JSONObject obj = new JSONObject(content);
							int code = obj.optInt("code", -1);
							// A missing code (optInt gives -1) or any non-zero one ends the fetch
							// here with no message and no new "_Time", so a later getter call may
							// fetch again.
							if (code != 0) {
								return;
							}
							String newData = obj.optString("data", "");
							SharedPreferences cachePref = context
									.getSharedPreferences("ADMANAGERCACHE",
											Context.MODE_PRIVATE);
							// The whole payload text is kept under "data" so an identical response
							// skips the clear-and-rebuild below.
							String oldData = cachePref.getString("data", "");
							AdLog.info("AdManager", "load data from server "
									+ params);
							if (!oldData.equals(newData)) {
								AdLog.info("AdManager",
										"server data changed, refresh");
								JSONObject newObj = obj.getJSONObject("data");
								if (newObj != null) {
									// Clearing first drops positions the server no longer sends;
									// clearing the cache also removes the old "data" text until it
									// is rewritten after the loop.
									prefs.edit().clear().commit();
									cachePref.edit().clear().commit();
									Iterator<?> keys = newObj.keys();
									while (keys.hasNext()) {
										String key = (String) keys.next();
										String arrStr = newObj.getJSONArray(
												key).toString();

										// The parsed copy becomes the working list that gets
										// counted down, and the raw copy is what loadAds, getAd
										// and onMultiAdsShowBegin rebuild from later.
										saveAds(key, parseAds(arrStr, key));
										cachePref.edit().putString(key, arrStr)
												.commit();
									}
									// Written only after every position is stored, so an exception
									// mid-loop leaves no "data" text and the next fetch rebuilds
									// again.
									cachePref.edit().putString("data", newData)
											.commit();
									handler.obtainMessage(AdHandler.LOADED)
											.sendToTarget();
									AdLog.info("AdManager",
											"server data changed, refresh finished");
								}
							} else {
								AdLog.info("AdManager", "data not changed");
							}
							// Stamped whether the data changed or not; getAd, getMultiAds and
							// initAdData measure the refresh interval from it.
							prefs.edit()
									.putLong("_Time", new Date().getTime())
									.commit();
						}
					}
				} catch (Exception e) {
					// Network, JSON and storage failures all reach the listener as ERROR with the
					// exception message.
					handler.obtainMessage(AdHandler.ERROR,
							"Exception: " + e.getMessage()).sendToTarget();
				} finally {
					fetching = false;
				}
			}
		});
		thread.start();
	}

	/**
	 * Only the first caller's Context is used; arguments on later calls are ignored.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the first offer for a position whose package is not installed, or null when none is
	 * left even after rebuilding from the cache. Installed offers are removed and the trimmed list
	 * is saved back, so they stay out of this position until the list is rebuilt.
	 */
	public AdOffer getAd(String adPosition) {
		if (TextUtils.isEmpty(adPosition)) {
			AdLog.info("AdManager", "get ad, bad parameter");
			return null;
		}
		AdOffer result = null;

		AdLog.debug("AdManager", "read ad in getAd: " + adPosition);
		List<AdOffer> list = loadAds(adPosition);
		for (AdOffer offer : list) {
			AdLog.debug("AdManager", "get Ad read: " + offer.toString());
		}

		try {
			Iterator<AdOffer> it = list.iterator();
			while (it.hasNext()) {
				AdOffer ad = it.next();
				if (ad == null) {
					continue;
				}
				if (isPackageInstalled(ad.packageName)) {
					it.remove();
					AdLog.info("AdManager",
							"offer installed and no need to launch, remove from list");
					continue;
				}
				if (ad.showingCount == 0) {
					AdLog.info("AdManager", "offer show count expired, remove from list");
					it.remove();
				}
				result = ad;
				break;
			}
			if (result == null) {
				// No usable offer left: reload the list from the server cache and try again
				SharedPreferences cachePref = context.getSharedPreferences("ADMANAGERCACHE", Context.MODE_PRIVATE);
				String cacheString = cachePref.getString(adPosition, "");
				if (TextUtils.isEmpty(cacheString)) {
					cacheString = cachePref.getString("DEFAULT", "");
					AdLog.debug("AdManager", "无此ID，使用默认值");
				}
				if (!TextUtils.isEmpty(cacheString)) {
					// parseAds and saveAds rebuild the working list from the cached array; it is
					// then re-read into the same list object so the second scan and the final save
					// both work on the fresh offers.
					saveAds(adPosition, parseAds(cacheString, adPosition));

					String adsString = prefs.getString(adPosition, "");
					JSONArray arr = new JSONArray(adsString);
					list.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						if (obj != null) {
							AdOffer ad = new AdOffer();
							ad.id = obj.optInt("id");
							ad.packageName = obj.optString("packageName");
							ad.title = obj.optString("title");
							ad.description = obj.optString("description");
							ad.url = obj.optString("url").replace("{sub_ch}", adPosition);
							ad.logo = obj.optString("logo");
							ad.banner = obj.optString("banner");
							ad.showingCount = obj.optInt("showingCount");
							ad.isLionProduct = obj.optBoolean("isLionProduct", false);
							ad.rating = obj.optString("rating");
							ad.reviewCount = obj.optInt("reviewCount");
							ad.download = obj.optString("download");
							ad.category = obj.optString("category");
							ad.buttonText = obj.optString("buttonText");
							ad.isTop = obj.optBoolean("isTop", false);
							ad.feature = obj.optString("feature", "");
							list.add(ad);
						}
					}
				}
				it = list.iterator();
				while (it.hasNext()) {
					AdOffer ad = it.next();
					if (ad == null) {
						continue;
					}
					if (isPackageInstalled(ad.packageName)) {
						it.remove();
						AdLog.info("AdManager", "offer installed and no need to launch, remove from list");
						continue;
					}
					if (ad.showingCount == 0) {
						AdLog.info("AdManager", "offer show count expired, remove from list");
						it.remove();
					}
					result = ad;
					break;
				}

			}
			// Saves what is left after the scans; if an exception occurs first, the catch skips
			// this save.
			saveAds(adPosition, list);
		} catch (Exception e) {
			AdLog.info("AdManager", "get ad, not location ads, error " + e.getMessage());
		}
		// Refresh from the server when the last fetch is older than 4 hours
		long now = new Date().getTime();
		long last = prefs.getLong("_Time", 0);
		// The last > 0 test means a getter never makes the first fetch. With last at 1,000,000 ms
		// and now at 15,400,001 ms the gap is 14,400,001, so a fetch starts; the result below is
		// still the one read before it finishes.
		if (now - last > 14400000L && last > 0) {
			AdLog.debug("AdManager", "刷新数据：getData");
			fetchFromServer();
		}
		return result;
	}

	/**
	 * Orders the offers of a position: every isTop offer first in stored order, then the first
	 * remaining offer with a positive showingCount, then the rest in stored order. For example,
	 * stored [A count 0, B top, C count 2, D count 1] becomes [B, C, A, D]. With removeInstalled,
	 * installed packages are filtered out afterward; nothing is written back.
	 */
	public List<AdOffer> getMultiAds(final String adPosition, boolean removeInstalled) {
		List<AdOffer> result = new ArrayList<AdOffer>();

		try {
			List<AdOffer> list = loadAds(adPosition);

			Iterator<AdOffer> it = list.iterator();
			while (it.hasNext()) {
				AdOffer ad = it.next();
				if (ad.isTop) {
					result.add(ad);
					it.remove();
				}
			}

			it = list.iterator();
			
			while (it.hasNext()) {
				AdOffer ad = it.next();
				if (ad.showingCount > 0) {
					result.add(ad);
					it.remove();
					break;
				}
			}

			result.addAll(list);
			if (removeInstalled) {
				it = result.iterator();
				while (it.hasNext()) {
					AdOffer ad = it.next();
					if (isPackageInstalled(ad.packageName)) {
						it.remove();
					}
				}
			}
		} catch (Exception e) {

		}

		// Same refresh rule as in getAd.
		long now = new Date().getTime();
		long last = prefs.getLong("_Time", 0);
		if (now - last > 14400000L && last > 0) {
			AdLog.debug("AdManager", "刷新数据：getData");
			fetchFromServer();
		}

		return result;
	}

	/**
	 * Fetches when forced, when no fetch time has been recorded (_Time is 0), or when the last one
	 * is older than the interval; this is what starts the refresh cycle the getters continue.
	 */
	public void initAdData(boolean forceUpdate) {
		long now = new Date().getTime();
		long last = prefs.getLong("_Time", 0);
		if (forceUpdate || now - last > 14400000L || last == 0) {
			fetchFromServer();
		}
	}

	/**
	 * True when loadAds yields an offer from the position, "DEFAULT" or the cache; the cache path
	 * writes that array into the working store as a side effect.
	 */
	public boolean isDataOK(String adPosition) {
		List<AdOffer> result = loadAds(adPosition);
		return result.size() > 0;
	}

	/**
	 * Reports a click with the offer id on a new thread; success is only logged, a failure posts
	 * ERROR, and no local state changes.
	 */
	public void onClickAd(final String adPosition, final AdOffer ad) {
		if (TextUtils.isEmpty(adPosition) || ad == null) {
			AdLog.info("AdManager", "onClickAd, bad parameter");
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("action", "exchange_ad_clicked");
					json.put("android_id", androidId);
					json.put("pkg_name", packageName);
					json.put("client_id", clientId);
					json.put("ad_position", adPosition);
					json.put("api_level", Build.VERSION.SDK_INT);
					json.put("ver", versionCode);
					json.put("ad_id", ad.id);

					HttpPost httppost = new HttpPost(
							"http://ad.example/api.php");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("data", json.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));

					HttpResponse response = new DefaultHttpClient()
							.execute(httppost);
					if (response != null
							&& response.getStatusLine().getStatusCode() == 200) {
						AdLog.info("AdManager", "onClickAd, sent success : "
								+ ad.packageName);
					}
				} catch (Exception e) {
					handler.obtainMessage(AdHandler.ERROR,
							"Exception: " + e.getMessage()).sendToTarget();
				}
			}
		});
		thread.start();
	}

	/**
	 * Stamps every offer with the current time and decrements at most one count. If the zero-count
	 * offers plus the top offers then add up to the list size, the position is reset from its
	 * cached server array; otherwise the updated list is saved.
	 */
	public void onMultiAdsShowBegin(final String adPosition) {
		if (TextUtils.isEmpty(adPosition)) {
			AdLog.info("AdManager", "onMultiAdsShowBegin, bad parameter");
			return;
		}
		List<AdOffer> list = loadAds(adPosition);
		if (list.size() == 0) {
			AdLog.info("AdManager", "onMultiAdsShowBegin, no ad for location");
			return;
		}
		Iterator<AdOffer> it = list.iterator();
		boolean hasSubtracted = false;
		long now = new Date().getTime();
		int hasNoValueCount = 0;
		int topCount = 0;
		while (it.hasNext()) {
			AdOffer ad = it.next();
			if (ad == null) {
				continue;
			}
			// onMultiAdsShowSuccess reports only offers stamped more than 1000 ms earlier, so it
			// has to come at least a second after this call for any id to be sent.
			ad.showTime = now;
			// Only the first non-top offer with remaining shows is counted down
			if (!hasSubtracted && ad.showingCount > 0 && !ad.isTop) {
				hasSubtracted = true;
				ad.showingCount = ad.showingCount - 1;
			}
			if (ad.showingCount == 0) {
				hasNoValueCount += 1;
			}
			if (ad.isTop) {
				topCount += 1;
			}
		}
		// Example: [top with count 5, A with count 1, B with count 0] decrements A to 0, giving 2
		// zero counts plus 1 top, equal to the size 3, so the list is reset.
		if (hasNoValueCount + topCount == list.size()) {
			SharedPreferences cachePref = context.getSharedPreferences("ADMANAGERCACHE", Context.MODE_PRIVATE);
			String cacheString = cachePref.getString(adPosition, "");
			if (TextUtils.isEmpty(cacheString)) {
				cacheString = prefs.getString("DEFAULT", "");
			}
			if (TextUtils.isEmpty(cacheString)) {
				// Nothing to reset from: ERROR is posted and the stored list stays as it was,
				// without the decrement.
				handler.obtainMessage(AdHandler.ERROR, "No Ads").sendToTarget();
			} else {
				saveAds(adPosition, parseAds(cacheString, adPosition));
			}
		} else {
			saveAds(adPosition, list);
		}
	}

	/**
	 * Sends the ids of offers whose showTime is more than 1000 ms before now as one
	 * comma-separated string, so ids 3 and 7 give "3,7" while an offer stamped 500 ms ago is left
	 * out. The request goes out on a new thread even when no id qualifies, with an empty ad_id.
	 */
	public void onMultiAdsShowSuccess(final String adPosition) {
		if (TextUtils.isEmpty(adPosition)) {
			AdLog.info("AdManager", "onMultiAdsShowSuccess, bad parameter");
			return;
		}
		List<AdOffer> list = loadAds(adPosition);
		if (list.size() == 0) {
			return;
		}
		long now = new Date().getTime();
		StringBuffer sb = new StringBuffer();
		for (AdOffer ad : list) {
			if (now - ad.showTime > 1000) {
				sb.append(ad.id);
				sb.append(",");
			}
		}
		String str = sb.toString();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		AdLog.info("AdManager",
				"onMultiAdsShowSuccess, send valid ad show " + adPosition);

		final String positionVar = adPosition;

		final String adIdVar = str;
		if (TextUtils.isEmpty(positionVar)) {
			AdLog.info("AdManager", "onValidMultiAds, bad parameter");
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("action", "exchange_ad_shown");
					json.put("android_id", androidId);
					json.put("pkg_name", packageName);
					json.put("client_id", clientId);
					json.put("ad_position", positionVar);
					json.put("api_level", Build.VERSION.SDK_INT);
					json.put("ver", versionCode);
					json.put("ad_id", adIdVar);

					HttpPost httppost = new HttpPost(
							"http://ad.example/api.php");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("data", json.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));

					HttpResponse response = new DefaultHttpClient()
							.execute(httppost);
					if (response != null
							&& response.getStatusLine().getStatusCode() == 200) {
						AdLog.info("AdManager",
								"onValidMultiAds, sent ad success show : "
										+ positionVar);
					}
				} catch (Exception e) {
					handler.obtainMessage(AdHandler.ERROR,
							"Exception: " + e.getMessage()).sendToTarget();
				}
			}
		});
		thread.start();
	}

	/**
	 * getPackageInfo throws for an unknown package; any exception is treated as not installed.
	 */
	private boolean isPackageInstalled(final String pkg) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {

		}
		return info != null;
	}

	/**
	 * Runs on its Looper's thread and passes LOADED and ERROR to the listener, with the ERROR text
	 * taken from obj; while no listener is set the messages are dropped.
	 */
	static final class AdHandler extends Handler {
		static final int LOADED = 1;
		static final int ERROR = 2;
		private AdListener listener;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:

				if (listener != null) {
					listener.onAdLoaded();
				}

				break;
			case ERROR:
				String error = (String) msg.obj;
				if (listener != null) {
					listener.onAdError(error);
				}
				break;
			}
		}
	}
}
