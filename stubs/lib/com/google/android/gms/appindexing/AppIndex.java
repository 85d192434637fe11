// Stand-in for Play Services' AppIndex: its Api.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {

    public static final Api<Void> API = new Api<>();
}
