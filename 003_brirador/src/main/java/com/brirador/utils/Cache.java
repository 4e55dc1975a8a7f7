package com.brirador.utils;

import com.brirador.transaction.TransactionManager;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public final class Cache {
	private final File CACHE_FILE;
	private final File REMOVAL_FILE;
	private final File TEMP_FILE;
	private static final int REMOVALS_BEFORE_CONSOLIDATE = 32;
	private static final int MIN_FILE_SIZE_BEFORE_CONSOLIDATE = 2097152;	// 2MB
	private int removeCount = 0;

	/*
	 * The Cache is an object store container.  The object store is implemented as two files.  The first stores the objects in pairs of
	 * a long identifier followed by a serialized object.  Objects are never removed from the first file.  The second file stores the
	 * identifiers of objects that were removed from the cache in the first file.  When the number of removals exceeds a threshold the
	 * cache will be 'consolidated'.  Consolidation will create a new Cache file without the removed objects, delete the first two files
	 * and replace them with the new Cache file.
	 */

	private FileOutputStream fos;
	private ObjectOutputStream oos;
	private FileInputStream fis;
	private BufferedInputStream bis;
	private ObjectInputStream ois;
	private FileOutputStream rfos;
	private DataOutputStream rdos;
	private CacheIterator iterator = new CacheIterator();

	private long objectNum = 0;

	/** the singleton */
	private static Cache cache;

	/**
	 * There is one shared instance per cache, and calling iterator() again restarts it from the
	 * first record.
	 */
	public final class CacheIterator implements Iterator {

		private Object obj;
		private long id;
		private Set removeSet = new HashSet();

		public boolean hasNext() {
			if (ois == null)
				return false;
			loadNextObject();
			final boolean ret = (obj != null);
			// The removal set is freed once the end is reached. iterator() reloads it.
			if (!ret)
				removeSet.clear();
			return ret;
		}

		public Object next() {
			if (ois == null)
				return null;
			loadNextObject();
			final Object ret = obj;
			obj = null;

			if (ret == null)
				removeSet.clear();

			return ret;
		}

		/** Returns the identifier of the object last returned with Iterator.next() */
		public long getCurrentID() {
			return id;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		private void reset() {
			removeSet.clear();

			// scan the remove file
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			DataInputStream dis = null;
			if (REMOVAL_FILE.exists()) {
				try {
					fis = new FileInputStream(REMOVAL_FILE);
					bis = new BufferedInputStream(fis);
					dis = new DataInputStream(bis);

					try {
						do {
							removeSet.add(new Long(dis.readLong()));
						}
						while (true);
					}
					catch (EOFException eof) {
						// finished
					}
				}
				catch (Exception x) {
					closeInputStreams();

				}
				finally {
					try {
						// Closing the outermost stream also closes the streams it wraps.
						if (dis != null)
							dis.close();
						else if (bis != null)
							bis.close();
						else if (fis != null)
							fis.close();
					}
					catch (IOException x) {
						// ignore
					}

				}
			}

			// getCurrentID returns -1 until the first record is read.
			id = -1L;
			obj = null;
		}

		/**
		 * Reads one record ahead and keeps it in obj until next() takes it, skipping identifiers
		 * found in the removal file. Any read failure, including end of file, closes the stream
		 * and ends iteration.
		 */
		private void loadNextObject() {
			if (ois == null)
				return;

			if (obj == null) {
				try {
					Object testObj = null;

					do {
						id = ois.readLong();
						testObj = ois.readObject();

					}
					while (removeSet.contains(new Long(id)));

					obj = testObj;
				}
				catch (Exception x) {
					closeInputStreams();
				}
			}

		}

	}

	/**
	 * Makes the writer forget objects already written, so later adds write them in full instead of
	 * as references.
	 */
	public synchronized void clearCache() {
		try {
			if(oos!=null)
				oos.reset();
		}
		catch (Exception ex) {
			Log.logException(5, ex);
		}
	}

	private Cache(String directory) throws IOException {
		final File dir = new File(directory);

		// mkdir creates only the last directory level.
		if ( !dir.exists() && !dir.mkdir())
			throw new IOException("Unable to create directory: " + dir);

		CACHE_FILE = new File(directory + File.separator + "cache.dat");
		REMOVAL_FILE = new File(directory + File.separator + "removal.dat");
		TEMP_FILE = new File(directory + File.separator + "temp.dat");
		// Consolidation deletes the cache file, then the removal file, then renames the temp file.
		// A temp file with no cache file means it stopped after the delete, so the rename is
		// finished here.
		if ( !CACHE_FILE.exists() && TEMP_FILE.exists()) {
			// temp file exists without a cache file, finish consolidation
			if (REMOVAL_FILE.exists() && !REMOVAL_FILE.delete())
				Log.error("Cache", "Cache", "unable to delete file " + REMOVAL_FILE);
			if (TEMP_FILE.exists() && !TEMP_FILE.renameTo(CACHE_FILE))
				Log.error("Cache", "consolidate", "unable to rename file " + TEMP_FILE);
		}
		else if (CACHE_FILE.exists() && TEMP_FILE.exists()) {
			// Both files present means consolidation stopped before the cache file was deleted.
			// The temp file may be incomplete, so the original is kept.
			if (!TEMP_FILE.delete())
				Log.error("Cache", "Cache", "unable to delete file " + TEMP_FILE);
		}
	}

	/** Returns an iterator that can be used to iterate over the contents of the cache.
	 *
	 * An open cache cannot be iterated over.
	 */
	public synchronized CacheIterator iterator() {
		closeInputStreams();

		iterator.reset();

		// open the cache
		if (oos == null && fos == null) {
			if (CACHE_FILE.exists()) {
				try {
					fis = new FileInputStream(CACHE_FILE);
					bis = new BufferedInputStream(fis);
					ois = new ObjectInputStream(bis);
				}
				catch (IOException x) {
					closeInputStreams();
				}
			}
			// else the cache is empty
		}

		return iterator;
	}

	/**
	 * Closes all streams, recovers the next object number from the cache file,
	 * then re-opens the cache and removal files for appending.
	 */
	public synchronized boolean reset() {
		closeAllStreams();

		// retrieve the object number
		if (CACHE_FILE.exists()) {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(CACHE_FILE);
				bis = new BufferedInputStream(fis);
				ois = new ObjectInputStream(bis);
				long id = 0;
				Object obj = null;
				// The next identifier is one past the largest seen, so reading ids 0, 1, 5 leaves
				// objectNum at 6. Reading stops at a null object or at end of file.
				do {
					id = ois.readLong();

					objectNum = Math.max(objectNum, id);
					objectNum++;

					obj = ois.readObject();
				}
				while (obj != null);
			}
			catch (EOFException eof) {
			}
			catch (Exception x) {
				Log.error("Cache", "reset", x);
				return false;
			}
			finally {
				try {
					if (ois != null)
						ois.close();
					else if (bis != null)
						bis.close();
					else if (fis != null)
						fis.close();
				}
				catch (IOException x) {
					// ignore
				}
			}
		}

		try {
			// Checked before opening, because opening in append mode creates the file. A non-empty
			// file already has a header, so a second one must not be written.
			final boolean cacheExists = CACHE_FILE.exists() && CACHE_FILE.length() > 0;
			fos = new FileOutputStream(CACHE_FILE.toString(), true);
			/*
			 * Have to do this to overcome idiosyncrasy in ObjectOutputStreams which
			 * disallows multiple header writes.  Instead, overcome this hurdle
			 * by providing our own ObjectOutputStream which does not write a header
			 * but uses exist header from previous ObjectOutputStream.
			 */
			if(cacheExists)
				oos = new ObjectOutputStream2(this, fos);
			else
				oos = new ObjectOutputStream(fos);

			rfos = new FileOutputStream(REMOVAL_FILE, true);
			rdos = new DataOutputStream(rfos);

			return true;
		}
		catch (IOException x) {
			Log.error("Cache", "reset", x);
			closeAllStreams();
			return false;
		}
	}

	/**
	 * Removes the current cache and removal files then resets them.
	 */
	public synchronized boolean clear() {
		closeAllStreams();

		if (CACHE_FILE.exists() && !CACHE_FILE.delete())
			Log.error("Cache", "clear", "unable to delete file " + CACHE_FILE);
		if (REMOVAL_FILE.exists() && !REMOVAL_FILE.delete())
			Log.error("Cache", "clear", "unable to delete file " + REMOVAL_FILE);
		if (TEMP_FILE.exists() && !TEMP_FILE.delete())
			Log.error("Cache", "clear", "unable to delete file " + TEMP_FILE);

		try {
			// Not in append mode, so both files start empty and identifiers restart at zero.
			fos = new FileOutputStream(CACHE_FILE);
			oos = new ObjectOutputStream(fos);
			rfos = new FileOutputStream(REMOVAL_FILE);
			rdos = new DataOutputStream(rfos);

			objectNum = 0;

			return true;
		}
		catch (IOException x) {
			Log.error("Cache", "clear", x);
			closeAllStreams();
		}

		return false;
	}

	/** @return {long} the identifier of the object in the cache.  -1L if the object could not be added */
	public synchronized long add(Object obj) {
		if (oos == null) {
			Log.error("Cache", "add", "cache file output stream is null");
			return -1;
		}

		try {
			oos.writeLong(objectNum);
			// Each record is flushed to the file before its id is returned. The object is written
			// as new rather than as a back-reference to an earlier write.
			oos.writeUnshared(obj);
			oos.flush();
		}
		catch (IOException x) {
			Log.error("Cache", "add", x);
			closeOutputStreams();
			return -1;
		}

		// Returns the id just written and then advances it, so ids grow by one per successful add.
		return objectNum++;
	}

	public synchronized boolean remove(long id) {
		if (rdos == null) {
			Log.error("Cache", "remove", "removal file output stream is null");
			return false;
		}

		try {
			rdos.writeLong(id);
			rdos.flush();
		}
		catch (IOException x) {
			Log.error("Cache", "remove", x);
			closeOutputStreams();
			return false;
		}

		// The check uses the value before the increment, so it first passes on the 34th removal.
		// While the file stays under 2MB the count is not reset, so every later removal checks the
		// size again.
		if (removeCount++ > REMOVALS_BEFORE_CONSOLIDATE) {
			if (CACHE_FILE.exists()) {
				if (CACHE_FILE.length() >= MIN_FILE_SIZE_BEFORE_CONSOLIDATE) {
					consolidate();
					removeCount = 0;
				}
			}
		}

		return true;
	}

	/**
	 * Consolidates this cache so that all potentially stale objects are
	 * removed and the file size is minimized.
	 */
	private void consolidate() {
		final Set removeSet = new HashSet();

		if (REMOVAL_FILE.exists()) {
			// copy all the removables into a hashset
			closeOutputStreams();

			FileInputStream rfis = null;
			BufferedInputStream rbis = null;
			DataInputStream rdis = null;
			try {
				rfis = new FileInputStream(REMOVAL_FILE);
				rbis = new BufferedInputStream(rfis);
				rdis = new DataInputStream(rbis);

				try {
					do {
						removeSet.add(new Long(rdis.readLong()));
					}
					while (true);
				}
				catch (EOFException eof) {
				}

			}
			catch (Exception x) {
				Log.error("Cache", "consolidate", x);
			}
			finally {
				try {
					if (rdis != null)
						rdis.close();
					else if (rbis != null)
						rbis.close();
					else if (rfis != null)
						rfis.close();
				}
				catch (IOException x) {
					// ignore
				}
			}

			FileInputStream fis = null;
			BufferedInputStream bis = null;
			ObjectInputStream ois = null;
			FileOutputStream tfos = null;
			ObjectOutputStream toos = null;
			boolean copied = true;
			try {
				fis = new FileInputStream(CACHE_FILE);
				bis = new BufferedInputStream(fis);
				ois = new ObjectInputStream(bis);
				tfos = new FileOutputStream(TEMP_FILE);
				toos = new ObjectOutputStream(tfos);

				Object obj = null;
				long id = -1L;

				do {
					id = ois.readLong();
					obj = ois.readObject();

					// make sure this isn't in the remove set
					if ( !removeSet.contains(new Long(id))) {
						if (obj != null) {
							// write this data to the new file
							toos.writeLong(id);
							toos.writeUnshared(obj);
						}
						else
							break;	// end of file reached
					}
				}
				while (true);
			}
			catch (EOFException eof) {
			}
			catch (Exception x) {
				Log.error("Cache", "consolidate", x);
				copied = false;
			}
			finally {
				try {
					if (ois != null)
						ois.close();
					else if (bis != null)
						bis.close();
					else if (fis != null)
						fis.close();

					if (toos != null)
						toos.close();
					else if (tfos != null)
						tfos.close();
				}
				catch (IOException x) {
					// ignore
				}
			}

			// The constructor relies on this order of delete, delete, rename to recover from a
			// stop part way through.
			if (copied && CACHE_FILE.exists() && !CACHE_FILE.delete())
				Log.error("Cache", "consolidate", "unable to delete file " + CACHE_FILE);
			if (copied && REMOVAL_FILE.exists() && !REMOVAL_FILE.delete())
				Log.error("Cache", "consolidate", "unable to delete file " + REMOVAL_FILE);
			if (copied && TEMP_FILE.exists() && !TEMP_FILE.renameTo(CACHE_FILE))
				Log.error("Cache", "consolidate", "unable to rename file " + TEMP_FILE);

			try {
				final boolean cacheExists = CACHE_FILE.exists() && CACHE_FILE.length() > 0;
				fos = new FileOutputStream(CACHE_FILE.toString(), true);
				if(cacheExists)
					oos = new ObjectOutputStream2(this, fos);
				else
					oos = new ObjectOutputStream(fos);
				// Not appended after a complete copy, because every identifier listed there was just
				// dropped from the cache file.
				rfos = new FileOutputStream(REMOVAL_FILE, !copied);
				rdos = new DataOutputStream(rfos);
			}
			catch (IOException x) {
				Log.error("Cache", "consolidate", x);
				closeAllStreams();
			}

		}

	}

	public static Cache getInstance() {
		return cache;
	}

	/**
	 * consolidate reopens the writers, so they are closed again afterwards. Clearing the singleton
	 * lets init create a new cache.
	 */
	public synchronized void shutdown() {
		if (CACHE_FILE.exists())
			consolidate();
		closeAllStreams();
		cache = null;
	}

	private void closeAllStreams() {
		closeInputStreams();
		closeOutputStreams();
	}

	private void closeInputStreams() {
		try {
			if (ois != null)
				ois.close();
			else if (bis != null)
				bis.close();
			else if (fis != null)
				fis.close();
		}
		catch (IOException x) {
			// ignore
		}
		finally {
			ois = null;
			bis = null;
			fis = null;
		}
	}

	private void closeOutputStreams() {
		try {
			if (oos != null)
				oos.close();
			else if (fos != null)
				fos.close();
		}
		catch (IOException x) {
			// ignore
		}
		finally {
			oos = null;
			fos = null;
		}

		try {
			if (rdos != null)
				rdos.close();
			else if (rfos != null)
				rfos.close();
		}
		catch (IOException x) {
			// ignore
		}
		finally {
			rdos = null;
			rfos = null;
		}
	}

	/**
	 * Only the first call creates the cache. Directories passed in later calls are ignored.
	 */
	public static synchronized void init(String directory) throws IOException {
		if (cache == null) {
			cache = new Cache(directory);
		}
	}

	/** As initialize(): the cache in the default directory. */
	public static void init() {
		initialize();
	}

	/** Initializes the cache and removes the identifiers reported by transaction recovery */
	public static void initialize() {
		try {
			final String cacheDir = PropertyFile.getInstance().getRootDir() + File.separator +
					"data" + File.separator + "cache";
			Directory.mkdir(cacheDir);
			init(cacheDir);
		}
		catch (Throwable x) {
			Log.error("NeuronApplication", "initCache", x);
		}

		final Cache cache = Cache.getInstance();

		final List txnIds = new LinkedList();

		try {
			final TransactionManager txnMgr = TransactionManager.getInstance();

			txnMgr.recover(txnIds);
		}
		catch (Throwable x) {
			Log.error("NeuronApplication", "initCache", x);
		}
		finally {
			// Runs even when recovery fails, so the cache is reopened for writing before the
			// recovered identifiers are marked removed.
			if (cache != null) {
				cache.reset();
				for (ListIterator iter = txnIds.listIterator(); iter.hasNext();)
					cache.remove(((Long)iter.next()).longValue());
			}
		}

	}

	/** Hack to move the ObjectOutputStream's header write */
	private static final class ObjectOutputStream2 extends ObjectOutputStream {

        private final Cache owner;

		public ObjectOutputStream2(Cache owner, OutputStream out) throws IOException {
			super(out);
            this.owner = owner;
        }

        /**
         * Called by the superclass constructor in place of the stream header. It writes a reset
         * marker instead, so the single ObjectInputStream that read the one header at the start of
         * the file can also read the appended records.
         */
        protected void writeStreamHeader() throws IOException {
            reset();
        }

	}

}
