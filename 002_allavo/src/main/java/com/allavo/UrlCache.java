package com.allavo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

/**
 * UrlCache keeps recently downloaded resources and their bytes
 * in memory.
 */
public class UrlCache
{
	private static UrlCache instance;

	/** The number of byte buffers to keep in the cache. */
	private final int cacheSize = 100;

	/** Cached bytes, by resource key. */
	private Map byteCache = new LruByteCache(this,cacheSize,0.75f,true);

	/** The number of resources to keep in the cache. */
	private final int resourceCacheSize = 100;

	/** Cached resources, by normalized URL string. */
	private Map resourceCache = new LruResourceCache(this,resourceCacheSize,0.75f,true);

	private OptionStore settings = Configuration.getInstance();

	static
	{
		// Registers an empty default user agent when the class loads, before any instance reads
		// the option.
		Configuration.getInstance().setDefault("USER_AGENT","Identification string sent in HTTP requests.","");
	}

	/** Gets the single instance of this class. */
	public static UrlCache getInstance()
	{
		// Lazily created without synchronization, so concurrent first calls can create more than
		// one instance.
		if (instance==null) instance = new UrlCache();
		return instance;
	}

	/** Constructs a cache layer for networked resources. */
	private UrlCache()
	{
		// Set the system user-agent string.
		System.setProperty("http.agent",(String)settings.getOption("USER_AGENT"));
	}

	public CachedResource getResource(URL url)
	{
		return loadResource(url,false);
	}

	/** Loads the resource into the cache unless it is already cached.
	 * @param url the URL for the resource.
	 * @param cacheOnly if true, only an already cached resource is returned.
	 * @return a CachedResource object, or null if it could not be loaded. */
	public CachedResource loadResource(URL url,boolean cacheOnly)
	{
		// Lookup uses the normalized URL text, so URLs that differ only in ways the normalizer
		// removes share one cache entry.
		UrlNormalizer key = UrlNormalizer.normalize(url);
		String keyString = key.toString();
		CachedResource resource = (CachedResource) resourceCache.get(keyString);
		// With cacheOnly, a miss returns null with no network access.
		if (!cacheOnly && resource == null)
		{
			// The resource is not yet cached.
			Sha1InputStream reader = null;
			try
			{
				URLConnection connection = url.openConnection();
				reader = new Sha1InputStream(new BufferedInputStream(connection.getInputStream()));

				// Copy the input stream into a byte buffer.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int b;
				while ((b=reader.read()) != -1)
				{
					baos.write(b);
				}
				RetrievalDocument info = reader.getDocument();

				reader.close();

				// Bytes are cached under the key from the resource info, which may differ from the
				// lookup key used for resourceCache.
				byteCache.put(info.getDocumentId(),baos.toByteArray());

				resource = new CachedResource(info.getDocumentId(),connection);
				info.addRetrieval(resource);
				resourceCache.put(keyString,resource);
			}
			catch (IOException ex)
			{
				// Any read failure is reported only as null, once the reader is closed.
				try
				{
					if (reader != null) reader.close();
				}
				catch (IOException ignored)
				{
				}
				return null;
			}
		}

		return resource;
	}

	/** Given cached metadata, opens a cached data stream containing
	 * the bytes of the resource. Tries all the URLs listed
	 * in the metadata until it finds one that is also cached.
	 */
	public InputStream openCachedStream(RetrievalDocument info)
	{
		UrlNormalizer key = info.getDocumentId();
		byte[] buffer = (byte[]) byteCache.get(key);
		if (buffer!=null)
			return new ByteArrayInputStream(buffer);
		else
		{
			Iterator urls = info.iterateUrls();
			while (urls.hasNext())
			{
				// Each URL is fetched or looked up in turn until one stores bytes under the
				// metadata key; returns null when none does.
				getResource((URL) urls.next());
				buffer = (byte[]) byteCache.get(key);
				if (buffer!=null)
				{
					return new ByteArrayInputStream(buffer);
				}
			}
		}
		return null;
	}
}
