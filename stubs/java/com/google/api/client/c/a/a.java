// Stand-in for the SDK's JSON factory under its shipped (shortened) name: Gson-backed.
package com.google.api.client.c.a;

import com.google.api.client.json.gson.GsonFactory;

public class a extends GsonFactory {
}
