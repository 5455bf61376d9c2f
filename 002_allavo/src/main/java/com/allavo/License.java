package com.allavo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A signed collection of option entries used for validating whether a use
 * license for an application is authorized.
 */
public final class License extends OptionStore {
	private Signature signature;
	private PublicKey publicKey;
	transient private boolean verified;
	private byte[] signatureBytes;
	
	public License() throws LicenseException {
		publicKey = LicenseKeys.loadPublicKey();
		verified = false;
		try {
			signature = Signature.getInstance("SHA1withDSA");
		} catch (NoSuchAlgorithmException e) {
			throw new LicenseException(e);
		}
	}
	
	/**
	 * Return true if the loaded license is properly signed.
	 */
	public boolean isValid() {
		if (verified)
			return verified;
		else if (publicKey == null)
			throw new IllegalStateException("No public key");
		else if (signatureBytes == null)
			throw new IllegalStateException("No signature");
		
		try {
			ByteArrayOutputStream bufOut = serialize();
			signature.initVerify(publicKey);
			signature.update(bufOut.toByteArray());
			verified = signature.verify(signatureBytes);
			return verified;
		} catch (Exception e) {
			return false;
		}
	}
	
	private ByteArrayOutputStream serialize() throws IOException {
		ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
		write(new BufferedWriter(new OutputStreamWriter(bufOut, "UTF-8")));
		return bufOut;
	}
	
	public Date getExpiryDate() {
		String dateStr = (String)getOption("LICENSE_EXPIRES");
		if (dateStr != null) { 
			try {
				return DateFormatter.parse(dateStr);
			} catch (ParseException e) {
				// Unparseable date -- treat the license as already expired.
				GregorianCalendar date = new GregorianCalendar();
				date.setTime(new Date());
				date.add(Calendar.DATE, -1);
				return date.getTime();
			}
		}
		
		Integer period = (Integer)getOption("LICENSE_PERIOD");
		if (period != null) {
			dateStr = (String)getOption("LICENSE_DATE");
			try {
				Date sigDate = DateFormatter.parse(dateStr);
				GregorianCalendar expDate = new GregorianCalendar();
				expDate.setTime(sigDate);
				expDate.add(Calendar.DATE, period);
				return expDate.getTime();
			} catch (ParseException e) {
				return null;
			}
		}
		
		return null;
	}
	
	public boolean isExpired() {
		Date expDate = getExpiryDate();
		return (expDate != null && new Date().after(expDate));
	}
	
	public Date getProductExpiryDate(String prodId) {
		Date expDate = getExpiryDate();
		
		List values = getProductInfo(prodId);
		if (values != null && values.size() >= 2) {
			try {
				Date prodExpDate = new Date(Long.parseLong((String)values.get(1)));
				if (expDate != null && expDate.after(prodExpDate))
					expDate = prodExpDate;
			} catch (NumberFormatException e) {
				return expDate;
			}
		}
		
		return expDate;
	}
	
	public boolean isProductExpired(String prodId) {
		Date expDate = getProductExpiryDate(prodId);
		return (expDate != null && new Date().after(expDate));
	}
	
	/**
	 * Return a set of all product IDs licensed.
	 */
	public Set getLicensedProducts() {
		String value = (String)getOption("LICENSED_PRODUCTS");
        OrderedValueMap entryMap = OrderedValueMap.parse(value);
		return entryMap.keys();
	}
	
	public List getProductInfo(String prodId) {
		String value = (String)getOption("LICENSED_PRODUCTS");
        OrderedValueMap entryMap = OrderedValueMap.parse(value);
        return entryMap.getValues(prodId);
	}
	
	public boolean isProductLicensed(String prodId) {
		Set productIds = getLicensedProducts();
		if (productIds == null || productIds.size() == 0) {
			// Without a product list, only a development license covers the product.
			return isDevel();
		}
		
		Iterator iter = productIds.iterator();
		while (iter.hasNext()) {
			String regId = (String)iter.next();
			if (regId.equals(prodId))
				return true;
		}
		
		return false;
	}

	public String[] getLicensedHosts() {
		String value = (String)getOption("LICENSED_HOSTS");
		if (value == null)
			return null;
		else
			return value.split(" ");
	}
	
	public boolean isHostLicensed(String hostname) {
		String[] hosts = getLicensedHosts();
		if (hosts == null)
			return false;
		for (int i = 0; i < hosts.length; ++i)
			if (hosts[i].equalsIgnoreCase(hostname))
				return true;
		return false;
	}
	
	/**
	 * Reads in a license file.
	 */
	public void readLicense(BufferedReader in)
			throws GedcomDataException, IOException {
		verified = false;
		signatureBytes = null;
		
		// Skip comment lines, then read the required signature block.
		String line;
		do {
			line = in.readLine();
			if (line == null)
				throw new IOException();
		} while (line.length() > 0 && line.charAt(0) == '#');
		
		if (line.equals("begin signature")) {
			// Read base64 encoded bytes of signature.
			byte[] sigBytes = Base64Codec.decode(in);
			
			// Read end signature line.
			if ((line = in.readLine()) == null || !line.equals("end signature"))
				throw new IOException("License format error");
			
			signatureBytes = sigBytes;
		} else {
			throw new IOException("License format error");
		}
		
		// Read the rest of the license.
		read(in);
	}
	
	public void writeLicense(PrintWriter out)
			throws IOException {
		// Write out license header line.
		out.println("#vendor.example license file -- DO NOT EDIT");
		
		// Write out date and time this was written.
		out.println("#date written: "+(new java.util.Date()));
		
		// If we have a signature block, write it out.
		if (signatureBytes != null) {
			out.println("begin signature");
			Base64Codec.encode(signatureBytes, out);
			out.println("end signature");
		}
		
		write(out);
		
		// Flush the writer and make sure I/O was successful.
		out.flush();
		if (out.checkError())
			throw new IOException();
	}

	/**
	 * Return true if this is a development license.
	 */
	public boolean isDevel() {
		String licType = (String)getOption("LICENSE_TYPE");
		return (licType != null && licType.equals("devel"));
	}

	public boolean isDemo() {
		String licType = (String)getOption("LICENSE_TYPE");
		return (licType != null && licType.equals("demo"));
	}

	public boolean isStandard() {
		String licType = (String)getOption("LICENSE_TYPE");
		return (licType != null && licType.equals("standard"));
	}

	public boolean isValidFor(String prodId) {
		return (isValid() && isProductLicensed(prodId));
	}

	public boolean isValidForClass(Class klass) {
		return isValidFor(fingerprint(klass));
	}

	public boolean isDemoFor(String prodId) {
		if (isDevel()) {
			return false;
		}
		if (isDemo()) {
			return true;
		}
		List values = getProductInfo(prodId);
		if (values != null) {
			if (values.size() < 1 || !((String)values.get(0)).equals("demo"))
				return false;
		}
		
		return true;
	}
	
	public boolean isDemoForClass(Class klass) {
		return isDemoFor(fingerprint(klass));
	}
	
	/**
	 * Calculate a fingerprint for a class.  This is used for uniquely
	 * identifying a product.
	 * 
	 * @param klass  The class to compute the fingerprint for.
	 * @return A string containing the encoded SHA1 digest of the jar the
	 *      class was loaded from, or null if it was not loaded from a jar.
	 */
	public static String fingerprint(Class klass) {
		InputStream in = openJarStream(klass);
		if (in == null)
			return null;
		
		String result = digestSha1(in);
		try {
			in.close();
		} catch (IOException e) {
			return null;
		}
		return result;
	}
	
	/**
	 * Calculate the hash of a file.
	 * 
	 * @param file  The file to compute the hash for.
	 * @return A string containing the encoded SHA1 digest of the
	 *      file's contents.
	 */
	public static String hashFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			String result = digestSha1(in);
			in.close();
			return result;
		} catch (IOException e) {
			return null;
		}
	}
	
	private static License parse(Class klass, BufferedReader in) {
		License license;
		
		try {
			license = new License();
			license.readLicense(in);
			if (!license.isValidForClass(klass))
				return null;
		} catch (IOException e) {
			return null;
		} catch (GedcomDataException e) {
			return null;
		} catch (LicenseException e) {
			return null;
		}
		return license;
	}

	private static License loadFile(Class klass, File file) {
		try {
			BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			License license = parse(klass, fin);
			fin.close();
			return license;
		} catch (IOException e) {
			return null;
		}
	}
	
	private static License loadUrl(Class klass, URL url) {
		try {
			BufferedReader fin = new BufferedReader(new InputStreamReader(url.openStream()));
			License license = parse(klass, fin);
			fin.close();
			return license;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Load a license from the installation directory.  If found, return it.
	 * Else, look in the installation home directory and its subdirectories;
	 * a license found in a subdirectory is also saved to the installation
	 * directory.  Failing that, try the class loader and then the file name
	 * itself.  If none yields a valid license file, return null.
	 *
	 * @param klass  Identifies the product.
	 * @param baseName  The filename to load.
	 */
	public static License load(Class klass, String baseName) {
		String path = null;
		try {
			path = ProductSettings.getInstallPath(klass);
			if (path != null) {
				License license = loadFile(klass, new File(path, baseName));
				if (license != null)
					return license;
			}
			
			String home = ProductSettings.getInstallHome(klass);
			if (home != null) {
				License license = loadFile(klass, new File(home, baseName));
				if (license != null)
					return license;
	
				// If we find one, try to save it to the install directory.
				String[] subdirs = new File(home).list(new LicenseFileFilter());
				for (int i = 0; i < subdirs.length; ++i) {
					File childDir = new File(home, subdirs[i]);
					license = loadFile(klass, new File(childDir, baseName));
					if (license != null) {
						try {
							license.save(new File(path), baseName);
						} catch (IOException e) {
							/* just return it */
						}
						return license;
					}
				}
			}
		} catch (RuntimeException e) {
			// Could not access installation directory.  Fall through.
		}

		// If we can't find it anywhere else, try using the class loader.
		URL url = klass.getClassLoader().getResource(baseName);
		if (url != null) {
			License license = loadUrl(klass, url);
			if (license != null)
				return license;
		}
		
		// Finally, try the name as a path.
		License license = loadFile(klass, new File(baseName));
		if (license != null)
			return license;

		return null;
	}
	
	public void save(File path, String baseName) throws IOException {
		File dest = new File(path, baseName);
		File temp = File.createTempFile(baseName, null, path);
		
		PrintWriter out = new PrintWriter(temp);
		writeLicense(out);
		out.close();

		if (dest.exists()) {
			File backup = new File(path, "OLD_"+baseName);
			if (backup.exists())
				backup.delete();
			if (!dest.renameTo(backup))
				throw new IOException("Could not back up existing license");

			if (!temp.renameTo(dest)) {
				backup.renameTo(dest);
				throw new IOException("Could not rename backup license file");
			}
		} else {
			if (!temp.renameTo(dest))
				throw new IOException("Could not rename new license file");
		}
	}

	public void saveToInstallDir(Class klass, String baseName)
			throws IOException {
		try {
			File path = new File(ProductSettings.getInstallPath(klass));
			if (path == null)
				throw new IOException("Unable to locate installation directory");
			save(path, baseName);
		} catch (RuntimeException e) {
			throw new IOException("Unable to locate installation directory");
		}
	}
	
	/**
	 * Open the jar inputstream for a jar installed class.
	 * 
	 * @param klass  The class to open.
	 * @return An InputStream for reading the jar, or null if the class is not
	 *     found in a jar.
	 */
	private static InputStream openJarStream(Class klass) {
		String resourceName = klass.getName().replace('.', '/');
		URL url = klass.getClassLoader().getResource(resourceName+".class");
		if (url != null) {
			try {
				URLConnection con = url.openConnection();
				if (!(con instanceof JarURLConnection))
					return null;
				JarURLConnection jarCon = (JarURLConnection)con;
				return jarCon.getJarFileURL().openStream();
			} catch (IOException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String digestSha1(InputStream in) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			DigestInputStream digestIn = new DigestInputStream(in, digest);
			int size = 0;
			while (digestIn.read() != -1) {
				size++;
			}
			return HexCodec.encode(digest.digest()).replace('/', '-');
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	//*********************************************************/
	/* Overridden methods allowed only until verification.   */
	//*********************************************************/
	
	/**
	 * Clears the options; not allowed once the signature has been verified.
	 */
	@Override
	public void clear() {
		if (!verified)
			super.clear();
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Declares an option; not allowed once the signature has been verified.
	 */
	@Override
	public void declare(String key, int typeKey, String comment) {
		if (!verified)
			super.declare(key, typeKey, comment);
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Sets a default value; not allowed once the signature has been verified.
	 */
	@Override
	public void setDefault(String key, String type, Object defValue) {
		if (!verified)
			super.setDefault(key, type, defValue);
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Sets a value from text; not allowed once the signature has been verified.
	 */
	@Override
	public void setValueFromText(String key, String value) {
		if (!verified)
			super.setValueFromText(key, value);
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Removes an entry; not allowed once the signature has been verified.
	 */
	@Override
	public void remove(String key) {
		if (!verified)
			super.remove(key);
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Reads options; not allowed once the signature has been verified.
	 */
	@Override
	public void read(BufferedReader in) throws GedcomDataException, IOException {
		if (!verified)
			super.read(in);
		else
			throw new IllegalStateException();
	}
}
