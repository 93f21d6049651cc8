/*
 * Form fields and files collect in two insertion-ordered maps through the MultiPartRequest
 * methods. execute() turns them into one byte array and sends it with a StringRequest whose
 * headers, content type and body are overridden. The body is built once, at the start of
 * execute(), so every addStringUpload or addFileUpload call must come before it. The dialog
 * appears only after the body is built, and both Volley callbacks dismiss it before ok or fail
 * runs.
 */
package com.solbelix.quhao.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.task.JsonPack;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Upload of a form with a picture: multipart/form-data POST to YunyanConstant.HTTP_URL + url, with the
 * text fields and each file as a part named fileKey. A waiting dialog shows meanwhile. The answer goes
 * into jsonPack before ok runs; fail runs when the file cannot be read or the request fails. Both run
 * on the main thread.
 */
public class VolleyRequestFileTask implements MultiPartRequest {

	/**
	 * Separates the parts: it goes into the content type and is written before each part, so it
	 * must not occur inside any field value or file.
	 */
	private static final String BOUNDARY = "----QuhaoFormBoundary7MA4YWxkTrZu0gW";

	public JsonPack jsonPack;

	private final int msgRes;
	private final Context context;
	private final String url;
	/**
	 * LinkedHashMap keeps the parts in the order added; a second put under an existing key
	 * replaces the value in place.
	 */
	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A null value in params is left out of the form. */
	public VolleyRequestFileTask(int msgRes, Context context, String url, Map<String, String> params,
			Map<String, File> files, String fileKey) {
		this.msgRes = msgRes;
		this.context = context;
		this.url = url;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				addStringUpload(param.getKey(), param.getValue());
			}
		}
		for (File file : files.values()) {
			addFileUpload(fileKey, file);
		}
	}

	@Override
	public void addStringUpload(String key, String value) {
		strings.put(key, value);
	}

	@Override
	public void addFileUpload(String key, File file) {
		files.put(key, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		return strings;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return files;
	}

	public void execute(final Runnable ok, final Runnable fail) {
		final byte[] body;
		try {
			// The files are read here, before any dialog or request exists, so a read failure runs
			// fail with nothing to dismiss.
			body = buildBody();
		} catch (IOException e) {
			fail.run();
			return;
		}
		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(context.getString(msgRes));
		dialog.setCancelable(false);
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, YunyanConstant.HTTP_URL + url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						jsonPack = new JsonPack(response);
						ok.run();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						fail.run();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The request supplies only this user-agent header; the content type comes from
				// getBodyContentType.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("user-agent", "QuhaoAndroid");
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() {
				// Overriding getBody bypasses Volley's default form encoding of getParams, and the
				// same prepared bytes are returned on every call.
				return body;
			}
		};
		// An upload is sent once (no retry, so the server never gets it twice) and may take a while.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
		request.setShouldCache(false);
		BaseApplication.getInstance().getMyVolleyQueue().add(request);
	}

	private byte[] buildBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : getStringUploads().entrySet()) {
			// For a field a=1, this writes the delimiter line, a Content-Disposition line with
			// name="a", a blank line, then 1 and CRLF; all text parts come before any file part.
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n");
		}
		for (Map.Entry<String, File> file : getFileUploads().entrySet()) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			// The whole file is loaded into memory, and the CRLF after it closes the part before
			// the next delimiter.
			out.write(Files.readAllBytes(file.getValue().toPath()));
			write(out, "\r\n");
		}
		// The closing delimiter carries two extra dashes, which mark the last part.
		write(out, "--" + BOUNDARY + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		// UTF-8 keeps non-ASCII field values and file names intact, and the three-argument write
		// of ByteArrayOutputStream declares no IOException.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}
}
