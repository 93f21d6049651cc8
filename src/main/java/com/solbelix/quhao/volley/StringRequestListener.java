/*
 * Receives either the response text or a VolleyError for a request.
 */
package com.solbelix.quhao.volley;

import com.android.volley.VolleyError;

public interface StringRequestListener {

    public void requestSuccess (String response);
    public void requestError (VolleyError error);
}
