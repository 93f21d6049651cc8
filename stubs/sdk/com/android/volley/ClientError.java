// Stand-in for com.android.volley.ClientError (a 4xx answer), which Volley 1.0.19 does not have yet.
package com.android.volley;

public class ClientError extends ServerError {
}
