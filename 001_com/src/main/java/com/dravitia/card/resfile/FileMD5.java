/*
 * Computes the MD5 of a file's or a stream's bytes as lowercase hex, 32 characters, and closes the
 * stream after hashing.
 */
package com.dravitia.card.resfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class FileMD5
{
	/**
	* 计算文件MD5值
	*/
	public static String getFileMD5String(File file) throws IOException
	{
		InputStream fis;
		fis = new FileInputStream(file);
		String md5 = new String(Hex.encodeHex(DigestUtils.md5(fis)));
		fis.close();
		return md5;
	}
	
	/**
	* 计算从流中读取的数据的MD5值，读取后关闭流
	*/
	public static String getFileMD5String(InputStream in) throws IOException
	{
		// The caller's stream is closed here and cannot be read again afterwards.
		String md5 = new String(Hex.encodeHex(DigestUtils.md5(in)));
		in.close();
		return md5;
	}
}
