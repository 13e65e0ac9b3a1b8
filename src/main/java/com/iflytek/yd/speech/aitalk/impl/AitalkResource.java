/*
 * Reads a packed resource file. The file starts with a header of four little-endian ints (a
 * leading value, entry count, data version and data size), followed by one 64-byte index record
 * per entry and then the entry data back to back. open loads and checks the index and returns 0 or
 * 800016; findIndex maps a name to a 1-based index; readBytes reads from an entry at a relative
 * offset; close releases the file.
 */
package com.iflytek.yd.speech.aitalk.impl;

import com.iflytek.yd.logging.Logger;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Aitalk资源文件读取类。
 * 
 */
public class AitalkResource {

	private String path;
	private int version;
	private byte[] buffer;
	private ArrayList<ResourceEntry> entries;
	private RandomAccessFile file;

	public int open(String path, int version) {
		this.path = path == null ? "xxxx not set" : path;
		this.version = version;
		// A shared 1024-byte buffer, reused by every readBytes call of exactly that size.
		this.buffer = new byte[1024];

		try {
			loadIndex();
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (VersionException e) {
			e.printStackTrace();
		} catch (SizeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached on a missing file, a size mismatch, a version mismatch or any other I/O error.
		return 800016;
	}

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
	}

	/**
	 * Returns a 1-based position so that 0 can mean not found or no index loaded. readBytes
	 * expects this value and subtracts 1.
	 */
	public int findIndex(String name) {
		int index = 0;
		if (entries == null || name == null) {
			Logger.error("AitalkRes", "openFile NULL RES");
			return index;
		}
		for (int i = 0; i < entries.size(); i++) {
			if (name.equals(entries.get(i).name)) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	public byte[] readBytes(int index, int offset, int to_read)
			throws IOException {
		byte[] bytes;
		// A 1024-byte request returns the shared buffer, so the next such call overwrites its
		// contents and the caller must copy what it keeps. Other sizes get a new array.
		if (to_read == 1024) {
			bytes = buffer;
		} else {
			bytes = new byte[to_read];
		}

		if (file == null) {
			Logger.error("AitalkRes", "readFile ERROR RES");
			throw new FileNotFoundException();
		}

		// The offset is relative to the start of the entry; for example, an entry starting at byte
		// 144 read at offset 10 seeks to 154.
		offset = entries.get(index - 1).offset + offset;
		file.seek(offset);
		file.read(bytes);

		return bytes;
	}

	private void loadIndex() throws IOException {
		close();
		entries = new ArrayList<ResourceEntry>();
		file = new RandomAccessFile(this.path, "r");
		int len = (int) file.length();

		// 文件头
		readInt(file);

		// 文件信息资源个数，资源数据版本，数据部分长度
		int numRes = readInt(file);
		int dataVersion = readInt(file);
		int dataSize = readInt(file);

		// 资源信息区每项64字节（名称60B + 长度4B），校验文件总长度
		int sum = numRes * 64 + dataSize + 16 + 32;
		// The length must match exactly. With 2 entries and dataSize 1000, sum is 2×64 + 1000 + 16
		// + 32 = 1176, and a file of any other length is rejected.
		if (len != sum) {
			Logger.error("AitalkRes", "error size " + len + " sum " + sum);
			file.close();
			file = null;
			throw new SizeException();
		}

		Logger.info("AitalkRes", "R_VER=" + version + " VER=" + dataVersion 
				+ " file_len " + len + " data_size " + dataSize);

		if (dataVersion != version) {
			file.close();
			file = null;
			throw new VersionException();
		}

		// 读取文件信息
		int offset = numRes * 64 + 16;
		for (int i = 0; i < numRes; i++) {
			// 读取文件名和数据长度
			ResourceEntry entry = new ResourceEntry();
			byte[] byteArray = new byte[58 + 2];
			file.read(byteArray);
			entry.size = readInt(file);
			// trim removes padding such as trailing zero bytes from the fixed-width name, which is
			// decoded with the platform default charset.
			entry.name = (new String(byteArray)).trim();
			entry.offset = offset;
			offset += entry.size;
			entries.add(entry);
		}
	}

	private class ResourceEntry {
		public String name;
		public int size;
		public int offset;
	}

	private static final int readInt(RandomAccessFile raf) throws IOException {
		int ch1 = raf.read();
		int ch2 = raf.read();
		int ch3 = raf.read();
		int ch4 = raf.read();
		// read returns -1 at end of file, so any missing byte makes the OR negative.
		if ((ch1 | ch2 | ch3 | ch4) < 0) {
			throw new EOFException();
		}
		// Bytes are little-endian: 01 00 00 00 reads as 1, and 00 01 00 00 reads as 256.
		return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}

	public class SizeException extends IOException {
		private static final long serialVersionUID = -6642815741873494992L;
	}

	public class VersionException extends IOException {
		private static final long serialVersionUID = 1512395335636986524L;
	}
}
