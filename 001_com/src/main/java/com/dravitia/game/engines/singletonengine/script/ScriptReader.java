/*
 * Loads XML script definitions from one folder in the app's assets and then from the same folder
 * under external storage. Each .xml file is parsed with one shared DOM builder, and its root
 * element is handed to the subclass's parseXML. Results are keyed by the returned definition's Id,
 * so a later file with the same Id replaces an earlier one, and external-storage files override
 * asset files. The protected getValue helpers read a node's first child text for subclasses and
 * turn unparseable numbers into zero.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.dravitia.game.contants.GameContants;
import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class ScriptReader {
	protected DocumentBuilderFactory mDocBuilderFactory = null;
	protected DocumentBuilder mDocumentBuilder = null;
	/**
	 * Overwritten by every parse, so after a folder read it holds only the last file's document.
	 */
	protected Document mDocument = null;
	protected Application mGApp = null;

	public ScriptReader(Application gapp) throws ParserConfigurationException {
		mGApp = gapp;
		mDocBuilderFactory = DocumentBuilderFactory.newInstance();
		// scripts may come from external storage, so external entities are not resolved
		// (parsers that don't know these features are left as they are)
		try {
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException e) {
		}
		try {
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		mDocumentBuilder = mDocBuilderFactory.newDocumentBuilder();
	}

	/**
	 * Pass 0 lists assets and pass 1 lists external storage. For example, "menu.XML" passes,
	 * "notes" is skipped because it splits into one part, and "a.b.xml" is judged by its last part
	 * "xml".
	 */
	public final HashMap<String, GameDefineBase> readScriptsFolder(String subfolder) throws Exception {
		HashMap<String, GameDefineBase> gdbmap = new HashMap<String, GameDefineBase>();
		GameDefineBase gdb = null;
		InputStream stream = null;
		try {
			String[] files_asset = getFileList(subfolder, 0);
			if (files_asset != null) {
				for (String file : files_asset) {
					String[] temp = file.split("\\.");
					if (temp.length > 1 && isScriptFile(temp[temp.length - 1])) {
						// Opening a missing asset throws, while the external branch returns null,
						// which the null check then skips.
						stream = readFile(subfolder + File.separator + file, 0);
						if (stream != null) {
							mDocument = mDocumentBuilder.parse(stream);
							gdb = parseXML(mDocument.getDocumentElement());
							stream.close();
							// parseXML must return a non-null result; among duplicate Ids, the
							// last file parsed wins.
							gdbmap.put(gdb.Id, gdb);
						}
					}
				}
			}
			// Read after assets, so definitions here replace asset definitions with the same Id.
			String[] files_sd = getFileList(subfolder, 1);
			if (files_sd != null) {
				for (String file : files_sd) {
					String[] temp = file.split("\\.");
					if (temp.length > 1 && isScriptFile(temp[temp.length - 1])) {
						stream = readFile(subfolder + File.separator + file, 1);
						if (stream != null) {
							mDocument = mDocumentBuilder.parse(stream);
							gdb = parseXML(mDocument.getDocumentElement());
							stream.close();
							gdbmap.put(gdb.Id, gdb);
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stream != null) {
				stream.close();
				Log.d("eee", "    finish");
			}
		}
		return gdbmap;
	}

	private String[] getFileList(String subfolder, int type) throws IOException {
		String[] files_name = null;
		if (type == 0) {
			files_name = mGApp.getAssets().list(subfolder);
		} else {
			// External storage root, GameContants.GameDir and subfolder are joined as plain
			// strings with no separator added; returns null when that directory does not exist.
			File file = new File(Environment.getExternalStorageDirectory() + GameContants.GameDir + subfolder);
			if (file.exists()) {
				files_name = file.list();
			}
		}
		return files_name;
	}

	private InputStream readFile(String filepath, int type) throws IOException {
		InputStream stream = null;
		if (type == 0) {
			stream = mGApp.getAssets().open(filepath);
		} else {
			File file = new File(Environment.getExternalStorageDirectory() + GameContants.GameDir + filepath);
			if (file.exists()) {
				stream = new FileInputStream(file);
			}
		}
		return stream;
	}

	/**
	 * Returns null when the node has no children. Every "$" becomes the app's internal files
	 * directory, e.g. "$/lvl/a.png" becomes "<files dir>/lvl/a.png".
	 */
	protected final String getValueString(Node node) {
		String value = null;
		if (node.getChildNodes().getLength() > 0) {
			value = node.getChildNodes().item(0).getNodeValue();
			if (value.contains("$")) {
				value = value
						.replace("$", mGApp.getFilesDir().getAbsolutePath());
				Log.d("path", value);
			}
		}
		return value;
	}

	/**
	 * Only the first child is read. "12" gives 12, while "abc", " 12" (parseInt does not trim) or
	 * no child give 0.
	 */
	protected static int getValueInt(Node node) {
		int value = 0;
		if (node.getChildNodes().getLength() > 0) {
			try {
				String temp = node.getChildNodes().item(0).getNodeValue();
				value = Integer.parseInt(temp);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/**
	 * Float.parseFloat ignores surrounding spaces; bad text or no child gives 0.
	 */
	protected static float getValueFloat(Node node) {
		float value = 0;
		if (node.getChildNodes().getLength() > 0) {
			try {
				value = Float.parseFloat(node.getChildNodes().item(0)
						.getNodeValue());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/**
	 * Only "true", in any letter case, gives true; any other text, or no child, gives false.
	 */
	protected static boolean getValueBoolean(Node node) {
		boolean value = false;
		if (node.getChildNodes().getLength() > 0) {
			try {
				value = Boolean.parseBoolean(node.getChildNodes().item(0)
						.getNodeValue());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/**
	 * Out-of-range text such as "40000" fails to parse and gives 0.
	 */
	protected static short getValueShort(Node node) {
		short value = 0;
		if (node.getChildNodes().getLength() > 0) {
			try {
				value = Short.parseShort(node.getChildNodes().item(0)
						.getNodeValue());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	private static boolean isScriptFile(String subname) {
		return subname.equalsIgnoreCase("xml");
	}

	/**
	 * Receives the root element of one script file; the Id of the returned definition becomes its
	 * map key.
	 */
	protected abstract GameDefineBase parseXML(Element ele) throws Exception;
}
