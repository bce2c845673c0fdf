package configuration;

import java.io.File;
import java.io.Serializable;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import java_interop.ClassUtils;

import utils.StringUtils;

/**
 * Simple singleton holding global settings, persisted to disk
 */
public enum GlobalSettings {
	INSTANCE;
	
	/**
	 * Writes the map once after a delay, so all changes made within a write interval go out in one
	 * file write.
	 */
	class globalWriterThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(writeInterval);
			} catch (InterruptedException e) {}
			// Clearing the reference before the write lets the next setGlobal start a new writer, so
			// a put made during the write is saved by that writer.
			writerThread = null;
			ClassUtils.objectToFile(settingsFile, globalMap);
		}
	}
	
	/// Map holding global settings
	volatile ConcurrentHashMap<String, Serializable> globalMap = new ConcurrentHashMap<String, Serializable>();
	
	/// Random number generator for session keys
	private final SecureRandom random = new SecureRandom();
	
	/// File to which the global settings are written
	private final File settingsFile = new File(".globals");
	/// Write the global keys to disk every minute
	private final int writeInterval = 60000;
	/// Here, we start the global writer thread. If not null, it is still running
	private volatile globalWriterThread writerThread = null;
	
	GlobalSettings() {
		Object settingsObject = ClassUtils.objectFromFile(settingsFile);
		// Keeps the empty map when the file is missing or holds another type.
		if (settingsObject!=null && settingsObject instanceof ConcurrentHashMap)
			globalMap = (ConcurrentHashMap<String, Serializable>)settingsObject;
	}
	
	/**
	 * @return Contents of the global map from a string point of view
	 */
	public String contents() {
		StringWriter retBuilder = new StringWriter();
		Entry<String, Serializable> currentEntry;
		try {
			// The output has no separators between entries, and any failure, such as a key removed
			// during iteration, yields an empty string rather than partial text.
			for (Iterator<Entry<String, Serializable>> i = globalMap.entrySet().iterator(); i.hasNext(); ) {
				currentEntry = i.next();
				retBuilder.append('"');
				StringUtils.javaEscape(retBuilder, currentEntry.getKey());
				retBuilder.append("\":");
				retBuilder.append(globalMap.get(currentEntry.getKey()).toString());
			}
		} catch (Exception e) {
			return "";
		}
		return retBuilder.toString();
	}

	/**
	 * Generates a random key
	 * @return New key (with least likely collision-rate)
	 */
	public String generateKey() {
		// 300 random bits in base 32 give up to 60 characters, since each digit carries 5 bits.
		return new BigInteger(300, random).toString(32);
	}
	
	/**
	 * Gets the global entry mapped to "pEntryKey"
	 * @param pEntryKey Key for the global entry to retrieve
	 * @param pDefaultValue Value stored and returned if no entry exists yet
	 * @return Object read from storage (pDefaultValue in case of non-existing object)
	 */
	public Serializable getGlobal(String pEntryKey, Serializable pDefaultValue) {
		Serializable ret = globalMap.get(pEntryKey);
		// Also stores the default, so the next read sees it and it is persisted. A null default
		// makes ConcurrentHashMap.put throw.
		if (ret==null) {
			setGlobal(pEntryKey, pDefaultValue);
			return pDefaultValue;
		} else
			return ret;
	}
	
	/**
	 * Sets a global entry mapped to "pEntryKey" (i.e., writes to the settings files after some time if not already done)
	 * @param pEntryKey Key for the global entry
	 * @param pValue Object to serialize as global entry
	 */
	public void setGlobal(String pEntryKey, Serializable pValue) {
		globalMap.put(pEntryKey, pValue);
		if (writerThread == null) {
			writerThread = new globalWriterThread();
			writerThread.start();
		}
	}
}
