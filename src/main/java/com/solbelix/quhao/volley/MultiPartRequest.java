/*
 * Contract for collecting named text values and named files, handed back as two maps keyed by
 * name.
 */
package com.solbelix.quhao.volley;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	public void addStringUpload(String key,String value);
	public void addFileUpload(String key, File file);
	public Map<String,String> getStringUploads();
	public Map<String,File> getFileUploads();
}
